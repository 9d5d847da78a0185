/*
 * Adds three 60x60 children to the ComposerLayout of a main test activity. It then runs
 * PopAnimations in and out from the right-bottom corner with a distance of 200, and checks the
 * animation durations, the end positions of the children, and visibility.
 */
package com.dalvito.app.plugin.controls.tips.pop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvito.app.business.activity.GeneralActivityTest;
import com.dalvito.app.business.activity.GeneralMainActivityTest;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopAnimationsTest {

    /**
     * Advances the main looper's clock by ms, running any animation frames that fall due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void composerChildrenMoveOutOnAnArcAndBackInOverTheGivenDuration() throws Exception {
        GeneralMainActivityTest.Main main = Robolectric.buildActivity(GeneralMainActivityTest.Main.class).setup().get();
        GeneralActivityTest.settle();
        ComposerLayout pop = main.pop;
        assertEquals(View.GONE, pop.getVisibility());
        for (int i = 0; i < 3; i++) {
            LinearLayout item = new LinearLayout(main);
            item.setBackgroundColor(Color.rgb(255, 140, 0));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(60, 60);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pop.addView(item, lp);
        }
        // A composer in use rests INVISIBLE (where startAnimationsOut leaves it), laid out.
        pop.setVisibility(View.INVISIBLE);
        idle(100);
        // The children move out 200 px from the bottom-right corner.
        PopAnimations animations = new PopAnimations(pop, PopAnimations.RIGHTBOTTOM, 200, false);
        animations.startAnimationsIn(1500);
        View first = pop.getChildAt(0), last = pop.getChildAt(2);
        // The duration given to startAnimationsIn is applied to each child's animator.
        assertEquals(1500, ViewPropertyAnimator.animate(first).getDuration());
        idle(1000);
        assertEquals(View.VISIBLE, pop.getVisibility());
        // The end positions trace a quarter arc. The first child ends 200 left of its layout
        // position (x = left - 200, y = top), and the last ends 200 above its own (x = left, y =
        // top - 200).
        assertEquals(first.getLeft() - 200, first.getX(), 1);
        assertEquals(first.getTop(), first.getY(), 1);
        assertEquals(last.getLeft(), last.getX(), 1);
        assertEquals(last.getTop() - 200, last.getY(), 1);

        // Moving out takes 800 ms; the children return to their layout positions, and both they
        // and the composer end INVISIBLE.
        animations.startAnimationsOut(800);
        assertEquals(800, ViewPropertyAnimator.animate(last).getDuration());
        idle(1000);
        assertEquals(first.getLeft(), first.getX(), 1);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.INVISIBLE, pop.getVisibility());
    }
}
