/*
 * Robolectric test that OnScreenHint.setText, given a string resource and a color, shows the
 * resource's text in the view's "message" TextView with the color as its background.
 */
package com.dalvito.app.plugin.audio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.dalvito.app.utils.ResourceManager;
import com.zennonix.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnScreenHintTest {

    @Test
    public void setTextFromAResourceShowsItAsTheMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnScreenHint hint = new OnScreenHint(activity);
        hint.setText(R.string.app_name, 0xff336699);
        // The message view's id is looked up by name through ResourceManager rather than through
        // R.
        TextView message = (TextView) hint.getView().findViewById(ResourceManager.getId(activity, "message"));
        assertEquals(activity.getString(R.string.app_name), message.getText().toString());
        // 0xff336699 is an opaque ARGB value, so the ColorDrawable's color compares equal as the
        // same int.
        assertEquals(0xff336699, ((ColorDrawable) message.getBackground()).getColor());
    }
}
