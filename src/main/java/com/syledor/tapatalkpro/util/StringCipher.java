/*
 * Holds one AES key, derived from key text by setKey; until setKey succeeds, encrypt passes text
 * through and decrypt throws. encrypt makes a fresh IV on every call and packs the IV and the
 * cipher text into one Base64 string. decrypt splits that string back at byte 16 and uses the same
 * key. The key field is the only state, and an instance is not synchronized.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tools.net.xmlrpc.Base64Coder;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short strings such as stored passwords with AES-128-CBC. The key is the first 16 bytes
 * of the SHA-256 of the key text; the result is Base64 of a random 16-byte IV followed by the
 * cipher text.
 */
public final class StringCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Null until setKey succeeds, and set back to null whenever a later key derivation fails.
     */
    private SecretKeySpec key;

    public void setKey(String keyText) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes("UTF-8"));
            byte[] keyBytes = new byte[16];
            // SHA-256 yields 32 bytes; keeping the first 16 makes a 128-bit AES key.
            System.arraycopy(digest, 0, keyBytes, 0, 16);
            key = new SecretKeySpec(keyBytes, "AES");
        } catch (Exception e) {
            // A null keyText makes getBytes throw, which also lands here; afterwards encrypt
            // returns text unchanged and decrypt throws, just as before any key was set.
            key = null;
        }
    }

    /**
     * Returns null for null input; when no key is set or encryption fails, the text is returned
     * unchanged.
     */
    public String encrypt(String plain) {
        if (plain == null) return null;
        if (key == null) return plain;
        try {
            byte[] iv = new byte[16];
            // A new random IV on each call means the same text encrypts differently every time;
            // decrypt reads the IV back from the front of the data.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
            // Layout: bytes 0 to 15 are the IV and the rest is the padded cipher text. A 5-byte
            // text gives 16 + 16 = 32 bytes before Base64.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return new String(Base64Coder.encode(out));
        } catch (Exception e) {
            return plain;
        }
    }

    /**
     * Throws when the text was not made by encrypt with the same key, so callers can fall back to
     * the stored text.
     */
    public String decrypt(String encoded) throws Exception {
        if (encoded == null) return null;
        if (key == null) throw new IllegalStateException("no key");
        byte[] data = Base64Coder.decode(encoded);
        // A valid value holds the 16-byte IV plus at least one whole 16-byte block, because PKCS5
        // padding always adds at least one byte. 32 bytes passes; 16 or 40 bytes is rejected
        // before any decryption.
        if (data.length <= 16 || (data.length - 16) % 16 != 0) throw new IllegalArgumentException("not encrypted");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
        // The cipher text starts at offset 16, after the IV, and is read back as UTF-8, the same
        // encoding that encrypt used.
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }
}
