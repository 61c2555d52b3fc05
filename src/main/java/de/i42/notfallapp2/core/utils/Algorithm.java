/*
 * Hashing helper: getMd5 digests the UTF-8 bytes of a string and renders each byte as two hex
 * digits.
 */
package de.i42.notfallapp2.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Algorithm {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, e.g. "" gives "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String getMd5(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a Byte as unsigned and pads it to two digits, so -1 gives "ff" and
                // 10 gives "0a", and the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps the checked exception in an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
