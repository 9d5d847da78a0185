/*
 * Checks the Tips helpers under Robolectric: toasts, alert, choice, view and question dialogs, and
 * vibration. Each dialog is inspected right after it is shown, through ShadowAlertDialog's latest
 * dialog, for its title, message, buttons, list clicks and custom view.
 */
package com.dalvito.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.widget.TextView;

import com.zennonix.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    /**
     * JUnit makes a new test instance for each test, so each gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The most recently shown dialog; each check must come right after the Tips call it checks.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String button(int which) {
        return latest().getButton(which).getText().toString();
    }

    @Test
    public void toastsAlertChoiceViewDialogAndVibrate() {
        Tips.showToastText(activity, R.string.app_name);
        // The app_name string resolves to 康农惠 in this build.
        assertEquals("康农惠", ShadowToast.getTextOfLatestToast());

        Tips.showAlertDialog(activity, "网络错误");
        // With only a message given, the dialog uses the title 温馨提示 and a single 确定 button.
        assertEquals("温馨提示", shadowOf(latest()).getTitle().toString());
        assertEquals("网络错误", shadowOf(latest()).getMessage().toString());
        assertEquals("确定", button(DialogInterface.BUTTON_POSITIVE));

        final int[] chosen = {-1};
        Tips.showChooiceAlertDialog(activity, "选择", new String[] {"拍照", "相册"}, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) { chosen[0] = which; }
                });
        // Clicking item 1 passes index 1 to the listener; the dialog also gets a 取消 button.
        shadowOf(latest()).clickOnItem(1);
        assertEquals(1, chosen[0]);
        assertEquals("取消", button(DialogInterface.BUTTON_NEGATIVE));

        TextView panel = new TextView(activity);
        Tips.showViewAlertDialog(activity, "视图", panel, 0, null);
        // The view dialog shows the exact view instance it was given.
        assertSame(panel, shadowOf(latest()).getView());

        Tips.startVibrate(activity, 20);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Vibration runs for the 20 ms requested.
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void questionDialogsTakeTheCallersButtonLabels() {
        Tips.showQuestionAlertDialog(activity, R.string.app_name, "现在更新吗?", 0,
                new String[] {"立即更新", "暂不更新"}, null);
        assertEquals("康农惠", shadowOf(latest()).getTitle().toString());
        assertEquals("立即更新", button(DialogInterface.BUTTON_POSITIVE));
        assertEquals("暂不更新", button(DialogInterface.BUTTON_NEGATIVE));

        // With only one label given, the negative button falls back to 取消.
        Tips.showQuestionAlertDialog(activity, "提问", "继续吗?", new String[] {"继续"}, null);
        assertEquals("继续", button(DialogInterface.BUTTON_POSITIVE));
        assertEquals("取消", button(DialogInterface.BUTTON_NEGATIVE));
    }
}
