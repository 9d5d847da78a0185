/*
 * Tests the data bus's resource-package flow in two ways: unpacking a res.zip already sitting in
 * the user's html folder, and downloading a newer package from a local HTTP server. Its public
 * static helpers reset the bus singleton, build a one-entry zip in memory, and serve version.json
 * and res.zip on a fixed local port. setUp gives each test a fresh bus and makes sure the html
 * folder exists, since both tests read and write files there.
 */
package com.zennonix.user.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvito.app.business.service.BaseDataBus;
import com.dalvito.app.utils.PathUtils;
import com.sun.net.httpserver.HttpServer;
import com.zennonix.user.common.DataCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBusTest {

    private String htmlFolder;

    @Before
    public void setUp() throws Exception {
        newBus();
        htmlFolder = PathUtils.getUserResourcePath(RuntimeEnvironment.getApplication()) + "file/html";
        new File(htmlFolder).mkdirs();
    }

    /** The bus is a singleton: make it anew for this test's application. */
    public static void newBus() throws Exception {
        // Nulls the private static INSTANCE field by reflection so the next getInstance call
        // builds a new bus. This depends on the field keeping that name.
        Field instance = BaseDataBus.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Holds one entry whose content is the UTF-8 bytes of content. Closing the stream writes the
     * zip's central directory, so the bytes are read only after close.
     */
    public static byte[] zipOf(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    /** Serves version.json with the given version, and res.zip, on the manifest's 127.0.0.1:8765. */
    public static HttpServer serveResources(int version, final byte[] zip) throws Exception {
        // The version is written as a bare JSON number, so version 3 gives {"version":3}.
        final byte[] json = ("{\"version\":" + version + "}").getBytes("UTF-8");
        // Binding the fixed port fails while another server still holds it, so the caller must
        // stop the server, as the download test does in its finally block.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/version.json", exchange -> {
            // The content length is declared up front, so the body written must be exactly these
            // bytes.
            exchange.sendResponseHeaders(200, json.length);
            OutputStream os = exchange.getResponseBody();
            os.write(json);
            os.close();
        });
        server.createContext("/res.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            OutputStream os = exchange.getResponseBody();
            os.write(zip);
            os.close();
        });
        server.start();
        return server;
    }

    @Test
    public void unZipResUnpacksTheResourcePackage() throws Exception {
        // unZipRes extracts into the html folder, keeping the entry's path, and afterwards the zip
        // file is gone.
        File zip = new File(htmlFolder, "res.zip");
        FileOutputStream out = new FileOutputStream(zip);
        out.write(zipOf("pages/index.html", "<html>new</html>"));
        out.close();
        DataBus.getInstance().unZipRes();
        assertEquals("<html>new</html>", new String(Files.readAllBytes(new File(htmlFolder, "pages/index.html").toPath()), "UTF-8"));
        assertFalse(zip.exists());
    }

    @Test
    public void downloadResFetchesANewerPackage() throws Exception {
        final byte[] zip = zipOf("index.html", "<html>served</html>");
        HttpServer server = serveResources(3, zip);
        try {
            // The download does not finish on the calling thread. The test polls every 100 ms, for
            // up to about 10 s, until the cached resource version becomes 3, then checks that the
            // saved res.zip matches the served bytes.
            DataBus.getInstance().downloadRes();
            File res = new File(htmlFolder, "res.zip");
            for (int i = 0; i < 100 && DataCache.getInstance().getAppResVersion(RuntimeEnvironment.getApplication()) != 3; i++) {
                Thread.sleep(100);
            }
            assertEquals(3, DataCache.getInstance().getAppResVersion(RuntimeEnvironment.getApplication()));
            assertTrue(java.util.Arrays.equals(zip, Files.readAllBytes(res.toPath())));
        } finally {
            server.stop(0);
        }
    }
}
