/*
 * Blurs a bitmap cheaply by scaling it down to a quarter of its width and height, running a box
 * blur along rows and then along columns of the pixel array, and showing the result.
 */
package com.nd.android.lesson.view.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片模糊：缩小后做横竖两遍盒式模糊，再显示到 ImageView。
 */
public class ImageBlur {

    public static void showBlurred(ImageView imageView, Bitmap source, int radius) {
        // Example: a 1000x600 source with radius 20 becomes 250x150 with r 5; Math.max keeps each
        // size and r at least 1.
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, radius / 4);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blur(pixels, w, h, r, 1, w);
        // Swapping length and lines and using step w turns the same routine into a column pass.
        blur(pixels, h, w, r, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        imageView.setImageBitmap(bitmap);
    }

    /** 沿一个方向（步长 step，行间距 line）做盒式模糊 */
    private static void blur(int[] pixels, int length, int lines, int r, int step, int line) {
        // Results go to a separate buffer first, so each average reads only unblurred values of
        // the current line.
        int[] out = new int[length];
        for (int l = 0; l < lines; l++) {
            int base = l * line;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n is smaller there: with r 5, i 0
                // averages 6 pixels instead of 11.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = pixels[base + k * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[i] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
            for (int i = 0; i < length; i++) {
                pixels[base + i * step] = out[i];
            }
        }
    }
}
