/*
 * Exercises the two-level tier menu built from a flat list. In this list the non-detail entries
 * act as folders, and the detail entries that follow a folder are shown inside it, as the child
 * counts and indexes asserted below show. The first test checks how folders are drawn, that only
 * one folder is open at a time, and that a tapped leaf reports its JSON. The second test binds
 * twice in auto mode and checks the folders are not duplicated.
 */
package com.dalvito.app.plugin.controls.menu.tier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalvito.app.plugin.controls.layout.ListLinearLayout;
import com.dalvito.app.plugin.controls.menu.MenuInfo;
import com.zennonix.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TierMenuLayoutTest {

    /**
     * Appends a node whose id and name are both the given text; detail true makes it an entry and
     * false a folder.
     */
    static void node(List<MenuInfo> list, String name, boolean detail, String ico) {
        MenuInfo m = new MenuInfo();
        m.setMenuId(name);
        m.setMenuName(name);
        m.setIsDetail(detail);
        m.setIcoId(ico);
        list.add(m);
    }

    @Test
    public void aFolderTapOpensItsSecondLevelAndALeafReportsItself() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TierMenuLayout tier = new TierMenuLayout(activity);
        List<MenuInfo> data = new ArrayList<MenuInfo>();
        node(data, "个人", false, "lib_personal");
        node(data, "资料", true, "");
        node(data, "设置", true, "");
        node(data, "搜索", false, "lib_search");
        node(data, "历史", true, "");
        HashMap<String, Object> attrs = new HashMap<String, Object>();
        // Sets the closed-folder arrow drawable; below, the folder row's left compound drawable on
        // text_more is asserted to be non-null.
        attrs.put(TierMenuLayout.MENU_FOLDER_CLOSED_ARROW_IMG_ID, R.drawable.lib_arrow_small);
        tier.setItemAttribute(attrs);
        tier.setDataSource(data);
        final List<JSONObject> tapped = new ArrayList<JSONObject>();
        tier.setOnNodeClickListener(new TierMenuLayout.onNodeClickListener() {
            public void onNodeClick(JSONObject node) {
                tapped.add(node);
            }
        });
        // bind runs only after the data, the attributes and the listener are all in place.
        tier.bind();
        activity.setContentView(tier);
        shadowOf(Looper.getMainLooper()).idle();

        // Each child of the tier layout is a group: child 0 is the folder row and child 1 is the
        // container of its entries.
        ViewGroup group1 = (ViewGroup) tier.getChildAt(0);
        ListLinearLayout folder1 = (ListLinearLayout) group1.getChildAt(0);
        ViewGroup files1 = (ViewGroup) group1.getChildAt(1);
        ViewGroup files2 = (ViewGroup) ((ViewGroup) tier.getChildAt(1)).getChildAt(1);
        assertEquals(2, tier.getChildCount());
        assertEquals("个人", folder1.text_title.getText().toString());
        assertNotNull(folder1.image_logo.getDrawable());
        assertNotNull(folder1.text_more.getCompoundDrawables()[0]);
        // Folders start closed, with their entry container GONE.
        assertEquals(View.GONE, files1.getVisibility());

        folder1.performClick();
        assertEquals(View.VISIBLE, files1.getVisibility());

        ((ViewGroup) tier.getChildAt(1)).getChildAt(0).performClick();
        // Opening the second folder closes the first, so only one entry container is visible at a
        // time.
        assertEquals(View.GONE, files1.getVisibility());
        assertEquals(View.VISIBLE, files2.getVisibility());

        files2.getChildAt(0).performClick();
        // Reading the last reported node means any reports from the earlier folder taps do not
        // affect the check.
        JSONObject leaf = tapped.get(tapped.size() - 1);
        assertEquals("历史", leaf.getString("menuName"));
        // The reported JSON carries isDetail true, which marks this node as a leaf.
        assertTrue(leaf.getBoolean("isDetail"));
    }

    @Test
    public void bindingAgainInAutoModeShowsEachFolderOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TierMenuLayout tier = new TierMenuLayout(activity);
        HashMap<String, Object> attrs = new HashMap<String, Object>();
        // No data source is set in this test; auto mode with key "menu" and size 3 is expected to
        // produce the folders on its own.
        attrs.put(TierMenuLayout.MENU_HAS_AUTO_MODE, true);
        attrs.put(TierMenuLayout.MENU_AUTO_MODE_KEY, "menu");
        attrs.put(TierMenuLayout.MENU_AUTO_MODE_SIZE, 3);
        tier.setItemAttribute(attrs);
        tier.bind();
        tier.bind();
        // The second bind must replace the folders rather than append to them, so the count is 3
        // and not 6.
        assertEquals(3, tier.getChildCount());
    }
}
