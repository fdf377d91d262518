/*
 * Turns a display name into an uppercase Latin key with no whitespace, using one ICU
 * transliterator built on first use and then reused.
 */
package com.mellatix.ejian.utils;

import android.icu.text.Transliterator;

/**
 * 名称转拼音（大写、无空格），用于按字母排序和分组
 */
public class LanguageUtils {

	/**
	 * Created lazily; getSpells is synchronized, so creation and each transliterate call happen on
	 * one thread at a time.
	 */
	private static Transliterator transliterator;

	/**
	 * 例如 "中国" 得 "ZHONGGUO"，"Japan" 得 "JAPAN"；空名称得 "#"，保证首字符存在
	 */
	public static synchronized String getSpells(String name) {
		// Null or blank names return before the transliterator is ever built.
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		if (transliterator == null) {
			// ICU 的汉字转拉丁字母（Android 10 起提供）
			transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper");
		}
		String spells = transliterator.transliterate(name.trim()).replaceAll("\\s+", "");
		// Falls back to "#" when nothing is left after whitespace is removed, so callers can
		// always read the first character.
		return spells.length() == 0 ? "#" : spells;
	}
}
