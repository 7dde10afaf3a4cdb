/*
 * Reduces a string to its CJK ideographs, then re-decodes the UTF-8 bytes of the result under
 * another charset name.
 */
package com.selnevio.rzportnav.utils;

import java.io.UnsupportedEncodingException;

public class CharUtil {
    /** 汉字 */
    private static String E1 = "[\u4e00-\u9fa5]";
    /** 字母 */
    private static String E2 = "[a-zA-Z]";
    /** 数字 */
    private static String E3 = "[0-9]";

    public CharUtil() {
    }

    /**
     * 获取汉字
     */
    public static String getChinese(String str) {
        // Digits survive the first pass only to be stripped by the second, so "ab12中文" becomes
        // "中文".
        String res = str.replaceAll("[^0-9\\u4e00-\\u9fa5]", "").replaceAll(E3,"");
        try {
            // If that charset is unsupported, the filtered string stays the result.
            res = new String(res.getBytes("utf-8"), "GBK2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }
}
