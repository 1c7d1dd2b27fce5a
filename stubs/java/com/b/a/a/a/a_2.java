// Stand-in for the HTTP-utils layer's GET builder, handing on to OkHttp (params in the query string).
package com.b.a.a.a;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class a_2 extends RequestBuilder {
    @Override
    Request build() {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                // Percent-encoded as UTF-8.
                query.addQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return request.url(query.build()).get().build();
    }
}
