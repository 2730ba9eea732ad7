/*
 * Loads images through the xUtils image manager with one shared option set, either bound to an
 * ImageView or as a Drawable for a callback, and clears its disk and memory caches.
 */
package com.eldero.android.platform.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Image loading tools
 */

public class XImageUtils {

    /**
     * Used by every load: no corner radius, fade-in, GIFs kept, center crop and RGB_565 bitmaps.
     * The field is public and non-final, so replacing it changes all later loads.
     */
    public static ImageOptions imageOptions = new ImageOptions.Builder()
            .setRadius(DensityUtil.dip2px(0))
            .setFadeIn(true)// 淡入效果
            .setIgnoreGif(false)// 是否忽略GIF格式的图片
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)// 默认的ImageView ScaleType
            .setConfig(Bitmap.Config.RGB_565)
            .build();
    public static void loadNetImage(String path,ImageView imageView) {

        x.image().bind(imageView,path,imageOptions);
    }
    public static void loadNetImage(String path,
                                    ImageView imageView,
                                    Callback.CommonCallback<Drawable> callback) {
        x.image().bind(imageView,path,imageOptions,callback);
    }
    /**
     * Loads without a target view, so the result reaches the caller only through the callback.
     */
    public static void loadDrawable(String path,Callback.CommonCallback<Drawable> callback) {
        x.image().loadDrawable(path,imageOptions,callback);
    }

    public static void clearCache() {
        x.image().clearCacheFiles();
    }
    public static void clearMemCache(){
        x.image().clearMemCache();
    }
}
