/*
 * Null, empty and whitespace-only strings all count as blank, so "  " is blank.
 */
package com.sollatix.app.auquizgame.util;

public class StdUtil {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
