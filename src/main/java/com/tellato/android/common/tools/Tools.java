package com.tellato.android.common.tools;

import android.graphics.BitmapFactory;

/**
 * Sizes for decoding bitmaps.
 */
public class Tools {

    public static class Dimension {
        public final int width;
        public final int height;

        public Dimension(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The largest power of two that, as a sample size, keeps both sides of the decoded image at
     * least reqWidth by reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
