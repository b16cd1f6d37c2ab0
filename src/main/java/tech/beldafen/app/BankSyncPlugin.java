/*
 * Bridges the web layer to a native bank screen: open checks an API address and token from the
 * JavaScript call and launches BankActivity with both as extras, while imported sends a status and
 * body back as an "imported" event through the most recently loaded plugin instance.
 */
package tech.beldafen.app;

import android.content.Intent;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "BankSync")
public class BankSyncPlugin extends Plugin {
    /**
     * Set in load; until then imported drops its result without notifying anyone.
     */
    private static BankSyncPlugin instance;

    @Override public void load() { instance = this; }

    @PluginMethod
    public void open(PluginCall call) {
        String api = call.getString("api");
        String token = call.getString("token");
        if (api == null || token == null || !api.startsWith("https://")) {
            call.reject("Falta la sesión de Votario.");
            return;
        }
        Intent i = new Intent(getContext(), BankActivity.class);
        i.putExtra("api", api);
        i.putExtra("token", token);
        getActivity().startActivity(i);
        call.resolve();
    }

    static void imported(int status, String body) {
        if (instance == null) return;
        JSObject data = new JSObject();
        data.put("status", status);
        data.put("body", body);
        instance.notifyListeners("imported", data);
    }
}
