/*
 * Shows the dropdown menu singleton from a menu host activity and checks its dialog. The dialog
 * spans the display width, tapping the first item of the first row starts the guide activity, and
 * tapping the root layout outside the items dismisses it.
 */
package com.zennonix.user.widget.menu.dropdown;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;

import com.dalvito.app.plugin.controls.menu.dropdown.MenuActivity;
import com.zennonix.user.R;
import com.zennonix.user.activity.GuidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DropdownMenuTest {

    @Test
    public void theMenuCoversTheScreenReportsTheTappedItemAndClosesOnATapOutside() {
        MenuActivity host = Robolectric.buildActivity(MenuActivity.class).setup().get();
        DropdownMenu menu = DropdownMenu.getInstance();
        menu.show(host, R.layout.control_dropdown_menu);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(host.getWindowManager().getDefaultDisplay().getWidth(),
                dialog.getWindow().getAttributes().width);
        ViewGroup root = (ViewGroup) dialog.findViewById(R.id.main_dialog_layout);
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(GuidActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        root.performClick();
        assertFalse(menu.isShowing());
    }
}
