/*
 * Robolectric tests of AsyncTask's two runners, of UserInfo's stored profile, and of
 * MultimediaContentType's lookups by URL and suffix. The AsyncTask callbacks push strings into the
 * shared seen queue. The test thread takes them with a ten-second poll, so results posted later
 * from other threads are still observed in order.
 */
package com.dalvito.app.common;

import static org.junit.Assert.*;

import android.content.Context;

import com.dalvito.app.common.Constants.MultimediaContentType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AsyncTask, UserInfo and Constants. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();

    @Test
    public void runsTheStepThenItsResultAndSendsFailuresToException() throws Exception {
        // excute gets the input JSON with n=1 and returns n=2, plus whether it ran on the main
        // looper's thread; result then receives that returned JSON, giving "item:2:false", which
        // shows the step ran off the main thread.
        AsyncTask.excuteAsyncTask(ctx, "item", new JSONObject().put("n", 1), new AsyncTask.CallBack() {
            public <T> JSONObject excute(Context c, T item, JSONObject json) throws Exception {
                return new JSONObject().put("n", json.getInt("n") + 1)
                        .put("main", Thread.currentThread() == ctx.getMainLooper().getThread());
            }
            public <T> void result(Context c, T item, JSONObject json) throws Exception {
                seen.add(item + ":" + json.getInt("n") + ":" + json.getBoolean("main"));
            }
            public <T> void exception(Context c, T item, JSONObject json, Exception ex) {
                seen.add("exception");
            }
        });
        assertEquals("item:2:false", seen.poll(10, TimeUnit.SECONDS));

        // The step throws, so exception is called instead of result; this runner takes no item, so
        // item arrives as null, giving "null:offline".
        AsyncTask.excuteSendMessageTask(ctx, new AsyncTask.MessageCallBack() {
            public <T> T excute(Context c) throws Exception {
                throw new Exception("offline");
            }
            public <T> void exception(Context c, T item, Exception ex) {
                seen.add(item + ":" + ex.getMessage());
            }
            public <T> void result(Context c, T item) {
                seen.add("result");
            }
        });
        assertEquals("null:offline", seen.poll(10, TimeUnit.SECONDS));
        // Neither task also fired its other callback: no "exception" came from the first task and
        // no "result" from the second.
        assertTrue(seen.isEmpty());
    }

    @Test
    public void profileIsKeptInTheSettingsUntilCleared() {
        UserInfo.setAccount("13800000001");
        UserInfo.setUserId(7L);
        UserInfo.setUserName("张三");
        // The region is JSON with a nested region object holding country and city; getRegionText
        // joins them with a comma as "中国,北京".
        UserInfo.setRegion("{\"region\":{\"country\":\"中国\",\"city\":\"北京\"}}");
        assertEquals(Long.valueOf(7), UserInfo.getUserId());
        assertEquals("张三", UserInfo.getUserName());
        assertEquals("中国,北京", new UserInfo().getRegionText());
        // isChangeAccount is true only for an account that differs from the stored one.
        assertTrue(UserInfo.isChangeAccount("13900000002"));
        assertFalse(UserInfo.isChangeAccount("13800000001"));

        // After clearing, the name falls back to 游客, the account to an empty string and the region
        // text to 未设置区域.
        UserInfo.clearUserInfo();
        assertEquals("游客", UserInfo.getUserName());
        assertEquals("", UserInfo.getAccount());
        assertEquals("未设置区域", new UserInfo().getRegionText());
    }

    @Test
    public void typesByUrlAndSuffix() {
        // The URL lookup ignores the query string and the suffix's case, so ".JPG?x=1" gives JPEG.
        assertEquals(MultimediaContentType.JPEG, MultimediaContentType.getMultimediaTypeByUrl("http://h/a/b.JPG?x=1"));
        assertEquals(MultimediaContentType.AMR, MultimediaContentType.getMultimediaTypeByUrl("voice/1.amr"));
        // An unknown suffix gives NONE, not null.
        assertEquals(MultimediaContentType.NONE, MultimediaContentType.getMultimediaTypeByUrl("a.unknown"));
        // The suffix lookup takes the bare suffix, without a dot.
        assertEquals(MultimediaContentType.RDF, MultimediaContentType.getMultimediaTypeBySuffix("rdf"));
        assertEquals("doc_rdf", MultimediaContentType.RDF.getIco());
    }
}
