/*
 * Builds random strings of fixed length from uppercase letters, digits or both, all drawn from one
 * shared SecureRandom, and turns a bitmap into a one-bit printer raster.
 */
package lite.simba.id.go.baznas.simbalite.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.security.SecureRandom;

/** Random salts that the screens add to their requests and to local numbers. */
public class Utils {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getSaltString() {
        return random(LETTERS + DIGITS, 18);
    }

    public static String getSaltString2() {
        return random(LETTERS, 4);
    }

    public static String getSaltNumber() {
        return random(DIGITS, 10);
    }

    public static String getSaltNumber2() {
        return random(DIGITS, 6);
    }

    public static String getSaltNumber3() {
        return random(DIGITS, 4);
    }

    public static String getSaltNumber4() {
        return random(DIGITS, 3);
    }

    /** The bitmap as ESC/POS raster bytes (GS v 0): 8 dots a byte, a dot black where the pixel is dark. */
    public static byte[] decodeBitmap(Bitmap bmp) {
        // rowBytes rounds the width up to whole bytes, so a 10-pixel row takes 2 bytes and its
        // last 6 bits stay zero.
        int width = bmp.getWidth(), height = bmp.getHeight(), rowBytes = (width + 7) / 8;
        byte[] data = new byte[8 + rowBytes * height];
        // After the 4 command bytes come rowBytes and then height, each as low byte then high
        // byte; a height of 300 gives 44 then 1.
        byte[] head = {0x1D, 0x76, 0x30, 0, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) height, (byte) (height >> 8)};
        System.arraycopy(head, 0, data, 0, head.length);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bmp.getPixel(x, y);
                if (Color.alpha(pixel) > 127 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 384) {
                    // Pixel x sets bit 0x80 >> (x % 8) of byte x / 8 in its row, so x = 9 sets
                    // 0x40 in the second byte; a gray of 128,128,128 sums to exactly 384 and stays
                    // white.
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    /**
     * Each character is drawn independently and uniformly from chars, so characters may repeat;
     * chars must not be empty, since nextInt(0) throws.
     */
    private static String random(String chars, int length) {
        StringBuilder out = new StringBuilder(length);
        while (out.length() < length) {
            out.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return out.toString();
    }
}
