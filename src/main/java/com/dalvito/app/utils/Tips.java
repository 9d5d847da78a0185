package com.dalvito.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 提示工具类
 *
 */
public class Tips {
	/**
	 * 将文本信息以Toast的形式呈现
	 * @param context
	 * @param msgId
	 */
	public static void showToastText(Context context,int msgId){
		// A null context is silently ignored, but a msgId that is not a string resource still
		// throws from getString.
		if(context!=null){
			showToastText(context,context.getResources().getString(msgId));
		}
	}
	/**
	 * 将文本信息以Toast的形式呈现
	 * @param context
	 * @param msg
	 */
	public static void showToastText(Context context,String msg){
		if(context!=null){
			// A null context shows nothing and raises nothing; msg is shown as given.
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();;
		}
	}
	
	/**
	 * 将文本信息以Toast的形式呈现
	 * @param context
	 * @param msg
	 */
	public static void showLongToastText(Context context,String msg){
		if(context!=null){
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();;
		}
	}
	
	/**
	 * 显示警报对话框
	 * @param context
	 * @param message
	 */
	public static void showAlertDialog(Context context, String message) {
		// Icon 0 makes the four-argument overload fall back to android.R.drawable.ic_dialog_info.
		showAlertDialog(context, "温馨提示", message, 0);
	}

	/**
	 * 显示警报对话框
	 * @param context
	 * @param titleId
	 * @param message
	 */
	public static void showAlertDialog(Context context, Integer titleId,
			String message) {
		showAlertDialog(context, titleId, message, 0);
	}

	/**
	 * 显示警报对话框
	 * @param context
	 * @param titleId
	 * @param message
	 */
	public static void showAlertDialog(Context context, Integer titleId,
			String message, int icoId) {
		// Unlike the toast helpers, there is no null check on context, and a null titleId throws
		// when it is unboxed for getString.
		String title = context.getResources().getString(titleId);
		showAlertDialog(context, title, message, icoId);
	}

	/**
	 * 显示警报对话框
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void showAlertDialog(Context context, String title,
			String message, int icoId) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// 0 selects the system info icon; any other value is used as a drawable resource id.
		alertDialog.setIcon((icoId == 0) ? android.R.drawable.ic_dialog_info
				: icoId);
		// The listener is empty, so the button's only effect is the dismissal AlertDialog performs
		// after any button click.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.show();
	}

	public static void showChooiceAlertDialog(Context context, String title,
			String[] items, int icoId, DialogInterface.OnClickListener clickHandler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(items,clickHandler);
		// Unlike the other dialogs here, 0 or a negative id leaves the dialog with no icon instead
		// of the default one.
		if (icoId > 0) {
			builder.setIcon(icoId);
		}
		// A null listener makes the cancel button only dismiss the dialog.
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 显示提问对话框
	 * @param context
	 * @param title
	 * @param message
	 * @param icoId
	 * @param clickHandler
	 */
	public static void showQuestionAlertDialog(Context context, String title,
			String message, int icoId, DialogInterface.OnClickListener clickHandler) {
		// A null button array keeps the default labels 确定 and 取消, and the cancel button gets no
		// handler.
		showQuestionAlertDialog(context, title, message, icoId,null, clickHandler);
	}
	/**
	 * 显示提问对话框
	 * @param context
	 * @param titleId
	 * @param message
	 * @param buttonTexts
	 * @param clickHandler
	 */
	public static void showQuestionAlertDialog(Context context,
			Integer titleId, String message, String[] buttonTexts,
			DialogInterface.OnClickListener clickHandler) {
		String title = context.getResources().getString(titleId);
		showQuestionAlertDialog(context, title, message, buttonTexts, clickHandler);
	}
	/**
	 * 显示提问对话框
	 * @param context
	 * @param title
	 * @param message
	 * @param buttonTexts
	 * @param clickHandler 确定
	 */
	public static void showQuestionAlertDialog(Context context, String title,
			String message, String[] buttonTexts, DialogInterface.OnClickListener clickHandler) {
		showQuestionAlertDialog(context, title, message, 0, buttonTexts, clickHandler);
	}
	
	/**
	 * 显示提问对话框
	 * @param context
	 * @param title
	 * @param message
	 * @param buttonTexts
	 * @param okClickHandler 确定
	 * @param cancelClickHandler 取消
	 */
	public static void showQuestionAlertDialog(Context context, String title,
			String message, String[] buttonTexts, DialogInterface.OnClickListener okClickHandler,
			DialogInterface.OnClickListener cancelClickHandler) {
		showQuestionAlertDialog(context, title, message, 0, buttonTexts, okClickHandler, cancelClickHandler);
	}
	
	/**
	 * 显示提问对话框
	 * @param context
	 * @param titleId
	 * @param message
	 * @param icoId
	 *            提示图标。0为使用默认的图标【android.R.drawable.ic_dialog_info】
	 * @param clickHandler
	 *            按钮点击处理接口，
	 */
	public static void showQuestionAlertDialog(Context context,
			Integer titleId, String message, int icoId,String[] ButtonTexts,
			DialogInterface.OnClickListener clickHandler) {
		String title = context.getResources().getString(titleId);
		showQuestionAlertDialog(context, title, message, icoId, ButtonTexts, clickHandler);
	}

