/*
 * Wraps the platform gesture detector so the listener gets its usual tap, double-tap, scroll and
 * long-press callbacks plus an onUp call when the last finger lifts.
 */
package com.dalvito.app.plugin.controls.imageview.gallery;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 手势识别：系统的单击、双击、滚动、长按，另加手指抬起事件onUp
 */
public class GestureDetector {

	private final android.view.GestureDetector mDetector;

	private final SimpleOnGestureListener mListener;

	public GestureDetector(Context context, SimpleOnGestureListener listener) {
		mDetector = new android.view.GestureDetector(context, listener);
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = mDetector.onTouchEvent(ev);
		// Runs after the platform detector has seen the event; onUp's result is OR-ed into the
		// returned handled flag.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			handled |= mListener.onUp(ev);
		}
		return handled;
	}

	public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

		/**
		 * 最后一个手指抬起
		 */
		public boolean onUp(MotionEvent e) {
			// Defaults to false, so an up event counts as handled only if the platform detector
			// handled it.
			return false;
		}
	}
}
