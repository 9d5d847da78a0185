/*
 * Subclasses Button with only the code and XML-inflation constructors, adding no fields or
 * behaviour, so it acts exactly like a Button.
 */
package com.dalvito.app.plugin.controls.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带图标的按钮，图标和文字由标题栏等控件设置
 */
public class DrawableButton extends Button {

	public DrawableButton(Context context) {
		super(context);
	}

	public DrawableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
