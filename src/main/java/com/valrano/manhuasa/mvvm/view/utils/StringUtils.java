package com.valrano.manhuasa.mvvm.view.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
    /** The app's strings are plain: returns s as it is. */
    public static String convert(String s, String mode) {
        return s;
    }

    /** Undoes the Base64 encoding of the server's video-id payload. */
    public static String decode(String s) {
        return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
