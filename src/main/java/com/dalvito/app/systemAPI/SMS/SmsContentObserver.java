/*
 * Watches the SMS store and, on each change, hands the body of the newest message from one number
 * to a Handler. The Handler is passed to super, so onChange runs on that Handler's thread.
 * getSmsInPhone does the query, and its string travels to the Handler as Message.obj.
 */
package com.dalvito.app.systemAPI.SMS;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * API：短信处理类
 * 
 * 新来的短信处理
 * 
 */
public class SmsContentObserver extends ContentObserver
{
	private Handler mHandler;
	private Context context;
	/**
	 * Sender address compared for equality with the provider's address column; it is the only
	 * filter on the query.
	 */
	private String targetNum;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param handler
	 * @param targetNum
	 */
	public SmsContentObserver(Context context, Handler handler, String targetNum)
	{
		super(handler);
		this.context = context;
		mHandler = handler;
		this.targetNum = targetNum;
	}

	/**
	 * 内容变更监测
	 */
	@Override
	public void onChange(boolean selfChange)
	{
		super.onChange(selfChange);
		// Only obj is set, so the receiver gets whatever getSmsInPhone returned, including "no
		// result!" or an empty string.
		Message message = new Message();
		message.obj = getSmsInPhone();
		mHandler.sendMessage(message);

	}

	/**
	 * 读取指定号码最新一条短信的内容
	 * 
	 * @return 短信内容，无结果时为 "no result!"
	 */
	public String getSmsInPhone()
	{
		final String SMS_URI_ALL = "content://sms/";
		StringBuilder smsBuilder = new StringBuilder();

		Cursor cur = null;
		try
		{
			ContentResolver cr = context.getContentResolver();
			Uri uri = Uri.parse(SMS_URI_ALL);
			// "date desc" sorts newest first, so moveToFirst lands on the latest message from
			// targetNum.
			cur = cr.query(uri, null, "address = ?", new String[] { targetNum },
					 "date desc");
			if (cur.moveToFirst())
			{
				int nameColumn = cur.getColumnIndex("person");
				int phoneNumberColumn = cur.getColumnIndex("address");
				int smsbodyColumn = cur.getColumnIndex("body");
				int dateColumn = cur.getColumnIndex("date");
				int typeColumn = cur.getColumnIndex("type");

				cur.getString(nameColumn);
				cur.getString(phoneNumberColumn);
				String smsbody = cur.getString(smsbodyColumn);

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");
				Date d = new Date(Long.parseLong(cur.getString(dateColumn)));
				dateFormat.format(d);

				cur.getInt(typeColumn);

				smsBuilder.append(smsbody);
			} else
			{
				smsBuilder.append("no result!");
			}
		} catch (SQLiteException ex)
		{
			// After an SQLiteException the builder stays empty, so the method returns "" rather
			// than "no result!".
			Log.d("SQLiteException in getSmsInPhone", ex.getMessage());
		} finally
		{
			// Runs on every exit from the try, so the cursor is released even after an exception.
			if (cur != null && !cur.isClosed())
				cur.close();
		}

		return smsBuilder.toString();
	}
}
