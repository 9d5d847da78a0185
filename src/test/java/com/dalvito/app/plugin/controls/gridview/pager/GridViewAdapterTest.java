/*
 * Robolectric test of GridViewAdapter paging through GridViewInfo icons. With 7 items, page size 3
 * and page 1, the adapter shows items 3 to 5: one from a drawable resource, one from an asset name
 * and one from a file URI loaded through ImageLoader. With add-more on, it appends a fourth cell
 * showing lib_add_new. A click on an icon reports the item as JSON to the item listener, and a
 * click on the add-more cell passes the page's list to the add-more listener.
 */
package com.dalvito.app.plugin.controls.gridview.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvito.app.plugin.controls.imageview.gallery.GalleryActivityTest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennonix.user.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridViewAdapterTest {

    /**
     * The id and the name both take the given name, and the click JSON's name field reports it
     * later.
     */
    private static GridViewInfo icon(String name, int type) {
        GridViewInfo info = new GridViewInfo();
        info.setId(name);
        info.setName(name);
        info.setIcoType(type);
        return info;
    }

    private static ImageView image(GridView grid, int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.sudoku_item_image);
    }

    @Test
    public void pageShowsIconsFromResourcesAssetsAndUrlsWithTheAddMoreCell() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<GridViewInfo> infos = new ArrayList<GridViewInfo>();
        // Three filler items fill page 0, so page 1 of size 3 starts at index 3.
        for (int i = 0; i < 3; i++) {
            infos.add(icon("page0", GridViewInfo.ICO_RES));
        }
        infos.add(icon("res", GridViewInfo.ICO_RES));
        infos.get(3).setIcoResId(R.drawable.lib_page);
        infos.add(icon("face", GridViewInfo.ICO_ASSETS));
        infos.get(4).setIcoResName("f000");
        infos.add(icon("url", GridViewInfo.ICO_URI));
        infos.get(5).setIcoUri(Uri.fromFile(GalleryActivityTest.picture(host.getFilesDir(), "blue.png")).toString());
        // The seventh item falls on page 2 and is not shown.
        infos.add(icon("page2", GridViewInfo.ICO_RES));

        GridViewAdapter page = new GridViewAdapter(host, infos, 3, 1);
        page.setImageLoader(ImageLoader.getInstance(), new DisplayImageOptions.Builder().build());
        page.isShowAddMore(true);
        final JSONObject[] clicked = new JSONObject[1];
        final List<List<GridViewInfo>> added = new ArrayList<List<GridViewInfo>>();
        page.setItemClickListener(o -> clicked[0] = o);
        page.setAddMoreClickListener(list -> added.add(list));
        GridView grid = new GridView(host);
        // Four columns leave room for the three icons and the add-more cell in one row.
        grid.setNumColumns(4);
        grid.setAdapter(page);
        host.setContentView(grid);
        // Lets the grid lay out before its children are read.
        GalleryActivityTest.idle(100);

        assertEquals(4, grid.getChildCount());
        assertEquals(R.drawable.lib_page, shadowOf(image(grid, 0).getDrawable()).getCreatedFromResId());
        assertEquals("res", ((TextView) grid.getChildAt(0).findViewById(R.id.sudoku_item_text)).getText().toString());
        // The asset icon f000 is already decoded into a bitmap, with no wait.
        assertNotNull(((BitmapDrawable) image(grid, 1).getDrawable()).getBitmap());
        // The URI icon loads asynchronously through ImageLoader, so this waits up to 100 rounds
        // for its drawable.
        for (int n = 0; n < 100 && image(grid, 2).getDrawable() == null; n++) {
            GalleryActivityTest.idle(20);
        }
        assertNotNull(image(grid, 2).getDrawable());
        assertEquals(R.drawable.lib_add_new, shadowOf(image(grid, 3).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, grid.getChildAt(3).getVisibility());

        // Clicking the image, not the whole cell, fires the item listener with the item's fields
        // as JSON.
        image(grid, 1).performClick();
        assertEquals("face", clicked[0].getString("name"));
        image(grid, 3).performClick();
        // The add-more listener gets the list for this page, which holds the three icons shown.
        assertEquals(3, added.get(0).size());
    }
}
