/*
 * Extends the support ViewPager so page listeners also learn which page was selected before.
 * setOnPageChangeListener wraps the given listener and remembers the last selected position;
 * scroll and scroll-state events pass through unchanged.
 */
package com.dalvito.app.plugin.controls.imageview.gallery;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图片浏览的翻页控件，选中新页时同时告知前一页的位置
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置翻页事件
	 *
	 * @param listener
	 */
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		super.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
			// Starts at the page current when the listener is set, which the first onPageSelected
			// reports as previous.
			private int prePosition = getCurrentItem();

			@Override
			public void onPageSelected(int position) {
				// Read before overwriting, so moving from page 2 to page 3 reports (3, 2).
				int pre = prePosition;
				prePosition = position;
				listener.onPageSelected(position, pre);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	/**
	 * 翻页事件
	 */
	public interface OnPageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position, int prePosition);

		public void onPageScrollStateChanged(int state);
	}
}
