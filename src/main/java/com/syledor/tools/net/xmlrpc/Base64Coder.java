/*
 * Converts between bytes and Base64 text using two lookup tables built once in the static block.
 * The two encode methods run the same 3-bytes-to-4-characters loop, one taking the contents of a
 * byte stream.
 */
package com.syledor.tools.net.xmlrpc;

import java.io.ByteArrayOutputStream;

/**
 * Encodes bytes to Base64 with the standard alphabet and "=" padding, and decodes it back.
 */
public class Base64Coder {

    /**
     * Maps each 6-bit value 0 to 63 to its character: A-Z, a-z, 0-9, then '+' and '/'.
     */
    private static char encodeTable[];
    /**
     * Indexed by character code up to 127; -1 marks characters outside the alphabet, which decode
     * skips.
     */
    private static byte decodeTable[];

    static {
        encodeTable = new char[64];

        int char_index = 0;

        for (char c = 'A'; c <= 'Z'; c++)
            encodeTable[char_index++] = c;

        for (char c = 'a'; c <= 'z'; c++)
            encodeTable[char_index++] = c;

        for (char c = '0'; c <= '9'; c++)
            encodeTable[char_index++] = c;

        encodeTable[char_index++] = '+';
        encodeTable[char_index++] = '/';

        decodeTable = new byte[128];

        for (int i = 0; i < decodeTable.length; i++)
            decodeTable[i] = -1;

        for (int i = 0; i < 64; i++)
            decodeTable[encodeTable[i]] = (byte) i;

    }

    private Base64Coder() {
    }

    static char[] encode(ByteArrayOutputStream oBytes) {
        byte[] bytes = oBytes.toByteArray();
        int iLen = bytes.length;
        // iLen2 is ceil(4n/3), the count of significant characters; positions at or past it become
        // '='. For 1 byte, iLen2 = 2 and the array has 4 slots, giving two characters and "==".
        int iLen2 = ((iLen * 4 + 2) / 3);
        char[] out = new char[((iLen + 2) / 3) * 4];

        int ip = 0;
        int op = 0;

        while (ip < iLen) {
            int i0 = bytes[ip++] & 0xff;

            int i1 = ip < iLen ? bytes[ip++] & 0xff : 0;

            int i2 = ip < iLen ? bytes[ip++] & 0xff : 0;

            // Splits the 24 bits of a group into four 6-bit indexes; bytes past the end were taken
            // as 0 above.
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;
            out[op++] = encodeTable[o0];
            out[op++] = encodeTable[o1];
            out[op] = op < iLen2 ? encodeTable[o2] : '=';
            op++;
            out[op] = op < iLen2 ? encodeTable[o3] : '=';
            op++;
        }

        return out;
    }

    public static char[] encode(byte[] bytes) {
        int iLen = bytes.length;
        // For 2 bytes, iLen2 = 3, so the output is three characters and one '='; an empty array
        // gives an empty result.
        int iLen2 = ((iLen * 4 + 2) / 3);
        char[] out = new char[((iLen + 2) / 3) * 4];

        int ip = 0;
        int op = 0;

        while (ip < iLen) {
            int i0 = bytes[ip++] & 0xff;

            int i1 = ip < iLen ? bytes[ip++] & 0xff : 0;

            int i2 = ip < iLen ? bytes[ip++] & 0xff : 0;

            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;
            out[op++] = encodeTable[o0];
            out[op++] = encodeTable[o1];
            // op is tested only for the third and fourth characters, so just those slots of the
            // last group can become padding.
            out[op] = op < iLen2 ? encodeTable[o2] : '=';
            op++;
            out[op] = op < iLen2 ? encodeTable[o3] : '=';
            op++;
        }

        return out;
    }

    /**
     * Decodes Base64 text. Characters outside the alphabet (line breaks, spaces) are skipped and
     * decoding stops at the first "=", so "SGk=" and "SG\nk=" both give "Hi".
     */
    public static byte[] decode(String text) {
        // The capacity is only an estimate; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() * 3 / 4);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=') break;
            if (c >= decodeTable.length || decodeTable[c] < 0) continue;
            // Each character adds 6 bits, and once 8 are held the top 8 are written: "SGk" gives
            // 18 and 6, writing 72 ('H'), then 36, writing 105 ('i'); 2 leftover bits are dropped,
            // and high bits shifted out of the int never matter because only low bits are read.
            buffer = (buffer << 6) | decodeTable[c];
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xff);
            }
        }
        return out.toByteArray();
    }
}
