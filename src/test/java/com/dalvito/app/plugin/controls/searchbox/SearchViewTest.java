/*
 * Opens the SearchView popup over an activity, types into its search field, and checks that the
 * query listener receives the trimmed key and that the popup's views react. The left button then
 * closes the popup and calls the close listener.
 */
package com.dalvito.app.plugin.controls.searchbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zennonix.user.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {

    @Test
    public void popsUpOverTheScreenAndReturnsTheTypedKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SearchView search = new SearchView(activity);
        final List<String> keys = new ArrayList<String>();
        // A one-element array lets the anonymous listener record the close, since a captured local
        // must be effectively final.
        final boolean[] closed = {false};
        search.setOnQueryTextListener(new SearchView.queryTextListener() {
            public void query(String value) {
                keys.add(value);
                // The listener rebinds with an empty adapter, and the tv_nothing assertion below
                // is made after this empty rebind.
                search.setAdapter(new ArrayAdapter<String>(search.mContext,
                        android.R.layout.simple_list_item_1, new ArrayList<String>()));
                search.bind();
            }
        });
        search.setOnCloseListener(new SearchView.OnCloseListener() {
            public void close() {
                closed[0] = true;
            }
        });
        search.showSearchView();
        // Idling the main looper lets the popup finish showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow popup = search.window;
        assertTrue(popup.isShowing());
        View page = popup.getContentView();
        ((EditText) page.findViewById(R.id.topserchET)).setText(" 苹果 ");
        // Typing " 苹果 " reaches the listener as "苹果", so the surrounding spaces are trimmed and
        // the query fires from the text change alone.
        assertEquals("苹果", keys.get(0));
        // Once the field holds text, topcolseIV is expected to be VISIBLE.
        assertEquals(View.VISIBLE, page.findViewById(R.id.topcolseIV).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_nothing).getVisibility());

        // One tap on the left button both dismisses the popup and calls the close listener.
        page.findViewById(R.id.common_control_left_button).performClick();
        assertFalse(popup.isShowing());
        assertTrue(closed[0]);
    }
}
