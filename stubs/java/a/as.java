// Stand-in for OkHttp 3's OkHttpClient.Builder under its shrunk name, handing on to OkHttp's okhttp3.OkHttpClient.Builder.
package a;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public final class as {
    private final List<ak> interceptors = new ArrayList<ak>();

    /** The application interceptors, in the order they run. */
    public List<ak> a() {
        return interceptors;
    }

    /** Builds the client; each interceptor is wrapped as an okhttp3.Interceptor. */
    public OkHttpClient b() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (final ak interceptor : interceptors) {
            builder.addInterceptor(chain -> interceptor.a(new al(chain)).response);
        }
        return builder.build();
    }
}
