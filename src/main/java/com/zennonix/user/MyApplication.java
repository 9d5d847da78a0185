/*
 * Sets up app-wide services when the process starts: the data bus, the crash handler with the
 * inherited log path, JPush in debug mode, the Tencent X5 cookie sync manager and ToolKits, in
 * that order. The overrides answer fixed values to the base application. getInstance returns the
 * base class's shared instance cast to this type.
 */
package com.zennonix.user;

import cn.jpush.android.api.JPushInterface;

import com.zennonix.user.common.CrashHandler;
import com.zennonix.user.common.ToolKits;
import com.zennonix.user.service.DataBus;
import com.dalvito.app.business.BaseApplication;
import com.dalvito.app.utils.ConfigurationManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import org.apache.log4j.Logger;

/**
 * APP初始化类，该类是 Application 对象，在APP启动后，就会触发该类的onCreate()方法。
 * 所以可以在onCreate()方法中加入一些初始化的逻辑。 <p> 同时本类使用 单例模式 实现； 实现了 返回项目主Activity
 * 的控制；项目终端名称和是否显示聊天界面
 */
public class MyApplication extends BaseApplication {

    private static Logger Log = Logger.getLogger(MyApplication.class);

    /**
     * 获取单例
     */
    public static MyApplication getInstance() {
        // mInstance is inherited and is cast here, so callers get a MyApplication only once the
        // base class has stored this object.
        return (MyApplication) mInstance;
    }

    /**
     * 程序的入口,进行一些初始化操作
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // One try covers every step, so the first step that throws skips all later ones; the error
        // is only logged and startup goes on.
        try {
            //初始化数据总线
            DataBus.getInstance().initAppData();

            //初始化崩溃收集器
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(this);
            // logPath is a field inherited from BaseApplication.
            crashHandler.setLogPath(logPath);

            //激活极光推送
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);

            // Creates the X5 cookie sync singleton that later cookie code on this manager needs.
            CookieSyncManager.createInstance(this);

            //单利获得初始化ToolKits
            ToolKits.getInstance().init(this);

        } catch (Exception e) {
            Log.error("Application 初始化失败：", e);
        }
    }

    @Override
    public boolean isChatActivityInTop() {
        return true;
    }

    @Override
    public String getAgentName() {
        // The agent name comes from ConfigurationManager, with "zennonix" passed in.
        return ConfigurationManager.getAgentName("zennonix");
    }

    @Override
    public String getLoginClassName() {
        return "";
    }

    @Override
    public int getImageLoaderDefaultRes() {
        return R.drawable.lib_no_image_small;
    }

    @Override
    public String getAppId() {
        return null;
    }
}
