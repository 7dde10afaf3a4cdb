/*
 * Turns bytes into text with two characters per byte, and back. encode splits each byte into its
 * low and high 4-bit halves and maps each half to '0'–'9' or 'a'–'f'. decode reverses that
 * mapping, so decode(encode(x)) gives back x. The low half is written first, so byte 0x3C becomes
 * "c3", not "3c".
 */
package com.selnevio.rzportnav.coding;

import com.selnevio.rzportnav.utils.Logger;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public class ByteCoding {

    private static final Logger L = new Logger(false);
    private static final boolean DEBUG = false;

    public static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");

    /**
     * Half-byte values below this map to digit characters; 10 and above map to letters starting at
     * 'a'.
     */
    private static final int NUMBER_COUNT = 10;
    private static final int BINARY_DISTRIBUTION = 15;
    private static final int BINARY_LENGTH = 4;


    /**
     * Encoding.
     */
    public static char[] encode(byte[] data) {
        char[] chars;
        if (data == null || data.length == 0) {
            chars = new char[0];
        } else {
            // Null or empty input gives an empty array; otherwise each byte takes exactly two
            // chars.
            chars = new char[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                //0x0000 0000
                //0x     0f     0000 1111
                //0x     f0     1111 0000
                int binaryOne = data[i] & BINARY_DISTRIBUTION;
                // Java bytes are signed, so >> copies the sign bit; the mask removes it. For
                // example, (byte)0xF0 = -16 becomes -1 after the shift and 15 after masking, so it
                // encodes as "0f".
                int binaryTwo = (data[i] >> BINARY_LENGTH) & BINARY_DISTRIBUTION;
                chars[i * 2] = binaryToChar(binaryOne);
                chars[i * 2 + 1] = binaryToChar(binaryTwo);
                L.i("binary one = " + binaryOne);
                L.i("binary two = " + binaryTwo);
                L.i("char one = " + chars[i * 2]);
                L.i("char two = " + chars[i * 2 + 1]);
            }
        }
        return chars;
    }

    /**
     * Decoding.
     */
    public static byte[] decode(char[] chars) {
        byte[] bytes;
        if (chars == null || chars.length == 0) {
            bytes = new byte[0];
        } else {
            // Integer division drops a trailing odd character, so 5 chars decode to 2 bytes.
            bytes = new byte[chars.length / 2];
            for (int i = 0; i < bytes.length; i++) {
                // low nibble first, then high nibble
                int binaryOne = charToBinary(chars[i * 2]);
                int binaryTwo = charToBinary(chars[i * 2 + 1]);
                // With '0' and 'f' this gives 0 | 15<<4 = 240, which the byte cast turns back into
                // -16.
                int binary = binaryOne | (binaryTwo << BINARY_LENGTH);
                bytes[i] = (byte) binary;
                L.i("binary one = " + binaryOne);
                L.i("binary two = " + binaryTwo);
                L.i("binary = " + binary);
            }
        }
        return bytes;
    }

    private static char binaryToChar(int binary) {
        char c;
        if (binary < NUMBER_COUNT) {
            c = (char) ('0' + binary);
        } else {
            c = (char) ('a' + (binary - NUMBER_COUNT));
        }
        return c;
    }

    private static int charToBinary(char c) {
        int binary;
        if (c >= 'a') {
            binary = c - 'a' + NUMBER_COUNT;
        } else {
            binary = c - '0';
        }
        return binary;
    }

    /**
     * Returns null when isSupported reports the name as unknown; a failure in forName after a
     * positive check is rethrown as an Error.
     */
    public static Charset lookupCharset(String csn) {
        Charset charset = null;
        if (Charset.isSupported(csn)) {
            try {
                charset = Charset.forName(csn);
            } catch (UnsupportedCharsetException x) {
                throw new Error(x);
            } catch (IllegalCharsetNameException e) {
                throw new Error(e);
            }
        }
        return charset;
    }

    public static void test() {
    }
}
