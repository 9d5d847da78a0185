/*
 * Checks that a CoolSearchBox built with false as its second argument shows the hint "搜索". Text
 * set on it starts LoadingActivity with a JSON "parameters" extra. Whitespace-only text starts
 * nothing.
 */
package com.dalvito.app.plugin.controls.searchbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalvito.app.plugin.controls.tips.loading.LoadingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoolSearchBoxTest {

    @Test
    public void typedTextOpensTheLoadingScreenWithTheKey() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoolSearchBox box = new CoolSearchBox(activity, false);
        assertEquals("搜索", box.getHint().toString());

        box.setText("   ");
        // Three spaces count as empty input, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        box.setText("苹果");
        // setText alone triggers the start; no submit action is needed.
        Intent loading = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // The extra is a JSON string that carries the key, showProgress false and the loading
        // message "查询中".
        JSONObject p = new JSONObject(loading.getStringExtra("parameters"));
        assertEquals("苹果", p.getString("key"));
        assertEquals(false, p.getBoolean("showProgress"));
        assertEquals("查询中", p.getString("loadingMessage"));
    }
}
