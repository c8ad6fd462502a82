/*
 * Hashes a string with MD5 or SHA-256 and returns the digest as lowercase hex, two characters per
 * byte.
 */
package com.fenvezo.era.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hashes {
    public static String digestMD5(String input) {
        StringBuilder hash = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(input.getBytes());
            byte[] bytes = md5.digest();
            for (byte b : bytes) {
                // Adding 0x100 maps each byte to 0x100 through 0x1ff, so the hex string always has
                // three digits, and dropping the leading 1 leaves a zero-padded pair: 0x0a gives
                // "10a", then "0a".
                hash.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If the algorithm is unavailable, the exception is only printed and the result is empty;
        // otherwise MD5 yields 32 characters.
        return hash.toString();
    }

    public static String digestSHA256(String input) {
        StringBuilder hash = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(input.getBytes());
            // SHA-256 yields 32 bytes, which the loop turns into 64 hex characters.
            byte[] bytes = md.digest();
            for (byte b : bytes) {
                hash.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash.toString();
    }
}
