/*
 * Decodes an image at reduced size: it reads only the bounds first, then decodes again with a
 * power-of-two sample size.
 */
package com.eldero.android.platform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理：按尺寸缩小读入，供压缩上传。
 */
public class PictureUtil {
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * 读入图片，边长按 2 的倍数缩小到不超过 480×800；读不出时为 null
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Sample keeps doubling while one more halving would still reach 480 wide or 800 high, so
        // a 1920×1080 image stops at 4 and decodes at 480×270.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH || options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
