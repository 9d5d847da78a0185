package com.dalvito.app.business.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalvito.app.common.Constants;
import com.sun.net.httpserver.HttpServer;
import com.zennonix.user.service.DataBus;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDataBusTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Field instance = BaseDataBus.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Clearing the singleton keeps one test's instance and its state from carrying into the
        // next.
        instance.set(null, null);
    }

    /**
     * Waits up to about ten seconds (100 checks, 100 ms apart) until at least n broadcasts are
     * recorded, then returns a copy; if fewer arrive it returns what there is, and the caller's
     * get(index) then fails.
     */
    private List<Intent> broadcasts(int n) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(app).getBroadcastIntents().size() < n; i++) {
            Thread.sleep(100);
        }
        return new ArrayList<Intent>(shadowOf(app).getBroadcastIntents());
    }

    @Test
    public void startupRunsItsDataStepAndBroadcasts() throws Exception {
        DataBus.getInstance().startup();
        List<Intent> sent = broadcasts(2);
        // Order matters: network-available must come before task-complete.
        assertEquals(Constants.ACTION_NETWORK_AVAILABLE, sent.get(0).getAction());
        assertEquals(Constants.ACTION_TASK_COMPLATE, sent.get(1).getAction());
    }

    @Test
    public void updateCheckBroadcastsTheUpdateJson() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        // Answers with a fixed JSON body; sendResponseHeaders takes its byte length so the client
        // knows where the body ends.
        server.createContext("/update.json", exchange -> {
            byte[] body = "{\"apkname\":\"app.apk\",\"vername\":\"1.0.0.2\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            DataBus.getInstance().checkUpdate();
            Intent sent = broadcasts(1).get(0);
            assertEquals(Constants.ACTION_APP_HAS_UPDATE, sent.getAction());
            assertEquals("1.0.0.2", new JSONObject(sent.getStringExtra("updateJson")).getString("vername"));
        } finally {
            // Stops the server even when an assertion fails, freeing port 8765 for later tests.
            server.stop(0);
        }
    }
}
