// Stand-in for the HTTP-utils layer's GET builder with headers, handing on to OkHttp (params in the query string).
package com.b.a.a.a;

public class e extends a_2 {
    /** Sets a header; one without a name or value is left out. */
    public RequestBuilder a(String name, String value) {
        if (name != null && value != null) {
            request.header(name, value);
        }
        return this;
    }
}
