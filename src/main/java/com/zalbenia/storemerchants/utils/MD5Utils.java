/*
 * Turns a string into the lowercase hexadecimal MD5 of its UTF-8 bytes; the tests post passwords
 * to the server in this form.
 */
package com.zalbenia.storemerchants.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as ff
                // rather than ffffffff, so each of the 16 bytes gives exactly two digits and the
                // result is 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this is rethrown unchecked
            // and callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
