/*
 * Fills a four-column grid of resource cells with a name and a category image. The list starts
 * empty and is replaced by notifyRefresh, which also redraws. Each getView call sizes the cell
 * from the screen width at a 4:3 ratio and loads the image through loadImage3_2 on a new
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
public class OpenAdapter extends BaseAdapter {
	private final Activity activity;
	private List<ColumnEntity.ResourceEntity> classifyList = new ArrayList<ColumnEntity.ResourceEntity>();
	
	public OpenAdapter(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Keeps the given list reference without copying; a null list is allowed because getCount then
	 * reports zero rows.
	 */
	public void notifyRefresh(List<ColumnEntity.ResourceEntity> changelist) {
		this.classifyList = changelist;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Returns zero for a null or empty list, so getItem and getView are not reached in that
		// state.
		if(classifyList==null||classifyList.size()<=0){
			return 0;
		}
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
		if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.rs_open_grid_item, null);
		}
		//根据屏幕宽度定义大小与间距
		int width = (DensityUtils.getScreenW(activity)-3)/4;
		int hight = width*3/4;
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, hight);
		// Applied on every call, so recycled cells also get the computed size.
		convertView.setLayoutParams(lp);
		ImageView imageView = ViewHolder.get(convertView, R.id.image_item);
		TextView textView = ViewHolder.get(convertView, R.id.tv);
		String cateimgurl = classifyEntity.getCateimgUrl();		
		String title = classifyEntity.getResourceName();
		textView.setText(title);
		// A new InfoListAdapter is created for each cell only to use its loadImage3_2 on this
		// image view.
		new InfoListAdapter(activity).loadImage3_2(imageView, cateimgurl);
		
		return convertView;
	}
}
