/*
 * Parses English route direction text into a road name and a turn code, and turns a turn code into
 * a Chinese instruction word. isRoad checks for Chinese characters, and getRouteName extracts the
 * word after "on ". describeToDirectionType maps keywords to Turn values, which
 * directionTypeToWord then renders.
 */
package com.selnevio.rzportnav.map.navigation;

import com.selnevio.rzportnav.map.model.Turn;
import com.selnevio.rzportnav.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路线描述文字的解析工具
 *
 */
public class RouteDescribe {


    /**
     * 根据是否包含中文字符判断是否是道路信息
     */
    public static boolean isRoad(String msg) {
        boolean result = false;
        // The range covers the common CJK Unified Ideographs block, so text with any such
        // character counts as a road; a null msg throws.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(msg);// 将要模糊匹配的文字放到Matcher
        result = matcher.find();
        return result;
    }

    /**
     * 取 "on " 之后到下一个空格之前的道路名
     */
    public static String getRouteName(String direction) {
        // Only the first occurrence is used, and copying stops at the next space. For example,
        // "Head north on Zhuzihu Rd." gives "Zhuzihu", and text without "on " gives an empty
        // string.
        int indexOn = direction.indexOf("on ");
        String routeName = "";
        if (indexOn == -1) {
            return routeName;
        }
        for (int i = indexOn + "on ".length(); i < direction.length()
                && ' ' != direction.charAt(i); i++) {
            routeName += direction.charAt(i);
        }

        Logger.printLogOne(routeName);

        return routeName;
    }

    /**
     * @param segment example: Head north on Zhuzihu Rd.
     * @return direction left, right
     */
    public static int describeToDirectionType(String segment) {
        int result = Turn.INVALID;
        // Checks run in order and the first match wins, so text containing both "left" and "right"
        // yields LEFT. Matching is case-sensitive, so "Left" or "continue" are not recognised.
        if (segment.contains("left")) {
            result = Turn.LEFT;// 3
        } else if (segment.contains("right")) {
            result = Turn.RIGHT;// 2
        } else if (segment.contains("Continue")
                || segment.contains("straight") || segment.contains("Go")) {
            result = Turn.STRAIGHT;// 1
        } else if (segment.contains("U-turn")) {
            result = Turn.U_TURN;// 4
        }

        return result;
    }

    public static String directionTypeToWord(int tip) {
        String result = "";
        if (tip == Turn.LEFT) {
            result = "左转";
        } else if (tip == Turn.RIGHT) {
            result = "右转";
        } else if (tip == Turn.STRAIGHT) {
            result = "直走";
        } else if (tip == Turn.U_TURN) {
            result = "调转车头";
        } else if (tip == Turn.INVALID) {
            result = "";
        }

        return result;
    }
}
