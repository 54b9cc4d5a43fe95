/*
 * Turns text into a fixed-length hex fingerprint.
 */
package com.solvenix.dogefut18.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SimpleHash {

    /**
     * SHA-1 of the UTF-8 text as 40 lower-case hex digits.
     */
    public static String calcHash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            // BigInteger(1, ...) reads the digest as positive, and %040x pads with leading zeros,
            // so a digest whose first byte is zero still gives 40 digits.
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both SHA-1 and UTF-8 must be present on every Java platform, so this path should not
            // run in practice.
            throw new RuntimeException(e);
        }
    }
}
