/*
 * Launches the gallery page. Each public open overload fills in defaults and calls the private
 * open, which builds a new GalleryParameters from the data, its type and the listeners set so far,
 * keeps it in the public galleryParameters field and starts GalleryActivity for a result with
 * REQUEST_CODE. The Bundle it passes is empty, so those settings live only on this object, which
 * getInstance hands out as one shared, lazily created instance. Listeners must be set before an
 * open call, because open copies them at that moment. No method here assigns the context field,
 * and the methods that depend on it only log or return while it is null.
 */
package com.dalvito.app.plugin.controls.imageview.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvito.app.utils.Tips;
import com.dalvito.app.utils.Window;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Gallery 图片控件
 */
public class Gallery {

    private static final Logger Log = Logger.getLogger(Gallery.class);

    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static Gallery INSTANCE = null;

    /**
     * JSON keys for one gallery item. GalleryData.parseFromJson uses title, picUrl, description,
     * shareUrl, thumbUrl, contentId and shareLogo.
     */
    public static final String PIC_URL = "picUrl";

    public static final String TITLE = "title";

    public static final String DESCRIPTION = "description";

    public static final String SHARE_LOGO = "shareLogo";

    public static final String SHARE_URL="shareUrl";

    public static final String THUMB_URL = "thumbUrl";

    public static final String CONTENT_ID = "contentId";

    public static final String READS = "reads";

    public static final String LOVES = "loves";

    public static final String COMMENTS = "comments";

    public static final String IS_READED = "isReaded";

    public static final String IS_LOVED = "isLoved";

    public static final String IS_COMMENTED = "isCommented";

    public static int TOOL_BAR_COMMENT = 0;

    public static int TOOL_BAR_LOVE = 0;

    /**
     * Request code that open passes when it starts GalleryActivity, so results for that launch
     * arrive with this code.
     */
    public static final int REQUEST_CODE = 18881;

    /**
     * Replaced on every open call, even one that then throws for empty data, so it always holds
     * the settings of the most recent open call.
     */
    public GalleryParameters galleryParameters;

    private OnToolBarDataSourceHandlerListener onToolBarDataSourceHandlerListener = null;

    private OnToolBarEventListener onToolBarEventListener = null;

    private OnActivityResultListener onActivityResultListener = null;

    /**
     * Null until the first putExtensionProperties call.
     */
    private HashMap<String, Object> extensionProperties = null;

    //上下文对象
    public Context context = null;

    /**
     * Creates the instance on first use. Later calls return the same object, together with its
     * listeners and last parameters.
     */
    public static Gallery getInstance() {
        if(Gallery.INSTANCE == null) {
            Gallery.INSTANCE = new Gallery();
        }

        return Gallery.INSTANCE;
    }

    /**
     * 展现一个文件夹的图片集
     *
     * @param context 当前上下文对象
     * @param folder 图片文件夹的路径
     */
    public void openFolder(Context context, String folder) throws Exception {
        // A folder opens with the header shown and tap-to-close off, with no thumbnail, share URL,
        // content id or custom share buttons.
        this.open(context, DataType.DATA_TYPE_FOLDER, "", folder, "", "", true, false, null);
    }

    /**
     * 展现本地的图片
     * @param context 当前上下文文
     * @param filePath 图片的路径
     */
    public void openFile(Context context, String filePath) throws  Exception{
        // Same as the four-argument form, with the header shown and tap-to-close off.
        this.openFile(context, filePath, true, false);
    }

    /**
     * 展现本地图片，可以添加一些自定义的navigation控制
     *
     * @param context 当前上下文文
     * @param filePath 图片的路径
     * @param isShowHeader 是否显示页面的顶部
     * @param isClickClosed 是否支持单击页面就关闭的操作,true代表可以
     */
    public void openFile(Context context, String filePath, boolean isShowHeader, boolean isClickClosed) throws Exception {
        File f = new File(filePath);

        // A missing file only shows a toast and returns normally: no page opens and no exception
        // is thrown.
        if(!f.exists()) {
            Tips.showToastText(context, "本地文件不存在");
        } else {
            // A local path goes through the same branch as a URL and is stored as picUrl.
            this.open(context, DataType.DATA_TYPE_LOCAL, "", filePath, "", "", isShowHeader, isClickClosed, null);
        }
    }

