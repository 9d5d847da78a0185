/*
 * Full-screen splash that starts the data bus cache check, resource unpacking and resource
 * download. On a first start it goes to WhatsNew at once; otherwise it opens MainActivity after
 * 3000 ms. onDestroy cancels that pending jump.
 */
package com.zennonix.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.zennonix.user.R;
import com.zennonix.user.service.DataBus;
import com.dalvito.app.common.SystemConfig;
import com.dalvito.app.utils.Window;

/**欢迎界面
 *
 */
public class WelcomeActivity extends Activity {

    /**
     * Always true here, so SystemConfig.isFirstStart alone decides the route.
     */
    private boolean isShowWhatNews = true;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_activity);

        //检测缓存
        DataBus.getInstance().checkCache();

        //初始化资源包
        DataBus.getInstance().unZipRes();

        //下载更新资源包
        DataBus.getInstance().downloadRes();

        if(isShowWhatNews && SystemConfig.isFirstStart(WelcomeActivity.this)){
            // The activity finishes before the redirect, but the redirect still uses it as
            // context.
            this.finish();
            Window.redirectPage(WelcomeActivity.this, WhatsNew.class);
        }else{
            //延迟gotoActivity
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 3000 ms after onCreate unless onDestroy has cleared the handler first.
                    Window.redirectPage(WelcomeActivity.this, MainActivity.class);
                    WelcomeActivity.this.finish();
                }
            }, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        //离开欢迎界面时取消尚未执行的延迟跳转
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
