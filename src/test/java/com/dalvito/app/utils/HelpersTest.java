/*
 * Tests helper classes inside the Robolectric application context: serialized objects and settings
 * that are private to the current UserInfo account, manifest meta-data and version codes, storage
 * paths built from the mobile number, asset reads, coloured text spans, and Chinese-language date
 * and count formatting. Several tests set UserInfo's account or mobile, which is static state
 * shared by all of them.
 */
package com.dalvito.app.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dalvito.app.common.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Serializer, ConfigurationManager, PathUtils, AssetManager, StringUtils and AppUtils. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void serializerRoundTripKeepsPrivateObjectsWithTheirAccount() {
        // A plain serialized object reads back equal, whatever account is set.
        Serializer.serializableObject(ctx, "ids", new ArrayList<Integer>(Arrays.asList(1, 2)));
        assertEquals(Arrays.asList(1, 2), Serializer.deserializeObject(ctx, "ids"));
        UserInfo.setAccount("a");
        // Private objects are stored for the current account, so "b" later finds nothing under the
        // same key.
        Serializer.serializablePrivateObject(ctx, "ids", "a's");
        assertEquals("a's", Serializer.deserializePrivateObject(ctx, "ids"));
        UserInfo.setAccount("b");
        assertNull(Serializer.deserializePrivateObject(ctx, "ids"));
    }

    @Test
    public void configurationSettingsMetaDataAndVersions() {
        UserInfo.setAccount("a");
        // Private settings follow the same rule: saved as "a", invisible once the account is "b".
        ConfigurationManager.savePrivateSetting(ctx, "k", "a's");
        UserInfo.setAccount("b");
        assertFalse(ConfigurationManager.getPrivateSetting(ctx).contains("k"));

        // These values come from the meta-data and version name in the test build's manifest.
        assertEquals(2, ConfigurationManager.getMetaValue(ctx, "database_version"));
        assertEquals("http://127.0.0.1:8765/update.json", ConfigurationManager.getMetaValueString(ctx, "update_url"));
        assertEquals("1.0.0.1", ConfigurationManager.getVersionName(ctx));
        assertTrue(ConfigurationManager.getProtocolVersionCode(ctx, "1.0.0.2") > ConfigurationManager.getProtocolVersionCode(ctx));
        assertTrue(ConfigurationManager.getProtocolVersionCode(ctx, "1.0.0.9") < ConfigurationManager.getProtocolVersionCode(ctx, "1.1.0.0"));
    }

    @Test
    public void pathsComeFromTheMetaDataAndAreMade() {
        // The mobile number names the user's folder under user/.
        UserInfo.setMobile("13800000001");
        String root = PathUtils.getDriverPath(ctx) + "zennonix/";
        String user = PathUtils.getUserResourcePath(ctx);
        assertTrue(user.startsWith(root + "user/13800000001/"));
        // Asking for the user path also creates that directory.
        assertTrue(new File(user).isDirectory());
        assertEquals(root + "install/", PathUtils.getInstallPath(ctx));
        // Only the last folder name is compared with the platform's database folder.
        assertEquals(ctx.getDatabasePath("a.db").getParentFile().getName(), new File(PathUtils.getDatabasePath(ctx)).getName());
    }

    @Test
    public void regionJsonIsReadFromTheAssets() {
        assertNotNull(AssetManager.getAreaJson(ctx));
        // An asset that does not parse as JSON, or is missing, gives null.
        assertNull(AssetManager.getAssentJSONObject(ctx, "guide/index.html"));
    }

    @Test
    public void multiColorTextColoursTheRange() {
        TextView view = new TextView(ctx);
        view.setText("价格：12元");
        // In "价格：12元" the range 3 to 5 is "12" and 5 to 6 is "元"; the second call must keep the
        // first span.
        StringUtils.setMultiColorText(view, 3, 5, Color.RED);
        StringUtils.setMultiColorText(view, 5, 6, Color.BLUE);
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        // Span order is not fixed, so the red one is picked by its colour.
        ForegroundColorSpan span = spans[0].getForegroundColor() == Color.RED ? spans[0] : spans[1];
        assertEquals(Color.RED, span.getForegroundColor());
        assertEquals(3, text.getSpanStart(span));
        assertEquals(5, text.getSpanEnd(span));
    }

    private static long at(int daysBack, int hour, int minute) {
        // Local time daysBack days ago at hour:minute, with seconds and milliseconds left as they
        // are now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void appTimesAndCounts() {
        // Today at 8:05 gives 上午 08:05, yesterday at 20:00 gives 昨天 晚上, and getDateTimeFormat
        // gives 昨天09:05 for yesterday at 9:05.
        assertEquals("上午 08:05", AppUtils.getDateFormat(at(0, 8, 5)));
        assertEquals("昨天 晚上", AppUtils.getDateFormat(at(1, 20, 0)));
        assertEquals("昨天09:05", AppUtils.getDateTimeFormat(at(1, 9, 5)));
        // Counts up to 1000 show as they are; 1001 becomes 1千+ and 100001 becomes 10万+.
        assertEquals("1000", AppUtils.getCountString(1000));
        assertEquals("1千+", AppUtils.getCountString(1001));
        assertEquals("10万+", AppUtils.getCountString(100001));
    }

    @Test
    public void daysAgoCountsCalendarDays() {
        // Exact 24-hour steps back from now: one day gives 昨天 and two give 2天前.
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        assertEquals("昨天", AppUtils.getDynamicDateTimeFormat(now - day));
        assertEquals("2天前", AppUtils.getDynamicDateTimeFormat(now - 2 * day));
    }
}
