/*
 * Fills a three-column grid of category cells, each showing a resource name and its category
 * image, from a list given at construction. Each getView call sizes the cell from the screen width
 * at a 4:3 width-to-height ratio. It then hands image loading to loadImage3_2 on a newly created
 * InfoListAdapter.
 */
package com.eldero.android.product.base.columnwithinfo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.product.R;
import com.eldero.android.platform.utils.DensityUtils;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类索引页apapter
 * 
 */
public class CityInfoGridAdapter extends BaseAdapter {
	private final Activity activity;
	private List<ColumnEntity.ResourceEntity> classifyList = new ArrayList<ColumnEntity.ResourceEntity>();
	
	public CityInfoGridAdapter(Activity activity,
			List<ColumnEntity.ResourceEntity> list) {
		this.activity = activity;
		// Stores the caller's list reference without copying, and it must be non-null because
		// getCount calls size on it.
		this.classifyList = list;
	}
	
	@Override
	public int getCount() {
		return classifyList.size();
	}

	@Override
	public Object getItem(int position) {
		return classifyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColumnEntity.ResourceEntity classifyEntity = classifyList.get(position);
		String cateimgurl = classifyEntity.getCateimgUrl();
		String title = classifyEntity.getResourceName();
		if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_rsjj_grid_item, null);
		}
		//根据屏幕宽度定义大小与间距
		int width = (DensityUtils.getScreenW(activity)-3)/3;
		int hight = width*3/4;
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, hight);
		// Applied on every call, so new and recycled cells both get the computed size.
		convertView.setLayoutParams(lp);
		ImageView imageView = ViewHolder.get(convertView, R.id.image_item);
		TextView textView = ViewHolder.get(convertView, R.id.tv);
		textView.setText(title);
		// A new InfoListAdapter is built for every cell just to call its loadImage3_2 on this
		// image view.
		new InfoListAdapter(activity).loadImage3_2(imageView, cateimgurl);
		return convertView;
	}
}
