package com.gallera.weilv.utils.weixin;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex, used to sign payment requests.
 */
public class MD5Util {

    /** The MD5 of the string encoded in the given charset (the platform default if null or empty). */
    public static String MD5Encode(String origin, String charsetname) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty charset uses the platform default, so non-ASCII text can digest
            // differently across platforms.
            byte[] bytes = (charsetname == null || charsetname.length() == 0)
                    ? origin.getBytes() : origin.getBytes(charsetname);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(bytes)) {
                // Masking makes the byte unsigned, so each byte gives exactly two hex digits, 32
                // in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown charset and a null origin both come out as IllegalArgumentException.
            throw new IllegalArgumentException("cannot digest with charset " + charsetname, e);
        }
    }
}
