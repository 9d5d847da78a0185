/*
 * Exercises the square crop screens. open copies a test picture and asks the ImageCrop singleton
 * to open it from a host activity. It then checks the request code, builds the started
 * ImageCropActivity and waits until the image view has a drawable. The tests press OK or the
 * title's left button and read the result, pinch a screen whose picture failed to decode, and
 * compare the fitted image matrix with the older crop screen in the imageview package. Pictures
 * and the wait helper come from GalleryActivityTest.
 */
package com.dalvito.app.plugin.controls.imageview.imagecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.dalvito.app.plugin.controls.imageview.gallery.GalleryActivityTest;
import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.dalvito.app.utils.PathUtils;
import com.zennonix.user.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    private Activity host;
    private File dir;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        dir = new File(Environment.getExternalStorageDirectory(), "pictures");
        dir.mkdirs();
    }

    private ImageCropActivity open(String name) throws Exception {
        ImageCrop.getInstance().openFile(host, GalleryActivityTest.picture(dir, name).getPath(), true);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ImageCrop.RESULT_REQUEST_CODE, started.requestCode);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, started.intent).setup().get();
        ImageView image = (ImageView) crop.findViewById(R.id.imageView);
        // Polls up to 100 rounds of 20 ms, because the picture is set on the view after the screen
        // starts.
        for (int n = 0; n < 100 && image.getDrawable() == null; n++) {
            GalleryActivityTest.idle(20);
        }
        assertNotNull(image.getDrawable());
        return crop;
    }

    @Test
    public void okReturnsTheCroppedSquare() throws Exception {
        ImageCropActivity crop = open("green.png");
        // OK saves the crop as tempHead.png under the head path and returns that path as the
        // "dataPath" extra with RESULT_OK.
        crop.findViewById(R.id.btn_cutpic_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String dataPath = shadowOf(crop).getResultIntent().getStringExtra("dataPath");
        assertEquals(new File(PathUtils.getHeadPath(crop), "tempHead.png").getPath(), dataPath);
        BitmapFactory.Options saved = new BitmapFactory.Options();
        // Bounds-only decoding reads the saved size without loading pixels; the expected size is a
        // 240 by 240 square.
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(dataPath, saved);
        assertEquals(240, saved.outWidth);
        assertEquals(240, saved.outHeight);
    }

    @Test
    public void cancelReturnsCanceled() throws Exception {
        ImageCropActivity crop = open("red.png");
        ((TitleLayout) crop.findViewById(R.id.common_control_title)).leftButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void aPinchWhenThePictureDidNotDecodeLeavesTheScreenOpen() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file then decodes to no picture
        // Both crop screens, this package's activity and the older ImageCrop activity, receive the
        // same missing file as a plain path in the ImageCrop.URL extra.
        for (Class<? extends Activity> screen : Arrays.asList(ImageCropActivity.class,
                com.dalvito.app.plugin.controls.imageview.ImageCrop.class)) {
            Intent intent = new Intent(host, screen).putExtra(ImageCrop.URL, new File(dir, "none.png").getPath());
            Activity crop = Robolectric.buildActivity(screen, intent).setup().get();
            // A two-finger pinch over a picture that never decoded must leave the screen open.
            GalleryActivityTest.pinch(crop.findViewById(R.id.imageView), 100, 200);
            assertFalse(crop.isFinishing());
        }
    }

    @Test
    public void theOlderCropScreenOpensFromAPageAndFitsThePictureAsThisOne() throws Exception {
        // Fits the same picture in both screens; the older one is opened from a FragmentActivity.
        // Equal image matrices mean both screens scale and place the picture the same way.
        ImageView fitted = (ImageView) open("green.png").findViewById(R.id.imageView);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.dalvito.app.plugin.controls.imageview.ImageCrop.getInstance().openFile(page,
                GalleryActivityTest.picture(dir, "green.png").getPath(), true);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity older = Robolectric.buildActivity(com.dalvito.app.plugin.controls.imageview.ImageCrop.class, started).setup().get();
        assertEquals(fitted.getImageMatrix(), ((ImageView) older.findViewById(R.id.imageView)).getImageMatrix());
    }
}
