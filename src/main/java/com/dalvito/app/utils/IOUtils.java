/*
 * File helpers. deleteDirFiles empties a directory tree depth-first, and copyFile makes the
 * destination's parent directories and then streams the bytes through copy, which ZipUtils also
 * uses.
 */
package com.dalvito.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * 文件读写工具
 */
public class IOUtils {

	private static Logger Log = Logger.getLogger(IOUtils.class);

	/**
	 * 删除目录下的所有文件和子目录
	 */
	public static boolean deleteDirFiles(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		// listFiles gives null when the path is not a readable directory, which is reported as
		// false.
		if (files == null) {
			return false;
		}
		// AND-ing keeps going after a failure but reports false if any delete failed.
		boolean result = true;
		for (File file : files) {
			if (file.isDirectory()) {
				// Emptied first, because a directory can only be deleted once it is empty.
				result &= deleteDirFiles(file.getPath());
			}
			result &= file.delete();
		}
		return result;
	}

	/**
	 * 复制文件
	 */
	public static boolean copyFile(String srcPath, String dstPath) {
		try {
			File dst = new File(dstPath);
			if (dst.getParentFile() != null) {
				dst.getParentFile().mkdirs();
			}
			InputStream in = new FileInputStream(srcPath);
			try {
				copy(in, new FileOutputStream(dst));
			} finally {
				// Only the input is closed here; copy closes the output.
				in.close();
			}
			return true;
		} catch (IOException e) {
			Log.error("复制文件失败:", e);
			return false;
		}
	}

	/**
	 * 复制流并关闭输出
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		// Closes the output even if reading fails; the input stays the caller's to close.
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}
}
