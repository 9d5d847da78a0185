/*
 * Runs the five-tab main screen on GeneralMainActivity: the getters supply layout and view ids,
 * and initFragments adds FragmentWeb tabs loading a user-supplied page or a bundled asset. After
 * rendering, checkUpdate queries for updates on a worker thread, shows a dialog on the UI thread
 * and starts DownloadActivity, whose result installs the package. initLocation registers one
 * listener with the GPS and network providers. A LOCATION_RESULT_CODE result reads the last known
 * fix and hands it to the current tab's page through JavaScript. mHandler brings work from both
 * worker threads back to the UI thread, and onDestroy unregisters the listener.
 */
package com.zennonix.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennonix.user.R;
import com.zennonix.user.activity.tabWeb.FragmentWeb;
import com.dalvito.app.business.activity.GeneralFragment;
import com.dalvito.app.business.activity.GeneralMainActivity;
import com.dalvito.app.common.Constants;
import com.dalvito.app.plugin.controls.download.DownloadActivity;
import com.dalvito.app.utils.ConfigurationManager;
import com.dalvito.app.utils.PathUtils;
import com.dalvito.app.utils.Updater;
import com.dalvito.app.utils.Window;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends GeneralMainActivity {

    private static final Logger Log = Logger.getLogger(MainActivity.class);

    /**
     * Passed to DownloadActivity from the update dialog and matched in onActivityResult to install
     * the downloaded package.
     */
    private static final int UPDATE_RESULT_CODE = 1000;
    /**
     * A result with this request code makes onActivityResult push the current position into the
     * current tab's WebView.
     */
    public  static final int LOCATION_RESULT_CODE = 1001;

    /**
     * Created with the activity on the UI thread, so runnables posted from worker threads run
     * where views may be touched.
     */
    private Handler mHandler = new Handler();

    /**
     * Set by initLocation; getLocation dereferences it and the criteria, so it may only be called
     * after onInit.
     */
    private LocationManager locationManager = null;
    private String provider = "";
    private Criteria criteria = null;

    /**
     * This getter and the four below give the base class the layout and view ids it builds the tab
     * frame from.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.tab_main_container;
    }

    @Override
    protected int getTabContainerId() {
        return R.id.tab_content;
    }

    @Override
    protected int getTabRadioGroupId() {
        return R.id.tabs_rg;
    }

    @Override
    protected int getIndexFragmentId() {
        return R.id.tab_index;
    }

    @Override
    protected int getTabNewUpdateTipId() {
        return R.id.layout_new_tip;
    }
    
    @Override
    protected void onInit() {
        super.onInit();

        // Location updates are requested as soon as the base class has initialised.
        initLocation();
    }

    public Location getLocation() {
        // With enabledOnly true only enabled providers are considered; the chosen name is also
        // kept in the provider field.
        provider = locationManager.getBestProvider(criteria, true); // 获取最佳定位提供者，无可用者时为null
        // Returns null when no provider is enabled or the provider has no cached fix; callers must
        // handle null.
        return provider == null ? null : locationManager.getLastKnownLocation(provider); // 获取最后已知位置
    }

    /**
     * Each call builds a fresh manager and criteria and registers mLocationListener again with
     * both providers; it runs from onInit and whenever tab 1 is selected.
     */
    private void initLocation(){
        // 获取到LocationManager对象
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // 创建一个Criteria对象
        criteria = new Criteria();
        // 设置高精确度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否需要返回海拔信息
        criteria.setAltitudeRequired(false);
        // 设置是否需要返回方位信息
        criteria.setBearingRequired(false);
        // The criteria only steer getBestProvider in getLocation; the two registrations below name
        // their providers directly and ignore them.
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // Updates come at most every 1000 ms and only after at least 100 m of movement.
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, 1000, 100, mLocationListener);

        // The same listener instance serves both providers, which lets onDestroy remove both with
        // one call.
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 1000, 100, mLocationListener);
    }

    /**
     * Reverse-geocodes on a worker thread because Geocoder may block on network I/O, then calls
     * the page's setAppLoction on the UI thread.
     */
    public void getAddress(final Location location, final WebView webView){

        //建立线程。读取IO操作和获取网络操作容易阻塞UI线程
        Thread thread = new Thread() {
            public void run() {
                List<Address> result = null;
                try {
                    // With a null location result stays null, and with no match the list is empty;
                    // either way the get below throws, the catch logs it and no script runs.
                    if (location != null) {
                        Geocoder gc = new Geocoder(getContext(), Locale.getDefault());
                        // Asks for at most one address, and only the first is used.
                        result = gc.getFromLocation(location.getLatitude(),location.getLongitude(), 1);
                    }
                    final Address address = result.get(0);
                    // WebView.loadUrl must run on the UI thread, so the call goes through
                    // mHandler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Coordinates come from the Address, not the Location; for longitude
                            // 116.4, latitude 39.9, locality A and first line B it loads
                            // javascript:setAppLoction('android',116.4,39.9,'A','B');
                            webView.loadUrl("javascript:setAppLoction(" + "'android'," + address.getLongitude() + "," + address.getLatitude()+","+"'"+address.getLocality()+"'"+","+"'"+address.getAddressLine(0) +"'"+");");
                        }
                    });
                } catch (Exception e) {
                    Log.error("获取定位失败:", e);
                }
            }
        };
        thread.start();
    }

    /**
     * The callbacks only print; the position sent to pages comes from getLastKnownLocation, not
     * from this listener.
     */
    private final LocationListener mLocationListener = new LocationListener(){

        @Override
        public void onLocationChanged(Location location) {
            System.out.println("onLocationChanged:" + location.getLatitude());
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            System.out.println("onStatusChanged:" + status);
        }
    };


    /**
     * Adds no actions to the base class's broadcast filter.
     */
    @Override
    protected void initBroadcastFilter(IntentFilter filter){
    }

    @Override
    protected void onContentRender() {
        super.onContentRender();

        //检测版本更新
        checkUpdate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // DownloadActivity is expected to return a "return" extra; 1 means the download finished
        // and the file at local_filePath is opened as an Android package for installation.
        if(requestCode == UPDATE_RESULT_CODE){
            // A RESULT_OK result is assumed to carry a non-null Intent; the key check keeps the
            // default of 1 below from ever being used.
            if (resultCode == RESULT_OK && data.getExtras().containsKey("return")) {
                int returnCode = data.getExtras().getInt("return", 1);
                if (returnCode == 1){
                    String localPath = data.getExtras().getString("local_filePath");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(localPath)), "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            }
        }else if(requestCode == LOCATION_RESULT_CODE){
            Location location = getLocation();
            if(location == null || location.getLatitude() == 0 || location.getLongitude() ==0){
                getWebView().loadUrl("javascript:getCurrentPosition();");
            }else{
                getAddress(location,getWebView());
            }
        }
    }

    /**
     * Index 1 is the periphery tab added in initFragments, so selecting it refreshes the location
     * registration.
     */
    @Override
    protected boolean customTabEventHanlder(){

        //执行重新定位
        if(getCheckedIndex() == 1){
            initLocation();
        }

        return true;
    }

    public WebView getWebView(){
        // The cast holds because initFragments adds only FragmentWeb tabs.
        FragmentWeb fragmentWeb = (FragmentWeb)getCurrentFragment();
        return fragmentWeb.getWebView();
    }

    public GeneralFragment getCurrentFragment() {
        // The fragment is looked up by the base class's checked tab index.
        return this.getFragment(this.getCheckedIndex());
    }

    protected String getTabUrl(String fileName){

        //优待用户上传的模板
        String tabUrl = "file://" + PathUtils.getUserResourcePath(this) + "file/html/" + fileName;
        String tabPath = PathUtils.getUserResourcePath(this) + Constants.MultimediaContentType.HTM.getType_folder() + "/html/" + fileName;

        File tabFile = new File(tabPath);
        if(!tabFile.exists()){
            //否则使用默认的模板
            tabUrl = "file:///android_asset/guide/" + fileName;
        }

        return tabUrl;
    }

    /**
     * Builds the tabs in order; each setPageIndex matches its position in fragments (0 to 4), and
     * other code relies on index 1 being the periphery tab.
     */
    @Override
    protected void initFragments() {

        //主页
        String url = getTabUrl("index.html");
        GeneralFragment f1= new FragmentWeb();
        Bundle b1 = new Bundle();
        b1.putString("title", "康农惠");
        b1.putString("url", url);
        f1.setArguments(b1);
        f1.setPageIndex(0);
        // The page id ties this fragment to its radio button in the tab group.
        f1.setPageId(R.id.tab_index);
        f1.setOnTitleBarBuildCompletedListener(new GeneralFragment.OnTitleBarBuildCompletedListener(){

            @Override
            public void onCompleted(GeneralFragment fragment) {

                 // The title bar exists only once built, so it is hidden from this callback rather
                 // than right after construction.
                 fragment.getTitleBar().setVisibility(View.GONE);
            }
        });
        fragments.add(f1);

        //周边
        url = getTabUrl("periphery.html");
        GeneralFragment f2= new FragmentWeb();
        Bundle b2 = new Bundle();
        b2.putString("title", "周边");
        b2.putString("url", url);
        f2.setArguments(b2);
        f2.setPageIndex(1);
        f2.setPageId(R.id.tab_periphery);
        f2.setOnTitleBarBuildCompletedListener(new GeneralFragment.OnTitleBarBuildCompletedListener(){

            @Override
            public void onCompleted(GeneralFragment fragment) {

                fragment.getTitleBar().setVisibility(View.GONE);
            }
        });
        fragments.add(f2);

        //发现
        url = getTabUrl("find.html");
        GeneralFragment f3= new FragmentWeb();
        Bundle b3 = new Bundle();
        b3.putString("title", "发现");
        b3.putString("url", url);
        f3.setArguments(b3);
        f3.setPageIndex(2);
        f3.setPageId(R.id.tab_find);
        f3.setOnTitleBarBuildCompletedListener(new GeneralFragment.OnTitleBarBuildCompletedListener(){

            @Override
            public void onCompleted(GeneralFragment fragment) {

                fragment.getTitleBar().setVisibility(View.GONE);
            }
        });
        fragments.add(f3);

        //消息
        url = getTabUrl("news.html");
        GeneralFragment f4 = new FragmentWeb();
        Bundle b4 = new Bundle();
        b4.putString("title", "消息");
        b4.putString("url", url);
        f4.setArguments(b4);
        f4.setPageIndex(3);
        f4.setPageId(R.id.tab_message);
        f4.setOnTitleBarBuildCompletedListener(new GeneralFragment.OnTitleBarBuildCompletedListener(){

            @Override
            public void onCompleted(GeneralFragment fragment) {

                fragment.getTitleBar().setVisibility(View.GONE);
            }
        });
        fragments.add(f4);

        //我的
        url = getTabUrl("my.html");
        GeneralFragment f5 = new FragmentWeb();
        Bundle b5 = new Bundle();
        b5.putString("title", "我的");
        b5.putString("url", url);
        f5.setArguments(b5);
        f5.setPageIndex(4);
        f5.setPageId(R.id.tab_me);
        f5.setOnTitleBarBuildCompletedListener(new GeneralFragment.OnTitleBarBuildCompletedListener(){

            @Override
            public void onCompleted(GeneralFragment fragment) {

                fragment.getTitleBar().setVisibility(View.GONE);
            }
        });
        fragments.add(f5);
    }

    /**
     * Reads update_url from manifest meta-data and queries it on a worker thread; an empty reply
     * shows nothing, and any failure, including missing meta-data making toString throw, is only
     * logged.
     */
    protected void checkUpdate(){
        Thread thread = new Thread() {
            public void run() {
                try{
                    final String updateUrl = ConfigurationManager.getMetaValue(getContext(), "update_url").toString();
                    final String resultJson = Updater.checkUpdate(getContext(), updateUrl);
                    if(!TextUtils.isEmpty(resultJson)){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Updater calls back with the parsed content, download URLs and
                                // source JSON, and this listener builds the dialog in place of a
                                // default prompt.
                                Updater.showUpdateTip(getContext(), resultJson, new Updater.onCustomPromptBuildListener() {
                                    @Override
                                    public void onBuild(final String content, final String remoteUrl, final String localPath, final JSONObject sourceJson) {
                                        final Dialog updateTipDialog = new Dialog(getContext(), R.style.AppDialogStyle);
                                        updateTipDialog.setContentView(R.layout.me_version_update_tip);
                                        // The dialog is shown first; its child views exist once
                                        // the content view is set.
                                        updateTipDialog.show();

                                        TextView tv_vesion_update_desc = (TextView)updateTipDialog.findViewById(R.id.tv_vesion_update_desc);
                                        TextView tv_vesion_update_version_name = (TextView)updateTipDialog.findViewById(R.id.tv_vesion_update_version_name);
                                        Button btn_version_update = (Button)updateTipDialog.findViewById(R.id.btn_version_update);
                                        Button btn_version_cancel = (Button)updateTipDialog.findViewById(R.id.btn_version_cancel);

                                        tv_vesion_update_desc.setText(content);
                                        String versionName = "";
                                        try {
                                            // A vername of 2.1 gives V2.1; if the key is missing
                                            // the label stays empty.
                                            versionName = "V" + sourceJson.getString("vername");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        tv_vesion_update_version_name.setText(versionName);

                                        btn_version_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                updateTipDialog.dismiss();
                                            }
                                        });

                                        btn_version_update.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // The tip is dismissed before the download page
                                                // opens, so it is not left behind.
                                                updateTipDialog.dismiss();
                                                JSONObject o = new JSONObject();

                                                try {
                                                    o.put("remote_filePath",remoteUrl);
                                                    o.put("local_filePath", localPath);
                                                    // Started with UPDATE_RESULT_CODE; onActivityResult
                                                    // reads local_filePath from the returned extras to
                                                    // install.
                                                    Window.redirectPageForResult(getContext(), DownloadActivity.class, o, UPDATE_RESULT_CODE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                }catch (Exception e){
                    Log.error("检查更新失败:", e);
                }
            }
        };
        thread.start();
    }


    @Override
    public void onDestroy() {
        // 停止onInit及切换周边tab时请求的定位更新
        if (locationManager != null) {
            // One call unregisters both the GPS and network registrations, including any added
            // again on tab switches.
            locationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isFinish = false;

        // Back finishes the activity and reports the key handled; every other key returns false
        // without reaching the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            finish();
            isFinish = true;
        }

        return isFinish;
    }
}