    /**
     * 通过json来加载返回需要的数据结构
     * [
     *    {
     *       “picUrl”: "图片的URL地址",
     *       "description": "图片的描述文字",
     *       "shareUrl": "图片内容的分享页面"
     *    }, .....
     * ]
     *
     * @param context 当前上下文文
     * @param jsonData json数据
     */
    public void openData(Context context, String jsonData) throws Exception {
        // The raw JSON text is stored unchanged; nothing here parses it or checks it beyond its
        // being non-empty.
        this.open(context, DataType.DATA_TYPE_JSON, "", jsonData, "", "", true, false, null);
    }

    /**
     *通过json来加载返回需要的数据结构,可以添加自定义的分享点击事件
     * [
     *    {
     *       “picUrl”: "图片的URL地址",
     *       "description": "图片的描述文字",
     *       "shareUrl": "图片内容的分享页面"
     *    }, .....
     * ]
     *
     * @param context 当前上下文文
     * @param jsonData json数据
     */
    public void openData(Context context, String jsonData, List<CustomClick> customShareClicks) throws Exception {
        // Like the two-argument form, but the given custom share buttons are stored in the
        // parameters.
        this.open(context, DataType.DATA_TYPE_JSON, "", jsonData, "", "", true, false, customShareClicks);
    }

    /**
     * 展现url地址的图片
     * @param context 当前上下文文
     * @param picUrl 图片url地址
     */
    public void openUrl(Context context, String picUrl) throws Exception {
        // Shows the header with tap-to-close off, and passes no thumbnail or share URL.
        this.open(context, DataType.DATA_TYPE_URL, "", picUrl, "", "", true, false, null);
    }

    /**
     * 展现url地址的图片
     *
     * @param context 当前上下文文
     * @param picUrl 图片url地址
     * @param isShowHeader 是否显示地址的顶部
     * @param isClickClosed 是否支持单击页面就关闭的操作
     */
    public void openUrl(Context context, String picUrl, boolean isShowHeader, boolean isClickClosed) throws Exception {
        this.open(context, DataType.DATA_TYPE_URL, "", picUrl, "", "", isShowHeader, isClickClosed, null);
    }

    /**
     * 展现url地址的图片
     *
     * @param context 当前上下文文
     * @param picUrl 图片url地址
     * @param shareUrl 分享的url
     */
    public void openUrl(Context context, String picUrl, String shareUrl, boolean isShowHeader, boolean isClickClosed) throws Exception {
        this.open(context, DataType.DATA_TYPE_URL, "", picUrl, shareUrl, "", isShowHeader, isClickClosed, null);
    }

    /**
     * 展现url地址的图片
     *
     * @param context 当前上下文文
     * @param thumbUrl 图片的缩略图路径
     * @param picUrl 图片url地址
     * @param shareUrl 分享的url
     */
    public void openUrl(Context context, String thumbUrl, String picUrl, String shareUrl, boolean isShowHeader, boolean isClickClosed) throws Exception {
        // Only this overload and the two after it pass a thumbnail URL.
        this.open(context, DataType.DATA_TYPE_URL, thumbUrl, picUrl, shareUrl, "", isShowHeader, isClickClosed, null);
    }

    /**
     * 展现url地址的图片,可以添加自定义的分享点击事件
     *
     * @param context 当前上下文文
     * @param picUrl 图片url地址
     */
    public void openUrl(Context context, String thumbUrl, String picUrl, String shareUrl, List<CustomClick> customShareClicks) throws Exception {
        // The overloads that take custom share clicks fix the header on and tap-to-close off.
        this.open(context, DataType.DATA_TYPE_URL, thumbUrl, picUrl, shareUrl, "", true, false, customShareClicks);
    }

