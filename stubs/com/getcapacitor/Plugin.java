// Capacitor stand-in.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import java.util.*;

public class Plugin {
    Activity activity;
    public final Map<String, JSObject> notified = new HashMap<>();

    public void load() {}

    public Context getContext() { return activity; }

    public Activity getActivity() { return activity; }

    /**
     * Only records the data; sends no event.
     */
    protected void notifyListeners(String eventName, JSObject data) {
        notified.put(eventName, data);
    }
}
