/*
 * A RelativeLayout with only the code and XML-inflation constructors; it adds no layout or touch
 * behaviour of its own.
 */
package com.dalvito.app.plugin.controls.tips.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 弹出式菜单的容器，子菜单由 PopAnimations 负责移入移出
 */
public class ComposerLayout extends RelativeLayout {

	public ComposerLayout(Context context) {
		super(context);
	}

	public ComposerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
