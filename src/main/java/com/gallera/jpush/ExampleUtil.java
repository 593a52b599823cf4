package com.gallera.jpush;

/**
 * Small helpers for the push message receiver.
 */
public class ExampleUtil {

    /** Whether the string is null, empty or only blanks. */
    public static boolean isEmpty(String s) {
        // Relies on trim, so tabs and newlines also count as blank. Null counts as empty.
        return s == null || s.trim().length() == 0;
    }
}
