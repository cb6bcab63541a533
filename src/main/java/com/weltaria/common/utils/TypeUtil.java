/*
 * Turns an untyped value into a double, with a fallback.
 */
package com.weltaria.common.utils;

public class TypeUtil {

    /**
     * The value as a double, or def when it is null or not a number.
     */
    public static double ObjectToDoubleDef(Object value, double def) {
        if(value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // A non-Number goes through its text, so "2.5" gives 2.5, while null becomes "null",
            // which fails to parse and gives def.
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
