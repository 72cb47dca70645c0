/*
 * Converts text to pinyin one char at a time through one shared pinyin4j output format. Every
 * caller therefore gets the same spelling: lowercase, no tone marks, ü written as v.
 */
package com.meltavel.common.sortlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into its pinyin spelling (pinyin4j), e.g. "长寿路" -> "changshoulu"; the
 * callers upper-case the first letter to get the side-bar group. Characters that are not Chinese
 * (letters, digits, symbols) are kept as they are; a polyphonic character uses its first reading.
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	/**
	 * Configured once in the constructor and only read afterwards.
	 */
	private final HanyuPinyinOutputFormat format;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 汉字转换成拼音（无声调，小写）；null 返回 ""
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyin = null;
			// Only this ideograph range is looked up; everything else, including each half of a
			// surrogate pair, is appended unchanged.
			if (c >= 0x4E00 && c <= 0x9FA5) {
				try {
					pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					pinyin = null;
				}
			}
			// A char with no spelling or a failed lookup falls back to the char itself, so every
			// input char yields at least one output char; a polyphone uses only pinyin[0].
			if (pinyin != null && pinyin.length > 0 && pinyin[0] != null && pinyin[0].length() > 0) {
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
