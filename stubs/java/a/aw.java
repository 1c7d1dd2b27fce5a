// Stand-in for OkHttp 3's Request under its shrunk name, handing on to OkHttp's okhttp3.Request.
package a;

import okhttp3.Request;

public final class aw {
    final Request request;

    aw(Request request) {
        this.request = request;
    }

    /** The url. */
    public ah a() {
        return new ah(request.url());
    }

    /** A builder that starts from this request. */
    public ax f() {
        return new ax(request.newBuilder());
    }
}
