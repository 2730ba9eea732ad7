/*
 * Lists the sub-columns of one category vertically and opens the tapped entry. The category id and
 * a needRequest flag travel in the arguments, and initView reads them. initData always calls
 * getColInfo but calls requestColUrl only when the flag is true. showColumnList builds a new
 * adapter over the list it receives. A tap either opens another ColumnMultiActivity for a nested
 * category or hands the entry to WrapFragmentActivity.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.activity.ColumnMultiActivity;
import com.eldero.android.product.base.column.adapter.ColumnMultiAdapter;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.column.mvp.ColumnPresenter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 栏目列表
 * 
 */
public class ColumnMultiFragment extends BaseFragment<ColumnContract.Presenter> implements ColumnContract.View {
	@ViewInject(R.id.column_rv)
	private RecyclerView columnRv;
	

	/**
	 * Starts as an empty string, which initView keeps when the arguments lack CATE_ID.
	 */
	private String cateId = "";
	

	public static final String CATE_ID = "CATE_ID";
	public static final String NEED_REQUEST ="NEED_REQUEST";
	/**
	 * True unless the arguments say otherwise, matching the one-argument newInstance.
	 */
	private boolean needRequest =true;

	public static ColumnMultiFragment newInstance(String cateId) {
		return newInstance(cateId, true); //default
	}

	public static ColumnMultiFragment newInstance(String cateId, boolean needRequest){
		Bundle bundle = new Bundle();
		bundle.putString(CATE_ID, cateId);
		bundle.putBoolean(NEED_REQUEST,needRequest);
		ColumnMultiFragment columnMultiFragment = new ColumnMultiFragment();
		columnMultiFragment.setArguments(bundle);
		return columnMultiFragment;
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.column_fragment;
	}
	
	@Override
	protected void initView() {
		Bundle bundle = getArguments();
		if(bundle!=null){
			// getString with a default yields "" instead of null when the key is missing, and a
			// missing Bundle leaves both field defaults in place.
			cateId = bundle.getString(CATE_ID,"");
			needRequest = bundle.getBoolean(NEED_REQUEST,true);
		}

		columnRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false));
		columnRv.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	protected void initData() {
		presenter.getColInfo(cateId);
		if(needRequest){
			presenter.requestColUrl(cateId);
		}
	}
	
	@Override
	public void showColumnList(final List<ColumnEntity.ResourceEntity> entityList) {
		final ColumnMultiAdapter mAdapter = new ColumnMultiAdapter(entityList);
		columnRv.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener((view, position) -> {
			// An entry opens a nested column list only when both its resource type and its invent
			// type are "1". Putting the literal first means a null field simply fails the test,
			// and any other combination goes to WrapFragmentActivity.
			if ("1".equals(entityList.get(position).getResourceType())&&"1".equals(entityList.get(position).getInventtype())) {
				ColumnMultiActivity.intent(getActivity(), entityList.get(position).getResourceId(), entityList.get(position).getResourceName());
			} else {
				WrapFragmentActivity.intent(getActivity(), entityList.get(position));
			}
		});
	}

	@Override
	public void noShowColumnList(List<ColumnEntity.ResourceEntity> entityList) {
	}

	@Override
	public void showNodataView() {

	}

	@Override
	public void setPresenter() {
		presenter = new ColumnPresenter();
	}
}
