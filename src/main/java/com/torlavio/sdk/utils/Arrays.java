/*
 * Linear search for s in arr: a null arr or null s gives false, and null items are skipped.
 */
package com.torlavio.sdk.utils;

public class Arrays {

    public static boolean contain(String[] arr, String s) {
        if (arr == null) {
            return false;
        }
        for (String item : arr) {
            if (item != null && item.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
