/*
 * Lists articles with a title and an optional image whose height follows the image's own
 * proportions. notifyRefresh swaps in a list and notifyMore appends to it. getView takes the first
 * image URL of each article and hides the image view when there is none or the save-flow setting
 * is on. Otherwise it loads the image and resizes the view once it has arrived.
 */
package com.eldero.android.product.base.infolist.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.platform.utils.DensityUtils;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.platform.utils.XImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class InfolistStaggeredAdapter extends BaseAdapter {

    private SharedPreferences sharedPreferences;
    /**
     * Holds the very list passed to notifyRefresh, so notifyMore also grows the caller's list.
     */
    private List<InfoListEntity.InfoEntity> internetlist = new ArrayList<>();
    private Activity activity;
    /**
     * Read only in the constructor; a later change to the setting needs a new adapter.
     */
    private Boolean issaveflowopen;

    public InfolistStaggeredAdapter(Activity activity) {
        this.activity = activity;
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen", false);
    }

    public void notifyRefresh(List<InfoListEntity.InfoEntity> changelist) {
        internetlist = changelist;
        notifyDataSetChanged();
    }

    public void notifyMore(List<InfoListEntity.InfoEntity> changelist) {
        internetlist.addAll(changelist);
        notifyDataSetChanged();
    }

    public List<InfoListEntity.InfoEntity> getList() {
        return internetlist;
    }

    @Override
    public int getCount() {
        return internetlist.size();
    }

    @Override
    public Object getItem(int position) {
        return internetlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InfoListEntity.InfoEntity information = internetlist.get(position);
        String title = information.getInfotitle();
        String imageUrls = information.getImageurl();
        String imageUrl = "";
        // imageUrl stays "" when the setting is on or the article has no URL, which hides the
        // image below.
        if (!issaveflowopen) {
            if (imageUrls != null && !"".equals(imageUrls)) {
                if (imageUrls.contains(",")) {
                    // Only the first of several comma-separated URLs is shown, so "a.jpg,b.jpg"
                    // gives "a.jpg".
                    imageUrl = imageUrls.split(",")[0];
                } else {
                    imageUrl = imageUrls;
                }
            }
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infolist_staggered_item, null);
        }
        final ImageView imageView = ViewHolder.get(convertView, R.id.news_pic);
        TextView titleTv = ViewHolder.get(convertView, R.id.news_title);
        titleTv.setText(title);
        if (!"".equals(imageUrl)) {
            // Set back to VISIBLE because a recycled row may have left it GONE.
            imageView.setVisibility(View.VISIBLE);
            XImageUtils.loadNetImage(imageUrl, imageView, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    // Keeps the loaded image's aspect ratio at half the screen width less 30dp.
                    // For example, a width of 480 with a 400x300 drawable gives a height of 480 *
                    // 300 / 400 = 360.
                    int width = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 30))/2;
                    int height = (width * drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    imageView.setLayoutParams(layoutParams);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            // GONE drops the image's space, so the row shrinks to its title.
            imageView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
