package com.talbevo.wuliu;

import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Row tag for PublishHistoryAdapter. data is the JSONObject the row currently shows.
 */
public class HistoryHolder {
    public TextView textView;

    public boolean selected = false;
    public ImageView imageView;

    public JSONObject data;
}
