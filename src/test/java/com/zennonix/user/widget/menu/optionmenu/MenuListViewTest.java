/*
 * Tests the option menu list. A MenuListView gets default row, icon and text attributes plus a
 * list of items, some of which carry their own attributes, and bind builds the rows through its
 * adapter. The tests read fields of the resulting ListLinearLayout rows to check which attribute
 * wins and how a gap item is drawn. They also check that a recycled row resets its icon and that a
 * tap reports its item.
 */
package com.zennonix.user.widget.menu.optionmenu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;

import com.dalvito.app.plugin.controls.layout.ListLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuListViewTest {

    static MenuItem item(String id, String text, String ico) {
        MenuItem m = new MenuItem();
        m.setId(id);
        m.setText(text);
        m.setIcoId(ico);
        return m;
    }

    /**
     * An icon attribute with visibility GONE, used to hide a single item's icon.
     */
    static MenuImageAttribute hidden() {
        MenuImageAttribute a = new MenuImageAttribute();
        a.setVisibility(View.GONE);
        return a;
    }

    @Test
    public void rowsTakeTheirAttributesAndReportTheTappedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuListView list = new MenuListView(activity);
        MenuItemAttribute row = new MenuItemAttribute();
        // Row defaults: light gray background and 120 px content height, plus a 60 by 60 icon set
        // next.
        row.setBackgroundColor(Color.LTGRAY);
        row.setHeight(120);
        list.setDefaultMenuItemAttribute(row);
        MenuImageAttribute ico = new MenuImageAttribute();
        ico.setWidth(60);
        ico.setHeight(60);
        list.setDefaultMenuIcoAttribute(ico);
        MenuItem me = item("me", "我的", "lib_personal");
        me.setDescText("3");
        me.setDescIcoId("lib_add");
        // A null item renders as a gap row but still takes the default row height of 120.
        MenuItem gap = new MenuItem();
        gap.setNullItem(true);
        MenuItem plain = item("plain", "无图标", "lib_add");
        plain.setMenuIcoAttribute(hidden());
        list.setDataSource(Arrays.asList(me, gap, plain));
        final List<MenuItem> tapped = new ArrayList<MenuItem>();
        list.setOnMenuItemClickListener(new MenuListView.OnMenuItemClickListener() {
            public void onItemClick(View view, MenuItem menuItem) {
                tapped.add(menuItem);
            }
        });
        list.bind();
        // Idling the looper after setting the content lets layout run, so row heights and icon
        // widths are measured before they are read.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        ListLinearLayout first = (ListLinearLayout) list.getChildAt(0);
        assertEquals(Color.LTGRAY, ((ColorDrawable) first.rl_template.getBackground()).getColor());
        assertEquals(120, first.rl_template_content.getHeight());
        assertEquals(60, first.image_logo.getWidth());
        assertNotNull(first.image_logo.getDrawable());
        assertEquals("我的", first.text_title.getText().toString());
        assertEquals("3", first.text_description.getText().toString());
        assertEquals(View.VISIBLE, first.image_description.getVisibility());
        assertEquals(120, list.getChildAt(1).getHeight());
        assertEquals(View.GONE, ((ListLinearLayout) list.getChildAt(2)).image_logo.getVisibility());

        // Tapping the third row reports that row's own item object to the listener.
        list.getChildAt(2).performClick();
        assertSame(plain, tapped.get(0));
    }

    @Test
    public void aRecycledRowShowsTheIconItsItemShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuListView list = new MenuListView(activity);
        MenuItem plain = item("plain", "无图标", "lib_add");
        plain.setMenuIcoAttribute(hidden());
        list.setDataSource(Arrays.asList(plain, item("me", "我的", "lib_personal")));
        list.bind();
        ListAdapter adapter = list.getAdapter();

        // Row 0 hides its icon. Reusing that same view for row 1, whose item has no hidden
        // attribute, must show the icon again, so the adapter has to reset visibility on every
        // bind.
        View recycled = adapter.getView(0, null, list);
        ListLinearLayout row = (ListLinearLayout) adapter.getView(1, recycled, list);
        assertSame(recycled, row);
        assertEquals(View.VISIBLE, row.image_logo.getVisibility());
    }

    static MenuTextAttribute text(int color, int size) {
        MenuTextAttribute a = new MenuTextAttribute();
        a.setTextColor(color);
        a.setTextSize(size);
        return a;
    }

    @Test
    public void titlesAndDescriptionsTakeTheirTextAttributesAndZeroKeepsTheTemplate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuListView list = new MenuListView(activity);
        MenuTextAttribute twoLines = text(Color.BLUE, 24);
        twoLines.setTextSingleLine(false);
        twoLines.setTextMaxLines(2);
        list.setDefaultMenuTextAttribute(twoLines);
        list.setDefaultMenuDescTextAttribute(text(Color.RED, 30));
        MenuItem me = item("me", "我的", "lib_personal");
        me.setDescText("3");
        MenuItem own = item("own", "自己的", "lib_add");
        // The item's own text attribute overrides the defaults. Its green colour applies, but size
        // 0 keeps the template's size of 16 and its single line.
        MenuTextAttribute ownText = text(Color.GREEN, 0);
        // Ellipsize value 3 shows up as TruncateAt.END on that row's title.
        ownText.setTextEllipsize(3);
        own.setMenuTextAttribute(ownText);
        list.setDataSource(Arrays.asList(me, own));
        list.bind();
        ListAdapter adapter = list.getAdapter();

        ListLinearLayout row = (ListLinearLayout) adapter.getView(0, null, list);
        assertEquals(Color.BLUE, row.text_title.getCurrentTextColor());
        assertEquals(24, row.text_title.getTextSize(), 0);
        assertEquals(2, row.text_title.getMaxLines());
        assertEquals(Color.RED, row.text_description.getCurrentTextColor());
        assertEquals(30, row.text_description.getTextSize(), 0);
        row = (ListLinearLayout) adapter.getView(1, null, list);
        assertEquals(Color.GREEN, row.text_title.getCurrentTextColor());
        assertEquals(16, row.text_title.getTextSize(), 0);
        assertEquals(1, row.text_title.getMaxLines());
        assertEquals(TextUtils.TruncateAt.END, row.text_title.getEllipsize());
    }
}
