/*
 * An EditText that reacts to each edit, when built with one of the constructors taking
 * showProgress. It packs the current text, the showProgress flag and the loading message into one
 * shared JSONObject and passes it to Loading.getInstance().open. The two constructors taking
 * AttributeSet only call the EditText constructors, so they create neither the JSONObject nor the
 * watcher.
 */
package com.dalvito.app.plugin.controls.searchbox;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalvito.app.plugin.controls.tips.loading.Loading;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class CoolSearchBox extends EditText{
	private static final Logger Log = Logger.getLogger(CoolSearchBox.class);
	private String loadingDescription;
	private Boolean showProgress;
	public CoolSearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoolSearchBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context
	 * @param showProgress
	 * @param hintDesc hint提示信息
	 * @param loadingDesc Loading提示信息
	 * <br><br>
	 */
	public CoolSearchBox(Context context,Boolean showProgress,String hintDesc,String loadingDesc){
		super(context);
		// Field initializers such as parameters=null run before this body, so the assignments made
		// here are the ones that remain.
		this.context=context;
		this.loadingDescription=loadingDesc;
		this.showProgress=showProgress;
		parameters=new JSONObject();
		this.setHint(hintDesc);
		this.addTextChangedListener(new TextChange(this));
	}
	
	/**
	 * 默认提示文字为 搜索,查询中
	 * @param context 上下文对象
	 * <br><br>
	 */
	public CoolSearchBox(Context context,Boolean showProgress){
		this(context,showProgress,"搜索","查询中");
	}
	
	/**
	 * 默认提示文字为 搜索,查询中，显示进度
	 * @param context 上下文对象
	 * <br><br>
	 */
	public CoolSearchBox(Context context){
		this(context,true);
	}
	
	private JSONObject parameters=null;
	private Context context=null;
	/**
	 * 文本变化
	 *
	 */
	private class TextChange implements TextWatcher{  
		private EditText editText;
       public TextChange(EditText editText) {
           this.editText = editText;
       }
       @Override
       public void afterTextChanged(Editable s) {
           // Only text that is non-blank after trimming starts a search, but the untrimmed text is
           // sent as key: "  ab " sends "  ab ", while "   " sends nothing. The same JSONObject is
           // reused, so each call overwrites the three keys. Any exception from put or open is
           // logged and swallowed.
           try{
			if(editText.getText().toString().trim().length()!=0){				
				//开始调用搜索
				parameters.put("key", editText.getText().toString());
				parameters.put("showProgress",showProgress);
				parameters.put("loadingMessage",loadingDescription);
				Loading.getInstance().open(context,parameters);
			}
           }catch(Exception e){
        	   Log.error("查询失败：", e);
           }
       }
       @Override
       public void beforeTextChanged(CharSequence s, int start, int count,int after) {
           // do nothing
       }
       @Override
       public void onTextChanged(CharSequence s, int start, int before,int count) {
           // do nothing
       }
	}
}
