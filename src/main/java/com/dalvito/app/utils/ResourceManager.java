/*
 * Static helpers that turn resource names into integer ids, read text and images from raw
 * resources, assets, content URIs and HTTP URLs, and write bytes or bitmaps to files. The typed
 * name lookups go through Resources.getIdentifier with a type string from Constants.ResClassType,
 * limited to this app's package; the styleable lookups instead read fields of the generated
 * R$styleable class by reflection. Every saveFile overload funnels into the five-argument byte[]
 * version, which builds a dated default folder when no folder is given. Download helpers feed
 * saveFile and a CacheInfo record kept through Serializer. Most methods catch their own exceptions
 * and return 0, null or an empty string instead of throwing.
 */
package com.dalvito.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;

import com.dalvito.app.common.Constants;
import com.dalvito.app.common.Constants.MultimediaContentType;
import com.dalvito.app.plugin.controls.imageview.CacheInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;
import org.apache.log4j.Logger;

/**
 * 资源操作工具。
 */
public class ResourceManager {

	/**
	 * Shared log4j logger through which the methods report caught failures.
	 */
	private static final Logger Log = Logger.getLogger(ResourceManager.class);

	/**
	 * 从id资源名称转换到id值。
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getId(Context context, String resName) {
		// Stays 0 on failure; getIdentifier also returns 0 when no resource of that name and type
		// exists, so a caller cannot tell a missing name from an exception.
		int v = 0;
		try {
			// The type string comes from Constants.ResClassType, and only resources of this app's
			// own package are searched.
			v = context.getResources().getIdentifier(resName, Constants.ResClassType.ID.getId(),
					context.getPackageName());
		} catch (Exception e) {
			Log.error("未找到id资源:", e);
		}

		return v;
	}

	/**
	 * 从String资源名称转换到id值。
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getStringId(Context context, String resName) {
		int v = 0;
		try {
			// Same lookup as getId but with the STRING type, so a name that exists only as another
			// type still yields 0.
			v = context.getResources().getIdentifier(resName, Constants.ResClassType.STRING.getId(),
					context.getPackageName());
		} catch (Exception e) {
			Log.error("从String资源名称转换到id值失败:", e);
		}

		return v;
	}

	/**
	 * 从String Array资源名称转换到id值。
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getStringArrayId(Context context, String resName) {
		int v = 0;
		try {
			// ARRAY type; the id returned here is what getRStringArray and getRStringList expect.
			v = context.getResources().getIdentifier(resName, Constants.ResClassType.ARRAY.getId(),
					context.getPackageName());
		} catch (Exception e) {
			Log.error("从String Array资源名称转换到id值失败:", e);
		}

		return v;
	}

	/**
	 * 从layout资源名称转换到id值。
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getLayoutId(Context context, String resName) {
		int v = 0;
		try {
			// LAYOUT type; a result of 0 is not a valid layout to inflate.
			v = context.getResources().getIdentifier(resName, Constants.ResClassType.LAYOUT.getId(),
					context.getPackageName());
		} catch (Exception e) {
			Log.error("从layout资源名称转换到id值失败:", e);
		}

		return v;
	}

	/**
	 * 从drawble资源名称转换到id值。
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getDrawableId(Context context, String resName) {
		int v = 0;
		try {
			// DRAWABLE type; getDrawable(Context, String) relies on this lookup.
			v = context.getResources().getIdentifier(resName, Constants.ResClassType.DRAWABLE.getId(),
					context.getPackageName());
		} catch (Exception e) {
			Log.error("从drawble资源名称转换到id值失败:", e);
		}

		return v;
	}

	/**
	 * 从anim资源名称换到id值
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getAnimId(Context context, String resName) {
		int v = 0;
		try {
			// ANIM type, same rules as the other lookups.
			v = context.getResources().getIdentifier(resName, Constants.ResClassType.ANIM.getId(),
					context.getPackageName());
		} catch (Exception e) {
			Log.error("从anim资源名称转换到id值失败:", e);
		}

		return v;
	}

	/**
	 * 从raw资源名称转换到id值。
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getRawId(Context context, String resName) {
		int v = 0;
		try {
			// RAW type; the id can be passed to getDrawableTxtFile or openRawResource.
			v = context.getResources().getIdentifier(resName, Constants.ResClassType.RAW.getId(),
					context.getPackageName());
		} catch (Exception e) {
			Log.error("从raw资源名称转换到id值失败:", e);
		}

		return v;
	}

	/**
	 * 从dimen资源名称转换到id值。
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getDimenId(Context context, String resName) {
		int v = 0;
		try {
			// DIMEN type, same rules as the other lookups.
			v = context.getResources().getIdentifier(resName, Constants.ResClassType.DIMEN.getId(),
					context.getPackageName());
		} catch (Exception e) {
			Log.error("从dimen资源名称转换到id值失败:", e);
		}

		return v;
	}

	/**
	 * 从color资源名称转换到id值。
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getColorId(Context context, String resName) {
		int v = 0;
		try {
			// COLOR type, same rules as the other lookups.
			v = context.getResources().getIdentifier(resName, Constants.ResClassType.COLOR.getId(),
					context.getPackageName());
		} catch (Exception e) {
			Log.error("从color资源名称转换到id值失败:", e);
		}

		return v;
	}

	/**
	 * 从style资源名称转换到id值
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getStyleId(Context context, String resName) {
		int v = 0;
		try {
			// STYLE type, same rules as the other lookups.
			v = context.getResources().getIdentifier(resName, Constants.ResClassType.STYLE.getId(),
					context.getPackageName());
		} catch (Exception e) {
			Log.error("从style资源名称转换到id值失败:", e);
		}

		return v;
	}

	/**
	 * 从styleable资源名称换到id值
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getStyleableId(Context context, String resName) {
		int code = 0;
		try {
			// Reads a static field of the app's R$styleable class by reflection; the field must be
			// a single int, because casting an int[] field to Integer throws ClassCastException,
			// which the catch turns into 0.
			Class<?> clazz = Class.forName(context.getPackageName() + ".R$styleable");
			code = (Integer) clazz.getField(resName).get(clazz);
		} catch (Exception e) {
			Log.error("从styleable资源名称转换到id值失败:", e);
		}

		return code;
	}

	/**
	 * 从styleable Array资源名称换到id[]值
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int[] getStyleables(Context context, String resName) {
		int code[] = null;
		try {
			Class<?> clazz = Class.forName(context.getPackageName() + ".R$styleable");
			// Same class, but for an int[] field; a missing class or field leaves the result null,
			// so callers must check for null.
			code = (int[]) clazz.getField(resName).get(clazz);
		} catch (Exception e) {
			Log.error("从styleableArray资源名称转换到id[]值失败:", e);
		}

		return code;
	}

	/**
	 * 根据string的name从资源文件获取string。
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static String getRString(Context context, String resName) {
		// A name that does not resolve gives id 0, which the int overload then fails to load, so
		// the result is an empty string.
		Integer resId = getStringId(context, resName);
		return getRString(context, resId);
	}

	/**
	 * 根据string的ID从资源文件获取string。
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static String getRString(Context context, int resId) {
		String resStr = "";
		try {
			// An unknown id makes getString throw, which is caught here and leaves the empty
			// result.
			resStr = context.getResources().getString(resId);
		} catch (Exception e) {
			resStr = "";
			Log.error("获取字符串资源失败", e);
		}

		return resStr;
	}

	/**
	 * 从资源字符串数组中获取字符串数组。
	 * 
	 * @param id
	 *            字符串数组id。
	 * @return
	 */
	public static String[] getRStringArray(Context context, int id) {
		String[] sRet = null;

		try {
			// Returns null on failure rather than an empty array.
			sRet = context.getResources().getStringArray(id);
		} catch (Exception e) {
			Log.error("获取字符串数组资源失败：", e);
		}

		return sRet;
	}

