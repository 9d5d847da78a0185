/*
 * Activity that plays a looping frame animation. Inside onCreate it reads a drawable-name prefix
 * and a frame count from the launching intent's extras, loads one drawable per frame into an
 * AnimationDrawable, sets it on the layout's image view and starts it.
 */
package com.dalvito.app.plugin.controls.imageview.animation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.dalvito.app.utils.ConfigurationManager;
import com.dalvito.app.utils.ResourceManager;

/**
 * 按帧循环播放drawable图片
 *
 */
public class AnimationImage extends Activity {

    /**
     * Frames are loaded from drawables named "<name><index>" for indexes 0 to frames-1 in the
     * app's configured package; each frame shows for 2000 ms and the sequence loops.
     */
    private ImageView image = null;

    private AnimationDrawable animationDrawable = null;

    private Integer frameCount = 1;

    private String frmeName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the "name" extra the prefix stays empty, and without "frames" the count stays 1,
        // so exactly one frame is loaded.
        if(intent.hasExtra("name")) {
            frmeName = intent.getStringExtra("name");
        }

        if(intent.hasExtra("frames")) {
            frameCount = intent.getIntExtra("frames", 1);
        }

        // The layout has to be set before findViewById, or the image view lookup finds nothing.
        this.setContentView(ResourceManager.getLayoutId(this, "control_animation_imageview"));

        this.image = (ImageView)this.findViewById(ResourceManager.getId(this, "control_imageview"));
        this.animationDrawable = new AnimationDrawable();
        int id = 0;

        for (int i=0; i < this.frameCount; i++) {
            // For example, name "loading" with frames 3 looks up loading0, loading1 and loading2,
            // which gives one 6000 ms pass before it repeats.
            id = getResources().getIdentifier(this.frmeName + i, "drawable", ConfigurationManager.getPackageName(this));
            animationDrawable.addFrame(getResources().getDrawable(id), 2000);
        }

        animationDrawable.setOneShot(false);

        image.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }
}
