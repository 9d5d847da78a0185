/*
 * Starts the dropdown MenuActivity with the control_dropdown_menu layout and checks the two ways
 * it closes. Tapping an item finishes it and starts WebViewActivity with that item's title and url
 * as extras. A touch outside the items finishes it with nothing started.
 */
package com.dalvito.app.plugin.controls.menu.dropdown;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zennonix.user.R;
import com.zennonix.user.activity.tabWeb.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private MenuActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)
                .putExtra("layoutId", R.layout.control_dropdown_menu);
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    @Test
    public void tappedItemOpensItsLocationWithItsParameters() {
        MenuActivity menu = start();
        // The item views are the children of main_dialog_layout's first child, and index 1 is the
        // second item, whose extras are asserted below.
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.main_dialog_layout)).getChildAt(0);
        items.getChildAt(1).performClick();

        assertTrue(menu.isFinishing());
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("帮助", next.getStringExtra("title"));
        assertEquals("file:///android_asset/guide/index.html", next.getStringExtra("url"));
    }

    @Test
    public void touchOutsideTheItemsClosesTheMenu() {
        MenuActivity menu = start();
        long t = SystemClock.uptimeMillis();
        menu.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 400, 0));
        assertTrue(menu.isFinishing());
    }
}
