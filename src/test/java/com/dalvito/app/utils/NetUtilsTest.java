/*
 * Runs the JDK's HttpServer on a free loopback port with an /echo context that answers with JSON
 * giving the request method, User-Agent and body. It then checks NetUtils' GET, JSON POST and form
 * POST requests against that echo, and what it returns for a path the server does not serve. The
 * server is stopped in finally so a failing assert does not leave it running.
 */
package com.dalvito.app.utils;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    @Test
    public void getAndPostAgainstTheServer() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // gives "" because hasNext is false.
            Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            // JSONObject.quote escapes each value so the echoed body survives as valid JSON.
            byte[] body = ("{\"method\":" + JSONObject.quote(exchange.getRequestMethod())
                    + ",\"agent\":" + JSONObject.quote(exchange.getRequestHeaders().getFirst("User-Agent"))
                    + ",\"body\":" + JSONObject.quote(in.hasNext() ? in.next() : "") + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
        try {
            JSONObject got = NetUtils.getJsonForGetUrl(url);
            assertEquals("GET", got.getString("method"));
            // NetUtils sends a User-Agent starting with appido/android/.
            assertTrue(got.getString("agent").startsWith("appido/android/"));

            got = NetUtils.getJsonForPostUrl(url, "{\"name\":\"张三\"}");
            assertEquals("POST", got.getString("method"));
            // The Chinese name survives the trip through the request and the echo in UTF-8.
            assertEquals("张三", new JSONObject(got.getString("body")).getString("name"));

            got = NetUtils.getJsonForPostUrl(url, Arrays.<NameValuePair>asList(new BasicNameValuePair("q", "a b")));
            // Form pairs are URL-encoded, so the space in "a b" arrives as +.
            assertEquals("q=a+b", got.getString("body"));

            // No context matches /missing, so the server answers 404, and NetUtils returns "" for
            // a string and null for JSON.
            assertEquals("", NetUtils.getStringForGetUrl(url.replace("echo", "missing")));
            assertNull(NetUtils.getJsonForGetUrl(url.replace("echo", "missing")));
        } finally {
            server.stop(0);
        }
    }
}
