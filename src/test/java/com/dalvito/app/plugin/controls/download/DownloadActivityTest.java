/*
 * Robolectric tests of how DownloadActivity handles its intent extras. With no extras, or with
 * only a remote path, it shows the toast 下载地址为空 and finishes. With both paths set but a server
 * that refuses the connection, it finishes with RESULT_OK, RETURN_CODE 0 in the result intent, and
 * a toast beginning 文件下载失败:.
 */
package com.dalvito.app.plugin.controls.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    @Test
    public void missingExtrasShowTheEmptyResourceTipAndClose() {
        Intent noLocal = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra(DownloadActivity.REMOTE_FILE_PATH, "http://127.0.0.1:8765/app.apk");
        // The first intent carries no extras; the second carries only the remote path.
        for (Intent intent : new Intent[] {new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class), noLocal}) {
            // Clears earlier toasts so each pass reads only its own.
            ShadowToast.reset();
            DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
            assertEquals("下载地址为空", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aFailedDownloadReturnsZero() throws Exception {
        // Nothing listens on port 1 of 127.0.0.1: the connection is refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra(DownloadActivity.REMOTE_FILE_PATH, "http://127.0.0.1:1/app.apk")
                .putExtra(DownloadActivity.lOCAL_FILE_PATH, new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk").getPath());
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        // The download finishes off the main thread, so this waits up to about ten seconds (200
        // passes of 50 ms), idling the looper so work posted back to it can run.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of 1 makes a missing extra fail the check, so 0 must have been set
        // explicitly for the failure.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra(DownloadActivity.RETURN_CODE, 1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("文件下载失败:"));
    }
}
