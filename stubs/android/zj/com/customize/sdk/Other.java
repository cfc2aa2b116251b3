/*
 * Stand-in for zj.com.customize.sdk.Other, a helper of an outside printer SDK (not served by any registry here):
 * turns a bitmap into ESC/POS raster bytes. Only the members the app calls.
 */
package zj.com.customize.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Other {

    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The same picture in grey levels (luminance 0.299 R + 0.587 G + 0.114 B). */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            pixels[i] = Color.argb(Color.alpha(p), grey, grey, grey);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** One byte a pixel, row by row: 1 where the grey pixel is dark (below half), else 0. */
    public static byte[] thresholdToBWPic(Bitmap grey) {
        int width = grey.getWidth(), height = grey.getHeight();
        int[] pixels = new int[width * height];
        grey.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] dots = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            dots[i] = (byte) (Color.alpha(pixels[i]) > 127 && Color.red(pixels[i]) < 128 ? 1 : 0);
        }
        return dots;
    }

    /** Each line of dots as one raster command GS v 0 m xL xH 1 0, then the line packed 8 dots a byte. */
    public static byte[] eachLinePixToCmd(byte[] dots, int width, int nMode) {
        int rowBytes = width / 8, lines = dots.length / width;
        byte[] out = new byte[lines * (8 + rowBytes)];
        int k = 0;
        for (int y = 0; y < lines; y++) {
            byte[] head = {0x1D, 0x76, 0x30, (byte) nMode, (byte) rowBytes, (byte) (rowBytes >> 8), 1, 0};
            System.arraycopy(head, 0, out, k, head.length);
            k += head.length;
            for (int b = 0; b < rowBytes; b++, k++) {
                for (int bit = 0; bit < 8; bit++) {
                    if (dots[y * width + b * 8 + bit] != 0) {
                        out[k] |= (byte) (0x80 >> bit);
                    }
                }
            }
        }
        return out;
    }
}