	/**
	 * 从资源字符串数组中获取字符串列表。
	 * 
	 * @param id
	 *            字符串数组id。
	 * @return
	 */
	public static List<String> getRStringList(Context context, int id) {
		// Unlike getRStringArray this never returns null: a failed lookup or an empty array gives
		// an empty list.
		List<String> sRet = new ArrayList<String>();

		try {
			String[] arrys = getRStringArray(context, id);
			if (arrys != null && arrys.length > 0) {
				for (String s : arrys) {
					sRet.add(s);
				}
			}
		} catch (Exception e) {
			Log.error("获取字符串数组资源失败：", e);
		}

		return sRet;
	}

	/**
	 * 从资源字符串中获取整型数值。
	 * 
	 * @param id
	 *            整型资源id。
	 * @return
	 */
	public static int getRInteger(Context context, int id) {
		Integer nRet = 0;

		try {
			// The resource is read as text and parsed, so it must be a string resource holding a
			// decimal integer such as "42"; non-numeric text throws NumberFormatException and 0 is
			// returned.
			nRet = Integer.valueOf(context.getResources().getString(id));
		} catch (Exception e) {
			Log.error("字符串资源转换到Integer类型失败：", e);
		}

		return nRet;
	}

	/**
	 * 按照包名获取资源ID
	 * 
	 * @param packageName
	 * @param type
	 * @param field
	 * @return
	 */
	public static int getResourseIdForPackage(String packageName, String type, String field) {
		try {
			// Nested classes of packageName.R have names of the form packageName.R$type, so
			// splitting on "$" and taking index 1 yields the type, e.g. "drawable" from
			// com.x.R$drawable.
			Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
			Class<?> desireClass = null;

			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getName().split("\\$")[1].equals(type)) {
					desireClass = classes[i];
					break;
				}
			}