    /**
     * 展现url地址的图片,可以添加自定义的分享点击事件
     *
     * @param context 当前上下文文
     * @param picUrl 图片url地址
     * @param shareUrl 分享的url
     * @param contentId 该条消息的编号
     */
    public void openUrl(Context context, String thumbUrl, String picUrl, String shareUrl, String contentId, List<CustomClick> customShareClicks) throws Exception {
        // The only overload that passes a caller's content id; every other one passes an empty
        // string.
        this.open(context, DataType.DATA_TYPE_URL, thumbUrl, picUrl, shareUrl, contentId, true, false, customShareClicks);
    }

    /**
     * 通过图片的路径来创建图片组件
     *
     * @param context 当前上下文文
     * @param dataType 图片的数据类型：DATA_TYPE_FOLDER,DATA_TYPE_JSON,DATA_TYPE_URL,DATA_TYPE_LOCAL
     * @param thumbUrl 图片的缩略图路径
     * @param data 图片的路径url,本地文件夹或者json数据
     * @param shareUrl 内容的分享url地址
     * @param isShowHeader 是否显示页面的顶部
     * @param isClickClosed 是否支持单击页面就关闭的操作
     * @param shareCustomClicks 分享信息的点击事件
     */
    private void open(Context context, DataType dataType, String thumbUrl,
                      String data, String shareUrl, String contentId,
                      boolean isShowHeader, boolean isClickClosed,
                      List<CustomClick> shareCustomClicks) throws Exception {
        // The parameters are built before the data check, so the field is replaced even when this
        // call throws.
        this.galleryParameters = new GalleryParameters();
        this.galleryParameters.setDataType(dataType);
        this.galleryParameters.setShowHeader(isShowHeader);
        this.galleryParameters.setClickClosed(isClickClosed);
        this.galleryParameters.setShareCustomClicks(shareCustomClicks);
        // Listeners are copied here, so setting one after open does not change this launch's
        // parameters.
        this.galleryParameters.setOnToolBarEventListener(this.onToolBarEventListener);
        this.galleryParameters.setOnActivityResultListener(this.onActivityResultListener);
        this.galleryParameters.setOnToolBarDataSourceHandlerListener(this.onToolBarDataSourceHandlerListener);
        this.galleryParameters.setContentId(contentId);

        // Null or empty data throws before any page is started.
        if(TextUtils.isEmpty(data)) {
            throw new Exception("parameters data is empty");
        }

        Bundle b = new Bundle();

        // Each type fills only its own fields: FOLDER sets folder, JSON sets jsonData, and URL and
        // LOCAL set picUrl, thumbUrl and shareUrl. The remaining source fields stay null.
        switch (dataType) {
            case DATA_TYPE_FOLDER:
                this.galleryParameters.setFolder(data);
                break;
            case DATA_TYPE_JSON:
                this.galleryParameters.setJsonData(data);
                break;
            case DATA_TYPE_URL:
            case DATA_TYPE_LOCAL:
                this.galleryParameters.setPicUrl(data);
                this.galleryParameters.setThumbUrl(thumbUrl);
                this.galleryParameters.setShareUrl(shareUrl);
                break;
        }

        // The Bundle is empty; every setting stays in galleryParameters on this instance.
        Window.redirectPageForResult(context, GalleryActivity.class, b, Gallery.REQUEST_CODE);
    }

    /**
     * 图片数据来源类型
     */
    public enum DataType {
        /**
         * getType_Id returns the numeric ids 0 to 3, while open itself switches on the constants.
         */
        DATA_TYPE_FOLDER(0),
        DATA_TYPE_JSON(1),
        DATA_TYPE_URL(2),
        DATA_TYPE_LOCAL(3);

        private int id;

        DataType(int id) {
            this.id = id;
        }

        public int getType_Id() {
            return this.id;
        }
    }

    /**
     * Activity result
     */
    public interface OnActivityResultListener {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * 工具条的事件
     */
    @Deprecated
    public interface OnToolBarEventListener {
        public void onRender(View view, String content);

        public void onClick(View view, String content);
    }

    /**
     * 工具栏的数据载入事件
     */
    public interface OnToolBarDataSourceHandlerListener {
        //数据载入事件
        public String onGetData(Context context, String contentId, HashMap<String, Object> extend) throws Exception;

        //阅读时候发生的事件
        public boolean onReadBackground(Context context, String contentId, HashMap<String, Object> extend) throws Exception;

