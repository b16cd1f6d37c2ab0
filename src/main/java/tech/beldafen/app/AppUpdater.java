/*
 * Checks a JSON document for a higher versionCode than the installed app and, if found, streams
 * the named APK into a PackageInstaller session and commits it, with the outcome broadcast to
 * UpdateInstallReceiver. Each onResume queues a check on one background thread, so checks run one
 * after another off the UI thread, and destroy interrupts that thread. Any failure is only logged.
 * read, which drains and closes a stream into text, is shared with BankActivity.
 */
package tech.beldafen.app;

import android.app.PendingIntent;
import android.content.*;
import android.content.pm.PackageInstaller;
import android.os.FileUtils;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.*;
import java.net.URL;
import java.util.concurrent.*;

class AppUpdater {
    /**
     * Not final, so AppTest can aim it at a local server.
     */
    static String versionUrl = "https://votario.example/android/version.json";

    private final Context ctx;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    AppUpdater(Context ctx) { this.ctx = ctx; }

    void onResume() { worker.execute(this::update); }

    void destroy() { worker.shutdownNow(); }

    static void toast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    private void update() {
        try {
            JSONObject version = new JSONObject(read(new URL(versionUrl).openStream()));
            // Equal codes also return: a remote 2 against an installed 2 installs nothing.
            if (version.getLong("versionCode") <= ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0).getLongVersionCode()) return;
            PackageInstaller installer = ctx.getPackageManager().getPackageInstaller();
            int id = installer.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(id);
                 InputStream apk = new URL(version.getString("apk")).openStream()) {
                OutputStream out = session.openWrite("update.apk", 0, -1);
                FileUtils.copy(apk, out);
                // Closed before commit, since committing seals the session.
                out.close();
                // Mutable, so the system can add the status.
                session.commit(PendingIntent.getBroadcast(ctx, id,
                        new Intent(ctx, UpdateInstallReceiver.class),
                        PendingIntent.FLAG_MUTABLE).getIntentSender());
            }
        } catch (Exception e) {
            Log.w("AppUpdater", e);
        }
    }

    static String read(InputStream in) throws IOException {
        try (in) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            FileUtils.copy(in, text);
            // Decodes with the platform default charset.
            return text.toString();
        }
    }
}
