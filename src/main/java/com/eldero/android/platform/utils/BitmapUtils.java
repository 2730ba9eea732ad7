/*
 * Writes a bitmap to a PNG file inside a folder that is created first when absent; errors are
 * printed rather than thrown, so the caller gets no sign of the outcome.
 */
package com.eldero.android.platform.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public class BitmapUtils {

    /**
     * Saves the bitmap as dir/name.png, creating dir when it is missing.
     */
    public static void saveBitmapToSDCard(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name + ".png"));
            // Quality 100 is passed, but PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
