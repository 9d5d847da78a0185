/*
 * Extracts every entry of a zip file into a folder, creating directories as needed and streaming
 * each file through IOUtils.copy, which closes each output file.
 */
package com.dalvito.app.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 压缩包工具
 */
public class ZipUtils {

	/**
	 * 解压缩文件到指定目录
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File folder = new File(folderPath);
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// A file entry can come before its directory entry, so its parent is created here.
				target.getParentFile().mkdirs();
				IOUtils.copy(zf.getInputStream(entry), new FileOutputStream(target));
			}
		} finally {
			// The zip is closed even when an entry fails.
			zf.close();
		}
	}
}
