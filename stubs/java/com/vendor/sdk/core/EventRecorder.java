// Stand-in for an analytics SDK's event recorder (not served): it only logs the event.
package com.vendor.sdk.core;

import android.util.Log;

public class EventRecorder {
    private static final EventRecorder INSTANCE = new EventRecorder();

    public static EventRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String event) {
        Log.i("EventRecorder", event);
    }
}
