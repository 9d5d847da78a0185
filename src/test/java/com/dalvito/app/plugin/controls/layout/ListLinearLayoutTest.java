/*
 * Checks ListLinearLayout's factory. The default template binds its named child views as fields,
 * and the setters write into those fields. createInstance reuses a passed-in row only when that
 * row was built from the requested template.
 */
package com.dalvito.app.plugin.controls.layout;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zennonix.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListLinearLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theDefaultTemplateBindsEveryRowPartAndTheSettersFillThem() {
        ListLinearLayout row = ListLinearLayout.createInstance(context);
        // With the default template, the row itself is the template root.
        assertSame(row, row.rl_template);
        for (Object part : new Object[] {row.rl_template_content, row.text_alpha, row.ll_text,
                row.text_more, row.rl_divider}) {
            assertNotNull(part);
        }
        Drawable logo = context.getResources().getDrawable(R.drawable.lib_personal);
        Drawable desc = context.getResources().getDrawable(R.drawable.lib_add);
        row.setLogo(logo);
        // The string passed to setTag appears as the text of text_tag.
        row.setTag("{\"id\":1}");
        row.setTitle("我的");
        row.setSubTitle("资料");
        row.setDescriptionText("3");
        row.setDescriptionDrawable(desc);

        assertSame(logo, row.image_logo.getDrawable());
        assertEquals("{\"id\":1}", row.text_tag.getText().toString());
        assertEquals("我的", row.text_title.getText().toString());
        assertEquals("资料", row.text_sub_title.getText().toString());
        assertEquals("3", row.text_description.getText().toString());
        assertSame(desc, row.image_description.getDrawable());
    }

    @Test
    public void aRecycledRowIsReusedOnlyForItsOwnTemplate() {
        ListLinearLayout row = ListLinearLayout.createInstance(context);
        // Passing the row back with no template name returns the same object.
        assertSame(row, ListLinearLayout.createInstance(context, row));

        // Naming another layout builds a fresh row. That template binds no rl_template_content, so
        // the field stays null, and asking again with the same name reuses the row.
        ListLinearLayout other = ListLinearLayout.createInstance(context, row, "control_dropdownlist_template");
        assertNotSame(row, other);
        assertNull(other.rl_template_content);
        assertSame(other, ListLinearLayout.createInstance(context, other, "control_dropdownlist_template"));
    }
}
