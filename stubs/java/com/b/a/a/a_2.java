// Stand-in for the HTTP-utils layer's entry point (shared client, request builders), handing on to OkHttp.
package com.b.a.a;

import okhttp3.OkHttpClient;

public final class a_2 {
    private static OkHttpClient client;

    private a_2() {
    }

    /** Sets the client every request goes through. */
    public static synchronized void a(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** The client set by a(client), or a plain one when none was set. */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** A GET; the params go into the query string. */
    public static com.b.a.a.a.a_2 d() {
        return new com.b.a.a.a.a_2();
    }

    /** A GET with headers; the params go into the query string. */
    public static com.b.a.a.a.e e() {
        return new com.b.a.a.a.e();
    }

    /** A POST; the params go into a form body. */
    public static com.b.a.a.a.c f() {
        return new com.b.a.a.a.c();
    }
}
