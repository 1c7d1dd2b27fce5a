// Stand-in for OkHttp 3's HttpUrl under its shrunk name, handing on to OkHttp's okhttp3.HttpUrl.
package a;

import okhttp3.HttpUrl;

public final class ah {
    private final HttpUrl url;

    ah(HttpUrl url) {
        this.url = url;
    }

    /** The host. */
    public String f() {
        return url.host();
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
