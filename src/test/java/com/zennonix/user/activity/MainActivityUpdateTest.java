package com.zennonix.user.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvito.app.plugin.controls.download.DownloadActivity;
import com.dalvito.app.utils.PathUtils;
import com.sun.net.httpserver.HttpServer;
import com.zennonix.user.R;

import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {

    /**
     * Null until serve binds it; the bind loop depends on this starting value.
     */
    private HttpServer server;
    /**
     * The server's handler thread increments it while the test thread reads it, hence the atomic
     * type.
     */
    private final AtomicInteger checks = new AtomicInteger();

    /** Serves update.json with the given vername, and app.apk, on the manifest's 127.0.0.1:8765. */
    private void serve(String vername, final byte[] apk) throws Exception {
        // The content field uses <br/> breaks, which the dialog is expected to show as newlines.
        final byte[] json = ("{\"apkname\":\"app.apk\",\"vername\":\"" + vername
                + "\",\"domain\":\"http://127.0.0.1:8765/\",\"content\":\"Faster<br/>Fixes\"}").getBytes("UTF-8");
        // Retries while the port is still held, e.g. by the previous test's server not yet
        // released. It makes up to 101 attempts 300 ms apart, about 30 seconds in all, and then
        // throws the BindException.
        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
            } catch (BindException e) {
                if (i == 100) throw e;
                Thread.sleep(300);
            }
        }
        server.createContext("/update.json", exchange -> {
            checks.incrementAndGet();
            // The exact length is sent, so the body goes out with a fixed length rather than
            // chunked.
            exchange.sendResponseHeaders(200, json.length);
            OutputStream os = exchange.getResponseBody();
            os.write(json);
            os.close();
        });
        server.createContext("/app.apk", exchange -> {
            // With the empty array of the second test, a length of 0 tells this server API to use
            // chunked encoding, and no bytes follow.
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream os = exchange.getResponseBody();
            os.write(apk);
            os.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private static Dialog awaitDialog(Dialog before) throws Exception {
        // Waits, up to 200 rounds of 50 ms, for a dialog other than before to become the latest.
        // Passing null waits for the first dialog; passing the old one waits for a new one.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        byte[] apk = new byte[5000];
        // The cast wraps i into a repeating byte pattern, so the file comparison at the end
        // catches shifted or cut-off data.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        serve("1.0.0.2", apk);
        MainActivity main = MainActivityTest.start();

        Dialog tip = awaitDialog(null);
        assertEquals("更新内容：\nFaster\nFixes", ((TextView) tip.findViewById(R.id.tv_vesion_update_desc)).getText().toString());
        assertEquals("V1.0.0.2", ((TextView) tip.findViewById(R.id.tv_vesion_update_version_name)).getText().toString());
        tip.findViewById(R.id.btn_version_cancel).performClick();
        assertFalse(tip.isShowing());
        // Cancel must start no download.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // A second check is started by hand to bring up a new dialog, so the update path can be
        // tried after the cancel.
        main.checkUpdate();
        tip = awaitDialog(tip);
        tip.findViewById(R.id.btn_version_update).performClick();
        assertFalse(tip.isShowing());
        ShadowActivity.IntentForResult download = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, download.requestCode);
        assertEquals(DownloadActivity.class.getName(), download.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/app.apk", download.intent.getStringExtra("remote_filePath"));
        String local = PathUtils.getInstallPath(main) + "app.apk";
        assertEquals(local, download.intent.getStringExtra("local_filePath"));

        DownloadActivity downloading = Robolectric.buildActivity(DownloadActivity.class, download.intent).setup().get();
        // The download runs by itself; this loop waits up to about 10 seconds of real time for the
        // screen to finish.
        for (int i = 0; i < 200 && !downloading.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ProgressBar bar = (ProgressBar) downloading.findViewById(R.id.down_pb);
        // With 5000 bytes served, both max and progress must end at 5000 and the label must read
        // 100%.
        assertEquals(apk.length, bar.getMax());
        assertEquals(apk.length, bar.getProgress());
        assertEquals("100%", ((TextView) downloading.findViewById(R.id.tv)).getText().toString());
        assertTrue(downloading.isFinishing());
        Intent result = shadowOf(downloading).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(downloading).getResultCode());
        // The "return" extra must be 1; the default 0 would show a missing extra.
        assertEquals(1, result.getIntExtra("return", 0));

        // Feeding the download result back is what makes main start the installer intent.
        shadowOf(main).receiveResult(download.intent, Activity.RESULT_OK, result);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + local, install.getData().toString());
        // The saved file must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aVersionNotAboveTheAppsOwnShowsNoDialog() throws Exception {
        serve("1.0.0.1", new byte[0]);
        MainActivity main = MainActivityTest.start();
        // Waits up to about 10 seconds for the one check request. It then waits a further second
        // and idles the looper, so a late dialog would appear before the null assertions.
        for (int i = 0; i < 200 && checks.get() == 0; i++) Thread.sleep(50);
        assertEquals(1, checks.get());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
