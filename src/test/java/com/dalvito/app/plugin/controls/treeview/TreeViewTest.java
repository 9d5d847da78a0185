/*
 * Tests TreeView over a flat list of TreeViewInfo nodes that are linked by parent id. It covers
 * folding and unfolding, opening the path to a node by code, swipe-to-delete in slide mode, and
 * selection callbacks. Each test fills the node list, binds it, and then reads the names on the
 * visible rows from text_name. The helpers find a row by its shown name, and each lookup idles the
 * looper first, so the positions they read reflect the latest taps.
 */
package com.dalvito.app.plugin.controls.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvito.app.plugin.controls.treeview.adapter.TreeViewAdapter;
import com.zennonix.user.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TreeViewTest {

    /**
     * A new tree is set as the content view of a fresh activity for every test, so it gets laid
     * out when the looper idles.
     */
    private TreeView tree;
    /**
     * The tree is given this list through setDataSource, and the tests later read isOpen and
     * isSelected back from these same objects.
     */
    private final List<TreeViewInfo> nodes = new ArrayList<TreeViewInfo>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        tree = new TreeView(activity);
        activity.setContentView(tree);
    }

    /** A node whose name is its code, or its id when it has no code; level follows the code depth. */
    private void node(String id, String parentId, String code, boolean leaf, boolean visible) {
        TreeViewInfo info = new TreeViewInfo();
        info.setId(id);
        info.setParentId(parentId);
        info.setCode(code);
        info.setName(code.length() > 0 ? code : id);
        // Level is the number of dash-separated parts of the id, for example "1-1-1" gives 3 and
        // "a-b" gives 2, so trees without codes still get levels.
        info.setLevel(id.split("-").length);
        info.setIsDetail(leaf);
        info.setVisible(visible);
        nodes.add(info);
    }

    /**
     * Sets the data, optionally selects a node by code, then binds, and idles so the rows exist
     * before anyone reads them.
     */
    private void bind(String code) {
        tree.setDataSource(nodes);
        if (code != null) {
            tree.selectedItemForCode(code);
        }
        tree.bind();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names on the rows the list shows. */
    private List<String> shown() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < tree.getChildCount(); i++) {
            names.add(((TextView) tree.getChildAt(i).findViewById(R.id.text_name)).getText().toString());
        }
        return names;
    }

    /**
     * A name's position in shown() is also its child index in the tree.
     */
    private SlideView row(String name) {
        return (SlideView) tree.getChildAt(shown().indexOf(name));
    }

    private void tap(String name) {
        row(name).performClick();
    }

    @Test
    public void foldersUnfoldAndFoldWithTheirDescendantsAndALeafReportsItsItem() throws Exception {
        // Only root nodes start visible; children are hidden until their folder opens.
        node("1", "", "1", false, true);
        node("1-1", "1", "1-1", false, false);
        node("1-1-1", "1-1", "1-1-1", true, false);
        node("2", "", "2", false, true);
        final List<JSONObject> clicked = new ArrayList<JSONObject>();
        tree.setOnNodeClickListener(new TreeViewAdapter.onNodeClickListener() {
            @Override
            public void onNodeClick(View view, JSONObject jsonData) {
                clicked.add(jsonData);
            }
        });
        bind(null);
        assertEquals(Arrays.asList("1", "2"), shown());

        tap("1");
        tap("1-1");
        // Opening "1" and then "1-1" brings the grandchild into view, in tree order before "2".
        assertEquals(Arrays.asList("1", "1-1", "1-1-1", "2"), shown());
        tap("1-1-1");
        // Index 2 because the taps on folders "1" and "1-1" were reported first, at indexes 0 and
        // 1.
        assertEquals("1-1-1", clicked.get(2).getString("name"));
        assertTrue(clicked.get(2).getBoolean("isDetail"));

        tap("1");
        // Folding "1" hides both "1-1" and its child "1-1-1", not only its direct children.
        assertEquals(Arrays.asList("1", "2"), shown());
    }

    @Test
    public void foldingATreeWithoutCodesRemovesGrandchildren() {
        // With empty codes, names fall back to ids and the nodes are linked only through their
        // parent ids.
        node("a", "", "", false, true);
        node("a-b", "a", "", false, false);
        node("a-b-c", "a-b", "", true, false);
        bind(null);
        tap("a");
        tap("a-b");
        assertEquals(Arrays.asList("a", "a-b", "a-b-c"), shown());
        tap("a");
        // Folding "a" still removes the grandchild "a-b-c", which was shown through the open
        // "a-b".
        assertEquals(Arrays.asList("a"), shown());
    }

    @Test
    public void selectedItemForCodeOpensOnlyThePathToTheNode() {
        node("1", "", "1", false, true);
        node("1-3", "1", "1-3", true, false);
        node("3", "", "3", false, true);
        node("3-1", "3", "3-1", true, false);
        node("3-12", "3", "3-12", false, false);
        node("3-12-5", "3-12", "3-12-5", true, false);
        node("3-100", "3", "3-100", true, false);
        bind("3-12");
        // Only the ancestors of "3-12" open: folder 3 shows its three children, "3-12" itself
        // stays closed so "3-12-5" is hidden, and folder 1 stays closed so "1-3" is hidden.
        assertEquals(Arrays.asList("1", "3", "3-1", "3-12", "3-100"), shown());
        assertFalse(nodes.get(0).getIsOpen());
        assertTrue(nodes.get(1).getIsOpen());
        assertFalse(nodes.get(3).getIsOpen());
        assertTrue(nodes.get(3).getIsSelected());
    }

    @Test
    public void aRowSwipedInSlideModeShowsItsDeleteButtonAndDeletes() {
        node("1", "", "1", true, true);
        node("2", "", "2", true, true);
        node("3", "", "3", true, true);
        final List<String> deleted = new ArrayList<String>();
        tree.setOnSlideListener(new SlideView.OnSlideListener() {
            @Override
            public void onSlide(View view, int status) {
            }

            @Override
            public void onDelete(View view, JSONObject jsonData) {
                deleted.add(jsonData.optString("name"));
            }
        });
        tree.setSlideMode(true);
        bind(null);

        SlideView row = row("2");
        // y is the vertical middle of row "2", so every event lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {300, 240, 160, 80, 60};
        for (int i = 0; i < xs.length; i++) {
            // The first event is a down, the last an up, and the rest moves, sweeping 240 px to
            // the left over 40 ms.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            tree.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0));
        }
        View delete = row.findViewById(R.id.delete);
        assertTrue(delete.getWidth() > 0);
        // A fully opened row is scrolled by exactly the delete button's width.
        assertEquals(delete.getWidth(), row.getScrollX());
        // Swiping only reveals the button; no row is removed until it is tapped.
        assertEquals(Arrays.asList("1", "2", "3"), shown());

        delete.performClick();
        // onDelete receives the row's JSON, and the row then leaves the list.
        assertEquals(Arrays.asList("2"), deleted);
        assertEquals(Arrays.asList("1", "3"), shown());
        // The row that now shows "3" has scrollX 0, so the opened offset is not left on it.
        assertEquals(0, row("3").getScrollX());
    }

    @Test
    public void selectionChangesAreHeardAndADeletedNodeStaysGoneWithItsChildren() {
        node("1", "", "1", true, true);
        node("2", "", "2", false, true);
        node("2-1", "2", "2-1", true, false);
        node("2-2", "2", "2-2", true, false);
        node("3", "", "3", true, true);
        final List<String> heard = new ArrayList<String>();
        final List<View> views = new ArrayList<View>();
        tree.setOnNodeSelectStateChangeListener(new TreeViewAdapter.onNodeSelectStateChangeListener() {
            @Override
            public void onNodeSelectStateChange(View view, JSONObject jsonData, boolean isSelected) {
                heard.add(jsonData.optString("name") + "=" + isSelected);
                views.add(view);
            }
        });
        bind(null);
        // The view of "1" is kept so the deselect event can be matched against it by identity.
        SlideView first = row("1");
        tap("1");
        tap("2");
        // Tapping "2" reports "1" deselected before "2" selected, and tapping a folder selects it
        // too.
        assertEquals(Arrays.asList("1=true", "1=false", "2=true"), heard);
        // The deselect event carries the row view of "1", not the view that was tapped.
        assertEquals(first, views.get(1));

        tree.setSlideMode(true);
        SlideView last = row("3");
        long t = SystemClock.uptimeMillis();
        float y = last.getTop() + last.getHeight() / 2f;
        // In slide mode, a down and an up at the same x count as a tap on row "3", which deselects
        // "2" and selects "3".
        tree.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        tree.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, y, 0));
        assertEquals(Arrays.asList("1=true", "1=false", "2=true", "2=false", "3=true"), heard);
        assertEquals(last, views.get(4));

        // "2-2" is deleted while shown; folding and unfolding "2" afterwards must not bring it
        // back.
        row("2-2").findViewById(R.id.delete).performClick();
        tap("2");
        tap("2");
        assertEquals(Arrays.asList("1", "2", "2-1", "3"), shown());
        // Deleting folder "2" removes its remaining child "2-1" along with it.
        row("2").findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList("1", "3"), shown());
    }
}
