/*
 * Settings for one gallery launch, filled in by Gallery.open: the data type, the header and
 * tap-to-close flags, the content id, the custom share buttons and the three listeners copied from
 * Gallery. Only the source fields that match the data type are set, so a reader should check
 * getDataType before reading folder, jsonData or picUrl.
 */
package com.dalvito.app.plugin.controls.imageview.gallery;

import java.io.Serializable;
import java.util.List;

/**
 * Gallery控件的参数类
 */
public class GalleryParameters implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
     * 文件目录
     */
    private String folder;

    /**
     * 图片的url地址
     */
    private String picUrl;

    /**
     * 缩略图的url路径
     */
    private String thumbUrl;

    /**
     * 内容的分享网页URL路径
     */
    private String shareUrl;

    /**
     * 是否支持单击页面就关闭的操作
     */
    private boolean isClickClosed;

    /**
     * 是否需要显示页面的头
     */
    private boolean isShowHeader;

    /**
     * json数据
     */
    private String jsonData;

    /**
     * 获取图片的来源类型
     */
    private Gallery.DataType dataType;

    /**
     * 分享信息的按钮点击事件
     */
    private List<CustomClick> shareCustomClicks;

    /**
     * 工具栏的事件
     */
    private Gallery.OnToolBarEventListener onToolBarEventListener;

    /**
     * 图片回调事件
     */
    private Gallery.OnActivityResultListener onActivityResultListener;

    /**
     * 工具栏的数据来源
     */
    private Gallery.OnToolBarDataSourceHandlerListener onToolBarDataSourceHandlerListener;

    /**
     * 图片内容的ID
     */
    private String contentId;

    /**
     * Null for every open overload that takes no list of custom clicks.
     */
    public List<CustomClick> getShareCustomClicks() {
        return shareCustomClicks;
    }

    public void setShareCustomClicks(List<CustomClick> shareCustomClicks) {
        this.shareCustomClicks = shareCustomClicks;
    }

    /**
     * Null unless the matching Gallery setter was called before open; the same holds for the other
     * two listeners.
     */
    public Gallery.OnToolBarEventListener getOnToolBarEventListener() {
        return onToolBarEventListener;
    }

    public void setOnToolBarEventListener(Gallery.OnToolBarEventListener onToolBarEventListener) {
        this.onToolBarEventListener = onToolBarEventListener;
    }

    public Gallery.OnActivityResultListener getOnActivityResultListener() {
        return onActivityResultListener;
    }

    public void setOnActivityResultListener(Gallery.OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    public Gallery.OnToolBarDataSourceHandlerListener getOnToolBarDataSourceHandlerListener() {
        return onToolBarDataSourceHandlerListener;
    }

    public void setOnToolBarDataSourceHandlerListener(Gallery.OnToolBarDataSourceHandlerListener onToolBarDataSourceHandlerListener) {
        this.onToolBarDataSourceHandlerListener = onToolBarDataSourceHandlerListener;
    }

    /**
     * For example, LOCAL with the path "/sdcard/a.jpg" leaves folder and jsonData null and puts
     * the path in picUrl.
     */
    public Gallery.DataType getDataType() {
        return dataType;
    }

    public void setDataType(Gallery.DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * False for every open overload except the ones where the caller passes isClickClosed.
     */
    public boolean isClickClosed() {
        return isClickClosed;
    }

    public void setClickClosed(boolean clickClosed) {
        isClickClosed = clickClosed;
    }

    /**
     * True for every overload that has no isShowHeader argument.
     */
    public boolean isShowHeader() {
        return isShowHeader;
    }

    public void setShowHeader(boolean showHeader) {
        isShowHeader = showHeader;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * An empty string unless one of the thumbnail overloads of openUrl was used, and null for
     * folder and JSON data.
     */
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * An empty string from every open overload except the one that takes a content id.
     */
    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
