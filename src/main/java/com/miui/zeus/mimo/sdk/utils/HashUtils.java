/*
 * Computes hashes and digests and turns them into text: a 32-bit MurmurHash3 over a byte range,
 * MD5 of strings, byte arrays and files, a file digest under any named algorithm, and a URL-safe
 * Base64 SHA-256 of a string. Hex text comes from one of two routes. byteToHex/bytesToHex give
 * lowercase text with two digits per byte. Formatting the digest as a positive BigInteger with
 * %032X gives uppercase text, zero-padded on the left. Most failures give a null or empty result
 * instead of an exception, so callers must check what comes back.
 */
package com.miui.zeus.mimo.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.miui.zeus.mimo.sdk.utils.io.FileUtils;
import com.miui.zeus.mimo.sdk.utils.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>哈希方法工具类</p>
 */
public final class HashUtils {
    public static final int HASH_BASE = 131;
    public static final String TAG = "HashUtils";
    /**
     * Indexed by a nibble value 0–15; byteToHex depends on both of its indices staying in that
     * range.
     */
    public static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
     * Hashes only the first length bytes of data, so length must not exceed data.length. Whole
     * 4-byte blocks are mixed first, then the 1–3 leftover bytes, then the length, then a final
     * mixing pass. For example, length 7 gives rounded_end 4, one block from bytes 0–3 and a tail
     * of bytes 4–6.
     */
    public static int murmur3(final byte[] data, final int length, final int seed) {
        final int c1 = 0xcc9e2d51;
        final int c2 = 0x1b873593;

        int h1 = seed;
        int k1 = 0;

        int rounded_end = (length & 0xfffffffc); // round down to 4 byte block

        // The top byte needs no 0xff mask, because shifting it left by 24 pushes its sign-extended
        // bits out of the 32-bit int.
        for (int i = 0; i < rounded_end; i += 4) {
            // little endian load order
            k1 = (data[i] & 0xff) | ((data[i + 1] & 0xff) << 8) | ((data[i + 2] & 0xff) << 16)
                    | (data[i + 3] << 24);
            k1 *= c1;
            k1 = (k1 << 15) | (k1 >>> 17); // ROTL32(k1,15);
            k1 *= c2;

            h1 ^= k1;
            h1 = (h1 << 13) | (h1 >>> 19); // ROTL32(h1,13);
            h1 = h1 * 5 + 0xe6546b64;
        }

        // tail
        k1 = 0;

        // The cases fall through on purpose, so a 3-byte tail loads bytes 2, 1 and 0 in turn. When
        // length is a multiple of 4 nothing is added.
        switch (length & 0x03) {
            case 3:
                k1 = (data[rounded_end + 2] & 0xff) << 16;
                // fallthrough
            case 2:
                k1 |= (data[rounded_end + 1] & 0xff) << 8;
                // fallthrough
            case 1:
                k1 |= (data[rounded_end] & 0xff);
                k1 *= c1;
                k1 = (k1 << 15) | (k1 >>> 17); // ROTL32(k1,15);
                k1 *= c2;
                h1 ^= k1;
        }

        // Mixing in the length keeps inputs that differ only by trailing zero bytes apart; for
        // example, a single zero byte and an empty range would otherwise hash alike.
        h1 ^= length;

        // fmix(h1);
        h1 ^= h1 >>> 16;
        h1 *= 0x85ebca6b;
        h1 ^= h1 >>> 13;
        h1 *= 0xc2b2ae35;
        h1 ^= h1 >>> 16;

        // 保证为正数
        h1 &= 0x7fffffff;

        // Clearing bit 31 above keeps the result within 0..Integer.MAX_VALUE.
        return h1;
    }

    /**
     * Adds 256 to a negative byte to get 0–255, then splits it into high and low nibble. For
     * example, -1 becomes 255, which gives 15 and 15 and so "ff".
     */
    public static String byteToHex(byte b) {
        int n = b;
        if (n < 0)
            n += 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * Returns null when the file is missing or cannot be opened or read. Otherwise it returns 32
     * uppercase hex digits, unlike the lowercase output of md5Bytes and fileDigest.
     */
    public static String fileMd5(File file) {
        if (!FileUtils.exists(file)) {
            return null;
        }

        byte[] buffer = new byte[4096];
        MessageDigest messageDigest;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int len;
            messageDigest = MessageDigest.getInstance("MD5");
            while (((len = in.read(buffer)) >= 0))
                messageDigest.update(buffer, 0, len);
            // BigInteger(1, …) treats the digest as non-negative. The 032 width puts back leading
            // zero digits that a small value would otherwise drop.
            return String.format("%1$032X", new BigInteger(1, messageDigest.digest()));
        } catch (Exception e) {
            return null;
        }finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Streams the file through the digest named by algorithm in 1024-byte chunks and returns
     * lowercase hex via bytesToHex. It logs and returns null if the file cannot be opened, the
     * algorithm is unknown or a read fails.
     */
    public static final String fileDigest(File file, String algorithm) {
        byte[] buffer = new byte[1024];
        int numRead;
        InputStream fis;

        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG, "encodeFile", e);
            return null;
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(algorithm);
            do {
                numRead = fis.read(buffer);
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            } while (numRead > 0);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "encodeFile", e);
            return null;
        } catch (IOException e) {
            LogUtils.error(TAG, "encodeFile", e);
            return null;
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return bytesToHex(digest.digest());
    }

    /**
     * A null string is hashed as the empty string, so the result is never null. Characters are
     * encoded with the platform default charset.
     */
    public static String md5(String string) {
        if (string == null) {
            string = "";
        }
        return md5Bytes(string.getBytes());
    }

    /**
     * Returns 32 lowercase hex digits, or an empty string if digesting throws.
     */
    public static String md5Bytes(byte[] bytes) {
        String md5Temp = "";
        try {
            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            md5Temp = String.format("%1$032X", new BigInteger(1, messageDigest.digest()));
        } catch (Exception e) {
        }
        return md5Temp.toLowerCase();
    }

    public static final String shaFile(File file) {
        return fileDigest(file, "SHA");
    }

    public static final String md5File(File file) {
        return fileDigest(file, "MD5");
    }

    /**
     * Null or empty input returns null, unlike md5, which hashes the empty string.
     */
    public static final String md5Hex(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        digest.update(s.getBytes());
        return bytesToHex(digest.digest());
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    /**
     * SHA-256 摘要，URL 安全的 Base64 编码（无填充）
     *
     * @param str 待计算的字符串
     * @return 编码后的摘要
     */
    public static String sha256Base64(String str) {
        // Any failure, including a null str, is caught and gives null. A 32-byte digest would end
        // in one '=' under padding; NO_PADDING drops it, URL_SAFE uses '-' and '_' in place of
        // '+' and '/', and NO_WRAP leaves off the line break that would otherwise end the text.
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
            mDigest.update(str.getBytes("utf-8"));
            return Base64.encodeToString(mDigest.digest(), Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
