/*
 * Static helper that hashes a string's UTF-8 bytes with MD5 and writes every digest byte as two
 * hex digits; a null string throws.
 */
package cn.lanveno.tcg.merchant.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Signer {

    // 字符串的 MD5（32 位小写十六进制）
    public static String sign(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so 0x0a gives "0a"; a negative byte such as -1 still
                // gives "ff", because %x formats a Byte as its unsigned value.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
