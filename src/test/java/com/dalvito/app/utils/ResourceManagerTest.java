/*
 * Tests ResourceManager's lookups of resources by name, saving bytes under the user resource path,
 * decoding a bitmap from a content URI, and downloading and caching files from a loopback
 * HttpServer. The server counts its requests, so the test can tell a cache hit from a new
 * download.
 */
package com.dalvito.app.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalvito.app.common.Constants.MultimediaContentType;
import com.dalvito.app.plugin.controls.imageview.CacheInfo;
import com.sun.net.httpserver.HttpServer;
import com.zennonix.user.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void lookupsByNameAndSaving() throws Exception {
        assertEquals(R.layout.control_title, ResourceManager.getLayoutId(ctx, "control_title"));
        assertEquals(R.id.txt_tip, ResourceManager.getId(ctx, "txt_tip"));
        // An unknown id name gives 0, and an unknown string name gives "".
        assertEquals(0, ResourceManager.getId(ctx, "no_such_view"));
        assertEquals(ctx.getString(R.string.app_name), ResourceManager.getRString(ctx, "app_name"));
        assertEquals("", ResourceManager.getRString(ctx, "no_such_text"));
        assertNotNull(ResourceManager.getDrawable(ctx, "lib_no_image_small"));

        String path = ResourceManager.saveFile(ctx, MultimediaContentType.PNG, "pic", "png".getBytes());
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Saved files go under images/ plus today's yyyyMMdd folder, named from the given name and
        // the type's extension.
        assertEquals(new File(PathUtils.getUserResourcePath(ctx) + "images/" + day + "/pic.png").getPath(), path);
        assertEquals("png", read(path));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x3 PNG served for the content URI; the decoded width proves the bytes came from that
        // stream.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        Shadows.shadowOf(ctx.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        assertEquals(4, ResourceManager.getBitmapFromUri(ctx, picture).getWidth());
    }

    @Test
    public void downloadAndCache() throws Exception {
        // Counts every request to /logo.txt across the test.
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.txt", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("abc".getBytes());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.txt";
        String dir = ctx.getCacheDir().getPath();
        try {
            // The a/ folder does not exist yet, so the download creates the missing parent folder.
            assertTrue(ResourceManager.downloadFile(ctx, url, dir + "/a/logo.txt"));
            assertEquals("abc", read(dir + "/a/logo.txt"));
            // /none.txt matches no context and gets a 404, so the download reports false and is
            // not counted.
            assertFalse(ResourceManager.downloadFile(ctx, url.replace("logo", "none"), dir + "/b.txt"));
            // The overload without a target picks its own path, returned here.
            assertEquals("abc", read(ResourceManager.downloadFile(ctx, MultimediaContentType.TXT, url)));

            CacheInfo first = ResourceManager.cacheResource(ctx, "logo", url, dir);
            // The second cacheResource call returns the same local file without asking the server
            // again.
            assertEquals(first.getLocalUrl(), ResourceManager.cacheResource(ctx, "logo", url, dir).getLocalUrl());
            assertEquals("abc", read(first.getLocalUrl()));
            // Three hits: the two successful downloadFile calls and the first cacheResource call.
            assertEquals(3, hits.get());
        } finally {
            server.stop(0);
        }
    }
}
