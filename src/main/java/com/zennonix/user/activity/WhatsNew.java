/*
 * Shows a first-start guide of pagesCount full-screen images in a ViewPager, with dot indicators
 * found by name. On the last page a tap or a 3000 ms timer calls gotoIndexActivity, which clears
 * the first-start flag and opens MainActivity; leaving that page cancels the timer. mHandler holds
 * the one pending jump, and every path that jumps or exits clears it first.
 */
package com.zennonix.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zennonix.user.R;
import com.dalvito.app.common.SystemConfig;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Window;

/**ViewPager实现拖动/滑动来切换屏幕
 *
 */
public class WhatsNew extends Activity{

    /**
     * Drives the adapter count and the indicator loop; the splash and page drawables and ids must
     * exist for 0 to pagesCount-1, while the last page is written as 2 elsewhere.
     */
    private int pagesCount = 3;
    private Handler mHandler = new Handler();

    //新手引导页专用
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.whatsnew_activity);

        gotoNews();
    }

    @Override
    protected void onDestroy() {
        //退出引导页时取消尚未执行的延迟跳转
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * 新手引导
     */
    private void gotoNews() {
        mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        PagerAdapter mPagerAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);

        // Starts on the first page without a scroll animation.
        mViewPager.setCurrentItem(0,false);
    }
    /**
     * GotoIndexActivity
     */
    private void gotoIndexActivity(){

        //取消尚未执行的延迟跳转，避免重复打开主界面
        mHandler.removeCallbacksAndMessages(null);

        //保存数据，改变启动状态，跳转到Index页面
        SystemConfig.setIsFirstStart(WhatsNew.this, false);
        Window.redirectPage(WhatsNew.this, MainActivity.class);
        WhatsNew.this.finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews returned by instantiateItem, so identity comparison is
            // enough.
            return view == ((ImageView) object);
        }

        @Override
        public int getCount() {
            return pagesCount;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ImageView image = new ImageView(WhatsNew.this);
            ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            image.setLayoutParams(layout);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Images are found by name: position 1 looks up the drawable named splash1.
            int imageId = ResourceManager.getDrawableId(WhatsNew.this, "splash" + position);
            image.setImageResource(imageId);

            // Only the last page reacts to taps, ending the guide immediately.
            if (position == 2) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        gotoIndexActivity();
                        WhatsNew.this.finish();
                    }
                });
            }

            ((ViewGroup) container).addView(image);

            return image;
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

            // Selecting the last page shows the tip and schedules the jump; any other page hides
            // it and drops a pending jump.
            if (position == 2) {
                //显示自动跳转提示
                findViewById(R.id.goto_tip).setVisibility(View.VISIBLE);

                //延迟gotoActivity
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoIndexActivity();
                        WhatsNew.this.finish();
                    }
                }, 3000);
            } else {
                //离开最后一页时取消自动跳转
                findViewById(R.id.goto_tip).setVisibility(View.GONE);
                mHandler.removeCallbacksAndMessages(null);
            }

            // Marks the dot for the selected page and resets the rest: for position 1, page1 gets
            // lib_page_now while page0 and page2 get lib_page.
            for (int i = 0; i < pagesCount; i++) {

                // Dot views are found by name in the activity layout, page0 to page2.
                int resId = ResourceManager.getId(WhatsNew.this, "page" + i);
                ImageView imageView = (ImageView) findViewById(resId);
                if (i == position) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.lib_page_now));
                } else {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.lib_page));
                }
            }

        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
