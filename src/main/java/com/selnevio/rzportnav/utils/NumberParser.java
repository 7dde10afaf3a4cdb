/*
 * Parses strings into boxed numbers and returns null for empty input or text the parser rejects,
 * so callers must check for null. For example, "12.5" yields 12.5, and "abc" yields null after a
 * printed stack trace.
 */
package com.selnevio.rzportnav.utils;

/**
 * 数字解析器
 *
 */
public class NumberParser {

    public static Double parseDouble(String str) {
        Double result = null;
        if(StringUtil.isEmpty(str)) {
        } else {
            try {
                result = Double.valueOf(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Long parseLong(String str) {
        Long result = null;

        if (StringUtil.isEmpty(str)) {
        } else {
            try {
                result = Long.valueOf(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
