// Stand-in for the HTTP-utils layer's tagged string callback, fed by OkHttp through com.b.a.a.a.RequestCall.
package com.b.a.a.b;

public abstract class c extends d {
    protected final String tag;

    public c(String tag) {
        this.tag = tag;
    }
}
