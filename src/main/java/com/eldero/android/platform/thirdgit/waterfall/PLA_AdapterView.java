/*
 * Gives the waterfall list a ViewGroup base that takes an adapter through setAdapter and passes
 * item clicks to one optional listener.
 */
package com.eldero.android.platform.thirdgit.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 瀑布流列表的基类：一个由 Adapter 供给子项的 ViewGroup，点击子项时回调 OnItemClickListener。
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {

    /**
     * 子项点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Holds a single listener: setting another replaces it, and null removes it.
     */
    private OnItemClickListener mOnItemClickListener;

    public PLA_AdapterView(Context context) {
        super(context);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each subclass decides how the adapter's items become children.
     */
    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 回调子项点击，没有监听时返回 false
     */
    public boolean performItemClick(View view, int position, long id) {
        // Returns false when there is no listener and true after the listener ran; the position
        // and id are passed through unchanged.
        if (mOnItemClickListener == null) {
            return false;
        }
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
