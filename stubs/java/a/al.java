// Stand-in for OkHttp 3's Interceptor.Chain under its shrunk name, handing on to OkHttp's okhttp3.Interceptor.Chain.
package a;

import java.io.IOException;

import okhttp3.Interceptor;

public final class al {
    private final Interceptor.Chain chain;

    al(Interceptor.Chain chain) {
        this.chain = chain;
    }

    /** The request. */
    public aw a() {
        return new aw(chain.request());
    }

    /** Proceeds with the given request. */
    public bb a(aw request) throws IOException {
        return new bb(chain.proceed(request.request));
    }
}
