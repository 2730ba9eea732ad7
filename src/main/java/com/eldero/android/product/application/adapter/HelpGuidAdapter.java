/*
 * Pager adapter over a fixed array of three guide drawables. Each page is a new ImageView, added
 * in instantiateItem and removed in destroyItem, and the view itself serves as the page key.
 */
package com.eldero.android.product.application.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.product.R;

/**
 * 应用引导页：每页一张引导图，铺满整页
 */
public class HelpGuidAdapter extends PagerAdapter {

    /**
     * Holds drawable resource ids in page order; getCount and getImgUrls expose this same array.
     */
    private final int[] imgUrls = {R.drawable.mine_guide_1, R.drawable.mine_guide_2, R.drawable.mine_guide_3};
    private final Activity activity;

    public HelpGuidAdapter(Activity activity) {
        this.activity = activity;
    }

    public int[] getImgUrls() {
        return imgUrls;
    }

    @Override
    public int getCount() {
        return imgUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so comparing identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        // FIT_XY stretches each image to the page size and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(imgUrls[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
