/*
 * Converts a byte array to lowercase hex, two characters per byte; null input gives null.
 */
package app.main;

public class HexUtil {
    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }

        char[] chars = "0123456789abcdef".toCharArray();
        char[] str = new char[data.length * 2];
        for (int i = 0; i < data.length; ++i) {
            byte b = data[i];
            // Masking with 0xFF before the shift stops sign extension, so byte -1 becomes "ff".
            str[i * 2 + 0] = chars[(b & 0xFF) >>> 4];
            str[i * 2 + 1] = chars[b & 0x0F];

        }

        return new String(str);
    }
}
