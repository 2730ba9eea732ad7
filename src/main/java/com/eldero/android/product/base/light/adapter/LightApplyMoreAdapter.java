/*
 * Binds a list of ColumnEntity.ResourceEntity items to grid cells, each showing a name and a
 * network image. notifyData swaps in a new list and redraws the grid. getView reuses convertView,
 * hides the cell when the name is empty, and loads the image only when a URL is present.
 */
package com.eldero.android.product.base.light.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.utils.DensityUtils;
import com.eldero.android.platform.utils.XImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.mvp.ColumnEntity;

import java.util.ArrayList;

public class LightApplyMoreAdapter extends BaseAdapter {
    private ArrayList<ColumnEntity.ResourceEntity> list = new ArrayList<>();
    private Activity activity;

    private int windowWidth;

    public LightApplyMoreAdapter(ArrayList<ColumnEntity.ResourceEntity> list, Activity activity){
        this.list = list;
        this.activity = activity;
        windowWidth = DensityUtils.getScreenW(activity);
    }


    public void notifyData(ArrayList<ColumnEntity.ResourceEntity> list){
        // The caller's list is kept by reference and not copied, so later changes to it show up on
        // the next redraw.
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
        ColumnEntity.ResourceEntity resourceEntity = list.get(position);
        if (convertView == null){
            // Inflated with a null parent, so layout params on the XML root are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.lightcolumn_grid_adapter,null);
        }
        ImageView applyimg = (ImageView) convertView.findViewById(R.id.lightapply_img);
        TextView applytxt = (TextView) convertView.findViewById(R.id.lightapply_txt);
        RelativeLayout applylit = (RelativeLayout) convertView.findViewById(R.id.lightapply);
        applytxt.setText(resourceEntity.getResourceName());
        // INVISIBLE keeps the cell's space, so an item with an empty name leaves a blank slot in
        // the grid.
        if (TextUtils.isEmpty(resourceEntity.getResourceName())) {
            applylit.setVisibility(View.INVISIBLE);
        }else {
            applylit.setVisibility(View.VISIBLE);
        }
        // With an empty URL nothing is loaded, and a reused convertView keeps whatever image it
        // showed before.
        if (!TextUtils.isEmpty(resourceEntity.getCateimgUrl())){
            XImageUtils.loadNetImage(resourceEntity.getCateimgUrl(),applyimg);
        }

        return convertView;
    }
}
