/*
 * Inflates the title bar layout and calls init. It then walks the bar through each TitleMode,
 * rebuild, the text and drawable setters and the loading indicator, checking the visibility and
 * content of the left button, centre title, right button and progress view.
 */
package com.dalvito.app.plugin.controls.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvito.app.plugin.controls.layout.TitleLayout.DrawableDirection;
import com.dalvito.app.plugin.controls.layout.TitleLayout.TitleMode;
import com.zennonix.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleLayoutTest {

    @Test
    public void modesButtonsTextsDrawablesAndLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleLayout title = (TitleLayout) LayoutInflater.from(activity).inflate(R.layout.control_title, null);
        // init is called once after inflation, before any mode or setter is applied.
        title.init();
        // mode: {left, title, right}
        Object[][] modes = {
            {TitleMode.Normal, View.GONE, View.GONE},
            {TitleMode.Left, View.VISIBLE, View.INVISIBLE},
            {TitleMode.LeftRight, View.VISIBLE, View.VISIBLE},
            {TitleMode.Right, View.INVISIBLE, View.VISIBLE},
        };
        // Each mode's name is the assertion message, so a failure names the mode; the centre title
        // is expected visible in every mode.
        for (Object[] m : modes) {
            title.setTitleMode((TitleMode) m[0]);
            assertEquals(m[0].toString(), m[1], title.leftButton.getVisibility());
            assertEquals(View.VISIBLE, title.titleView.getVisibility());
            assertEquals(m[0].toString(), m[2], title.rightButton.getVisibility());
        }
        // After rebuild the left button is invisible, as it was in Right, the last mode set.
        title.rebuild();
        assertEquals(View.INVISIBLE, title.leftButton.getVisibility());

        title.setTitleText("标题");
        title.setLeftButtonText("返回");
        title.setRightButtonText("分享");
        assertEquals("标题", title.titleView.getText().toString());
        assertEquals("返回", title.leftButton.getText().toString());
        assertEquals("分享", title.rightButton.getText().toString());

        // Compound drawable slots run left, top, right, bottom. The one-argument setter fills
        // index 0 of the left button, and DrawableDirection.Right fills index 2.
        title.setLeftButtonDrawable(R.drawable.control_webview_closed);
        title.setRightButtonDrawable(R.drawable.control_webview_forward, DrawableDirection.Right);
        assertNotNull(title.leftButton.getCompoundDrawables()[0]);
        assertNotNull(title.rightButton.getCompoundDrawables()[2]);
        // A resource id of 0 clears the right drawable.
        title.setRightButtonDrawable(0, DrawableDirection.Right);
        assertNull(title.rightButton.getCompoundDrawables()[2]);

        View progress = title.findViewById(R.id.common_control_progress);
        // showLoading makes the progress view visible; hideLoading makes it invisible rather than
        // gone.
        title.showLoading();
        assertEquals(View.VISIBLE, progress.getVisibility());
        title.hideLoading();
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }
}
