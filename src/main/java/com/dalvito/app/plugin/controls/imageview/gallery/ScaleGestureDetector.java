/*
 * Adapts the platform ScaleGestureDetector to a listener whose onScale also receives the focus
 * point between the fingers. Touch events go to the wrapped detector unchanged, and getScaleFactor
 * and isInProgress read straight from it. Every callback is handed this wrapper, not the platform
 * detector.
 */
package com.dalvito.app.plugin.controls.imageview.gallery;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 双指缩放识别，onScale同时给出两指的中心点
 */
public class ScaleGestureDetector {

	private final android.view.ScaleGestureDetector mDetector;

	public ScaleGestureDetector(Context context, final OnScaleGestureListener listener) {
		mDetector = new android.view.ScaleGestureDetector(context,
				new android.view.ScaleGestureDetector.OnScaleGestureListener() {
					@Override
					public boolean onScale(android.view.ScaleGestureDetector detector) {
						// Hands over the focus point so the listener can zoom around the spot
						// between the fingers.
						return listener.onScale(ScaleGestureDetector.this, detector.getFocusX(), detector.getFocusY());
					}

					@Override
					public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
						return listener.onScaleBegin(ScaleGestureDetector.this);
					}

					@Override
					public void onScaleEnd(android.view.ScaleGestureDetector detector) {
						listener.onScaleEnd(ScaleGestureDetector.this);
					}
				});
		// 只识别双指缩放，双击由GestureDetector处理
		mDetector.setQuickScaleEnabled(false);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	/**
	 * 与上一次onScale相比的缩放比例
	 */
	public float getScaleFactor() {
		return mDetector.getScaleFactor();
	}

	public boolean isInProgress() {
		return mDetector.isInProgress();
	}

	public interface OnScaleGestureListener {
		public boolean onScale(ScaleGestureDetector detector, float mx, float my);

		public boolean onScaleBegin(ScaleGestureDetector detector);

		public void onScaleEnd(ScaleGestureDetector detector);
	}

	public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {

		public boolean onScale(ScaleGestureDetector detector, float mx, float my) {
			// Returning false lets the platform detector keep accumulating the span, so the next
			// factor is measured from the last event that was handled.
			return false;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning true keeps the platform detector delivering onScale for the rest of the
			// gesture.
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}
