/*
 * Places a LetterOrderView beside a ListView of 32 sorted surnames and drives the bar with touch
 * events. The bar is given letters and tip views and then init is called, with the listener set
 * after that. On each letter change, the listener records the key, writes it into the key tip,
 * scrolls the list to the first name with that prefix and writes that name into the family-name
 * tip. The tests check which letter a y position picks, tip visibility on release, and that the
 * name tip hides after a delay.
 */
package com.dalvito.app.plugin.controls.letterorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LetterOrderViewTest {

    /**
     * The names are alphabetical, so the first name with a given initial is where the list jumps,
     * for example B at 1 and W at 25.
     */
    private static final String[] NAMES = {"An", "Bai", "Bao", "Cao", "Chen", "Deng", "Du", "Fan", "Gao", "Guo",
            "Han", "He", "Hu", "Huang", "Jiang", "Li", "Liang", "Lin", "Liu", "Lu", "Ma", "Shen", "Song", "Sun",
            "Tang", "Wang", "Wu", "Xu", "Yang", "Zhang", "Zhao", "Zhou"};

    private LetterOrderView bar;
    private ListView list;
    private TextView keyTip;
    private TextView nameTip;
    /**
     * Every key the listener received, in order.
     */
    private final List<String> keys = new ArrayList<String>();
    /**
     * The down time of the current gesture, reused by that gesture's later events.
     */
    private long downTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, NAMES));
        // The list takes the remaining width and 200 px of height. The bar is 40 by 600, which
        // fixes the 20 px row height that touch relies on.
        page.addView(list, new LinearLayout.LayoutParams(0, 200, 1));
        bar = new LetterOrderView(activity);
        page.addView(bar, new LinearLayout.LayoutParams(40, 600));
        keyTip = new TextView(activity);
        page.addView(keyTip);
        nameTip = new TextView(activity);
        page.addView(nameTip);
        activity.setContentView(page);

        // Only these letters are set, so a row such as E has no entry here; the test for lifting
        // over a disabled letter uses that row.
        bar.setLetters(new String[] {"A", "B", "C", "D", "F", "G", "H", "J", "L", "M", "S", "T", "W", "X", "Y", "Z", "#"});
        bar.setKeyTipView(keyTip);
        bar.setFamilyNameTipView(nameTip);
        bar.init();
        bar.setOnTouchingLetterChangedListener(new LetterOrderView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(MotionEvent event, View keyHintView, View nameHintView, String motionKey,
                    Integer position) {
                keys.add(motionKey);
                ((TextView) keyHintView).setText(motionKey);
                for (int i = 0; i < NAMES.length; i++) {
                    if (NAMES[i].startsWith(motionKey)) {
                        list.setSelection(i);
                        ((TextView) nameHintView).setText(NAMES[i]);
                        break;
                    }
                }
            }
        });
        // Runs pending layout so that the bar has its 600 px height before any touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows are 600 / 29 = 20 px high: row r ("↑", "☆", "A"...) spans r * 20 to r * 20 + 20. */
    private void touch(int action, float y) {
        // Every event is sent at x 20, the middle of the bar, and the looper is idled after each
        // one so that tip changes are applied before asserting.
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 20, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void touchingAndMovingAlongTheBarScrollsTheListToTheLetter() {
        // y 70 falls in row 3 (60 to 80), which is "B", so the list jumps to Bai at position 1.
        touch(MotionEvent.ACTION_DOWN, 70);
        assertEquals("B", keyTip.getText().toString());
        assertEquals(View.VISIBLE, keyTip.getVisibility());
        assertEquals(1, list.getFirstVisiblePosition());

        // y 110 is row 5, "D"; y 490 is row 24, "W", so the list moves to Wang at position 25.
        touch(MotionEvent.ACTION_MOVE, 110);
        touch(MotionEvent.ACTION_MOVE, 490);
        assertEquals("W", keyTip.getText().toString());
        assertEquals(25, list.getFirstVisiblePosition());

        // Release hides the key tip at once and shows the name tip, which hides by the end of the
        // 1600 ms idle.
        touch(MotionEvent.ACTION_UP, 490);
        assertEquals(View.GONE, keyTip.getVisibility());
        assertEquals(View.VISIBLE, nameTip.getVisibility());
        assertEquals("Wang", nameTip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, nameTip.getVisibility());
    }

    @Test
    public void theLetterChosenNearTheBottomIsTheOneUnderTheFinger() {
        // y 570 is row 28, the last one, "#"; y 545 is row 27, "Z".
        touch(MotionEvent.ACTION_DOWN, 570);
        assertEquals("#", keys.get(0));
        touch(MotionEvent.ACTION_MOVE, 545);
        assertEquals("Z", keys.get(1));
    }

    @Test
    public void liftingOverADisabledLetterOrOffTheBarHidesTheKeyTip() {
        // y 50 is row 2, "A", and y 130 is row 6, "E", which is not among the letters set. The key
        // tip stays visible during the move, but release over that row hides it.
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_MOVE, 130);
        assertEquals(View.VISIBLE, keyTip.getVisibility());
        touch(MotionEvent.ACTION_UP, 130);
        assertEquals(View.GONE, keyTip.getVisibility());

        touch(MotionEvent.ACTION_DOWN, 50);
        // Releasing at y 650, below the 600 px bar, hides the key tip as well.
        touch(MotionEvent.ACTION_UP, 650);
        assertEquals(View.GONE, keyTip.getVisibility());
    }

    @Test
    public void withoutAKeyTipViewTheFamilyNameTipStillShowsOnRelease() {
        // Swaps in a second bar that has only the letter B and no key tip view.
        LinearLayout page = (LinearLayout) bar.getParent();
        bar = new LetterOrderView(page.getContext());
        page.addView(bar, new LinearLayout.LayoutParams(40, 600));
        bar.setLetters(new String[] {"B"});
        bar.setFamilyNameTipView(nameTip);
        bar.init();
        shadowOf(Looper.getMainLooper()).idle();
        // With no key tip view set, the family-name tip still shows on release and hides by the
        // end of the 1600 ms idle.
        touch(MotionEvent.ACTION_DOWN, 70);
        touch(MotionEvent.ACTION_UP, 70);
        assertEquals(View.VISIBLE, nameTip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, nameTip.getVisibility());
    }
}
