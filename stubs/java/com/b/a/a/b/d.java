// Stand-in for the HTTP-utils layer's string callback, fed by OkHttp through com.b.a.a.a.RequestCall.
package com.b.a.a.b;

import okhttp3.Call;

/**
 * Runs on the main thread. On success a(Object,int) gets the body (a String); unless overridden it
 * hands the body on to a(String,int), so an override of either form receives it.
 */
public abstract class d {
    /** No answer, or a non-2xx answer (its body in s, else s is null). */
    public abstract void a(Call call, Exception e, String s, int id);

    public void a(Object body, int id) {
        a((String) body, id);
    }

    public void a(String body, int id) {
    }
}
