/*
 * Turns a string into an array with one entry per char: toneless lowercase pinyin for Han
 * characters through pinyin4j, the char itself otherwise.
 */
package com.dalvito.app.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音工具
 */
public class PinyinUtils {

	/**
	 * 字符串逐字转拼音，如 "张三" 为 ["zhang","san"]；汉字取第一个读音、不带声调，其他字符原样保留。
	 */
	public static String[] getStringPinYinArray(String str) throws BadHanyuPinyinOutputFormatCombination {
		if (str == null) {
			// Null gives an empty array, not null.
			return new String[0];
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 becomes lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		char[] chars = str.toCharArray();
		String[] result = new String[chars.length];
		for (int i = 0; i < chars.length; i++) {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
			// A character with several readings takes the first; one with no reading stays as it
			// is, e.g. "A张" becomes ["A", "zhang"].
			result[i] = pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(chars[i]);
		}
		return result;
	}
}
