/*
 * Shows a clear icon as the right compound drawable whenever the field has focus and holds text,
 * and treats a finger-up over that icon as a request to empty the field. The text watcher and the
 * focus listener set in init both recompute the icon, so it follows typing and focus changes.
 * onTouchEvent finds the icon by reading the right drawable back.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.eldero.android.platform.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容。
 */
public class EditTextWithDelete extends EditText {

    private Drawable deleteDrawable;

    public EditTextWithDelete(Context context) {
        super(context);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        deleteDrawable = ContextCompat.getDrawable(getContext(), R.drawable.user_edit_delete);
        // Bounds must be set by hand because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws each drawable with its own bounds.
        deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDelete(hasFocus() && s.length() > 0);
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> showDelete(hasFocus && length() > 0));
    }

    private void showDelete(boolean show) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The tap counts when it lands within the icon's width to the left of the right padding;
        // for width 300, padding 10 and icon 40, that is x > 250.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - right.getBounds().width()) {
            // Emptying the text makes the watcher hide the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
