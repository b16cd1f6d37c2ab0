// Capacitor stand-in.
package com.getcapacitor;

public class PluginCall {
    private final JSObject data;
    public boolean resolved;
    public String rejected;

    public PluginCall(JSObject data) { this.data = data; }

    public String getString(String key) { return data.optString(key, null); }

    public void resolve() { resolved = true; }

    /**
     * Stores message; sends nothing to JavaScript.
     */
    public void reject(String message) { rejected = message; }
}
