/*
 * Network callback for a detail query. On failure it shows a toast and hides progressBar1. On
 * success it hides the bar and parses the body as JSON. If app.checkResponse accepts the result,
 * it either shows the msg field or passes the content object to showDetail.
 */
package com.talbevo.wuliu;

import android.view.View;
import android.widget.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class JsonResponseCallback extends com.b.a.a.b.c {
    final viewinfoitem activity;

    JsonResponseCallback(viewinfoitem act, String cs) {
        super(cs);
        activity = act;
    }

    @Override
    public void a(Call call, Exception e, String errorMsg, int id) {
        Wlapp.showToast("查询错误");
        ((ProgressBar) activity.findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
    }

    @Override
    public void a(Object o, int i) {
        parseResponse((String) o, i);
    }

    public void parseResponse(String response, int id) {
        try {
            ((ProgressBar) activity.findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);

            JSONObject obj = new JSONObject(response);

            if (activity.app.checkResponse(obj)) {
                // optInt returns 0 for a missing code, so a response without a code is treated as
                // an error and shows msg, which is empty when that field is also missing.
                int code = obj.optInt("code");
                if (code != 1) {
                    String msg = obj.optString("msg");
                    Wlapp.showToast(msg);
                } else {
                    // opt returns null for a missing key, so showDetail can receive null.
                    JSONObject content = (JSONObject) obj.opt("content");
                    activity.showDetail(content);
                }
            }
        } catch (JSONException e) {
            // A body that is not valid JSON shows a generic data-error toast; the progress bar was
            // already hidden above.
            Wlapp.showToast(Wlapp.loadString(R.string.data_error_1));
        }
    }
}
