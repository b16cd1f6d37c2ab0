/*
 * Turns PackageInstaller status broadcasts into user-facing actions: a pending-confirmation status
 * opens the system confirmation screen, success stays silent, and each kind of failure shows a
 * toast through AppUpdater.
 */
package tech.beldafen.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

/**
 * Recibe el resultado de PackageInstaller.
 */
public class UpdateInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // A missing status extra counts as STATUS_FAILURE, which reaches the default branch and
        // shows the generic message.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                PackageInstaller.STATUS_FAILURE);
        switch (status) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION: {
                // El usuario debe confirmar la instalación: abrimos el diálogo.
                Intent confirm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                        : legacyIntent(intent);
                // From Android 13 (TIRAMISU) the typed getParcelableExtra is used, and older
                // versions go through legacyIntent. A null intent is skipped silently. NEW_TASK is
                // required because a receiver's context is not an activity.
                if (confirm != null) {
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(confirm);
                }
                break;
            }
            case PackageInstaller.STATUS_SUCCESS:
                // Instalada: no hay nada que avisar.
                break;
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                // Cancelada: recordamos que el aviso volverá.
                AppUpdater.toast(ctx, "Actualización cancelada. Se volverá a ofrecer más tarde.");
                break;
            case PackageInstaller.STATUS_FAILURE_CONFLICT:
            // Both codes share one message by falling through.
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                // Conflicto o incompatibilidad: se explica como firma distinta.
                AppUpdater.toast(ctx, "La actualización no es compatible con la app instalada "
                        + "(firma distinta). Descárgala de nuevo desde votario.example.");
                break;
            default: {
                // Cualquier otro código: mostramos lo que el sistema dijo.
                String msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                // Appends ": " and the system message when present, otherwise ends with a period.
                AppUpdater.toast(ctx, "No se pudo instalar la actualización"
                        + (msg != null ? ": " + msg : "."));
                break;
            }
        }
    }

    /**
     * Silences the deprecation warning for the untyped getParcelableExtra, used only below Android
     * 13.
     */
    @SuppressWarnings("deprecation")
    private static Intent legacyIntent(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
