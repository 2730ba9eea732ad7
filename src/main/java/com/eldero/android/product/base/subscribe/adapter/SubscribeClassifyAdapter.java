/*
 * Shows the subscription categories as text cells and marks one position as selected by colour and
 * by selected state. notifyChanged sets the list and the selection together; notifyChangeItem
 * moves only the selection. Both redraw every visible cell, which recolours the old and the new
 * selection.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.SubscribeClassifyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅分类列表：选中的分类高亮
 */
public class SubscribeClassifyAdapter extends BaseAdapter {
    private Activity activity;
    private List<SubscribeClassifyEntity.ClassesBean> classList = new ArrayList<>();
    /**
     * A position in classList, not a class id. It starts at 0, so the first row is highlighted
     * before any call; a value outside the list highlights nothing.
     */
    private int selected;

    public SubscribeClassifyAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the field itself, so a caller can map a clicked position back to its category.
     */
    public List<SubscribeClassifyEntity.ClassesBean> getClassList() {
        return classList;
    }

    public void notifyChanged(List<SubscribeClassifyEntity.ClassesBean> list, int selected) {
        this.classList = list;
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void notifyChangeItem(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.subscribe_classify_item, parent, false);
        }
        // The item layout's root must be a TextView, since the whole cell is cast to one.
        TextView nameTv = (TextView) convertView;
        nameTv.setText(classList.get(position).getClassname());
        nameTv.setSelected(position == selected);
        // Both colours are set on every bind because cells are recycled; a reused cell that was
        // selected would otherwise keep its highlight.
        nameTv.setBackgroundColor(ContextCompat.getColor(activity, position == selected
                ? R.color.subscribe_classify_selected_bg : R.color.subscribe_classify_bg));
        nameTv.setTextColor(ContextCompat.getColor(activity, position == selected
                ? R.color.subscribe_classify_selected_text : R.color.subscribe_classify_text));
        return convertView;
    }
}
