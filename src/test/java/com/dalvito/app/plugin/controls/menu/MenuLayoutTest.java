/*
 * Checks the older menu layout inside a Robolectric activity. Two items are bound, then the main
 * looper is idled so the list lays out its rows. The test then reads row backgrounds, titles,
 * icons and arrows, and checks the tap callback. The second item uses MenuInfo.ICO_NULL and hides
 * its arrow, so the test also covers how a row without an icon or an arrow is drawn.
 */
package com.dalvito.app.plugin.controls.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalvito.app.plugin.controls.layout.ListLinearLayout;
import com.zennonix.user.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuLayoutTest {

    @Test
    public void rowsShowTheirItemsAndReportTheTappedOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuLayout menu = new MenuLayout(activity);
        // The listener runs synchronously inside performClick, so this list can be read straight
        // after the tap.
        final List<JSONObject> tapped = new ArrayList<JSONObject>();
        menu.setOnMenuItemClickListener(new MenuViewAdapter.onMenuItemClickListener() {
            public void onItemClick(View v, JSONObject md) {
                tapped.add(md);
            }
        });
        menu.setShowBorder(false);
        MenuInfo me = new MenuInfo();
        me.setMenuId("me");
        me.setMenuName("我的");
        me.setIcoId("lib_personal");
        MenuInfo plain = new MenuInfo();
        plain.setMenuId("plain");
        plain.setMenuName("无图标");
        plain.setIcoId(MenuInfo.ICO_NULL);
        plain.setIsShowArrow(false);
        menu.bindData(Arrays.asList(me, plain));
        activity.setContentView(menu);
        // Until the main looper is idled the ListView has not laid out, and getChildAt on it
        // returns no rows.
        shadowOf(Looper.getMainLooper()).idle();

        // With the border switched off, the menu's first child is expected to have a plain white
        // background.
        assertEquals(Color.WHITE, ((ColorDrawable) menu.getChildAt(0).getBackground()).getColor());
        ListView list = (ListView) menu.findViewById(R.id.list_attr);
        ListLinearLayout row = (ListLinearLayout) list.getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) row.rl_template.getBackground()).getColor());
        assertEquals("我的", row.text_title.getText().toString());
        assertNotNull(row.image_logo.getDrawable());
        // Index 0 of getCompoundDrawables is the left drawable; the first item never set the arrow
        // flag, so it keeps its arrow by default.
        assertNotNull(row.text_more.getCompoundDrawables()[0]);
        ListLinearLayout second = (ListLinearLayout) list.getChildAt(1);
        // An ICO_NULL item keeps its icon view INVISIBLE, which still takes space, while the
        // hidden arrow is GONE and takes none.
        assertEquals(View.INVISIBLE, second.image_logo.getVisibility());
        assertEquals(View.GONE, second.text_more.getVisibility());

        second.performClick();
        // The listener receives the item as a JSONObject whose "menuId" is the id set on the
        // MenuInfo.
        assertEquals("plain", tapped.get(0).getString("menuId"));
    }
}
