// Stand-in for the HTTP-utils layer's POST-form builder, handing on to OkHttp (params in a form body).
package com.b.a.a.a;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class c extends RequestBuilder {
    @Override
    Request build() {
        // application/x-www-form-urlencoded, UTF-8.
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return request.url(url).post(form.build()).build();
    }
}
