package com.util;

import java.util.Locale;

/**
 * 字符串辅助类
 */

public class StringUtils {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private StringUtils() {

    }

    /**
     * 判斷字符串是否不為空
     *
     * @param value propiedad
     * @return boolean
     */
    public static boolean isNotEmpty(String value) {
        // Whitespace-only strings count as empty, so "  " returns false.
        return value != null && value.trim().length() != 0;
    }

    /**
     * 判斷字符串是否為null或者空
     *
     * @param value propiedad
     * @return boolean
     */
    public static boolean isNullOrEmpty(String value) {
        return !isNotEmpty(value);
    }

    public static boolean isgetIntentNotNull(String value) {
        return value != null;
    }

    //Last 2 digit numbers after decimal point
    public static String returnValue2AfterPoint(String floatVal) {
        // Output follows the default locale, so the separator may be a comma, e.g. "3,14". Null or
        // non-numeric input throws.
        return String.format(Locale.getDefault(), "%.02f", Float.parseFloat(floatVal));
    }

    //Last 1 digit numbers after decimal point
    public static String returnValue1AfterPoint(String floatVal) {
        return String.format(Locale.getDefault(), "%.1f", Float.parseFloat(floatVal));
    }
}
