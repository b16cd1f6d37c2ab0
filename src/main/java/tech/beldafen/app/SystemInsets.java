/*
 * Pads a view by the system bar insets each time insets are dispatched, so a 9 px status bar gives
 * top padding 9; insets pass on unconsumed.
 */
package tech.beldafen.app;

import android.app.Activity;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

class SystemInsets {
    static void apply(Activity activity, View view) {
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
    }
}
