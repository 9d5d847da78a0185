/*
 * Tests the block-based menu layout, and row recycling in both menu adapters. The first test binds
 * two lists, inserting the second at position 0, then checks block order, row content and the tap
 * callback. The second test hands a row built for an item that has icon and description click
 * handlers back to getView for a plain item. It then checks that none of those handlers, and no
 * clickable state, carry over to the reused row.
 */
package com.dalvito.app.plugin.controls.menu.menulayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalvito.app.plugin.controls.layout.ListLinearLayout;
import com.dalvito.app.plugin.controls.menu.MenuInfo;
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

    /**
     * Builds a MenuInfo from an id, a name and an icon id; every other field keeps its default.
     */
    static MenuInfo item(String id, String name, String ico) {
        MenuInfo m = new MenuInfo();
        m.setMenuId(id);
        m.setMenuName(name);
        m.setIcoId(ico);
        return m;
    }

    @Test
    public void blocksShowTheirRowsAndReportTheTappedItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuLayout menu = new MenuLayout(activity);
        final List<JSONObject> tapped = new ArrayList<JSONObject>();
        menu.setOnMenuItemClickListener(new MenuViewAdapter.onMenuItemClickListener() {
            public void onItemClick(View v, JSONObject md) {
                tapped.add(md);
            }
        });
        menu.setShowBorder(false);
        MenuInfo me = item("me", "我的", "lib_personal");
        me.setDescriptionText("3");
        menu.bindData(Arrays.asList(me, item("add", "添加", "lib_add")));
        // Index 0 places this one-item block before the block bound on the line above, so the
        // two-item block becomes child 1.
        menu.bindData(Arrays.asList(item("search", "搜索", "lib_search")), 0);
        activity.setContentView(menu);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, menu.getChildCount());
        // the "white" default is white, on the block and on each row
        assertEquals(Color.WHITE, ((ColorDrawable) menu.getChildAt(1).getBackground()).getColor());
        // The first block holds only the search row; the second holds "me" and "add" in that
        // order.
        ListView first = (ListView) menu.getChildAt(0).findViewById(R.id.list_attr);
        ListView second = (ListView) menu.getChildAt(1).findViewById(R.id.list_attr);
        assertEquals(1, first.getChildCount());
        ListLinearLayout row = (ListLinearLayout) second.getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) row.rl_template.getBackground()).getColor());
        assertEquals("我的", row.text_title.getText().toString());
        // The description "3" set on the item shows up in the row's text_description.
        assertEquals("3", row.text_description.getText().toString());
        assertNotNull(row.image_logo.getDrawable());
        assertNotNull(row.text_more.getCompoundDrawables()[0]);

        // Tapping the second row of the second block reports "add" with both its id and its name
        // in the JSON.
        second.getChildAt(1).performClick();
        assertEquals("add", tapped.get(0).getString("menuId"));
        assertEquals("添加", tapped.get(0).getString("menuName"));
    }

    @Test
    public void aRecycledRowKeepsNoIconOrDescriptionHandlerOfTheItemBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> taps = new ArrayList<String>();
        MenuInfo me = item("me", "我的", "lib_personal");
        me.setDescriptionText("3");
        // Both listeners record into taps, so any handler that survived recycling would leave taps
        // non-empty.
        me.setIcoClickListener(v -> taps.add("ico"));
        me.setDescriptionClickListener(v -> taps.add("desc"));
        MenuInfo search = item("search", "搜索", "lib_search");
        search.setDescriptionText("5");
        List<MenuInfo> items = Arrays.asList(me, search);
        // This ListView is used only as the parent argument to getView; it is never attached or
        // laid out.
        ListView parent = new ListView(activity);
        // this block's adapter and the one of the older menu layout
        for (BaseAdapter adapter : new BaseAdapter[] {new MenuViewAdapter(activity, items),
                new com.dalvito.app.plugin.controls.menu.MenuViewAdapter(activity, items)}) {
            // getView(0, null, ...) builds a fresh row for "me"; passing that row as convertView
            // for position 1 makes the adapter reuse it for "search".
            ListLinearLayout row = (ListLinearLayout) adapter.getView(1, adapter.getView(0, null, parent), parent);
            assertEquals("搜索", row.text_title.getText().toString());
            row.image_logo.performClick();
            row.text_description.performClick();
            assertTrue(taps.isEmpty());
            // The reused row must also stop being clickable on its icon and description, not just
            // drop the listeners.
            assertFalse(row.image_logo.isClickable());
            assertFalse(row.text_description.isClickable());
        }
    }
}
