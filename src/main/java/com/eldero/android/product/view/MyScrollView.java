package com.eldero.android.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that also shows its touches to a GestureDetector, so a page can react to flings
 * (the article's swipe left for comments, right for back) while it still scrolls.
 */
public class MyScrollView extends ScrollView {
    private GestureDetector mGestureDetector;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null) {
            // The detector's result is ignored, so every event still reaches the normal scroll
            // handling. Hooking dispatch lets the detector see events even when a child or the
            // scroll itself consumes them.
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
