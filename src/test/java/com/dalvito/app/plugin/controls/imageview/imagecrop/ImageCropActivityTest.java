package com.dalvito.app.plugin.controls.imageview.imagecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.dalvito.app.plugin.controls.imageview.gallery.GalleryActivityTest;
import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.dalvito.app.utils.PathUtils;
import com.zennonix.user.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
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
        for (int n = 0; n < 100 && image.getDrawable() == null; n++) {
            GalleryActivityTest.idle(20);
        }
        assertNotNull(image.getDrawable());
        return crop;
    }

    @Test
    public void okReturnsTheCroppedSquare() throws Exception {
        ImageCropActivity crop = open("green.png");
        crop.findViewById(R.id.btn_cutpic_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String dataPath = shadowOf(crop).getResultIntent().getStringExtra("dataPath");
        assertEquals(new File(PathUtils.getHeadPath(crop), "tempHead.png").getPath(), dataPath);
        BitmapFactory.Options saved = new BitmapFactory.Options();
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
}
