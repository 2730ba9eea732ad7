/*
 * Shows articles two per row, each with an image and a title, and opens the article when one is
 * tapped. notifyRefresh and notifyMore keep a flat list and regroup it into rows through
 * getNewList. getCount and getView work on those rows, not on single articles. Images are loaded
 * over the network unless the save-flow preference, read once in the constructor, is set.
 */
package com.eldero.android.product.base.infolist.adapter;

import android.app.Activity;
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
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class InfoListTwoAdapter extends BaseAdapter {

    /**
     * The flat list exactly as passed to notifyRefresh; notifyMore appends to this same object, so
     * the caller's list grows too.
     */
    private List<InfoListEntity.InfoEntity> refreshList;
    /**
     * Rows of one or two items built from refreshList and rebuilt whole on every change.
     */
    private List<ArrayList<InfoListEntity.InfoEntity>> newlist = new ArrayList<>();
    private Activity activity;
    /**
     * Read only in the constructor, so a change to the setting takes effect only for a new
     * adapter.
     */
    private Boolean issaveflowopen;

    public InfoListTwoAdapter(Activity activity) {
        this.activity = activity;
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen", false);
    }

    //第一个传过来的是原集合
    private void getNewList(List<InfoListEntity.InfoEntity> internetlist) {
        List<ArrayList<InfoListEntity.InfoEntity>> listall = new ArrayList<>();
        // Example: 5 items give 5 / 2 + 1 = 3 rows, [0,1], [2,3] and [4]; 4 items give two full
        // rows; an empty list gives no rows.
        if (internetlist.size() % 2 == 0) {
            int columnNum = internetlist.size() / 2;
            for (int i = 0; i < columnNum; i++) {
                ArrayList<InfoListEntity.InfoEntity> list = new ArrayList<>();
                list.add(internetlist.get(i * 2));
                list.add(internetlist.get(i * 2 + 1));
                listall.add(list);
            }
        } else {
            int columnNum = internetlist.size() / 2 + 1; //奇数个时最后一行只有一个
            for (int i = 0; i < columnNum; i++) {
                ArrayList<InfoListEntity.InfoEntity> list = new ArrayList<>();
                if (i == columnNum - 1) {
                    list.add(internetlist.get(i * 2));
                } else {
                    list.add(internetlist.get(i * 2));
                    list.add(internetlist.get(i * 2 + 1));
                }
                listall.add(list);
            }
        }
        newlist = listall;
    }

    public void notifyRefresh(List<InfoListEntity.InfoEntity> list) {
        refreshList = list;
        getNewList(refreshList);
        notifyDataSetChanged();
    }

    public void notifyMore(List<InfoListEntity.InfoEntity> list) {
        // refreshList is set only by notifyRefresh, so that must be called before the first
        // notifyMore.
        refreshList.addAll(list);
        getNewList(refreshList);
        notifyDataSetChanged();
    }

    public List<InfoListEntity.InfoEntity> getList() {
        return refreshList;
    }

    @Override
    public int getCount() {
        // Counts rows, so 5 articles give 3.
        return newlist.size();
    }

    @Override
    public Object getItem(int position) {
        return newlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<InfoListEntity.InfoEntity> list = newlist.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_twopic, parent, false);
        }
        LinearLayout leftLinear = ViewHolder.get(convertView, R.id.left_linear);
        LinearLayout rightLinear = ViewHolder.get(convertView, R.id.right_linear);
        ImageView leftImg = ViewHolder.get(convertView, R.id.left_imageView);
        ImageView rightImg = ViewHolder.get(convertView, R.id.right_imageView);
        TextView leftTv = ViewHolder.get(convertView, R.id.left_tv);
        TextView rightTv = ViewHolder.get(convertView, R.id.right_tv);
        //动态设置图片宽高，宽高比为3:2
        int width = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 40)) / 2;
        int height = width * 2 / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        leftImg.setLayoutParams(layoutParams);
        rightImg.setLayoutParams(layoutParams);

        final InfoListEntity.InfoEntity leftEntity = list.get(0);
        String leftTitle = leftEntity.getInfotitle();
        String leftImgurl = splitImgUrl(leftEntity.getImageurl());

        leftTv.setText(leftTitle);
        loadImage(leftImg, leftImgurl);


        // INVISIBLE keeps the right half's space so a lone last item stays half width. The
        // two-item branch sets VISIBLE again because a recycled row may have been hidden.
        if (list.size() == 1) {
            rightLinear.setVisibility(View.INVISIBLE);
        } else if (list.size() == 2){
            rightLinear.setVisibility(View.VISIBLE);
            final InfoListEntity.InfoEntity rightEntity = list.get(1);
            String rightTitle = rightEntity.getInfotitle();
            String rightImgurl = splitImgUrl(rightEntity.getImageurl());

            rightTv.setText(rightTitle);
            loadImage(rightImg, rightImgurl);

            rightLinear.setOnClickListener(v -> ArticleActivity.intentArticle(activity,rightEntity, ""));
        }
        leftLinear.setOnClickListener(v -> ArticleActivity.intentArticle(activity,leftEntity, ""));

        return convertView;
    }

    private String splitImgUrl(String imageUrls) {
        // Returns the first comma-separated URL, so "a.jpg,b.jpg" gives "a.jpg"; null or "" gives
        // "".
        String imageUrl = "";
        if (imageUrls != null && !"".equals(imageUrls)) {
            if (imageUrls.contains(",")) {
                imageUrl = imageUrls.split(",")[0];
            } else {
                imageUrl = imageUrls;
            }
        }
        return imageUrl;
    }

    private void loadImage(ImageView imageView, String imageUrl) {
        // The placeholder is set first and stays when the save-flow setting skips loading.
        imageView.setBackgroundResource(R.drawable.general_default_imagebg3_2);
        if (!issaveflowopen) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setFailureDrawableId(R.drawable.general_default_imagebg3_2)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            x.image().bind(imageView, imageUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Runs after both success and failure, clearing the placeholder behind
                    // whatever the loader set, including the failure drawable.
                    imageView.setBackgroundDrawable(null);
                }
            });
        }
    }

}
