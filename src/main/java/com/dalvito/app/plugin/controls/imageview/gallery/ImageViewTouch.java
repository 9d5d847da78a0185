/*
 * Draws a bitmap through a base matrix that fits and centres it and a supplementary matrix holding
 * the user's zoom and pan, concatenated base-first. Zoom and pan calls change only the
 * supplementary matrix and push the product with setImageMatrix. zoomTo clamps to mMaxZoom and
 * then calls center, so the image does not leave gaps at its edges. A bitmap set before the view
 * has a width is applied from onLayout.
 */
package com.dalvito.app.plugin.controls.imageview.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 可缩放、平移的图片：基础矩阵让图片完整居中显示，附加矩阵记录用户的缩放和平移。
 * 缩放值都相对基础矩阵，1为适应屏幕。
 */
public class ImageViewTouch extends ImageView {

	/**
	 * zoomIn/zoomOut每次的缩放倍数
	 */
	private static final float SCALE_RATE = 1.25f;

	/**
	 * 缩放回弹动画的时长(毫秒)
	 */
	private static final int ZOOM_ANIMATION_TIME = 300;

	/**
	 * Recomputed from the view and bitmap sizes for each new bitmap and after layout changes.
	 */
	protected Matrix mBaseMatrix = new Matrix();

	/**
	 * Receives only uniform scales and translations here, so its X scale is the zoom factor.
	 */
	protected Matrix mSuppMatrix = new Matrix();

	/**
	 * getImageViewMatrix returns this shared instance, so the next call overwrites what an earlier
	 * caller holds.
	 */
	private final Matrix mDisplayMatrix = new Matrix();

	private final float[] mMatrixValues = new float[9];

	/**
	 * 当前显示的图片
	 */
	protected final RotateBitmap mBitmapDisplayed = new RotateBitmap(null);

	/**
	 * 适应屏幕时图片像素的缩放比例，小于1表示图片被缩小显示
	 */
	protected float mBaseZoom = 1f;

	protected float mMaxZoom = 3f;

	/**
	 * zoomOut never goes below this; nothing else in this class reads it.
	 */
	protected float mMinZoom = 1f;

	/**
	 * 视图尚未布局时，设置图片的操作推迟到onLayout
	 */
	private Runnable mOnLayoutRunnable = null;

	public ImageViewTouch(Context context) {
		super(context);
		// Needed for setImageMatrix to affect drawing.
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Runnable r = mOnLayoutRunnable;
		if (r != null) {
			// Cleared before running, so a replayed call that still finds width 0 can queue itself
			// again.
			mOnLayoutRunnable = null;
			r.run();
		} else if (changed && mBitmapDisplayed.getBitmap() != null) {
			// 尺寸变化(如横竖屏切换)后重新适应屏幕
			getProperBaseMatrix(mBitmapDisplayed.getBitmap(), mBaseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * 显示图片并重新计算基础矩阵
	 *
	 * @param bitmap 图片，null清空
	 * @param resetSupp 是否清除用户的缩放和平移
	 */
	public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
		// Before layout the width is 0 and no fit can be computed; only the most recent pending
		// call is kept.
		if (getWidth() <= 0) {
			mOnLayoutRunnable = new Runnable() {
				@Override
				public void run() {
					setImageBitmapResetBase(bitmap, resetSupp);
				}
			};
			return;
		}

		if (bitmap != null) {
			getProperBaseMatrix(bitmap, mBaseMatrix);
		} else {
			mBaseMatrix.reset();
		}
		setImageBitmap(bitmap);
		mBitmapDisplayed.setBitmap(bitmap);
		// With resetSupp false, the old zoom and pan are reapplied on top of the new base.
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 清空图片
	 */
	public void clear() {
		setImageBitmapResetBase(null, true);
	}

	/**
	 * 图片完整居中显示的矩阵；最大缩放取3倍和原图像素2倍中的大者
	 */
	private void getProperBaseMatrix(Bitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();

		// Example: view 1080x1920 and bitmap 2160x1440 give min(0.5, 1.33) = 0.5, mMaxZoom =
		// max(3, 4) = 4, and a vertical offset of (1920 - 720) / 2 = 600.
		mBaseZoom = Math.min(viewWidth / w, viewHeight / h);
		mMaxZoom = Math.max(3f, 2f / mBaseZoom);

		matrix.reset();
		matrix.postScale(mBaseZoom, mBaseZoom);
		matrix.postTranslate((viewWidth - w * mBaseZoom) / 2f, (viewHeight - h * mBaseZoom) / 2f);
	}

	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// Post-concatenating applies the user's zoom and pan in view coordinates, after the fit.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	public void zoomIn() {
		zoomTo(getScale() * SCALE_RATE);
	}

	public void zoomOut() {
		// Example: 1.25 goes to 1.0, and at 1.0 it stays at mMinZoom.
		zoomTo(Math.max(getScale() / SCALE_RATE, mMinZoom));
	}

	/**
	 * 以视图中心缩放
	 */
	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/**
	 * 以(centerX, centerY)为中心缩放，不超过mMaxZoom，然后居中
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		// Only the upper bound is enforced; smaller values pass through unchanged.
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		}
		zoomToNoCenter(scale, centerX, centerY);
		center(true, true);
	}

	/**
	 * 把(x, y)处的内容移到视图中心后缩放
	 */
	public void zoomToPoint(float scale, float x, float y) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Example: the point (100, 200) in a 1080x1920 view pans by (440, 760), which brings that
		// content to the centre before the zoom.
		panBy(cx - x, cy - y);
		zoomTo(scale, cx, cy);
	}

	/**
	 * 以(centerX, centerY)为中心缩放并显示，不限制比例，不居中
	 */
	public void zoomToNoCenter(float scale, float centerX, float centerY) {
		zoomToNoCenterValue(scale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 只改变缩放值，不刷新显示
	 */
	public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
		// Posts only the ratio to the current zoom: going from 2 to 3 posts 1.5 about the given
		// point.
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
	}

	/**
	 * 以(centerX, centerY)为中心，把视图从fromScale倍动画到toScale倍
	 */
	public void zoomToNoCenterWithAni(float fromScale, float toScale, float centerX, float centerY) {
		// Animates only the view's drawing; the matrices, and so getScale, stay as they are.
		ScaleAnimation animation = new ScaleAnimation(fromScale, toScale, fromScale, toScale, centerX, centerY);
		animation.setDuration(ZOOM_ANIMATION_TIME);
		startAnimation(animation);
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 图片小于视图时居中，大于视图时不留空边
	 */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}

		// Maps the bitmap bounds through the full matrix to get its on-screen rectangle.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);

		float deltaX = 0;
		float deltaY = 0;
		if (vertical) {
			int viewHeight = getHeight();
			if (rect.height() < viewHeight) {
				// A smaller image is centred; a larger one has whichever edge moved inside pulled
				// back, e.g. a top at 40 gives deltaY -40.
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}
		if (horizontal) {
			int viewWidth = getWidth();
			if (rect.width() < viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		panBy(deltaX, deltaY);
	}
}
