/*
 * A single-line, centred TextView that the caller restyles and refills with one showview call.
 * Each call replaces the background, text colour, left icon and text, and keeps the earlier size
 * when textSize is 0.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表顶部的提示条（如“有N条数据更新”）：一行居中的文字，背景色、文字颜色、左侧图标和字号由
 * showview 给出；显示与隐藏由调用者控制。
 */
public class TopPromptMessage extends TextView {

    public TopPromptMessage(Context context) {
        super(context);
        init();
    }

    public TopPromptMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopPromptMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    /**
     * 显示提示内容
     *
     * @param bgColorId   背景颜色资源
     * @param iconId      文字左侧图标资源，0 为无图标
     * @param msg         提示文字
     * @param textColorId 文字颜色资源
     * @param textSize    文字大小（sp），0 为保持原字号
     */
    public void showview(int bgColorId, int iconId, String msg, int textColorId, int textSize) {
        Context context = getContext();
        // bgColorId and textColorId are colour resource ids resolved through the context, not
        // colour values.
        setBackgroundColor(ContextCompat.getColor(context, bgColorId));
        setTextColor(ContextCompat.getColor(context, textColorId));
        // An icon id of 0 clears any icon left by an earlier call; the top, right and bottom
        // drawables are cleared on every call.
        setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        // The size is in sp, so it follows the user's font scale; 0 or less keeps the size from
        // the last call or the layout.
        if (textSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        setText(msg);
    }
}