			// Reads the static int field named by field; 0 is returned when no nested class
			// matches type or any reflective step fails.
			if (desireClass != null)
				return desireClass.getField(field).getInt(desireClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 读取raw资源文件的文本内容
	 * 
	 * @param fileId
	 * @return
	 */
	public static String getDrawableTxtFile(Context context, int fileId) {
		String res = "";
		try {
			// The buffer is sized from available() and filled by one read call, then decoded as
			// UTF-8.
			InputStream inputStream = context.getResources().openRawResource(fileId);
			int length = inputStream.available();
			byte[] buffer = new byte[length];
			inputStream.read(buffer);
			res = EncodingUtils.getString(buffer, "utf-8");
			inputStream.close();
		} catch (Exception e) {
			// Any exception, including an unknown id, leaves res as an empty string.
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 读取assets中的文本文件
	 * 
	 * @param context
	 * @param fullFileName
	 * @return
	 */
	public static String getAssetsText(Context context, String fullFileName) {
		String Result = "";
		try {
			// Same read pattern as getDrawableTxtFile but from assets; only IOException is caught.
			InputStream inputStream = context.getResources().getAssets().open(fullFileName);
			int length = inputStream.available();
			byte[] buffer = new byte[length];
			inputStream.read(buffer);
			Result = EncodingUtils.getString(buffer, "utf-8");
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Result;
	}

	/**
	 * 通过assets获取Bitmap
	 * 
	 * @param context
	 * @param fullFileName
	 * @return
	 */
	public static Bitmap getAssetsBitmap(Context context, String fullFileName) {
		try {
			InputStream is = context.getAssets().open(fullFileName);
			Bitmap bitmap;
			// inScaled false keeps the image's pixel size without density scaling; inPurgeable and
			// inInputShareable are decoding hints on BitmapFactory.Options.
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inScaled = false;
			ops.inPurgeable = true;
			ops.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(is, null, ops);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过系统类加载器读取/res/drawable/下的Bitmap
	 * 
	 * @param fileName
	 * @return
	 */
	public static Bitmap getLibBitmap(String fileName) {
		try {
			// Loads through the system class loader from a path under /res/drawable/ instead of
			// through the Context; any exception yields null.
			InputStream is = ClassLoader.getSystemResourceAsStream("/res/drawable/" + fileName);
			Bitmap bitmap;
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inScaled = false;
			ops.inPurgeable = true;
			ops.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(is, null, ops);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过assets获取路径下的所有文件
	 * 
	 * @param folder
	 * @return
	 */
	public static String[] getAssetsFiles(Context context, String folder) {
		AssetManager am = context.getResources().getAssets();
		String[] res = null;
		try {
			// Lists the names of entries directly inside folder; the result stays null on
			// IOException.
			res = am.list(folder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 将bitmap转换成文件
	 * 
	 * @param context
	 * @param fileName
	 * @param bitmap
	 */
	public static String saveFile(Context context, MultimediaContentType mType, String fileName, Bitmap bitmap) {
		// An empty filePath makes the full saveFile choose the dated default folder.
		return saveFile(context, mType, "", fileName, bitmap);
	}

	/**
	 * 将byte数组转换成文件
	 * 
	 * @param context
	 * @param fileName
	 * @param bytes
	 */
	public static String saveFile(Context context, MultimediaContentType mType, String fileName, byte[] bytes) {
		return saveFile(context, mType, "", fileName, bytes);
	}

	/**
	 * 将bytes转换成文件
	 * 
	 * @param fileName
	 * @param bytes
	 * @return
	 */
	public static String saveFile(Context context, String fileName, byte[] bytes) {
		// Overloads without a content type use PNG, which decides both the file suffix and the
		// default folder.
		return saveFile(context, MultimediaContentType.PNG, "", fileName, bytes);
	}

	/**
	 * 将bitmap转换成文件
	 * 
	 * @param context
	 * @param fileName
	 * @param bitmap
	 */
	public static String saveFile(Context context, String fileName, Bitmap bitmap) {
		// TypeConverter.bitmapToBytes supplies the bytes that the byte[] overload writes.
		byte[] bytes = TypeConverter.bitmapToBytes(bitmap);
		return saveFile(context, MultimediaContentType.PNG, "", fileName, bytes);
	}

	/**
	 * 将bitmap转换成文件
	 * 
	 * @param context
	 * @param filePath
	 * @param fileName
	 * @param bitmap
	 */
	public static String saveFile(Context context, String filePath, String fileName, Bitmap bitmap) {
		byte[] bytes = TypeConverter.bitmapToBytes(bitmap);
		return saveFile(context, MultimediaContentType.PNG, filePath, fileName, bytes);
	}

	/**
	 * 将byte数组转换成文件
	 * 
	 * @param context
	 * @param filePath
	 * @param fileName
	 * @param bytes
	 */
	public static String saveFile(Context context, String filePath, String fileName, byte[] bytes) {
		return saveFile(context, MultimediaContentType.PNG, filePath, fileName, bytes);
	}

	/**
	 * 将bitmap转换成文件
	 * 
	 * @param context
	 * @param filePath
	 * @param fileName
	 * @param bitmap
	 */
	public static String saveFile(Context context, MultimediaContentType mType, String filePath, String fileName,
			Bitmap bitmap) {
		byte[] bytes = TypeConverter.bitmapToBytes(bitmap);
		return saveFile(context, mType, filePath, fileName, bytes);
	}

	/**
	 * 将byte数组转换成文件
	 * 
	 * @param filePath
	 * @param fileName
	 * @param bytes
	 */
	public static String saveFile(Context context, MultimediaContentType mType, String filePath, String fileName,
			byte[] bytes) {
		FileOutputStream fos = null;
		// The date is formatted as year, month and day in eight digits, so files saved on the same
		// day share one default folder.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		String fDate = formatter.format(new Date());
		String fullFileName = "";

		try {
			String type_suffix = "";
			// A null mType only adds no suffix; with an empty filePath the folder lookup below
			// throws on it and the method returns an empty string.
			if (mType != null) {
				type_suffix = "." + mType.getType_suffix();
			}
			if (TextUtils.isEmpty(filePath)) {
				String type_folder = mType.getType_folder();
				// The default path is the user resource path, the type folder, then the date
				// folder; no separator is added after getUserResourcePath, so that path must
				// already end with one.
				filePath = PathUtils.getUserResourcePath(context) + type_folder + "/" + fDate + "/";
			}
			File path = new File(filePath);
			if (!path.exists()) {
				// The result of mkdirs is not checked; if the folder cannot be made, the
				// FileOutputStream below throws instead.
				path.mkdirs();
			}
			// The path is recorded before writing so it can be returned; an existing file with the
			// same name is overwritten, and any later failure resets the result to an empty
			// string.
			File file = new File(filePath, fileName + type_suffix);
			fullFileName = file.getPath();
			fos = new FileOutputStream(new File(filePath, fileName + type_suffix));
			fos.write(bytes);
		} catch (Exception e) {
			fullFileName = "";
			Log.error("文件转换失败:", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// Even after a successful write, a failure while closing makes the method
					// return an empty string.
					fullFileName = "";
					Log.error("文件转换失败:", e);
				}
			}
		}
		return fullFileName;
	}

	/**
	 * 从网络下载文件
	 * 
	 * @param fileUrl
	 * @return
	 */
	public static String downloadFile(Context context, MultimediaContentType mType, String fileUrl) {
		// getFileByteFromUrl returns null on IOException, and writing a null array throws inside
		// saveFile, so a failed download yields an empty string; a random UUID names each saved
		// file.
		byte[] buffer = getFileByteFromUrl(fileUrl);
		return saveFile(context, mType, UUID.randomUUID().toString(), buffer);
	}

	/**
	 * 从网络下载文件
	 * 
	 * @param fileUrl
	 * @return
	 */
	public static Boolean downloadFile(Context context, String fileUrl, String saveFilePath) {
		Boolean success = false;
		URL url = null;
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try {
			// Streams the response in 1 KB chunks straight to saveFilePath, creating its parent
			// folder first; success becomes true only when the whole body is copied.
			url = new URL(fileUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
			bis = new BufferedInputStream(inputStream);
			byte[] buf = new byte[1024];
			File saveFile = new File(saveFilePath);
			// 判断文件目录是否存在
			if (!saveFile.getParentFile().exists()) {
				saveFile.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(saveFile);
			int size = -1;
			while ((size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}
			success = true;
		} catch (MalformedURLException e) {
			Log.error("URL资源获取失败:", e);
		} catch (IOException e) {
			Log.error("文件操作失败:", e);
		} finally {
			// Runs on every path: disconnects and closes both streams; close errors are only
			// logged and do not change the returned flag.
			if (urlConn != null)
				urlConn.disconnect();
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					Log.error("文件操作失败:", e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.error("文件操作失败:", e);
				}

			}
		}
		return success;
	}

	/**
	 * 缓存下载的资源文件
	 * 
	 * @param context
	 * @param key
	 * @param downUrl
	 * @param cacheFolderPath
	 * @return
	 * @throws Exception
	 */
	public static CacheInfo cacheResource(Context context, String key, String downUrl, String cacheFolderPath)
			throws Exception {
		// Serializer.deserializeObject returns the CacheInfo stored under key, or null when none
		// was stored.
		CacheInfo cacheInfo = (CacheInfo) com.dalvito.app.utils.Serializer.deserializeObject(context, key);
		if (cacheInfo != null) {
			String remoteUrl = cacheInfo.getRemotUrl();
			String localUrl = cacheInfo.getLocalUrl();
			File f = new File(localUrl);
			// A cached entry is reused only if it was made from the same remote URL and its local
			// file still exists; otherwise the resource is downloaded again.
			if (remoteUrl.equals(downUrl) && f.exists()) {
				return cacheInfo;
			}
		}
		String extName = downUrl.substring(downUrl.lastIndexOf("."));
		// Each download gets a new UUID file name, so an earlier local file for this key is
		// neither reused nor removed here.
		String localUrl = cacheFolderPath + "/" + UUID.randomUUID().toString() + extName;
		Log.info("正在下载文件：" + downUrl);
		// The Boolean result is not checked; the record below is updated whether or not the
		// download succeeded.
		ResourceManager.downloadFile(context, downUrl, localUrl);
		if (cacheInfo == null) {
			cacheInfo = new CacheInfo();
		}
		cacheInfo.setLocalUrl(localUrl);
		cacheInfo.setRemotUrl(downUrl);
		// Stored under the same key so that the next call can find it.
		Serializer.serializableObject(context, key, cacheInfo);
		return cacheInfo;
	}

	/**
	 * 从网络下载文件
	 * 
	 * @param fileUrl
	 * @return
	 */
	public static byte[] getFileByteFromUrl(String fileUrl) {
		byte[] buffer = null;
		URL url = null;
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		ByteArrayOutputStream bos = null;
		try {
			url = new URL(fileUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
			bos = new ByteArrayOutputStream();
			// Reads the body one byte at a time into memory; the whole file is held in memory
			// before it is returned, and null is returned on IOException.
			for (int ch = inputStream.read(); ch != -1; ch = inputStream.read()) {
				bos.write(ch);
			}
			buffer = bos.toByteArray();
			bos.close();
			inputStream.close();
			urlConn.disconnect();
		} catch (IOException e) {
			Log.error("文件操作失败:", e);
			return buffer;
		}
		return buffer;
	}

	/**
	 * 从Uri获取文件路径，支援 content://media/external/images/media/305、file:///mnt/sdcard/VoiceRecord/20111208083937.amr等格式的处理
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getResPath(Context context, Uri uri) {
		Cursor cursor = null;
		String fileName = "";
		try {
			// The context must be an Activity; any other Context throws ClassCastException, which
			// is caught and leaves an empty string.
			Activity activity = (Activity) context;
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
			if (cursor != null) {
				// Only the first row is read; an empty cursor makes getString throw, which is
				// caught and leaves an empty string.
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				fileName = cursor.getString(columnIndex);
			} else {
				fileName = uri.getPath();
			}
		} catch (Exception e) {
			Log.error("文件资源获取失败:", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return fileName;
	}

	/**
	 * 从网络图片地址获取Drawable
	 * 
	 * @param imgUrl
	 * @return
	 */
	public static Drawable getDrawableFromUrl(Context context, String imgUrl) {
		Drawable drawable = null;
		// getBitmapFromUrl returns null when the download or decoding fails, and that null is
		// passed on.
		Bitmap bitmap = getBitmapFromUrl(imgUrl);
		drawable = BitmapUtils.bitmapToDrawable(context, bitmap);
		return drawable;
	}

	/**
	 * 从本地文件转换Drawable
	 * 
	 * @param imgLocalPath
	 * @return
	 */
	public static Drawable getDrawableFromLocalPath(Context context, String imgLocalPath) {
		Drawable drawable = null;
		// BitmapFactory.decodeFile returns null for a missing or undecodable file.
		Bitmap bitmap = BitmapFactory.decodeFile(imgLocalPath);
		drawable = BitmapUtils.bitmapToDrawable(context, bitmap);
		return drawable;
	}

	/**
	 * 从网络下载图片
	 * 
	 * @param imgUrl
	 * @return
	 */
	public static Bitmap getBitmapFromUrl(String imgUrl) {
		Bitmap bitmap = null;
		URL url = null;
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		BufferedInputStream bis = null;
		try {
			url = new URL(imgUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
			bis = new BufferedInputStream(inputStream);
			// decodeStream returns null when the data is not a decodable image; URL and I/O errors
			// are logged and also leave null.
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			inputStream.close();
			urlConn.disconnect();
		} catch (MalformedURLException e) {
			Log.error("URL资源获取失败:", e);
		} catch (IOException e) {
			Log.error("文件操作失败:", e);
		}
		return bitmap;
	}

	/**
	 * 从Uri获取Drawable
	 * 
	 * @param uri
	 * @return
	 */
	public static Drawable getDrawableFromUri(Context context, Uri uri) {
		Drawable drawable = null;
		Bitmap bitmap = getBitmapFromUri(context, uri);
		drawable = BitmapUtils.bitmapToDrawable(context, bitmap);
		return drawable;
	}

	/**
	 * 从资源id获取Bitmap
	 * 
	 * @param resId
	 *            资源id
	 * @return
	 */
	public static Bitmap getBitmapFromResId(Context context, Integer resId) {
		Bitmap bitmap = null;
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inScaled = false;
		ops.inPurgeable = true;
		ops.inInputShareable = true;
		// Not wrapped in try, so an unknown resId throws Resources.NotFoundException to the
		// caller.
		bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, ops);
		return bitmap;
	}

	/**
	 * 从Uri获取Bitmap
	 * 
	 * @param uri
	 * @return
	 */
	public static Bitmap getBitmapFromUri(Context context, Uri uri) {
		Bitmap bitmap = null;
		try {
			// openInputStream throws FileNotFoundException, an IOException, when the URI cannot be
			// opened; that case returns null.
			InputStream inputStream = context.getContentResolver()
					.openInputStream(uri);
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inScaled = false;
			ops.inPurgeable = true;
			ops.inInputShareable = true;
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			bitmap = BitmapFactory.decodeStream(bis, null, ops);
			bis.close();
			inputStream.close();
		} catch (MalformedURLException e) {
			Log.error("URL资源获取失败:", e);
		} catch (IOException e) {
			Log.error("文件操作失败:", e);
		}
		return bitmap;
	}

	/**
	 * 读取Assets目录下的Bitmap
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			// Decoded with default options, unlike getAssetsBitmap, so the default ARGB_8888
			// config applies.
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 获取Drawable资源
	 * 
	 * @param resName
	 * @return
	 */
	public static Drawable getDrawable(Context context, String resName) {
		// An unknown name gives id 0, which makes the int overload fail and return null.
		int resId = ResourceManager.getDrawableId(context, resName);
		return getDrawable(context, resId);
	}

	/**
	 * 获取Drawable资源
	 * 
	 * @param resId
	 * @return
	 */
	public static Drawable getDrawable(Context context, int resId) {
		Drawable drawable = null;
		try {
			// Resources.getDrawable(int) is used without a theme; a failure is printed and null is
			// returned.
			drawable = context.getResources().getDrawable(resId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return drawable;
	}

	/**
	 * 获取Bitmap资源
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap decodeResource(Context context, int resId) {
		TypedValue value = new TypedValue();
		// Opening the raw resource with a TypedValue fills in the density of the matching
		// resource; the stream itself is not used.
		context.getResources().openRawResource(resId, value);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Setting the target density to the resource's own density makes decodeResource skip
		// density scaling, so the bitmap keeps its stored pixel size.
		opts.inTargetDensity = value.density;
		return BitmapFactory.decodeResource(context.getResources(), resId, opts);
	}

	/**
	 * 获取Bitmap
	 * 
	 * @param filePath
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeBitmap(String filePath, BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// BitmapUtils.calculateInSampleSize picks the sample size from options and the requested
		// size; inJustDecodeBounds is then cleared so this decode returns pixels, even when the
		// caller used the same object for a bounds-only pass.
		options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 读取Assets目录下的文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String getConfigAssetsFile(Context context, String fileName) {
		String Result = "";
		AssetManager am = context.getResources().getAssets();
		try {
			// Same as getAssetsText: buffer sized from available(), one read, UTF-8 decode;
			// IOException leaves an empty string.
			InputStream is = am.open(fileName);
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			Result = EncodingUtils.getString(buffer, "utf-8");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Result;
	}

	/**
	 * 读取Bitmap
	 * 
	 * 优化: 当不设置inPreferredConfig时,系统会默认ARGB_8888配置,导致内存增大. 因为一个像素4字节.
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel with no alpha channel, so a 100x100 image takes 20,000
		// bytes instead of 40,000.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

}