	/**
	 * 显示提问对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param icoId
	 *            提示图标。0为使用默认的图标【android.R.drawable.ic_dialog_info】
	 * @param clickHandler
	 *            按钮点击处理接口，
	 */
	public static void showQuestionAlertDialog(Context context, String title,
			String message, int icoId,String[] ButtonTexts,
			DialogInterface.OnClickListener clickHandler) {
		showQuestionAlertDialog(context, title, message, icoId, ButtonTexts, clickHandler,null);
	}
	
	/**
	 * 显示提问对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param icoId
	 *            提示图标。0为使用默认的图标【android.R.drawable.ic_dialog_info】
	 * @param okClickHandler
	 *            确定按钮点击处理接口，
	 * @param cancelClickHandler
	 *            取消按钮点击处理接口，
	 */
	public static void showQuestionAlertDialog(Context context, String title,
			String message, int icoId,String[] ButtonTexts,
			DialogInterface.OnClickListener okClickHandler,
			DialogInterface.OnClickListener cancelClickHandler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon((icoId == 0) ? android.R.drawable.ic_dialog_info
				: icoId);
		String okString="确定";
		String cancelString="取消";
		// Labels are taken by position: index 0 labels the positive button and index 1 the
		// negative one. Extra entries are ignored, and an empty array keeps both defaults. For
		// example, {"立即更新"} gives 立即更新 and 取消.
		if(ButtonTexts!=null){
			if(ButtonTexts.length>0){
				okString=ButtonTexts[0];
			}
			if(ButtonTexts.length>1){
				cancelString=ButtonTexts[1];
			}			
		}
		// Either handler may be null; that button then only dismisses the dialog.
		builder.setPositiveButton(okString, okClickHandler);
		builder.setNegativeButton(cancelString, cancelClickHandler);
		builder.show();
	}
	/**
	 * 显示视图对话框
	 * @param context
	 * @param titleId
	 * @param panel
	 * @param clickHandler 按钮点击处理接口，
	 */
	public static void showViewAlertDialog(Context context,
			Integer titleId, View panel, 
			DialogInterface.OnClickListener clickHandler) {
		String title = context.getResources().getString(titleId);
		showViewAlertDialog(context, title, panel, 0, clickHandler);
	}

	/**
	 * 显示视图对话框
	 * 
	 * @param context
	 * @param title
	 * @param panel
	 * @param icoId
	 *            提示图标。0为使用默认的图标【android.R.drawable.ic_dialog_info】
	 * @param clickHandler
	 *            确定按钮点击处理接口，
	 */
	public static void showViewAlertDialog(Context context, String title,
			View panel, int icoId, DialogInterface.OnClickListener clickHandler) {
		// A view may have only one parent, and showing a dialog with a panel still attached
		// elsewhere throws IllegalStateException. Clearing the old parent detaches the panel, but
		// it also removes every sibling in that parent.
		ViewGroup  p=((ViewGroup)panel.getParent());
		if(p!=null){
			p.removeAllViews();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(panel);
		builder.setIcon((icoId == 0) ? android.R.drawable.ic_dialog_info
				: icoId);
		builder.setPositiveButton("确定", clickHandler);
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	/**
	 * 显示视图对话框
	 * 
	 * @param context
	 * @param title
	 * @param panel
	 * @param icoId
	 *            提示图标。0为使用默认的图标【android.R.drawable.ic_dialog_info】
	 * @param clickHandler
	 *            未使用，对话框只有取消按钮
	 */
	public static void showViewAlertModalDialog(Context context, String title,
			View panel, int icoId, DialogInterface.OnClickListener clickHandler) {
		// Detach the panel from any previous parent before reuse, as in showViewAlertDialog;
		// siblings in that parent are removed too.
		ViewGroup  p=((ViewGroup)panel.getParent());
		if(p!=null){
			p.removeAllViews();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(panel);
		builder.setIcon((icoId == 0) ? android.R.drawable.ic_dialog_info
				: icoId);
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	/**
	 * 开始震动
	 * @param context 上下文环境
	 * @param milliseconds 震动时长 ，单位毫秒
	 */
	public static void startVibrate(Context  context,long milliseconds){
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The duration is passed through unchanged, in milliseconds.
		vib.vibrate(milliseconds);
	}
	/**
	 * 开始震动
	 * @param context 上下文环境
	 * @param pattern 震动模式 偶数下标为停止毫秒数，奇数下标为震动毫秒数 起始为停止时间
	 * @param repeat 是否重复执行上方震动模式（从下标1开始重复）
	 */
	public static void startVibrate(Context  context,long[]  pattern,boolean repeat){
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Repeat index 1 restarts the loop at the first vibrate entry, so the initial delay at
		// index 0 plays only once. -1 plays the pattern a single time.
		vib.vibrate(pattern,repeat?1:-1);
	}
}
