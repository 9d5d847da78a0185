/*
 * Bitmap helpers. getImageThumbnail reads a file's dimensions, picks a power-of-two sample size
 * through calculateInSampleSize, decodes at that reduced size and then scales the result to the
 * exact size asked for.
 */
package com.dalvito.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片工具
 */
public class BitmapUtils {

	public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
		// A null bitmap gives null instead of an empty drawable.
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 只读取图片尺寸和类型
	 */
	public static BitmapFactory.Options getBitmapOptions(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixels are decoded; only the outWidth, outHeight and
		// type fields are filled.
		BitmapFactory.decodeFile(path, options);
		return options;
	}

	/**
	 * 按要求的尺寸计算2的幂次采样率
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles while both sides still reach the request. Example: 4000x3000 with 500x500 stops
		// at 4 (1000x750), since 8 would give a height of 375.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 读取图片并缩放为指定尺寸
	 */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = getBitmapOptions(path);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// The final scale ignores aspect ratio and gives exactly width x height.
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
