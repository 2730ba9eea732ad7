/*
 * Shows the user's subscribed columns as text rows. Each row shows a top marker only when its
 * topid is non-zero. notifyChanged replaces the list and redraws, and getList returns that same
 * list so a click position maps back to its column. The views inside a row are fetched through
 * ViewHolder.get.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.SubscribeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅列表：栏目名，置顶的带“置顶”标记
 */
public class SubscribeMyListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Starts empty, so getCount returns 0 before the first notifyChanged.
     */
    private List<SubscribeEntity.ResourceBean> list = new ArrayList<>();

    public SubscribeMyListAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<SubscribeEntity.ResourceBean> getList() {
        return list;
    }

    public void notifyChanged(List<SubscribeEntity.ResourceBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.subscribe_my_item, parent, false);
        }
        SubscribeEntity.ResourceBean entity = list.get(position);
        TextView nameTv = ViewHolder.get(convertView, R.id.subscribe_my_name);
        TextView topTv = ViewHolder.get(convertView, R.id.subscribe_my_top);
        nameTv.setText(entity.getResourcename());
        // Visibility is set both ways on every bind, since a recycled row may have shown a pinned
        // column before.
        topTv.setVisibility(entity.getTopid() != 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
