/*
 * Static conversions between objects, strings, JSON fields, streams, files, bitmaps, bytes and
 * pixel sizes. Most return a default (empty string, 0, false or null) instead of throwing;
 * streamToString passes IOException on.
 */
package com.dalvito.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 类型转换工具
 */
public class TypeConverter {

	private static Logger Log = Logger.getLogger(TypeConverter.class);

	/**
	 * 对象转字符串，null 返回空串
	 */
	public static String toString(Object o) {
		return o == null ? "" : o.toString();
	}

	/**
	 * 对象转整数，无法转换返回0
	 */
	public static int toInt(Object o) {
		try {
			// Numbers are truncated (12.7 gives 12); null, "12.5" or any text that will not parse
			// falls into the catch and gives 0.
			return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 4个字节转整数（高位在前）
	 */
	public static int bytesToInt(byte[] b) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			// Big-endian over the first four bytes: {0, 0, 1, 2} gives 258. At least four bytes
			// are needed.
			value = (value << 8) | (b[i] & 0xff);
		}
		return value;
	}

	/**
	 * 读取JSON字符串，不存在返回空串
	 */
	public static String getJSONString(JSONObject o, String key) {
		// isNull is true both for a missing key and for JSON null, so both give "".
		return o == null || o.isNull(key) ? "" : o.optString(key, "");
	}

	public static boolean getJSONBoolean(JSONObject o, String key) {
		// A missing or non-boolean value gives false; optBoolean also accepts the strings "true"
		// and "false".
		return o != null && o.optBoolean(key, false);
	}

	public static JSONObject getJSONObject(JSONObject o, String key) {
		return o == null ? null : o.optJSONObject(key);
	}

	/**
	 * 读取流为字符串(UTF-8)
	 */
	public static String streamToString(InputStream in) throws IOException {
		// Reads to the end but does not close the stream.
		return new String(readAll(in), "UTF-8");
	}

	public static byte[] bitmapToBytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static byte[] fileTobytes(File f) {
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				return readAll(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.error("读取文件失败:", e);
			// Any read failure is logged and gives null.
			return null;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half up: 7dp at density 1.5 gives 10.5 + 0.5 = 11px.
		return (int) (dpValue * scale + 0.5f);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
