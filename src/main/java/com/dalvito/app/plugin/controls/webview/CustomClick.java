/*
 * Describes one extra share entry with an icon, a position, a label, and click and result
 * callbacks supplied by the caller.
 */
package com.dalvito.app.plugin.controls.webview;

import android.graphics.Bitmap;
import android.view.View;

import java.io.Serializable;

/**
 * 在分享时候对外提供可扩展事件
 */
public class CustomClick implements Serializable{
	private static final long serialVersionUID = 1L;
	public WebKit.OnActivityResultListener activityResultListener;
	public Bitmap logo; // 图像
	public int index; // 序号
	public String label; // 名称
	public View.OnClickListener listener; // 事件
}
