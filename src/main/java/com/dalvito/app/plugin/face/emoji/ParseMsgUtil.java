/*
 * Builds an asset path under face/ from an emoji name and loads it as a bitmap through
 * ResourceManager.
 */
package com.dalvito.app.plugin.face.emoji;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalvito.app.utils.ResourceManager;

/**
 * 表情工具
 */
public class ParseMsgUtil {

	/**
	 * 表情图片在Assets中的目录
	 */
	private static final String FACE_FOLDER = "face/";

	/**
	 * 按名称读取Assets中的表情图片(face/名称.png)
	 *
	 * @param context
	 * @param resName 表情名称
	 * @return 找不到时为null
	 */
	public static Bitmap getfaceImage(Context context, String resName) {
		// Example: "smile" reads face/smile.png.
		return ResourceManager.getAssetsBitmap(context, FACE_FOLDER + resName + ".png");
	}
}
