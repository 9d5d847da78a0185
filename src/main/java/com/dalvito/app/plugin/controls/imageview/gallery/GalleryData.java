/*
 * Holds one gallery image's URLs, text and content id, and can build itself from one JSON object
 * through parseFromJson. Every string field starts as an empty string except contentId, which
 * starts as null. parseFromJson sets every field from the JSON, so whatever
 * TypeConverter.getJSONString returns for a key is what gets stored.
 */
package com.dalvito.app.plugin.controls.imageview.gallery;

import android.text.TextUtils;

import com.dalvito.app.utils.TypeConverter;

import org.json.JSONObject;

/**
 * 图片数据的详情数据
 */
public class GalleryData {

    /**
     * 分享出来的URL
     */
    private String shareUrl = "";

    /**
     * 分享出来的logo链接
     */
    private String shareLogo="";

    /**
     * 图片的缩略图URL
     */
    private String thumbUrl = "";

    /**
     * 图片的原始URL
     */
    private String picUrl = "";

    /**
     * 图片的标题
     */
    private String title = "";

    /**
     * 图片的描述信息
     */
    private String description = "";

    /**
     * 内容的编号
     */
    private String contentId;

    /**
     * 获取图片的url路径
     *
     * @return 图片的url路径
     */
    public String getPicUrl() {
        return picUrl;
    }

    /**
     * 设置传递的路径
     *
     * @param picUrl
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * 获取图片的标题
     *
     * @return 图片的标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置图片的标题
     *
     * @param title 图片的标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取分享出来的url
     *
     * @return
     */
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * 设置分享的url
     *
     * @param shareUrl 分享的URL路径
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareLogo(){
        return shareLogo;
    }

    public void setShareLogo(String shareLogo){
        this.shareLogo=shareLogo;
    }
    /**
     * 获取内容的编号
     *
     * @return
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * 设置内容的编号
     *
     * @param contentId 内容的编号
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * 获取缩略图路径
     * @return
     */
    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * 设置缩略图的路径
     * @param thumbUrl
     */
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * 解析JSON数据
     *
     * @return
     */
    public static GalleryData parseFromJson(String objectData) {
        // Stays null, and is returned as null, when the text fails to parse or has an empty
        // picUrl.
        GalleryData data = null;
        try {
            // Parses a single object, so an array string fails here and is caught below.
            JSONObject json = new JSONObject(objectData);
            //解析json进行赋值
            String title =  TypeConverter.getJSONString(json, Gallery.TITLE);
            String picUrl = TypeConverter.getJSONString(json, Gallery.PIC_URL);
            String description = TypeConverter.getJSONString(json, Gallery.DESCRIPTION);
            String shareUrl = TypeConverter.getJSONString(json, Gallery.SHARE_URL);
            String thumbUrl = TypeConverter.getJSONString(json, Gallery.THUMB_URL);
            String contentId = TypeConverter.getJSONString(json, Gallery.CONTENT_ID);
            String shareLogo=TypeConverter.getJSONString(json,Gallery.SHARE_LOGO);

            //必须有图片的url才能下载出来
            if(!TextUtils.isEmpty(picUrl)) {
                data = new GalleryData();

                data.setTitle(title);
                data.setPicUrl(picUrl);
                data.setDescription(description);
                data.setShareUrl(shareUrl);
                data.setShareLogo(shareLogo);
                data.setThumbUrl(thumbUrl);
                data.setContentId(contentId);
            }
        } catch (Exception e){
            // Any failure, including malformed JSON, is printed and swallowed, so the caller only
            // sees null.
            e.printStackTrace();
        }

        return  data;
    }
}
