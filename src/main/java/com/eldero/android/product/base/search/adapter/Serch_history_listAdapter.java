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
 * 搜索历史列表适配器
 */
public class Serch_history_listAdapter extends BaseAdapter {

    private Activity activity;
    private List<HotsearchEntity> list;

    /**
     * The handler is the screen's; the rows post nothing to it.
     */
    public Serch_history_listAdapter(Activity activity, Handler handler, List<HotsearchEntity> list) {
        this.activity = activity;
        this.list = list;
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.search_history_item, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.search_history_name);
        nameTv.setText(list.get(position).getName());
        return convertView;
    }
}
