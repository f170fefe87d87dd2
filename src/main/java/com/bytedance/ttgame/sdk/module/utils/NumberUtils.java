/*
 * Parses a decimal int, returning defValue for null, empty, non-numeric or out-of-range text.
 */
package com.bytedance.ttgame.sdk.module.utils;

/** Number parsing with a default. */
public class NumberUtils {
    public static int getInteger(String value, int defValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
