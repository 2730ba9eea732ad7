/*
 * Binds OpinionEntity rows to product_opinion_list_item, with a title of the login name, a
 * formatted creation time and the indented content. notifyRefresh replaces the backing list and
 * notifyMore appends to it, and both redraw through notifyDataSetChanged.
 */
package com.eldero.android.product.application.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.platform.utils.TimeConvertUtils;
import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.product.R;
import com.eldero.android.product.application.mvp.OpinionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动交流adapter
 *
 */
public class OpinionAdapter extends BaseAdapter {

    private List<OpinionEntity> list = new ArrayList<OpinionEntity>();
    private Activity activity;

    public OpinionAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<OpinionEntity> getList() {
        return list;
    }

    public void notifyRefresh(List<OpinionEntity> list) {
        // Keeps the caller's list itself, so later notifyMore calls append to that same list
        // object.
        this.list = list;
        notifyDataSetChanged();
    }

    public void notifyMore(List<OpinionEntity> list) {
        this.list.addAll(list);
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
        // The position doubles as the id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; otherwise the existing row is reused and
        // its texts are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.product_opinion_list_item, parent, false);
        }
        TextView titleTxt = ViewHolder.get(convertView, R.id.opinionlist_item_title);
        TextView timeTxt = ViewHolder.get(convertView, R.id.opinionlist_item_time);
        TextView contentTxt = ViewHolder.get(convertView, R.id.opinionlist_item_content);
        OpinionEntity entity = list.get(position);

        String loginname = entity.getLoginname();
        // Null or empty login names show a fixed fallback label.
        if (loginname == null || "".equals(loginname)) {
            loginname = "游客";
        }

        String createtime = entity.getCreatetime();
        if (createtime == null || "".equals(createtime)) {
            createtime = "";
        } else {
            // A non-empty createtime must be a whole number, since Long.parseLong throws
            // NumberFormatException on anything else and getView would fail.
            createtime = TimeConvertUtils.formatDate2(Long.parseLong(createtime));
        }

        titleTxt.setText(loginname);
        timeTxt.setText(createtime);
        // Two U+3000 ideographic spaces indent the first line of the content; a null content shows
        // as the text "null".
        contentTxt.setText("\u3000\u3000" + entity.getContent());

        return convertView;
    }
}
