/*
 * Lets the user pick any openable document, posts its raw bytes to the api extra plus /bank/import
 * with the token extra as a bearer token, then hands the status and response body to
 * BankSyncPlugin.imported and finishes. The upload runs on its own thread and done returns to the
 * UI thread; an I/O failure reports status 0 with the exception message.
 */
package tech.beldafen.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUtils;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;

public class BankActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity keeps its picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result but OK, such as a cancelled picker, finishes without telling the plugin.
        if (resultCode == RESULT_OK) new Thread(() -> upload(data.getData())).start();
        else finish();
    }

    private void upload(Uri file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(
                    getIntent().getStringExtra("api") + "/bank/import").openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Authorization",
                    "Bearer " + getIntent().getStringExtra("token"));
            try (InputStream in = getContentResolver().openInputStream(file);
                 OutputStream out = conn.getOutputStream()) {
                FileUtils.copy(in, out);
            }
            int status = conn.getResponseCode();
            // Statuses of 400 and up carry their body on the error stream.
            done(status, AppUpdater.read(
                    status >= 400 ? conn.getErrorStream() : conn.getInputStream()));
        } catch (IOException e) {
            done(0, e.getMessage());
        }
    }

    private void done(int status, String body) {
        runOnUiThread(() -> {
            BankSyncPlugin.imported(status, body);
            finish();
        });
    }
}
