/*
 * Hosts the Capacitor bridge, registers BankSyncPlugin, applies system insets to the content view,
 * and forwards resume and destroy to the AppUpdater it creates.
 */
package tech.beldafen.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    private AppUpdater updater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must come before super.onCreate, where the bridge is built with its
        // plugins.
        registerPlugin(BankSyncPlugin.class);
        super.onCreate(savedInstanceState);
        SystemInsets.apply(this, findViewById(android.R.id.content));
        updater = new AppUpdater(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updater.onResume();
    }

    @Override
    public void onDestroy() {
        updater.destroy();
        super.onDestroy();
    }
}
