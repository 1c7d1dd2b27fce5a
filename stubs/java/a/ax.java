// Stand-in for OkHttp 3's Request.Builder under its shrunk name, handing on to OkHttp's okhttp3.Request.Builder.
package a;

import okhttp3.Request;

public final class ax {
    private final Request.Builder builder;

    ax(Request.Builder builder) {
        this.builder = builder;
    }

    /** Sets the url. */
    public ax a(String url) {
        builder.url(url);
        return this;
    }

    /** Sets a header, replacing any of the same name. */
    public ax a(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public aw b() {
        return new aw(builder.build());
    }
}
