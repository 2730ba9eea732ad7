/*
 * Pages through banner articles as images, wrapping around endlessly when there are two or more.
 * notifyChanged replaces the list and forces every page to be rebuilt. instantiateItem maps the
 * pager position back onto the list, shows the large variant of the first image URL and opens the
 * article on tap.
 */
package com.eldero.android.product.base.infolist.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class InfolistBannerAdapter extends PagerAdapter {

    private List<InfoListEntity.InfoEntity> list = new ArrayList<>();
    private Activity activity;
    private Boolean issaveflowopen;

    public InfolistBannerAdapter(Activity activity) {
        this.activity = activity;
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen", false);
    }

    public void notifyChanged(List<InfoListEntity.InfoEntity> changelist) {
        list = changelist;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (list != null && list.size() > 1) {
            // With more than one item the pager gets a practically endless count, so swiping never
            // reaches an end. A single item gives one fixed page, and a null or empty list gives
            // none.
            return Integer.MAX_VALUE;
        } else if (list != null && list.size() == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Every page is rebuilt after notifyChanged, so none keeps an old item.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Folds the endless position back into the list: with 3 items, position 7 gives index 7 %
        // 3 = 1.
        final InfoListEntity.InfoEntity cardInfoEntity = list.get(position % list.size());
        ImageView view = (ImageView) LayoutInflater.from(activity).inflate(R.layout.infolist_item_imageview, container, false);
        // A null URL becomes "" so the contains and split calls below still work.
        String imageUrl = cardInfoEntity.getImageurl() == null ? "" : cardInfoEntity.getImageurl();
        // With save-flow set, the page is still added but has no image and no click listener.
        if (!issaveflowopen) {
            String oneImageurl;
            if (imageUrl.contains(",")) {
                String[] imageUrls = imageUrl.split(",");
                // Only the first of the comma-separated URLs is shown, with "_middle" turned into
                // "_big", so "p_middle.jpg,q.jpg" becomes "p_big.jpg".
                oneImageurl = imageUrls[0].replaceAll("_middle","_big");
            } else {
                oneImageurl = imageUrl.replaceAll("_middle","_big");
            }

            view.setBackgroundResource(R.drawable.general_default_imagebg2_1);
            ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
            x.image().bind(view, oneImageurl, imageOptions, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    // setBackground exists only from API 16, so older devices keep the placeholder
                    // behind the image.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackground(null);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Puts the placeholder back when loading fails.
                    view.setBackgroundResource(R.drawable.general_default_imagebg2_1);

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
            view.setOnClickListener(v -> ListIntentMethod.intentActivity(activity,cardInfoEntity, ""));
        }
        container.addView(view);
        return view;
    }
}
