/*
 * Pages through a ViewPager on a timer posted to a main-thread Handler. startAutoScroll schedules
 * scrollTask, which advances one page and then reposts itself every interval milliseconds until
 * stopAutoScroll removes it. dispatchTouchEvent pauses the timer on a finger down and restarts it
 * on up or cancel, but only when the timer was running, which isStopByTouch records. scrollOnce
 * reads the adapter on each tick, so adding or removing pages needs no extra call.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：startAutoScroll 之后每隔 interval 毫秒翻到下一页；手指按下时暂停，抬起后
 * 继续。到最后一页时按滑动边界模式处理：循环则回到第一页，否则停在最后一页。
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int DEFAULT_INTERVAL = 1500;
    /** 边界处停住 */
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    /** 边界处回到第一页 */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    /**
     * Read each time a tick is posted, so a new interval takes effect from the next tick or the
     * next startAutoScroll.
     */
    private long interval = DEFAULT_INTERVAL;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean isAutoScroll = false;
    /**
     * True only between a touch-down that paused a running timer and the matching up or cancel, so
     * a touch never starts a timer the caller had stopped.
     */
    private boolean isStopByTouch = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposting after the page change keeps the loop going; with 1500 ms the pages turn at
            // 1.5 s, 3 s and 4.5 s after startAutoScroll.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始轮播，第一次翻页在 interval 毫秒之后
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing any pending task first keeps repeated calls from running two loops at once.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /**
     * 翻到下一页；已是最后一页时，循环模式回到第一页
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to turn to, but the timer keeps
        // running and checks again on the next tick.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            // With 3 pages while on page 2, next is 3, which is not below count; cycle mode jumps
            // to 0 without animation, while the none mode does nothing and stays on the last page
            // on every later tick.
            if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
                setCurrentItem(0, false);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // 手指按下时暂停轮播
            if (isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
