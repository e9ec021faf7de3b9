/*
 * Appends an int's decimal text to a string, e.g. ("id", 7) gives "id7".
 */
package com.oplus.ocs.wearengine.core;

public final class StringUtils {
    public static String concatWithInt(String str, int value) {
        StringBuilder stringBuilder = new StringBuilder(str);
        stringBuilder.append(value);
        return stringBuilder.toString();
    }
}
