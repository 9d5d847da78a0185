/*
 * Checks the Window helper against Robolectric activities. One test covers redirectPage and
 * redirectPageForResult: parameters given as JSON or as a Bundle must become Intent extras, and
 * the request code must be passed on. The other covers each loadPage overload: the container must
 * end up holding only the newly inflated layout. Started intents are read back from the activity's
 * shadow, so the assertions look at what the helper asked Android to start.
 */
package com.dalvito.app.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zennonix.user.R;
import com.zennonix.user.activity.GuidActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WindowTest {

    @Test
    public void navigationCarriesTheParameters() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The JSON holds a string, an int, a boolean and a nested object. The assertions below
        // expect the first three as typed extras and the nested object left out.
        Window.redirectPage(activity, GuidActivity.class.getName(),
                new JSONObject().put("title", "t").put("n", 3).put("on", true).put("skip", new JSONObject()));
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(GuidActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("t", sent.getStringExtra("title"));
        assertEquals(3, sent.getIntExtra("n", 0));
        assertEquals(true, sent.getBooleanExtra("on", false));
        assertFalse(sent.hasExtra("skip"));

        // A class name that does not resolve must start nothing, so the shadow's queue stays
        // empty.
        Window.redirectPage(activity, "com.zennonix.user.activity.NoSuchActivity");
        assertNull(shadow.getNextStartedActivity());

        Bundle extras = new Bundle();
        extras.putString("title", "t");
        Window.redirectPageForResult(activity, GuidActivity.class, extras, 5);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(5, forResult.requestCode);
        // The result intent is given to a second activity so that getParameters reads the "title"
        // extra back as a started screen would.
        assertEquals("t", Window.getParameters(Robolectric.buildActivity(Activity.class, forResult.intent).get(), "title"));
    }

    @Test
    public void loadPagePutsTheLayoutIntoTheContainerOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.tab_content);
        // A placeholder child is added so the first loadPage has to remove it: the count must be 1
        // afterwards, not 2.
        container.addView(new View(activity));
        activity.setContentView(container);

        View page = Window.loadPage(activity, R.id.tab_content, R.layout.control_loading);
        assertEquals(1, container.getChildCount());
        assertSame(container, page.getParent());
        assertNotNull(activity.findViewById(R.id.txt_tip));

        // Loading by layout name replaces the loading layout, which is why txt_tip can no longer
        // be found.
        Window.loadPage(activity, container, "control_title");
        assertEquals(1, container.getChildCount());
        assertNull(activity.findViewById(R.id.txt_tip));

        // This overload also takes a container layout, yet the assertions expect the container
        // already on screen to hold just the loading layout again.
        Window.loadPage(activity, R.layout.tab_main_container, R.id.tab_content, R.layout.control_loading);
        assertEquals(1, container.getChildCount());
        assertNotNull(activity.findViewById(R.id.txt_tip));
    }
}
