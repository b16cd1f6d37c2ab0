/*
 * Runs MainActivity and BankActivity under Robolectric against local HTTP servers. One test checks
 * system-bar padding and that a newer version reaches the install step; the other drives the bank
 * plugin from a rejected call through the picker to an upload whose echoed request reaches the
 * plugin's listeners.
 */
package tech.beldafen.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import com.getcapacitor.*;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /** Votario's API or update server: answers, or echoes the request. */
    private static String serve(String answer) throws Exception {
        var server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A null answer echoes URI, Authorization header and body joined by spaces, e.g.
            // /bank/import Bearer t 1;2.
            byte[] b = (answer != null ? answer : ex.getRequestURI() + " "
                    + ex.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(ex.getRequestBody().readAllBytes())).getBytes();
            // Always 202, below 400, so BankActivity reads the normal body.
            ex.sendResponseHeaders(202, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static BridgeActivity start(String version) throws Exception {
        // Set before the activity is built, so its update check uses this server.
        AppUpdater.versionUrl = serve(version);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so posted UI
        // work such as toasts and finish runs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startPadsContentAndInstallsANewerVersion() throws Exception {
        // The apk URL is an echo server, so the downloaded bytes are echoed request text, not an
        // APK.
        View content = start("{\"versionCode\": 2, \"apk\": \"" + serve(null) + "\"}")
                .findViewById(android.R.id.content);
        content.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(
                WindowInsets.Type.systemBars(), android.graphics.Insets.of(0, 9, 0, 0)).build());
        assertEquals(9, content.getPaddingTop());
        // Robolectric sends no status: a plain failure.
        await(() -> org.robolectric.shadows.ShadowToast.showedToast(
                "No se pudo instalar la actualización."));
    }

    @Test
    public void openLeadsToAnUploadWhoseAnswerReachesTheWebApp() throws Exception {
        BankSyncPlugin plugin = (BankSyncPlugin) start("{}").plugins.get(0);
        PluginCall call = new PluginCall(new JSObject().put("api", "https://a"));
        plugin.open(call);
        // Without a token the call is rejected.
        assertEquals("Falta la sesión de Votario.", call.rejected);
        plugin.open(new PluginCall(new JSObject().put("api", "https://a").put("token", "t")));
        Intent open = shadowOf(plugin.getActivity()).getNextStartedActivity();
        // Replaces the api extra with an echo server.
        Activity bank = Robolectric.buildActivity(BankActivity.class,
                open.putExtra("api", serve(null))).setup().get();
        var statement = Files.writeString(Files.createTempFile("statement", ".csv"), "1;2");
        shadowOf(bank).receiveResult(shadowOf(bank).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(statement.toFile())));
        await(bank::isFinishing);
        // The JSON escapes each slash in the echoed URI.
        assertEquals("{\"status\":202,\"body\":\"\\/bank\\/import Bearer t 1;2\"}",
                plugin.notified.get("imported").toString());
    }
}
