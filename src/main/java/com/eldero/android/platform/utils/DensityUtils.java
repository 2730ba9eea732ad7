package com.eldero.android.platform.utils;

import android.content.Context;

/**
 * Screen size and dp to pixel conversion from the display metrics.
 */
public class DensityUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        // density is the pixels-per-dp factor, e.g. 1.5 or 3.0.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input: 3dp at
        // density 1.5 is 4.5 + 0.5, which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
