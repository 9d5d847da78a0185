/* Stand-in for the SlidingMenu library's SlidingMenu: it keeps the settings it is given and the menu
 * (behind) view, and does not slide. Its only caller configures it with sliding off. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	private View menu;
	private int mode = LEFT;
	private int shadowWidth;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean fadeEnabled;
	private float behindScrollScale;
	private boolean slidingEnabled = true;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Keeps the menu view; it is not added to this layout, as it may have a parent already. */
	public void setMenu(View menu) {
		this.menu = menu;
	}

	public View getMenu() {
		return menu;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
	}

	public int getShadowWidth() {
		return shadowWidth;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public float getFadeDegree() {
		return fadeDegree;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	public boolean isFadeEnabled() {
		return fadeEnabled;
	}

	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
	}

	public float getBehindScrollScale() {
		return behindScrollScale;
	}

	public void setSlidingEnabled(boolean slidingEnabled) {
		this.slidingEnabled = slidingEnabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}
}
