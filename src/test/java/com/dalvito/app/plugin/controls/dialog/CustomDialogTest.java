/*
 * Robolectric tests of CustomDialog.showCustomDialog and AppPopupWindow on a started Activity. The
 * dialog's TitleLayout under top_title gets the title and the two button labels, left then right.
 * The content view becomes the first child of window_content, and the window is as wide as the
 * display. The popup returns its content view from show, uses the bottom push animation, and a tap
 * on the view closes it.
 */
package com.dalvito.app.plugin.controls.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.zennonix.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void customDialogShowsTitleBarButtonsAndContent() {
        TextView content = new TextView(activity);
        final View[] clicked = {null};
        // Labels and listeners pair by index: 取消 with null goes to the left button, and 完成 with
        // its listener goes to the right.
        Dialog dialog = CustomDialog.showCustomDialog(activity, "新窗口", content, new String[] {"取消", "完成"},
                new View.OnClickListener[] {null, new View.OnClickListener() {
                    public void onClick(View v) { clicked[0] = v; }
                }});
        assertTrue(dialog.isShowing());
        TitleLayout title = (TitleLayout) dialog.findViewById(R.id.top_title);
        assertEquals("新窗口", title.titleView.getText().toString());
        assertEquals("取消", title.leftButton.getText().toString());
        assertEquals("完成", title.rightButton.getText().toString());
        assertSame(content, ((android.view.ViewGroup) dialog.findViewById(R.id.window_content)).getChildAt(0));
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), dialog.getWindow().getAttributes().width);

        // The right button's listener receives the button itself, and the dialog stays open.
        title.rightButton.performClick();
        assertSame(title.rightButton, clicked[0]);
        assertTrue(dialog.isShowing());
        // The left button has a null listener, and clicking it closes the dialog.
        title.leftButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void popupWindowShowsItsLayoutFromTheBottomAndATapClosesIt() {
        AppPopupWindow popup = new AppPopupWindow(activity, activity.getWindow().getDecorView(), R.layout.control_loading);
        View view = popup.show();
        assertTrue(popup.isShowing());
        assertSame(popup.getContentView(), view);
        assertEquals(R.style.AnimPushToBottom, popup.getAnimationStyle());
        view.performClick();
        // Idles the main looper so any work the tap posted runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
    }
}
