/*
 * Binds a list of keyword entities to grid or list cells and sets only each cell's name text.
 * notifyDataSetChanged(List) replaces the list as a whole. A cell is inflated only when the list
 * view offers no convertView to recycle. Subclasses reuse all of this by passing a different
 * layout and text view id through the protected constructor.
 */
package com.eldero.android.product.base.search.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.search.entity.HotsearchEntity;

import java.util.List;

/**
 * 热门搜索词网格适配器
 */
public class HistoryHotAdapter extends BaseAdapter {

    /**
     * Must be non-null before the adapter is shown, since getCount calls size on it directly.
     */
    private List<HotsearchEntity> list;
    private Activity activity;
    private int layoutId = R.layout.search_hot_item;
    private int nameId = R.id.search_hot_name;

    /**
     * The handler is the screen's; the cells post nothing to it.
     */
    public HistoryHotAdapter(List<HotsearchEntity> list, Activity activity, Handler handler) {
        this.list = list;
        this.activity = activity;
    }

    /**
     * The same words in other rows: the layout and its text view.
     */
    protected HistoryHotAdapter(List<HotsearchEntity> list, Activity activity, int layoutId, int nameId) {
        // Chains to the public constructor so the list and activity are set the same way, then
        // replaces the default ids.
        this(list, activity, null);
        this.layoutId = layoutId;
        this.nameId = nameId;
    }

    public void notifyDataSetChanged(List<HotsearchEntity> list) {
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
            convertView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        }
        // Looked up again on every bind, so a recycled cell of the same layout needs no holder
        // object.
        TextView nameTv = (TextView) convertView.findViewById(nameId);
        nameTv.setText(list.get(position).getName());
        return convertView;
    }
}
