/*
 * Builds one grid section for a column. It inflates the light_grade_view layout, sets its title
 * and fills the grid with the column's direct children. Tapping a child opens it in
 * WrapFragmentActivity.
 */
package com.eldero.android.product.base.light.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.column.mvp.ColumnModel;
import com.eldero.android.product.base.light.adapter.LightApplyMoreAdapter;
import com.eldero.android.product.config.BaseConfig;

import java.util.ArrayList;
import java.util.List;

public class AddServiceView {
	private Activity activity;
	private List<ColumnEntity.ResourceEntity> columnEntityList = new ArrayList<>();
	/**
	 * Shared by every instance and read only when a section is built, so it must be set before
	 * LifeAddGradView is called to hide the title.
	 */
	public static boolean ISONECLASSIFYCOLUMN = false;

	public AddServiceView(Activity activity) {

		this.activity = activity;
	}

	public View LifeAddGradView(final ColumnEntity.ResourceEntity columnEntity) {

		View convertView = LayoutInflater.from(activity).inflate(R.layout.light_grade_view,
				null);
		// 初始化标题显示
		TextView textView = (TextView) convertView.findViewById(R.id.class_title);
		String myid = columnEntity.getResourceId();
		textView.setText(columnEntity.getResourceName());
		if(ISONECLASSIFYCOLUMN){
			textView.setVisibility(View.GONE);
		}else{
			textView.setVisibility(View.VISIBLE);
		}

		final ArrayList<ColumnEntity.ResourceEntity> moreEntities = new ArrayList<>();

		ColumnModel columnModel = new ColumnModel();
		columnEntityList = columnModel.getFatherColInfo(myid);
		// Keeps only entries whose parent id equals this column's id. A null list from the model
		// leaves the grid empty.
		for(int i= 0;columnEntityList != null && i<columnEntityList.size();i++){
			if(columnEntityList.get(i).getParid().equals(myid)){
				moreEntities.add(columnEntityList.get(i));
			}
		}
		BaseConfig.CanCliclk = true;
		MyGridView gn_gridview = (MyGridView) convertView.findViewById(R.id.apply_grid_view);
		LightApplyMoreAdapter gridAdapter = new LightApplyMoreAdapter(moreEntities, activity);
		gn_gridview.setAdapter(gridAdapter);
		gn_gridview.setOnItemClickListener((parent, view, position, id) -> {
			// position indexes moreEntities, the same list given to the adapter, so the tapped
			// cell and the opened entry match.
			WrapFragmentActivity.intent(activity,moreEntities.get(position));
		});

		return convertView;
	}
}
