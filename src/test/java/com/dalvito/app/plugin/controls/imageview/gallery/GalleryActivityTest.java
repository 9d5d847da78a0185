/*
 * Drives the image gallery end to end under Robolectric. Each test asks the Gallery singleton to
 * open pictures from a plain host activity, as JSON data, a folder, a file or a URL. It then takes
 * the intent started for result, builds GalleryActivity from it, and checks titles, toasts, menus
 * and bitmaps. The pictures are PNG resources copied onto emulated external storage: red, green
 * and blue decode to widths 240, 160 and 200, which is how assertions tell which picture is shown.
 * Loading completes later, so helpers poll, sleeping briefly in real time and idling the main
 * looper between checks. The crop-screen tests reuse the static helpers.
 */
package com.dalvito.app.plugin.controls.imageview.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalvito.app.utils.PathUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sun.net.httpserver.HttpServer;
import com.zennonix.user.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * A plain activity that calls Gallery's open methods. Gallery starts GalleryActivity from it
     * for a result, and the test reads that back through the activity's shadow.
     */
    private Activity host;
    /**
     * The folder on emulated external storage that holds the copied pictures; the folder tests
     * open it directly.
     */
    private File dir;

    @Before
    public void setUp() {
        // External storage is marked mounted so that the pictures folder and the save target can
        // be created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The loader is a singleton: give it this test's cache folder.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // Gallery and OnekeyShare are singletons shared by every test, so the listener set by
        // countersComeFromTheListener and any share state left from an earlier test are cleared
        // first.
        Gallery.getInstance().setOnToolBarDataSourceHandlerListener(null);
        OnekeyShare.getInstance().finish();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        dir = new File(Environment.getExternalStorageDirectory(), "pictures");
        dir.mkdirs();
    }

    /**
     * Copies the classpath resource of that name, from the imageview test package, into dir,
     * replacing any earlier copy, and returns the new file.
     */
    public static File picture(File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (InputStream in = GalleryActivityTest.class.getResourceAsStream("/com/dalvito/app/plugin/controls/imageview/" + name)) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    /**
     * The 10 ms real sleep gives worker threads time to post their results; idleFor then runs
     * those posts and any delayed main-thread work up to ms of fake time.
     */
    public static void idle(long ms) throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Precondition: the last open call started an activity for result. If none was started,
     * reading .intent from the null result throws.
     */
    private GalleryActivity started() {
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    /** The page on screen, once the pictures of all pages made are loaded. */
    static ImageViewTouch shown(GalleryActivity g) throws Exception {
        // Runs up to 300 rounds with a 20 ms idle between them. A page counts as loaded once
        // mBitmapDisplayed holds a bitmap, and the page whose left edge equals the pager's scrollX
        // is the one on screen. The method returns only when every page the pager has made is
        // loaded, so a neighbour still loading delays it; after the last round it fails the test.
        ViewPager pager = (ViewPager) g.findViewById(R.id.viewPager);
        for (int n = 0; n < 300; n++) {
            ImageViewTouch shown = null;
            int loaded = 0;
            for (int c = 0; c < pager.getChildCount(); c++) {
                ImageViewTouch page = (ImageViewTouch) pager.getChildAt(c);
                loaded += page.mBitmapDisplayed.getBitmap() == null ? 0 : 1;
                if (page.getLeft() == pager.getScrollX()) {
                    shown = page;
                }
            }
            if (loaded == pager.getChildCount() && shown != null) {
                return shown;
            }
            idle(20);
        }
        fail("no picture shown");
        return null;
    }

    /**
     * Reads the centre text of the title bar, which shows position over count, such as "2/3".
     */
    static String title(GalleryActivity g) {
        return ((TextView) g.findViewById(R.id.common_control_title).findViewById(R.id.common_control_center_title)).getText().toString();
    }

    /**
     * Builds and dispatches a one-pointer event stamped with the current uptime as both its down
     * time and its event time.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Sends down and up at the same point with 1000 ms of looper time between them; the gallery's
     * menu then appears, as longPressMenuSavesSharesAndCancels checks.
     */
    static void longPress(GalleryActivity g) throws Exception {
        View pager = g.findViewById(R.id.viewPager);
        touch(pager, MotionEvent.ACTION_DOWN, 160, 200);
        idle(1000);
        touch(pager, MotionEvent.ACTION_UP, 160, 200);
    }

    /** Two fingers put down the first span apart, then moved apart to each next span. */
    public static void pinch(View v, float... spans) throws Exception {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int p = 0; p < 2; p++) {
            props[p] = new MotionEvent.PointerProperties();
            props[p].id = p;
            coords[p] = new MotionEvent.PointerCoords();
            coords[p].y = 240;
        }
        touch(v, MotionEvent.ACTION_DOWN, 160 - spans[0] / 2, 240);
        // The loop runs spans.length + 1 times. Step 0 puts the second finger down at the first
        // span, the middle steps move to each later span, and the extra step lifts the second
        // finger at the last span. For spans 180, 250 and 300, that is POINTER_DOWN at x 70 and
        // 250, MOVE to 35 and 285, MOVE to 10 and 310, then POINTER_UP at 10 and 310, followed by
        // ACTION_UP of the first finger at x 10.
        for (int i = 0; i <= spans.length; i++) {
            float span = spans[Math.min(i, spans.length - 1)];
            coords[0].x = 160 - span / 2;
            coords[1].x = 160 + span / 2;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN : i == spans.length ? MotionEvent.ACTION_POINTER_UP : MotionEvent.ACTION_MOVE;
            if (action != MotionEvent.ACTION_MOVE) {
                // Setting pointer index 1 in the action's index bits marks the second finger as
                // the one going down or up; MOVE carries no index.
                action |= 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            }
            // Each step is 20 ms later than the one before, so every event follows the last in
            // time.
            long t = SystemClock.uptimeMillis() + 20 * i;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        touch(v, MotionEvent.ACTION_UP, coords[0].x, 240);
    }

    @Test
    public void dataGallerySwipesZoomsAndRotates() throws Exception {
        // Three items, each with picUrl and title; the shown bitmap's width identifies the
        // picture.
        JSONArray items = new JSONArray();
        for (String name : new String[] {"red.png", "green.png", "blue.png"}) {
            items.put(new JSONObject().put("picUrl", Uri.fromFile(picture(dir, name)).toString()).put("title", name));
        }
        Gallery.getInstance().openData(host, items.toString());
        GalleryActivity g = started();
        View pager = g.findViewById(R.id.viewPager);
        assertEquals(240, shown(g).mBitmapDisplayed.getBitmap().getWidth());
        assertEquals("1/3", title(g));
        assertEquals("red.png", ((TextView) g.findViewById(R.id.tv_pic_name)).getText().toString());

        // Drags left from x 300 to x 20 in 20 px steps, with 10 ms idles between moves, to flip to
        // the next page.
        touch(pager, MotionEvent.ACTION_DOWN, 300, 200);
        for (int x = 280; x >= 20; x -= 20) {
            idle(10);
            touch(pager, MotionEvent.ACTION_MOVE, x, 200);
        }
        touch(pager, MotionEvent.ACTION_UP, 20, 200);
        idle(1000);
        pager.computeScroll(); // the two frames that end the page's scroll
        pager.computeScroll();
        assertEquals("2/3", title(g));
        assertEquals("green.png", ((TextView) g.findViewById(R.id.tv_pic_name)).getText().toString());

        ImageViewTouch page = shown(g);
        assertEquals(160, page.mBitmapDisplayed.getBitmap().getWidth());
        // Two taps 100 ms apart at one point form a double tap, which zooms the page to mMaxZoom.
        touch(pager, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pager, MotionEvent.ACTION_UP, 100, 100);
        idle(100);
        touch(pager, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pager, MotionEvent.ACTION_UP, 100, 100);
        idle(500);
        assertEquals(page.mMaxZoom, page.getScale(), 0.01f);
        // Resets the scale to 1 so that the pinch is measured from a known start.
        page.zoomTo(1f);
        pinch(pager, 180, 250, 300);
        idle(500);
        assertEquals(1.2f, page.getScale(), 0.01f);

        // Each click on the flip tool toggles the requested orientation between landscape and
        // portrait.
        g.findViewById(R.id.item_tool_flip).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, g.getRequestedOrientation());
        g.findViewById(R.id.item_tool_flip).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, g.getRequestedOrientation());
    }

    @Test
    public void eachOpenFormShowsItsPicture() throws Exception {
        picture(dir, "red.png");
        Gallery.getInstance().openFolder(host, dir.getPath());
        GalleryActivity g = started();
        assertEquals(240, shown(g).mBitmapDisplayed.getBitmap().getWidth());
        assertEquals("1/1", title(g));

        // A single file opens as well; green decodes 160 wide.
        Gallery.getInstance().openFile(host, picture(dir, "green.png").getPath());
        assertEquals(160, shown(started()).mBitmapDisplayed.getBitmap().getWidth());

        // Port 0 lets the system choose a free port, which is read back from getAddress for the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final byte[] png = Files.readAllBytes(picture(dir, "blue.png").toPath());
        server.createContext("/blue.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            Gallery.getInstance().openUrl(host, "http://127.0.0.1:" + server.getAddress().getPort() + "/blue.png");
            assertEquals(200, shown(started()).mBitmapDisplayed.getBitmap().getWidth());
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave it
            // running.
            server.stop(0);
        }

        // A missing local file is refused up front with a toast, and no activity is started.
        Gallery.getInstance().openFile(host, new File(dir, "none.png").getPath());
        assertEquals("本地文件不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        try {
            // Empty data throws at once instead of starting a screen.
            Gallery.getInstance().openData(host, "");
            fail();
        } catch (Exception e) {
            assertEquals("parameters data is empty", e.getMessage());
        }
    }

    @Test
    public void unreadableDataClosesAndAPictureNotLoadedIsNotSaved() throws Exception {
        // Malformed JSON still starts the screen, which then shows the cannot-read toast and
        // finishes.
        Gallery.getInstance().openData(host, "[{");
        assertTrue(started().isFinishing());
        assertEquals("无法读取图片", ShadowToast.getTextOfLatestToast());

        // A file URL to a missing picture opens a screen, but nothing loads, so saving reports
        // failure.
        Gallery.getInstance().openUrl(host, Uri.fromFile(new File(dir, "none.png")).toString());
        GalleryActivity g = started();
        idle(500);
        g.findViewById(R.id.item_tool_save).performClick();
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anItemWithoutAPictureIsSkippedAndAFolderHasItsGrid() throws Exception {
        String red = Uri.fromFile(picture(dir, "red.png")).toString();
        // The first item has no picUrl, so it is dropped: the counter reads 1/1 and the red
        // picture is shown.
        JSONArray items = new JSONArray().put(new JSONObject().put("title", "none"))
                .put(new JSONObject().put("picUrl", red).put("title", "red.png"));
        Gallery.getInstance().openData(host, items.toString());
        GalleryActivity g = started();
        assertEquals("1/1", title(g));
        assertEquals(240, shown(g).mBitmapDisplayed.getBitmap().getWidth());

        picture(dir, "green.png");
        picture(dir, "blue.png");
        // With three pictures in the folder, the grid tool is visible.
        Gallery.getInstance().openFolder(host, dir.getPath());
        g = started();
        assertEquals("1/3", title(g));
        assertEquals(View.VISIBLE, g.findViewById(R.id.item_tool_gridview).getVisibility());
    }

    @Test
    public void longPressMenuSavesSharesAndCancels() throws Exception {
        File red = picture(dir, "red.png");
        Gallery.getInstance().openFile(host, red.getPath());
        GalleryActivity g = started();
        shown(g);
        View menu = g.findViewById(R.id.galleryMenu);
        longPress(g);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The forward item stays hidden when no share address was given.
        assertEquals(View.GONE, g.findViewById(R.id.item_tool_forwad).getVisibility());

        g.findViewById(R.id.item_tool_save).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        // Saving writes exactly one file to the photo folder, byte for byte the same as red.png,
        // and hides the menu.
        File[] saved = new File(PathUtils.getPhotoPath(g)).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(red.toPath()), Files.readAllBytes(saved[0].toPath()));

        // This open form also takes a share address, which the right title button hands to
        // OnekeyShare.
        Gallery.getInstance().openUrl(host, Uri.fromFile(red).toString(), "http://127.0.0.1/share", true, false);
        g = started();
        shown(g);
        g.findViewById(R.id.common_control_title).findViewById(R.id.common_control_right_button).performClick();
        assertEquals("http://127.0.0.1/share", OnekeyShare.getInstance().getUrl());
        // Clearing the share state from the title button means the isShowing check below reflects
        // only the forward item.
        OnekeyShare.getInstance().finish();
        longPress(g);
        assertEquals(View.VISIBLE, g.findViewById(R.id.item_tool_forwad).getVisibility());
        g.findViewById(R.id.item_tool_forwad).performClick();
        assertTrue(OnekeyShare.getInstance().getDialog().isShowing());
        longPress(g);
        g.findViewById(R.id.item_tool_cancel).performClick();
        assertEquals(View.GONE, g.findViewById(R.id.galleryMenu).getVisibility());
    }

    @Test
    public void gridTapAfterScrollingOpensTheTappedPicture() throws Exception {
        String url = Uri.fromFile(picture(dir, "blue.png")).toString();
        JSONArray items = new JSONArray();
        // Thirty identical items with thumbnails give the grid enough cells to scroll.
        for (int i = 0; i < 30; i++) {
            items.put(new JSONObject().put("picUrl", url).put("thumbUrl", url));
        }
        Gallery.getInstance().openData(host, items.toString());
        GalleryActivity g = started();
        g.findViewById(R.id.item_tool_gridview).performClick();
        GridView grid = (GridView) g.findViewById(R.id.gridview);
        idle(100);
        // Ten scrolls of 200 px move past the first rows; the check below needs a first visible
        // position above 12.
        for (int i = 0; i < 10; i++) {
            grid.scrollListBy(200);
        }
        int first = grid.getFirstVisiblePosition();
        assertTrue(first > 12);
        ((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(View.GONE, g.findViewById(R.id.galleryGridView).getVisibility());
        assertEquals(first + 1, ((ViewPager) g.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals((first + 2) + "/30", title(g));
    }

    @Test
    public void countersComeFromTheListener() throws Exception {
        // One-element arrays let the anonymous listener change values that the test then reads.
        final int[] loves = {5};
        final boolean[] posted = {false};
        Gallery.getInstance().setOnToolBarDataSourceHandlerListener(new Gallery.OnToolBarDataSourceHandlerListener() {
            public String onGetData(Context c, String id, HashMap<String, Object> e) throws Exception {
                // Counter JSON: comments 3, loves as currently counted, isLoved only once a love
                // has been added, and reads 9.
                return new JSONObject().put("comments", 3).put("loves", loves[0]).put("isLoved", loves[0] > 5).put("reads", 9).toString();
            }
            public boolean onReadBackground(Context c, String id, HashMap<String, Object> e) { return false; }
            public void onReadPostExecute(Context c, String id, HashMap<String, Object> e) { }
            // Counts the love and reports success only for id "c1", the id passed to openUrl
            // below. The screen then shows the raised count of 6 and calls onLovePostExecute.
            public boolean onLoveBackground(Context c, String id, HashMap<String, Object> e) {
                loves[0]++;
                return "c1".equals(id);
            }
            public void onLovePostExecute(Context c, String id, HashMap<String, Object> e) {
                posted[0] = true;
            }
            public boolean onCommentBackground(Context c, String id, HashMap<String, Object> e) { return false; }
            public void onCommentPostExecute(Context c, String id, HashMap<String, Object> e) { }
        });
        // The fifth argument, "c1", is the id that the listener methods receive.
        Gallery.getInstance().openUrl(host, "", Uri.fromFile(picture(dir, "red.png")).toString(), "", "c1", null);
        GalleryActivity g = started();
        TextView comment = (TextView) g.findViewById(R.id.item_tool_comment);
        // Polls up to 100 rounds of 20 ms, because the counters from onGetData appear after the
        // screen starts.
        for (int n = 0; n < 100 && comment.getText().length() == 0; n++) {
            idle(20);
        }
        TextView love = (TextView) g.findViewById(R.id.item_tool_love);
        assertEquals("3", comment.getText().toString());
        assertEquals("5", love.getText().toString());
        assertEquals("浏览量：9", ((TextView) g.findViewById(R.id.item_tool_readed)).getText().toString());

        love.performClick();
        for (int n = 0; n < 100 && !"6".equals(love.getText().toString()); n++) {
            idle(20);
        }
        assertEquals("6", love.getText().toString());
        assertTrue(posted[0]);

        // onCommentBackground returns false, so the comment click ends with the failure toast.
        comment.performClick();
        for (int n = 0; n < 100 && ShadowToast.getTextOfLatestToast() == null; n++) {
            idle(20);
        }
        assertEquals("评论失败,请检查网络连接是否正常!", ShadowToast.getTextOfLatestToast());
    }
}

