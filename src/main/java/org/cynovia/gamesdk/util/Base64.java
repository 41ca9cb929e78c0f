package org.cynovia.gamesdk.util;

public class Base64 {
    /** Standard Base64 on one line, with padding. */
    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
