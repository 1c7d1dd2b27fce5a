// Stand-in for OkHttp 3's Interceptor under its shrunk name, handing on to OkHttp's okhttp3.Interceptor (see as.b()).
package a;

import java.io.IOException;

public interface ak {
    bb a(al chain) throws IOException;
}
