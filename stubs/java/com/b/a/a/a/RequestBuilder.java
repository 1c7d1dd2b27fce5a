// Stand-in for the HTTP-utils layer's common request builder, handing on to OkHttp's okhttp3.Request.Builder.
package com.b.a.a.a;

import java.util.Map;

import okhttp3.Request;

public abstract class RequestBuilder {
    final Request.Builder request = new Request.Builder();
    String url;
    Map<?, ?> params;
    int id;

    /** The id handed back to the callback. */
    public RequestBuilder a(int id) {
        this.id = id;
        return this;
    }

    public RequestBuilder a(Object tag) {
        request.tag(tag);
        return this;
    }

    public RequestBuilder a(String url) {
        this.url = url;
        return this;
    }

    /** The request params; each key and value is sent as String.valueOf(it). */
    public RequestBuilder a(Map<?, ?> params) {
        this.params = params;
        return this;
    }

    /** The built request, ready to run with b(callback). */
    public RequestCall a() {
        return new RequestCall(build(), id);
    }

    abstract Request build();
}
