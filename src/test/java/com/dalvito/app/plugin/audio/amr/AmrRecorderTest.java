/*
 * Robolectric tests of AmrRecorder and AmrPlayer. Each test builds a recorder that writes to
 * voice/chat/a.amr in the app's files directory and shows an OnScreenHint. The three listeners
 * collect stop times, countdown seconds and volume levels into lists. The timer and volume
 * sampling post to the main looper, so the tests sleep and idle it until a stop arrives.
 * DeviceRecorder replaces the internal MediaRecorder to make stop slow and failing, and a
 * ShadowMediaPlayer create hook turns invalid player calls into assertion failures.
 */
package com.dalvito.app.plugin.audio.amr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvito.app.plugin.audio.OnScreenHint;
import com.dalvito.app.utils.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AmrRecorderTest {

    private Activity activity;
    private OnScreenHint hint;
    private AmrRecorder recorder;
    private File out;
    private final List<Integer> stops = new ArrayList<Integer>();
    private final List<Integer> countdowns = new ArrayList<Integer>();
    private final List<Integer> volumes = new ArrayList<Integer>();

    /** A device's recorder: a stop takes a moment and fails when nothing was recorded; a stopped one reads no level. */
    static class DeviceRecorder extends MediaRecorder {
        /**
         * Volatile because stop sets it on one thread while getMaxAmplitude may be called from the
         * sampling thread.
         */
        private volatile boolean stopped;

        @Override
        public void stop() {
            stopped = true;
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            // Throws only after the delay, so the caller sees both a slow stop and a failed one,
            // and the recorder must get through both without an uncaught exception.
            throw new RuntimeException("stop failed");
        }

        @Override
        public int getMaxAmplitude() {
            if (stopped) {
                // Reading the level after stop throws, so a sampling thread that keeps running
                // past the stop ends up in the test's uncaught-exception list.
                throw new IllegalStateException();
            }
            return 0;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        hint = new OnScreenHint(activity);
        // The test creates no voice/chat folders, so the file existing after startRecord shows the
        // recorder creates the path itself.
        out = new File(activity.getFilesDir(), "voice/chat/a.amr");
        recorder = new AmrRecorder(activity, out.getPath(), hint);
        recorder.setStopListener(new AmrRecorder.onStopListener() {
            public void onStop(int recTime) {
                stops.add(recTime);
            }
        });
        recorder.setCountDownListener(new AmrRecorder.onCountDownListener() {
            public void onCountDown(int reTime) {
                countdowns.add(reTime);
            }
        });
        recorder.setChangeSpeakVolumeListener(new AmrRecorder.onChangeSpeakVolumeListener() {
            public void onChange(int volumeModel) {
                volumes.add(volumeModel);
            }
        });
    }

    /** The timer and the volume sampling run on their own threads and post to the main looper. */
    private void runUntilStopped(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Loops until the first onStop arrives or time runs out; each pass sleeps so the
        // background threads can post, then idles the main looper to run those posts.
        while (stops.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recordsToItsFileWithTheHintStopsAndPlaysTheFileBack() throws Exception {
        hint.show();
        recorder.startRecord();
        // Runs the work the start posted to the main looper before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(out.exists());
        assertTrue(recorder.hasRunning());
        assertTrue(hint.getView().isAttachedToWindow());
        // Half a second gives the sampling thread time to report at least one level, and a
        // recorder that hears nothing is expected to report level 0.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(volumes.contains(0));

        // Keeps a reference to the MediaRecorder before stopping, so its state can still be
        // checked after the stop.
        MediaRecorder mic = ReflectionHelpers.getField(recorder, "mRecorder");
        recorder.stopRecord();
        runUntilStopped(3000);
        assertEquals(1, stops.size());
        // Recording times are in seconds: the timeout tests stop at 10 or more after
        // setTimeout(10), so a recording this short reports under 3.
        assertTrue(stops.get(0) < 3);
        assertFalse(recorder.hasRunning());
        // After the stop the MediaRecorder must be released, not merely stopped.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());
        hint.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hint.getView().isAttachedToWindow());

        // Registers the file with the shadow player as 1000 ms long and prepared with no delay, so
        // AmrPlayer can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(out.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AmrPlayer player = new AmrPlayer();
        player.startPlay(out.getPath());
        assertTrue(player.hasPlaying());
        player.stopPlay();
        assertFalse(player.hasPlaying());
    }

    @Test
    public void theLastTenSecondsCountDownInTheHintAndTheTimeoutStops() throws Exception {
        // With a 10-second timeout the countdown covers the whole recording: one count per second
        // from 9 down to 0, then the timeout stops it at 10 seconds or more.
        recorder.setTimeout(10);
        recorder.startRecord();
        runUntilStopped(15000);
        assertEquals(Arrays.asList(9, 8, 7, 6, 5, 4, 3, 2, 1, 0), countdowns);
        // The hint's timedown text shows the last count, "录音剩下 0 秒".
        TextView timedown = (TextView) hint.getView().findViewById(ResourceManager.getId(activity, "timedown"));
        assertEquals(View.VISIBLE, timedown.getVisibility());
        assertEquals("录音剩下 0 秒", timedown.getText().toString());
        assertTrue(stops.get(0) >= 10);
        assertFalse(recorder.hasRunning());
    }

    @Test
    public void aTimeoutUnderTenSecondsCountsDownAllOfIt() throws Exception {
        // A 3-second timeout is shorter than the ten-second window, so counting starts at once: 2,
        // 1, 0.
        recorder.setTimeout(3);
        recorder.startRecord();
        runUntilStopped(6000);
        assertEquals(Arrays.asList(2, 1, 0), countdowns);
        assertEquals(1, stops.size());
    }

    @Test
    public void aStopRightAfterTheStartStillEndsTheRecording() throws Exception {
        // Replaces the recorder's MediaRecorder with the slow, failing one.
        ReflectionHelpers.setField(recorder, "mRecorder", new DeviceRecorder());
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Records exceptions from any thread instead of letting them end the run, so a crash on
        // the timer or sampling thread shows up as a non-empty list.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            recorder.startRecord();
            // A stop right after the start hits a recorder that has recorded nothing; the recorder
            // must still report exactly one stop and stop running.
            recorder.stopRecord();
            runUntilStopped(3000);
            assertEquals(1, stops.size());
            assertFalse(recorder.hasRunning());
            assertTrue(crashes.isEmpty());
        } finally {
            // Restores the previous handler so later tests get the usual one.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void stoppingAPlayerThatNeverPlayedFreesIt() {
        final List<ShadowMediaPlayer> made = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            // ASSERT makes any call that is invalid for the player's current state fail, so
            // stopPlay on a player that never played may only use calls valid in that state.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            made.add(shadow);
        });
        new AmrPlayer().stopPlay();
        // END is the state after release, so stopPlay released the player.
        assertEquals(ShadowMediaPlayer.State.END, made.get(0).getState());
    }
}
