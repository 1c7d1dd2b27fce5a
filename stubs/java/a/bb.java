// Stand-in for OkHttp 3's Response under its shrunk name, handing on to OkHttp's okhttp3.Response.
package a;

import okhttp3.Response;

public final class bb {
    final Response response;

    bb(Response response) {
        this.response = response;
    }
}
