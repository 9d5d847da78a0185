/*
 * Holds the bitmap ImageViewTouch shows; recycle frees its pixels and drops the reference.
 */
package com.dalvito.app.plugin.controls.imageview.gallery;

import android.graphics.Bitmap;

/**
 * ImageViewTouch当前显示的图片
 */
public class RotateBitmap {

	private Bitmap mBitmap;

	public RotateBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/**
	 * 释放图片
	 */
	public void recycle() {
		if (mBitmap != null) {
			mBitmap.recycle();
			// Cleared so a repeated recycle does nothing.
			mBitmap = null;
		}
	}
}
