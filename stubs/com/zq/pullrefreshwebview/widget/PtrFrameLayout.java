/* Stand-in for the pull-to-refresh widget's PtrFrameLayout: a small working replacement. Its first
 * child is the content. When a downward drag, while the layout is enabled and the handler says the
 * content can be pulled down, moves the content past the refresh offset, it calls the handler's
 * onRefreshBegin once; refreshComplete() ends the refresh. The content follows the drag at
 * 1/resistance of the finger's distance; the refresh offset is ratioOfHeaderHeightToRefresh times the
 * header's height, or 80dp when there is no header (there is none here). */
package com.zq.pullrefreshwebview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {

	private static final int OFFSET_TO_REFRESH_WITHOUT_HEADER_DP = 80;

	private PtrHandler ptrHandler;
	private View header = null;
	/**
	 * Stored only. In the library the classic header uses this to show the last update time, and
	 * there is no header here.
	 */
	private Object lastUpdateTimeRelateObject;
	private float resistance = 1.7f;
	private float ratioOfHeaderHeightToRefresh = 1.2f;
	private int durationToClose = 200;
	/**
	 * Never read. In the library, the header closes over this time once a refresh completes. Here
	 * refreshComplete() moves the content back over durationToClose.
	 */
	private int durationToCloseHeader = 1000;
	private boolean pullToRefresh = false;
	private boolean keepHeaderWhenRefresh = true;

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean dragging = false;
	private boolean refreshing = false;

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		this.ptrHandler = ptrHandler;
	}

	public void setLastUpdateTimeRelateObject(Object object) {
		this.lastUpdateTimeRelateObject = object;
	}

	public void setResistance(float resistance) {
		this.resistance = resistance;
	}

	public float getResistance() {
		return resistance;
	}

	public void setRatioOfHeaderHeightToRefresh(float ratio) {
		this.ratioOfHeaderHeightToRefresh = ratio;
	}

	public float getRatioOfHeaderHeightToRefresh() {
		return ratioOfHeaderHeightToRefresh;
	}

	public void setDurationToClose(int duration) {
		this.durationToClose = duration;
	}

	public void setDurationToCloseHeader(int duration) {
		this.durationToCloseHeader = duration;
	}

	/** Kept only: the refresh here always begins as soon as the drag passes the refresh offset. */
	public void setPullToRefresh(boolean pullToRefresh) {
		this.pullToRefresh = pullToRefresh;
	}

	/** Kept only: there is no header to keep. */
	public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
		this.keepHeaderWhenRefresh = keepOrNot;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Ends the refresh and lets the content go back to its place. */
	public void refreshComplete() {
		refreshing = false;
		if (!dragging) {
			moveContentBack();
		}
	}

	/** The content pulled down: the first child. */
	public View getContentView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/** The distance the content must be pulled down to start a refresh, in pixels. */
	public float getOffsetToRefresh() {
		if (header != null && header.getHeight() > 0) {
			return header.getHeight() * ratioOfHeaderHeightToRefresh;
		}
		return OFFSET_TO_REFRESH_WITHOUT_HEADER_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			return drag(ev);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reached when no child takes the touch, or after onInterceptTouchEvent took it.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			drag(ev);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		dragging = false;
	}

	/** Follows a move; true while the move is a pull of the content. */
	private boolean drag(MotionEvent ev) {
		float dy = ev.getY() - downY;
		float dx = ev.getX() - downX;
		View content = getContentView();
		if (!dragging) {
			if (refreshing || !isEnabled() || ptrHandler == null || content == null) {
				return false;
			}
			if (dy <= touchSlop || Math.abs(dx) > dy) {
				return false;
			}
			if (!ptrHandler.checkCanDoRefresh(this, content, header)) {
				return false;
			}
			dragging = true;
		}
		float offset = Math.max(0f, dy / resistance);
		content.setTranslationY(offset);
		if (!refreshing && offset >= getOffsetToRefresh()) {
			refreshing = true;
			ptrHandler.onRefreshBegin(this);
		}
		return true;
	}

	private void endTouch() {
		if (dragging) {
			dragging = false;
			moveContentBack();
		}
	}

	private void moveContentBack() {
		View content = getContentView();
		if (content != null && content.getTranslationY() != 0f) {
			content.animate().translationY(0f).setDuration(durationToClose).start();
		}
	}
}
