/*
 * Hex-encodes SHA-256 and MD5 digests of strings (taken as UTF-8) or of raw bytes, using one
 * MessageDigest per algorithm that is created once when the class loads. Every public method is
 * synchronized on the class because both shared instances carry state across reset, update and
 * digest. A null string yields an empty string.
 */
package com.selvolio.mobile.common.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串摘要工具类
 */
public class DigestUtils {
    /**
     * Stays null if the algorithm lookup fails, so each hashing method checks for null before
     * using it.
     */
    private static MessageDigest sha256Digest;
    private static MessageDigest md5Digest;

    static {
        try {
            sha256Digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static synchronized String sha256(String str) {
        if (str == null) {
            return "";
        }

        byte[] bytes = null;
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (bytes != null && sha256Digest != null) {
            // reset discards any partial input left in the shared instance before this string is
            // fed in.
            sha256Digest.reset();
            sha256Digest.update(bytes);

            byte[] digest = sha256Digest.digest();
            // Signum 1 keeps the BigInteger non-negative, and a width of two hex characters per
            // byte keeps leading zeros. A 32-byte SHA-256 digest always prints as 64 characters,
            // so a digest starting with byte 0x0f gives "0f..." rather than "f...".
            return String.format("%0" + (digest.length*2) + "x", new BigInteger(1, digest));
        } else {
            return String.format("%0" + (bytes.length*2) + "x", new BigInteger(1, bytes));
        }
    }

    public static synchronized String md5(String str) {
        if (str == null) {
            return "";
        }

        byte[] bytes = null;
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (bytes != null && md5Digest != null) {
            md5Digest.reset();
            md5Digest.update(bytes);

            byte[] digest = md5Digest.digest();
            return String.format("%0" + (digest.length*2) + "x", new BigInteger(1, digest));
        } else {
            return String.format("%0" + (bytes.length*2) + "x", new BigInteger(1, bytes));
        }
    }

    /**
     * Unlike md5(String), a null array is hashed as empty input, and a missing MD5 instance yields
     * an empty string.
     */
    public static synchronized String md5(byte[] bytes) {
        if (bytes == null) {
            bytes = new byte[0];
        }

        if (md5Digest == null) {
            return "";
        }

        md5Digest.reset();
        md5Digest.update(bytes);
        byte[] digest = md5Digest.digest();
        return String.format("%0" + (digest.length*2) + "x", new BigInteger(1, digest));
    }
}
