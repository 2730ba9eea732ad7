/*
 * Builds the same titled grid section as AddServiceView, but a tapped child decides what to open
 * from its own fields. The title and child filtering match that class. The click handler may first
 * request the camera permission. It then picks a web view screen or a native screen from the
 * item's resource id, light app type and top view flag.
 */
package com.eldero.android.product.base.light.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.thirdgit.googleQRCode.QRCodeActivity;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.column.mvp.ColumnModel;
import com.eldero.android.product.base.jssdk.intent.NoTitleWebviewCheckForData;
import com.eldero.android.product.base.jssdk.intent.TitleWebviewQiNiu;
import com.eldero.android.product.base.jssdk.intent.TitleWebviewCheckFotData;
import com.eldero.android.product.base.light.adapter.LightApplyMoreAdapter;
import com.eldero.android.product.config.BaseConfig;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class AddView {
	private Activity activity;
	private List<ColumnEntity.ResourceEntity> columnEntityList = new ArrayList<>();
	private RxPermissions mRxPermissions;
	public static boolean ISONECLASSIFYCOLUMN = false;
	public AddView(Activity activity){

		this.activity = activity;

	}

	public View LifeAddGradView(final ColumnEntity.ResourceEntity columnEntity) {
		// Created on each build and captured by the click handler below, which uses it to ask for
		// the camera permission.
		mRxPermissions = new RxPermissions(activity);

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

			// One Intent is reused, and only the branch taken sets its target class and extras.
			Intent intent = new Intent();

			// This branch does not return, so the light app type dispatch below still runs for the
			// same tap. The QR screen opens only after the permission is granted.
			if(moreEntities.get(position).getInventtype().equals("106")){
				mRxPermissions.request(Manifest.permission.CAMERA)
						.subscribe(granted -> {
							if (granted) {
								activity.startActivity(new Intent(activity, QRCodeActivity.class));
							} else {
								Toast.makeText(activity,"您没有授权，请在设置中打开授权", Toast.LENGTH_SHORT).show();
							}
						});
			}

			// An empty light app type launches nothing from this dispatch.
			if(TextUtils.isEmpty(moreEntities.get(position).getLightapptype())){

			}else {
				// The resource id is checked before the light app type, so an item with id "105"
				// opens TitleWebviewQiNiu whatever its type is.
				if (moreEntities.get(position).getResourceId().equals("105")) {
					intent.setClass(activity, TitleWebviewQiNiu.class);
					intent.putExtra("webviewurl", moreEntities.get(position).getLightappurl());
					intent.putExtra("cordovawebviewtitle", moreEntities.get(position)
							.getResourceName());
					activity.startActivity(intent);
				} else if (moreEntities.get(position).getLightapptype().equals("1")) {
					if(moreEntities.get(position).getIsshowtopview().equals("1")){  //不显示头部
						intent.setClass(activity, NoTitleWebviewCheckForData.class);
					}else{
						intent.setClass(activity, TitleWebviewCheckFotData.class);
					}
					intent.putExtra("webviewurl", moreEntities.get(position).getLightappurl());
					intent.putExtra("cordovawebviewtitle", moreEntities.get(position)
							.getResourceName());
					activity.startActivity(intent);
				} else if (moreEntities.get(position).getLightapptype().equals("2")) { //原生
					// The native screen gets no URL, only the type extra 88 and the item's name.
					intent.setClass(activity, WrapFragmentActivity.class);
					intent.putExtra("type", 88);
					intent.putExtra("lightname",moreEntities.get(position).getResourceName());
					activity.startActivity(intent);
				} else {
					// Any other non-empty type uses the titled web view, but with getHudongUrl
					// instead of the light app URL.
					intent.setClass(activity, TitleWebviewCheckFotData.class);
					intent.putExtra("webviewurl", moreEntities.get(position).getHudongUrl());
					intent.putExtra("cordovawebviewtitle", moreEntities.get(position)
							.getResourceName());
					activity.startActivity(intent);
				}
			}
		});

		return convertView;
	}
}
