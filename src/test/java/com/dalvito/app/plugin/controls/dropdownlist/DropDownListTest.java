/*
 * Robolectric tests of DropDownList, a container of Spinners that bindData fills level by level
 * from ListItemInfo lists. In the first test the selection listener refills level 1 from level 0's
 * chosen row, so changing the first spinner refreshes the second. In the second test both levels
 * are bound directly. getSelectedTexts and getSelectedValues join each spinner's chosen name or id
 * with commas.
 */
package com.dalvito.app.plugin.controls.dropdownlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropDownListTest {

    /**
     * Takes id and name pairs in one flat list, so "1", "浙江", "2", "江苏" gives two items; an odd
     * count throws an ArrayIndexOutOfBoundsException on its last pair.
     */
    static List<ListItemInfo> items(String... idNames) {
        List<ListItemInfo> list = new ArrayList<ListItemInfo>();
        for (int i = 0; i < idNames.length; i += 2) {
            ListItemInfo item = new ListItemInfo();
            item.setId(idNames[i]);
            item.setName(idNames[i + 1]);
            list.add(item);
        }
        return list;
    }

    @Test
    public void theChosenItemFillsTheNextLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DropDownList list = new DropDownList(activity);
        list.addView(new Spinner(activity));
        list.addView(new Spinner(activity));
        list.setDropDownListSelectedListener(new DropDownList.onDropDownListSelectedListener() {
            public void onDropDownListSelected(Spinner spinner, int index, int position) {
                // Only a change at level 0 refills level 1; index is the spinner's level and
                // position is the chosen row.
                if (index == 0) {
                    list.bindData(1, position == 0 ? items("11", "杭州", "12", "宁波") : items("21", "南京"));
                }
            }
        });
        list.bindData(0, items("1", "浙江", "2", "江苏"));
        activity.setContentView(list);
        // Idling runs the posted selection work: 浙江 is selected first, which fills level 1 with 杭州
        // and 宁波, and 杭州 is selected there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("浙江,杭州", list.getSelectedTexts());

        ((Spinner) list.getChildAt(0)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("江苏,南京", list.getSelectedTexts());
        assertEquals("2,21", list.getSelectedValues());
    }

    @Test
    public void withoutASelectionListenerTheListsAreFilledAndRead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DropDownList list = new DropDownList(activity);
        list.addView(new Spinner(activity));
        list.addView(new Spinner(activity));
        list.bindData(0, items("1", "浙江", "2", "江苏"));
        list.bindData(1, items("11", "杭州"));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("浙江,杭州", list.getSelectedTexts());
        assertEquals("1,11", list.getSelectedValues());
        // Setting a listener after the lists are filled leaves the current selections unchanged.
        list.setDropDownListSelectedListener((spinner, index, position) -> { });
        assertEquals("浙江,杭州", list.getSelectedTexts());
    }
}
