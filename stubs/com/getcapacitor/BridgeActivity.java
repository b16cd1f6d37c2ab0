// Capacitor stand-in.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import java.util.*;

/**
 * Unlike Capacitor's, creates no WebView bridge; onCreate only loads plugins.
 */
public class BridgeActivity extends Activity {
    public final List<Plugin> plugins = new ArrayList<>();

    public void registerPlugin(Class<? extends Plugin> c) {
        try {
            plugins.add(c.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Plugin plugin : plugins) {
            plugin.activity = this;
            plugin.load();
        }
    }
}
