/*
 * Receives one list request's outcome and reports it to the fragment that started it. It keeps the
 * request's direction and pull flag so the right insertion point and indicator are used. Failures
 * report no rows, and replies are parsed only when the app's response check passes and "code" is
 * non-zero.
 */
package com.talbevo.wuliu;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class InfoCallback extends com.b.a.a.b.c {
	final GoodsListFragment fragment;
    private final SortOrder direction;
    private final boolean showLoading;
	
    InfoCallback(GoodsListFragment fragment, String build_date, SortOrder direction,
                 boolean refreshing)
    {
    	super(build_date);
    	this.fragment = fragment;
        this.direction = direction;
        showLoading = refreshing;
        
    }

    @Override
    public void a(Call call, Exception ex, String response, int id) {
        // A failure still calls onLoadFinished, so the fragment's busy flag clears.
        fragment.onLoadFinished(false, id,this.direction,0, showLoading);
        if(ex.getMessage() != null)
        	Log.v("up_info_error", ex.getMessage());
    }

    @Override
    public void a(Object response, int id) {
    	handleResponse((String)response, id);
    }
    public void handleResponse(String response, int id)
    {
        int receiveCount = 0;

        try {

            JSONObject obj = new JSONObject(response);
            if (Wlapp.instance.checkResponse(obj)) {
                int state = obj.optInt("code");
                if (state != 0) {
                	receiveCount = fragment.parseInfoList(obj,this.direction);
                }
            }
        } catch (JSONException e) {
            Log.v("up_info", e.getMessage());
        }
        // Reached even after a JSON error, which then reports success with zero rows.
        fragment.onLoadFinished(true, id,this.direction,receiveCount, showLoading);
    }
    
}
