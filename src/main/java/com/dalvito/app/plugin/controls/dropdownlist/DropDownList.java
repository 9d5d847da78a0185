/*
 * Treats this layout's direct Spinner children as a numbered set of drop-down lists: it fills them
 * with ListItemInfo data, reports selections to a single listener and joins the current selections
 * into comma-separated strings. bindClickEvent builds the spinners list the first time any public
 * method runs, or every time a listener is set, and it rescans the children on each run. Spinners
 * added after that first scan are picked up only by calling setDropDownListSelectedListener again.
 */
package com.dalvito.app.plugin.controls.dropdownlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 下拉列表组件
 *
 */
public class DropDownList extends LinearLayout{
	
	/**
	 * 日志
	 */
	private final static Logger Log = Logger.getLogger(DropDownList.class);
	
	/**
	 * 下拉列表集合
	 */
	private List<Spinner> spinners = null;
	
	/**
	 * 当前上下文
	 */
	private Context context;
	
	public DropDownList(Context context) {
		super(context);
		this.context = context;
	}

	public DropDownList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * 下拉列表选择数据监听接口
	 * 
	 */
	public interface onDropDownListSelectedListener{
		/**
		 * index is the spinner's number among the spinner children; position is the row selected
		 * inside that spinner.
		 */
		public void onDropDownListSelected(Spinner spinner,int index,int position);
	}

	/**
	 * 下拉列表选择数据监听接口实现对象
	 */
	private onDropDownListSelectedListener dropDownListSelectedListener;
	
	/**
	 * 获取选择文本
	 * 
	 * @return
	 */
	public String getSelectedTexts(){
		if(this.spinners == null){
			bindClickEvent();
		}
		StringBuffer sb = new StringBuffer();
		// Every spinner adds a separator even when nothing is selected, so three spinners with the
		// middle one empty give "A,,C".
		for(Spinner spinner:spinners){
			ListItemInfo itemInfo = (ListItemInfo)spinner.getSelectedItem();
			if(itemInfo != null){
				sb.append(itemInfo.getName());
			}
			sb.append(",");
		}
		// Only the final separator is removed; with no spinners the result is "".
		if(sb.toString().endsWith(",")){
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
	
	/**
	 * 获取选择的值ID
	 * 
	 * @return
	 */
	public String getSelectedValues(){
		if(this.spinners == null){
			bindClickEvent();
		}
		StringBuffer sb = new StringBuffer();
		try{
			for(Spinner spinner:spinners){
				ListItemInfo itemInfo = (ListItemInfo)spinner.getSelectedItem();
				// Each selected item's toString() is parsed as a JSON object, and items without an
				// "id" key are skipped entirely, unlike in getSelectedTexts. Any exception, such
				// as one from a spinner with no selection, is logged and the text built so far is
				// returned.
				JSONObject o = new JSONObject(itemInfo.toString());
				if(o.has("id")){
					sb.append(o.getString("id"));
					sb.append(",");
				}
			}
			if(sb.toString().endsWith(",")){
				sb.deleteCharAt(sb.length() - 1);
			}
		}catch(Exception e){
			Log.error("获取下拉选中值失败：",e);
		}
		return sb.toString();
	}

	/**
	 * 为下拉列表赋值
	 * @param index
	 * @param items
	 */
	public void bindData(Integer index,List<ListItemInfo> items){
		if(this.spinners == null){
			bindClickEvent();
		}
		// An index past the last spinner does nothing. Each call builds a new adapter, which
		// replaces the spinner's previous data.
		if(spinners != null && index <= this.spinners.size() - 1 && spinners.size() > 0){
			Spinner spinner = this.spinners.get(index);
			if(spinner != null){
				DropDownListAdapter adapter = new DropDownListAdapter(context,items);
				spinner.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * 绑定下拉列表的选择事件；再次调用时重新收集子视图中的下拉列表
	 */
	private void bindClickEvent(){
		if(this.spinners == null){
			this.spinners = new ArrayList<Spinner>();
		}
		// The existing list is cleared rather than replaced, so the same instance is kept across
		// rescans.
		this.spinners.clear();
		int index = 0;
		try{	
			for(int i=0;i < this.getChildCount();i++){
				View v = this.getChildAt(i);
				if(v instanceof Spinner){
					Spinner spinner = (Spinner)v;
					this.spinners.add(spinner);
					spinner.setOnItemSelectedListener(new SpinnerSelectedListener(spinner,index));
					// index counts spinners only, so other children do not shift the numbering:
					// children [Spinner, TextView, Spinner] get 0 and 1.
					index++;
				}
			}
		}catch(Exception e){
			Log.error("下拉框事件绑定失败：",e);
		}
	}
	
	/**
	 * 设置下拉选择框数据选择监听实现对象
	 * 
	 * @param dropDownListSelectedListener
	 */
	public void setDropDownListSelectedListener(
			onDropDownListSelectedListener dropDownListSelectedListener) {
		this.dropDownListSelectedListener = dropDownListSelectedListener;
		// Rescanning here attaches a SpinnerSelectedListener to every current spinner child.
		bindClickEvent();
	}
	
	/**
	 * 下拉列表选择值事件监听
	 */
	private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		
		/**
		 * 下拉列表框
		 */
		private Spinner spinner = null;
		
		/**
		 * 下拉列表索引号
		 */
		private int index = 0;
		
		/**
		 * 
		 * @param spinner
		 * @param index
		 */
		public SpinnerSelectedListener(Spinner spinner,int index) {
			this.spinner = spinner;
			this.index = index;
		}
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The outer field is read on every event, so replacing the listener takes effect
			// without a rescan.
			if(DropDownList.this.dropDownListSelectedListener != null){
				DropDownList.this.dropDownListSelectedListener.onDropDownListSelected(spinner,this.index,position);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

}
