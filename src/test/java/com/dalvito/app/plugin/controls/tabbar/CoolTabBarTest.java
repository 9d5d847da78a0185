/*
 * Checks CoolTabBar's tab switching. The tabs are plain LinearLayouts, each tagged with the name
 * of its normal background resource. The test checks that selecting a tab gives it the pressed
 * background, and that a tap reports the tab's index and returns the old tab to normal.
 */
package com.dalvito.app.plugin.controls.tabbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennonix.user.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoolTabBarTest {

    /**
     * Returns the resource id the tab's background was created from, read through the Robolectric
     * shadow, so tests compare resource ids rather than drawables.
     */
    static int res(LinearLayout tab) {
        return shadowOf(tab.getBackground()).getCreatedFromResId();
    }

    @Test
    public void aTappedTabTurnsPressedAndIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoolTabBar bar = new CoolTabBar(activity);
        String[] names = {"left", "middle", "right"};
        for (String name : names) {
            LinearLayout tab = new LinearLayout(activity);
            // For "left" the tag is "tabbar_title_left_normal_bg"; the pressed resource asserted
            // below is the same name with "normal" replaced by "pressed".
            tab.setTag("tabbar_title_" + name + "_normal_bg");
            TextView text = new TextView(activity);
            text.setText(name);
            tab.addView(text);
            bar.addView(tab);
        }
        final List<Integer> reported = new ArrayList<Integer>();
        bar.setOnTabIndexChangeListener(new CoolTabBar.onTabIndexChangeListener() {
            public void onTabIndexChangeChange(int index) {
                reported.add(index);
            }
        });
        // Selecting index 0 from code gives the first tab tabbar_title_left_pressed_bg.
        bar.setSelectedForIndex(0);
        LinearLayout first = (LinearLayout) bar.getChildAt(0);
        LinearLayout last = (LinearLayout) bar.getChildAt(2);
        assertEquals(R.drawable.tabbar_title_left_pressed_bg, res(first));

        last.performClick();
        // Tapping the third child reports index 2 to the listener.
        assertEquals(2, (int) reported.get(0));
        assertEquals(R.drawable.tabbar_title_right_pressed_bg, res(last));
        // The previously selected first tab is set back to its normal resource.
        assertEquals(R.drawable.tabbar_title_left_normal_bg, res(first));
    }
}
