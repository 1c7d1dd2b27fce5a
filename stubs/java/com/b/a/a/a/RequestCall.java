// Stand-in for the HTTP-utils layer's built request, handing on to OkHttp's okhttp3.Call.
package com.b.a.a.a;

import java.io.IOException;
import java.util.concurrent.Executor;

import com.b.a.a.executor.BaseExecutorFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;

    RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    /**
     * Runs the request asynchronously. The callback (may be null) gets, on the main thread, the body
     * of a 2xx answer, or else the failure: the exception and the body of a non-2xx answer (null when
     * there was no answer).
     */
    public void b(final com.b.a.a.b.d callback) {
        final Executor executor = BaseExecutorFactory.getDefault().createExecutor();
        com.b.a.a.a_2.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(executor, callback, call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    fail(executor, callback, call, e, null);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    fail(executor, callback, call,
                            new IOException("request failed, response code: " + response.code()), body);
                } else if (callback != null) {
                    executor.execute(() -> callback.a((Object) body, id));
                }
            }
        });
    }

    private void fail(Executor executor, final com.b.a.a.b.d callback, final Call call, final Exception e,
                      final String body) {
        if (callback != null) {
            executor.execute(() -> callback.a(call, e, body, id));
        }
    }
}
