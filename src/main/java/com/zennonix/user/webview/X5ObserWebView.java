package com.zennonix.user.webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * 可监听滚动位置的 X5 浏览器控件
 * 
 * 每次滚动时回调 OnScrollChangedCallback：第一个参数为本次横向滚动的增量，
 * 第二个参数为当前纵向滚动的绝对位置（0 表示已滚动到顶部，FragmentWeb 据此开启下拉刷新）。
 */
public class X5ObserWebView extends WebView {

	/**
	 * 滚动回调
	 */
	private OnScrollChangedCallback mOnScrollChangedCallback = null;

	/**
	 * Only a code constructor exists, so this view cannot be inflated from XML.
	 */
	public X5ObserWebView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scrolling from (0,120) to (0,0) reports onScroll(0, 0), which means at the top, whatever
		// the distance moved.
		if (mOnScrollChangedCallback != null) {
			// dx 为横向增量，dy 传纵向绝对位置 t（不是增量），0 即页面顶部
			mOnScrollChangedCallback.onScroll(l - oldl, t);
		}
	}

	public OnScrollChangedCallback getOnScrollChangedCallback() {
		return mOnScrollChangedCallback;
	}

	/**
	 * 设置滚动回调
	 * 
	 * @param onScrollChangedCallback
	 */
	public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}

	/**
	 * 滚动回调接口
	 */
	public interface OnScrollChangedCallback {
		/**
		 * @param dx 横向滚动增量
		 * @param dy 纵向滚动的绝对位置，0 表示在顶部
		 */
		public void onScroll(int dx, int dy);
	}
}
