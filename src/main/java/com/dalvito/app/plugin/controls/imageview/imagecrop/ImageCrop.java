/*
 * Copies a local image into app storage and opens ImageCropActivity on the copy. openFile first
 * stores the caller's context, then getCompressImagePath saves the image under a random UUID name,
 * shrinking it when its longer side exceeds 400 dip. The new path and the crop and title-bar flags
 * go into a Bundle, and the activity is started for a result with RESULT_REQUEST_CODE. Failures
 * are logged, not thrown.
 */
package com.dalvito.app.plugin.controls.imageview.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dalvito.app.common.Constants;
import com.dalvito.app.utils.BitmapUtils;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.TypeConverter;
import com.dalvito.app.utils.Window;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

import org.apache.log4j.Logger;

public class ImageCrop {

	final static private Logger Log = Logger.getLogger(ImageCrop.class);

	/**
	 * Created lazily by getInstance and shared by every caller, so context holds whatever openFile
	 * last received.
	 */
	private static ImageCrop INSTANCE = null;
	public static final int RESULT_REQUEST_CODE = 18882;
	public static final String DESCRIPTION = "description";
	/**
	 * 打开的标题
	 */
	public static final String TITLE = "title";
	/**
	 * 打开的资源URL
	 */
	public static final String URL = "url";
	/**
	 * 标题栏是否显示
	 */
	public static final String IS_SHOW_TITLE_BAR = "show_title_bar";
	/**
	 * 是否裁剪
	 */
	public static final String IS_CROP = "is_crop";
	/**
	 * 是头像
	 */
	public static final String IS_HEAD = "is_head";

	/**
	 * getCompressImagePath reads this for dip conversion and saving, so openFile must assign it
	 * before calling that method.
	 */
	public Context context;


	public static ImageCrop getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new ImageCrop();
		}
		return INSTANCE;
	}

	/**
	 * 打开一个附件
	 * @param context
	 * @param filePath
	 */
	public void openFile(Context context,String filePath){
		openFile(context, filePath,false,false);
	}
	/**
	 * 打开一个附件
	 * @param context
	 * @param filePath
	 * @param isCrop 是否裁剪
	 */
	public void openFile(Context context,String filePath,boolean isCrop){
		// One flag drives both cropping and the title bar.
		openFile(context, filePath, isCrop, isCrop);
	}
	/**
	 * 打开一个附件
	 * @param context
	 * @param filePath 本地路径
	 * @param isCrop 是否裁剪
	 * @param isShowTitleBar 标题栏是否显示
	 */
	public void openFile(Context context,String filePath,boolean isCrop,boolean isShowTitleBar){
		try{
			this.context=context;
			Bundle bundle = new Bundle();
			filePath=getCompressImagePath(filePath);
			bundle.putString(URL, filePath);
			bundle.putBoolean(IS_CROP, isCrop);
			bundle.putBoolean(IS_SHOW_TITLE_BAR, isShowTitleBar);
			Window.redirectPageForResult(context, ImageCropActivity.class, bundle,RESULT_REQUEST_CODE);

		}catch(Exception e){
			Log.error("文件打开失败：", e);
		}
	}
	private String getCompressImagePath(String picPath) {
		int bitmapMaxWidth = 400;
		String path;
		// The 400 limit is in dip and becomes pixels here; on a density where this gives 800px, a
		// 1200x800 image scales by 800/1200 to 800x533.
		bitmapMaxWidth = TypeConverter.dip2px(context, bitmapMaxWidth);
		BitmapFactory.Options options = BitmapUtils.getBitmapOptions(picPath);
		Bitmap bmp = null;
		int width = options.outWidth;
		int height = options.outHeight;
		
		int max = width > height ? width : height;
		// Equal sides take the height branch, which gives the same size as the width branch would.
		boolean isW = width > height ? true : false;
		if(max > bitmapMaxWidth) {
			if(isW) {
				float scale = bitmapMaxWidth / (float) width;
				width = bitmapMaxWidth;
				height = (int) (height * scale);
			}else {
				float scale = bitmapMaxWidth / (float)height;
				height = bitmapMaxWidth;
				width = (int) (width * scale);
			}
			bmp = BitmapUtils.getImageThumbnail(picPath, width, height);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reduced images are re-encoded as JPEG at quality 70, while the content type passed
			// to saveFile still comes from the source MIME type.
			bmp.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			byte[] bytes = baos.toByteArray();
			path = ResourceManager.saveFile(context, Constants.MultimediaContentType.getMultimediaTypeByID(options.outMimeType), UUID.randomUUID().toString(), bytes);
		}else {
			// Images within the limit are copied byte for byte, still under a fresh UUID name.
			byte[] bytes = TypeConverter.fileTobytes(new File(picPath));
			path = ResourceManager.saveFile(context, Constants.MultimediaContentType.getMultimediaTypeByID(options.outMimeType), UUID.randomUUID().toString(), bytes);
		}
		return path;
	}
	
}