        /**
         * Each toolbar action (read, love, comment) has a boolean background method and a void
         * post-execute method, and each of them gets the context, the content id and an extension
         * map.
         */
        public void onReadPostExecute(Context context, String contentId, HashMap<String, Object> extend) throws Exception;

        //喜欢时候发生的事件
        public boolean onLoveBackground(Context context, String contentId, HashMap<String, Object> extend) throws Exception;

        public void onLovePostExecute(Context context, String contentId, HashMap<String, Object> extend) throws Exception;

        //评论时候发生的事件
        public boolean onCommentBackground(Context context, String contentId, HashMap<String, Object> extend) throws Exception;

        public void onCommentPostExecute(Context context, String contentId, HashMap<String, Object> extend) throws Exception;
    }

    /**
     * 手动进行数据加载
     */
    public void bindToolsData() {
        // The cast assumes context is a GalleryActivity; any other Context throws
        // ClassCastException here.
        if(this.context != null) {
            GalleryActivity gallery = (GalleryActivity)this.context;
            gallery.loadData();
        } else {
            Log.error("gallery组件绑定数据失败，原因是：gallery窗口未启动");
        }
    }

    /**
     * 通过数据来手动进行加载
     *
     * @param data json数据
     */
    public void bindToolsData(JSONObject data) {
        if(this.context != null) {
            GalleryActivity gallery = (GalleryActivity)this.context;
            // Hands the given JSON straight to the page's buildTools instead of calling loadData.
            gallery.buildTools(data);
        } else {
            Log.error("gallery组件绑定数据失败，原因是：gallery窗口未启动");
        }
    }

    /**
     * 重定向页面
     *
     * @param redirectPage 重定向的页面类
     * @param b 传递的参数值
     */
    public void redirectPageForResult(Class<?> redirectPage, Bundle b, Integer requestCode) {
        // Does nothing, and logs nothing, while context is null.
        if(this.context != null) {
            Window.redirectPageForResult(this.context, redirectPage, b, requestCode);
        }
    }

    /**
     * 设置页面的回调
     *
     * @param onActivityResultListener
     */
    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    /**
     * 设置ToolBar上面点赞，阅读数，评论数的事件回调
     *
     * @param onToolBarEventListener 事件回调对象
     */
    public void setOnToolBarEventListener(OnToolBarEventListener onToolBarEventListener) {
        this.onToolBarEventListener = onToolBarEventListener;
    }

    /**
     * 设置ToolBar上面的数据加载事件回调
     *
     * @param onToolBarDataSourceHandlerListener 数据加载回调
     */
    public void setOnToolBarDataSourceHandlerListener(OnToolBarDataSourceHandlerListener onToolBarDataSourceHandlerListener) {
        this.onToolBarDataSourceHandlerListener = onToolBarDataSourceHandlerListener;
    }

    /**
     * 获取其他扩展属性
     *
     * @return
     */
    public HashMap<String, Object> getExtensionProperties() {
        // Returns the live map, or null before any put, so changes made through it show up in
        // later lookups.
        return this.extensionProperties;
    }

    /**
     * 加入其他的扩展参数
     *
     * @param key 参数的key值
     * @param value 参数的value值
     */
    public void putExtensionProperties(String key, Object value) {
        if(this.extensionProperties == null) {
            this.extensionProperties = new HashMap<String, Object>();
        }

        // A key that already exists is overwritten.
        this.extensionProperties.put(key, value);
    }

    /**
     * 获取其他的扩展属性
     *
     * @param key
     */
    public Object getExtensionPropertiesValue(String key) {
        // Returns null both for a missing key and for a key stored with a null value.
        if(this.extensionProperties != null && this.extensionProperties.containsKey(key)) {
            return this.extensionProperties.get(key);
        }

        return null;
    }

    /**
     * 删除其他的扩展属性
     *
     * @param key
     */
    public void removeExtensionPropertiesValue(String key) {
        // Removing a key that is absent, or any key before the first put, does nothing.
        if(this.extensionProperties != null && this.extensionProperties.containsKey(key)) {
            this.extensionProperties.remove(key);
        }
    }
}
