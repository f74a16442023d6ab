/*
 * Hashes a string into its MD5 digest over the UTF-8 bytes, written as 32 lowercase hex
 * characters.
 */
package com.brisavo.oversea.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类
 */
public class CryptogramUtil {
    /**
     * @param str 原文
     * @return 32 位小写十六进制 MD5
     */
    public static String encryptMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so %02x always prints
                // exactly two digits; for example byte -1 becomes 255 and prints ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the digests every Java platform must provide, so this only wraps the
            // checked exception.
            throw new IllegalStateException(e);
        }
    }
}
