package com.eldero.android.platform.thirdgit.slidingMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：a menu lying behind the content, built on the support library's DrawerLayout. Opening
 * it moves the content aside by the menu's width, the menu follows by the behind scroll scale and
 * a shadow is drawn along the content's edge.
 */
public class SlidingMenu extends DrawerLayout {

    /** 菜单在左侧 */
    public static final int LEFT = 0;

    private final FrameLayout content;
    private final FrameLayout behind;
    private int gravity = Gravity.START;
    private boolean slidingEnabled = true;
    private int behindOffset;
    private int secondaryOffset;
    private float behindScrollScale = 1f;
    private int shadowWidth;
    private Drawable shadow;

    public SlidingMenu(Context context) {
        super(context);
        // A transparent scrim, so the content is not dimmed while the menu opens.
        setScrimColor(Color.TRANSPARENT);
        // the menu is added first and raised no higher, so the content is drawn over it
        setDrawerElevation(0);
        behind = new FrameLayout(context);
        // The gravity makes this view the drawer; setMode changes it later.
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        content = new FrameLayout(context);
        // No gravity makes this DrawerLayout's main content, laid out at full size.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The menu width from the last layout, which is this view's width minus the
                // offset.
                int width = behind.getWidth();
                int sign = gravity == Gravity.START ? 1 : -1;
                // The content moves by the opened part of the menu. A 600 px menu at slideOffset
                // 0.5 moves it 300 px right, or left for an end-side menu.
                content.setTranslationX(sign * slideOffset * width);
                // DrawerLayout already moves the menu with slideOffset; this adds (1 - scale) of
                // the remaining width. At scale 0 that cancels the drawer's own movement, so the
                // menu stays still. At 1 it adds nothing. For example, scale 0.25, width 600 and
                // offset 0.5 gives 225.
                behind.setTranslationX(sign * (1 - slideOffset) * width * (1 - behindScrollScale));
                // Redraws so dispatchDraw moves the shadow with the content.
                invalidate();
            }
        });
    }

    /** 上层内容 */
    public void setContent(View view) {
        content.removeAllViews();
        // Replaces any earlier content, so only one child is kept.
        content.addView(view);
    }

    /** 下层菜单 */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
        updateLockMode();
    }

    /** 手势拖出菜单的模式: while sliding is enabled the menu drags out from the content's edge, as a drawer's does */
    public void setTouchModeAbove(int mode) {
    }

    private void updateLockMode() {
        // a locked drawer still opens and closes from code
        setDrawerLockMode(slidingEnabled ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED);
    }

    /** 菜单打开时内容仍露出的宽度 */
    public void setBehindOffsetRes(int resId) {
        // The menu width becomes the view width minus this on the next measure.
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** 右侧菜单打开时内容仍露出的宽度 */
    public void setSecondaryMenuOffsetRes(int resId) {
        secondaryOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** 0 keeps the menu still beneath the content, 1 moves it with the content */
    public void setBehindScrollScale(float scale) {
        // Takes effect on the next slide; no redraw is requested here.
        behindScrollScale = scale;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setMode(int mode) {
        // Any mode other than LEFT puts the menu at the end side, and secondaryOffset then sets
        // its width.
        gravity = mode == LEFT ? Gravity.START : Gravity.END;
        ((LayoutParams) behind.getLayoutParams()).gravity = gravity;
        requestLayout();
    }

    /** 菜单是否打开 */
    public boolean isMenuShowing() {
        return isDrawerOpen(behind);
    }

    /** 关闭菜单，显示内容 */
    public void showContent() {
        closeDrawer(behind);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int offset = gravity == Gravity.START ? behindOffset : secondaryOffset;
        // Set before super.onMeasure, which measures the drawer by this width. For example, 1080
        // px wide with a 200 px offset gives an 880 px menu, leaving 200 px of content in view
        // when open.
        behind.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) - offset;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the shadow lies over both menu and content.
        super.dispatchDraw(canvas);
        float moved = content.getTranslationX();
        // Nothing is drawn while the content has no translation or no drawable is set.
        if (shadow != null && moved != 0) {
            // The content edge that faces the menu: its left side when moved right, its right side
            // when moved left.
            int edge = (int) (moved > 0 ? content.getLeft() + moved : content.getRight() + moved);
            // The shadow is shadowWidth wide, full height, on the menu side of that edge.
            shadow.setBounds(moved > 0 ? edge - shadowWidth : edge, 0, moved > 0 ? edge : edge + shadowWidth, getHeight());
            shadow.draw(canvas);
        }
    }
}
