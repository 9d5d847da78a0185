/*
 * Launches the animation screen with a name and a frame count, then checks that its image view
 * holds an AnimationDrawable built from the resources name0 to name(count-1) and that the
 * animation loops. Frame timing runs on Robolectric's paused main looper, so time passes only when
 * the test idles it.
 */
package com.dalvito.app.plugin.controls.imageview.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.zennonix.user.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationImageTest {

    @Test
    public void playsTheNamedFramesInALoop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimationImage.class)
                .putExtra("name", "splash").putExtra("frames", 3);
        AnimationImage screen = Robolectric.buildActivity(AnimationImage.class, intent).setup().get();
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) screen.findViewById(R.id.control_imageview)).getDrawable();
        assertEquals(3, frames.getNumberOfFrames());
        // The expected resource ids in order: the name "splash" with the suffixes 0, 1 and 2.
        int[] splash = {R.drawable.splash0, R.drawable.splash1, R.drawable.splash2};
        for (int i = 0; i < 3; i++) {
            assertEquals(splash[i], shadowOf(frames.getFrame(i)).getCreatedFromResId());
        }
        // This is three frames of 2000 ms plus a 100 ms margin. A looping animation has wrapped
        // back to frame 0, while one that stopped would still show the last frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000 * 3 + 100));
        assertEquals(frames.getFrame(0), frames.getCurrent());
        // Another 2000 ms moves the animation one frame on, to index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(frames.getFrame(1), frames.getCurrent());
    }
}
