/*
 * Collects static string, encoding and checksum helpers that hold no instance state. Base64
 * encoding packs each three bytes into a 24-bit int with packBytes and emits four alphabet
 * characters through appendSextet, or through appendPaddedSextets for a trailing one or two bytes.
 * Decoding reverses this using alphabetIndex, which the static block fills. randomString and
 * matchesKeyChar share one checksum rule, so a string built by the first passes the second for the
 * same table, and isValidSerial applies that check with two tables. The other methods cover
 * null-tolerant conversions, fixed-width digit formatting, URI pieces and SHA-256 hex.
 */
package de.solnotia.logging;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StringHelper {
    /**
     * Maps a character code to its Base64 value 0 to 63, to -1 for '=' and to -2 for any other
     * code.
     */
    public static final int[] decodeTable = new int[256];
    /**
     * Unlike decodeTable, codes outside the alphabet keep the default 0, so '=' padding adds zero
     * bits when decodeBase64 reads it.
     */
    private static final int[] alphabetIndex = new int[256];
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'};
    private static Random random;

    static {
        for (int i = 0; i < decodeTable.length; ++i) {
            decodeTable[i] = -2;
        }
        decodeTable['='] = -1;

        for (int i = 0; i < 64; ++i) {
            char c = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i);
            decodeTable[c] = i;
            alphabetIndex[c] = i;
        }
        random = new Random();

    }

    /**
     * Masking with 255 drops sign extension, so (byte)0xFF adds 255 rather than -1 to the 24-bit
     * result.
     */
    private static int packBytes(byte b1, byte b2, byte b3) {
        return (b1 & 255) << 16 | (b2 & 255) << 8 | (b3 & 255) << 0;
    }

    /**
     * Builds a fresh HashMap on each call; a repeated key keeps the value of its last position,
     * and an absent key gives null. Two null arrays count as empty and throw.
     */
    public static Object lookup(Object[] keys, Object[] values, Object key) {
        int keysLen = keys != null ? keys.length : 0;
        int valuesLen = values != null ? values.length : 0;
        if (keysLen == 0 && valuesLen == 0) {
            throw new IllegalArgumentException("Empty arrays.");
        } else if (keysLen != valuesLen) {
            throw new IllegalArgumentException("The number of keys doesn\'t match the number of values.");
        } else {
            Map map = new HashMap();

            for (int i = 0; i < keysLen; ++i) {
                map.put(keys[i], values[i]);
            }

            return map.get(key);
        }
    }

    /**
     * Only the lowest numDigits digits are kept, e.g. formatDigits(42, 4) gives "0042" and
     * formatDigits(12345, 3) gives "345".
     */
    public static String formatDigits(int val, int numDigits) {
        char[] symbols = new char[numDigits];

        // writes numDigits decimal digits, filling backwards from numDigits
        for (int counter = numDigits; counter-- > 0; val /= 10) {
            symbols[--numDigits] = HEX_DIGITS[val % 10];
        }

        return new String(symbols);
    }

    // the first character is a checksum over the remaining random characters
    public static String randomString(int length, String transferTable) {
        // Index 0 is always written with the checksum, so length must be at least 1.
        char[] randChars = new char[length];
        int hash = 0;
        for (int i = 1; i < length; ++i) {
            char c = transferTable.charAt(random.nextInt(transferTable.length()));
            // Each term is non-negative, so the XOR stays non-negative and the modulo below yields
            // a valid index. Example: table "ab" with 'a' (97) at index 1 gives hash 97, 97 % 2 =
            // 1, first char 'b', so "ba".
            hash ^= c * i;
            randChars[i] = c;
        }

        char c = transferTable.charAt(hash % transferTable.length());
        randChars[0] = c;
        return new String(randChars);
    }

    public static String toStringOrEmpty(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    public static String getPathQueryFragment(URI uri) {
        if (uri == null)
            return null;

        // A URI with no path asks for the root, as the request line does.
        String path = (uri.getPath() != null && !uri.getPath().isEmpty()) ? uri.getPath() : "/";
        String query = (uri.getRawQuery() != null) ? "?" + uri.getRawQuery() : "";
        String fragment = (uri.getFragment() != null) ? "#" + uri.getFragment() : "";
        return path + query + fragment;
    }

    public static String joinWithComma(List<String> keys) {
        if (keys.size() == 0)
            return "";
        StringBuilder strBld = new StringBuilder(keys.size() * 4);
        for (String key : keys)
            strBld.append(key).append(", ");
        // Drops the separator after the last key, so ["a", "b"] gives "a, b".
        strBld.setLength(strBld.length() - 2);
        return strBld.toString();
    }

    public static String encodeBase64(byte[] data) {
        int len = data.length;
        // Exact output size: every started group of three bytes becomes four characters, e.g. 4
        // bytes give 8.
        StringBuffer buf = new StringBuffer((len + 2) / 3 * 4);
        int currentPos = 0;
        int pack = 0;
        while (len > 2) {
            byte b1 = data[currentPos++];
            byte b2 = data[currentPos++];
            byte b3 = data[currentPos++];
            pack = packBytes(b1, b2, b3);
            appendSextet(buf, pack);
            len -= 3;
        }
        // After the loop one or two bytes may remain; they are packed with zero bytes and the
        // missing characters become '=', e.g. the single byte "M" encodes as "TQ==" and "Ma" as
        // "TWE=".
        switch (len) {
            case 0:
                break;
            case 1:
                appendPaddedSextets(buf, 2, packBytes(data[currentPos++], (byte) 0, (byte) 0));
                break;
            case 2:
                appendPaddedSextets(buf, 3, packBytes(data[currentPos++], data[currentPos++], (byte) 0));
                break;
            default:
                throw new IllegalStateException("len is expected to be in {0,1,2}");

        }
        return buf.toString();
    }

    private static void appendSextet(StringBuffer buf, int pack) {
        for (int i = 4; i-- > 0; ) {
            // Shifts 18, 12, 6 and 0 read the sextets from the most significant end.
            int sextet = pack >> i * 6 & 63;
            buf.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(sextet));
        }
    }

    private static void appendPaddedSextets(StringBuffer buf, int numSextets,
                                            int pack) {
        for (int i = 4; i-- > 0; ) {
            if (numSextets-- > 0) {
                int sextet = pack >> i * 6 & 63;
                buf.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(sextet));
            } else {
                // The padded positions come from the zero bytes packed by encodeBase64, so their
                // sextet must be 0 before '=' is written.
                int sextet = pack >> i * 6 & 63;
                if (sextet != 0) {
                    throw new IllegalStateException();
                }

                buf.append('=');
            }
        }

    }

    public static boolean equalsNullable(String v1, String v2) {
        return v1 == null && v2 == null || v1 != null && v1.equals(v2);
    }

    private static byte[] decodeBase64(String str) {
        if (str == null) return null;
        else {
            int len = str.length();
            if ((len & 3) != 0) {
                throw new IllegalArgumentException("len=" + len);
            } else {
                // Each four characters yield three bytes, minus one per trailing '='; "TQ==" gives
                // 3 - 2 = 1 byte.
                int capacity = len / 4 * 3;

                if (str.endsWith("=")) {
                    --capacity;
                    if (str.endsWith("==")) {
                        --capacity;
                    }
                }

                byte[] decoded = new byte[capacity];
                int currentpos = 0;
                int pack = 0;

                for (int i = 0; i < capacity; ++i) {
                    int i1 = i % 3;
                    if (i1 == 0) {
                        // A new group of four characters is read only when i starts a three-byte
                        // block.
                        pack = alphabetIndex[str.charAt(currentpos++)] << 18 |
                                alphabetIndex[str.charAt(currentpos++)] << 12 |
                                alphabetIndex[str.charAt(currentpos++)] << 6 |
                                alphabetIndex[str.charAt(currentpos++)];
                    }

                    int i2 = 2 - i1;
                    // Positions 0, 1 and 2 of a block take bits 23-16, 15-8 and 7-0 of the pack.
                    decoded[i] = (byte) (pack >> i2 * 8);
                }

                return decoded;
            }
        }
    }

    /**
     * Keeps only the lowest size nibbles in upper-case hex, e.g. toHexPadded(255, 4) gives "00FF".
     */
    public static String toHexPadded(int val, int size) {
        char[] symbols = new char[size];
        int counter = size;
        while (size-- > 0) {
            symbols[--counter] = HEX_DIGITS[val & 15];
            val >>= 4;
        }
        return new String(symbols);
    }

    public static String decodeBase64ToString(String str, String charset) {
        try {
            return new String(decodeBase64(str), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }

    }

    public static String sha256Hex(byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(input);
            String hexString = "";
            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(0xFF & hash[i]);
                // Pads bytes below 16 so each byte gives two lower-case digits and the result is
                // always 64 characters.
                if (hex.length() == 1) hexString += '0';
                hexString += hex;
            }
            return hexString;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String encodeBase64Charset(String str, String charset) {
        try {
            return encodeBase64(str.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to UTF-8 bytes rather than failing.
            return encodeBase64Utf8(str);
        }


    }

    /**
     * Reads str as a positional number whose digit values are alphabet positions; with
     * "0123456789abcdef", "ff" gives 15 * 16 + 15 = 255. A character not in alphabet adds -1, and
     * long input wraps in int arithmetic.
     */
    public static int decodeBaseN(String str, String alphabet) {
        int base = alphabet.length();
        int result = 0;
        for (int i = 0; i < str.length(); i++) {
            result = result * base;
            result += alphabet.indexOf(str.charAt(i));
        }
        return result;
    }

    public static String nullToEmpty(String str) {
        return (str == null) ? "" : str;
    }

    public static String decodeBase64Default(String str) {
        return new String(decodeBase64(str));
    }

    // checks that the first character equals the checksum of the remaining characters
    private static boolean matchesKeyChar(String key, String transferTable) {
        int hash = 0;
        for (int i = 1; i < key.length(); ++i) {
            char c = key.charAt(i);
            hash ^= c * i;
        }

        char c = transferTable.charAt(hash % transferTable.length());
        // An empty key still computes an index from hash 0 but is rejected by the length test.
        return key.length() > 0 && key.charAt(0) == c;
    }

    public static String encodeBase64Utf8(String str) {
        try {
            return encodeBase64(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset.
            return encodeBase64(str.getBytes());
        }

    }

    /**
     * Passes when the first character matches the checksum under either table, so keys from
     * randomString with either table are accepted.
     */
    public static boolean isValidSerial(String key) {
        return matchesKeyChar(key, "abcdefghijklmnopqrstuvwxyz") ||
                matchesKeyChar(key, "abcdefghjkmnpqrstuvwxyzACDEFGHJKLMNPQRSTUVWXYZ2345679");
    }

    public static String urlEncode(String str) {
        // Uses the platform default encoding and turns spaces into '+'.
        return (str == null) ? "" : URLEncoder.encode(str);
    }

    public static String stripQuotes(String data) {
        if (data == null) {
            return null;
        }
        return data.replaceAll("\"", "").replaceAll("'", "");
    }

    public static URI toUriOrNull(String uriString) {
        URI uri = null;
        try {
            uri = new URI(uriString);
        } catch (URISyntaxException e) {
            // invalid URI yields null
        }
        return uri;
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNumeric(String str) {
        // Accepts an optional minus, digits and an optional fraction; "-3.14" passes while "+1",
        // ".5" and "1." do not.
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }
}
