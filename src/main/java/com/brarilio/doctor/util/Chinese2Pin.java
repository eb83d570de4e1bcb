package com.brarilio.doctor.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin helpers for grouping names by their first letter.
 */
public class Chinese2Pin {

    /**
     * The first pinyin letter of the first character of text; a character that is not Chinese
     * gives itself.
     */
    public static String getFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        char c = text.charAt(0);
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyins != null && pinyins.length > 0 && !pinyins[0].isEmpty()) {
            return pinyins[0].substring(0, 1);
        }
        return String.valueOf(c);
    }
}
