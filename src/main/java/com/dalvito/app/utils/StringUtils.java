package com.dalvito.app.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class StringUtils {
	
	/**
	 * 设置字符多种颜色
	 * @param v
	 * @param start
	 * @param end
	 * @param colorId
	 */
	public static void setMultiColorText(TextView v,int start,int end,int colorId){
		// Exclusive on both ends: text inserted at either edge is not colored.
		setMultiColorText( v, start, end, colorId,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * 设置字符多种颜色
	 * @param v TextView对象
	 * @param start 开始位置
	 * @param end 结束位置
	 * @param colorId 颜色
	 * @param SpannableId 前端/后端 标志 
	 * <p>Spannable.SPAN_EXCLUSIVE_EXCLUSIVE</p>
	  <p>Spannable.SPAN_EXCLUSIVE_INCLUSIVE</p>
	  <p>Spannable.SPAN_INCLUSIVE_EXCLUSIVE</p>
	  <p>Spannable.SPAN_INCLUSIVE_INCLUSIVE</p>
	 */
	public static void setMultiColorText(TextView v, int start,int end,int colorId, int SpannableId){
		CharSequence htmlString = v.getText();
		SpannableStringBuilder style = getBuilder( htmlString,start,end, colorId,SpannableId );
		v.setText(style);
	}

	
	private static SpannableStringBuilder getBuilder(CharSequence htmlString,int start,int end,int colorId, int SpannableId){
		SpannableStringBuilder style = new SpannableStringBuilder(htmlString);
		final ForegroundColorSpan foreSpan = new ForegroundColorSpan(colorId);
		// start and end index the current text, and out-of-range values throw. colorId is used as
		// the color value itself, so a resource id must be resolved first.
		style.setSpan(foreSpan, start, end, SpannableId);
		return style;
	}
}
