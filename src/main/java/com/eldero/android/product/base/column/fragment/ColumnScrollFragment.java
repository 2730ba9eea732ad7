/*
 * Shows a channel's columns as swipeable pages under tabs, with a column manager panel that can be
 * opened over them. The host activity must implement HandleHomeListener: onAttach casts it, and
 * onStart gives it this fragment. showColumnList turns each entity into a page through
 * FragmentFactory. dropTb opens or closes a ColumnManagerFragment in column_add_fl, and editTb
 * switches that manager into drag editing. Changes made in the manager are mirrored onto the pager
 * through its OnChangedListener, so pager positions follow the manager's shown list.
 */
package com.eldero.android.product.base.column.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.FragmentFactory;
import com.eldero.android.product.base.column.adapter.ColumnScrollAdapter;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.column.mvp.ColumnPresenter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 栏目管理page的适配fragment
 * 
 */
public class ColumnScrollFragment extends BaseFragment<ColumnContract.Presenter> implements ColumnContract.View {

	@ViewInject(R.id.column_tl)
	TabLayout columnTl;

	@ViewInject(R.id.column_vp)
	ViewPager columnVp;
	
	@ViewInject(R.id.column_edit_tb)
	ToggleButton editTb;
	
	@ViewInject(R.id.column_drop_tb)
	ToggleButton dropTb;
	
	@ViewInject(R.id.column_description_tv)
	TextView descriptionTv;


	private ColumnScrollAdapter pagerAdapter;
	private HandleHomeListener mListener;
	
	public static final String CHANNEL_ID = "CHANNEL_ID";
	private String channelid;
	
	private ColumnManagerFragment managerFragment;

	public static ColumnScrollFragment newInstance(String channelid){

		Bundle bundle = new Bundle();
		bundle.putString(CHANNEL_ID, channelid);
		ColumnScrollFragment columnScrollFragment = new ColumnScrollFragment();
		columnScrollFragment.setArguments(bundle);
		return columnScrollFragment;

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that does not implement HandleHomeListener fails here with a
			// ClassCastException that carries the context's description.
			mListener = (HandleHomeListener)context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
		}
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.column_scorll_fragment;
	}
	
	@Override
	protected void initView() {
		Bundle bundle = getArguments();
		if(bundle!=null){
			channelid = bundle.getString(CHANNEL_ID);
		}

		dropTb.setOnCheckedChangeListener((buttonView, isChecked) -> dropOnClick(isChecked));

		// editTb is made visible only by hideTablayout, on the opening path of dropOnClick, so
		// this listener relies on managerFragment having been created there. It only changes the
		// manager's edit state and the hint text.
		editTb.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				descriptionTv.setText(getString(R.string.column_drag_sorting));
				managerFragment.startEditMode();
			} else {
				descriptionTv.setText(getString(R.string.column_switch_text));
				managerFragment.finishEditMode();
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(mListener!=null){
			// Registers with the host again each time the fragment starts.
			mListener.setFragment(this);
		}
	}

	@Override
	protected void initData() {
		// Both requests pass flag "1", and the tabs are built when showColumnList receives the
		// list.
		presenter.getAllcolInfo(channelid,"1");
		presenter.requestAllcolUrl(channelid,"1");
	}

	/**
	 * 切换fragment
	 */
	public void dropOnClick(boolean isChecked) {
		// Edit mode is cleared first. If it was on, editTb's listener finishes the manager's edit
		// mode and resets the hint before the manager is swapped.
		editTb.setChecked(false);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Set before replace or remove so that the enter and exit animations apply to those
		// operations.
		transaction.setCustomAnimations(R.anim.fragment_up,R.anim.fragment_down);  
		if(isChecked){
			if(mListener!=null){
				mListener.hideBottomView();
			}
			
			hideTablayout();
			
			// A new manager is created each time the panel opens, so its initData loads both lists
			// again for the channel.
			managerFragment = ColumnManagerFragment.newInstance(channelid);
		    transaction.replace(R.id.column_add_fl,managerFragment);
			
		    managerFragment.setOnChangedListener(new ColumnManagerFragment.OnChangedListener() {
				
				@Override
				public void addColumn(ColumnEntity.ResourceEntity entity) {
					Fragment fragment = FragmentFactory.getfromClassify(entity);
					pagerAdapter.addItem(fragment,entity.getResourceName());
				}

				@Override
				public void deleteColumn(int position) {
					pagerAdapter.delItem(position);
					// The pager returns to the first page after a delete or move, because indexes
					// after the changed one shift.
					columnVp.setCurrentItem(0);
				}

				@Override
				public void moveColumn(int fromPosition, int toPosition) {
					pagerAdapter.sort(fromPosition,toPosition);
					columnVp.setCurrentItem(0);
				}
			});
			
			// Tapping a shown column outside edit mode closes the panel by unchecking dropTb,
			// which runs dropOnClick(false), and then selects that column's page.
			managerFragment.setOnMineItemClickListener(position -> {
				dropTb.setChecked(false);
				columnVp.setCurrentItem(position);
			});
			
		}else{

			if (mListener != null) {
				mListener.showBottomView();
			}
			showTablayout();
			if(managerFragment!=null){
				// On the closing path, the manager is removed only if one was created, and the
				// field keeps referring to the removed fragment.
				transaction.remove(managerFragment);
			}
		}
		
		transaction.commit();

	}

	public boolean hideManagerFragment() {
		// Returns true when it closed an open manager panel, so the caller can treat the event as
		// handled. Unchecking dropTb drives the close through dropOnClick.
		if (dropTb.isChecked()) {
			dropTb.setChecked(false);
			return true;
		}
		return false;
	}

	private void showTablayout(){
		editTb.setVisibility(View.GONE);
		columnTl.setVisibility(View.VISIBLE);
		descriptionTv.setVisibility(View.GONE);
	}

	private void hideTablayout(){
		editTb.setVisibility(View.VISIBLE);
		descriptionTv.setVisibility(View.VISIBLE);
		columnTl.setVisibility(View.GONE);
	}


	public interface HandleHomeListener {
		void hideBottomView();
		void showBottomView();
		void setFragment(ColumnScrollFragment fragment);
	}
	

	@Override
	public void setPresenter() {
		presenter = new ColumnPresenter();
	}


	@Override
	public void showColumnList(List<ColumnEntity.ResourceEntity> entityList){

		List<Fragment> fragments_other = new ArrayList<Fragment>();
		List<String> titles_other = new ArrayList<String>();

		for(ColumnEntity.ResourceEntity entity :entityList){
			Fragment fragment = FragmentFactory.getfromClassify(entity);
			titles_other.add(entity.getResourceName());
			fragments_other.add(fragment);
		}
		
		// The pager adapter uses the child fragment manager, so a list that arrives while the
		// fragment is not added is skipped.
		if(isAdded()){
			pagerAdapter = new ColumnScrollAdapter(getChildFragmentManager(),fragments_other,titles_other);
			columnVp.setAdapter(pagerAdapter);
			columnTl.setupWithViewPager(columnVp);
			// Six or fewer tabs share the width in MODE_FIXED, and seven or more scroll; for
			// example, 6 columns stay fixed and 7 become scrollable.
			if(entityList!=null&&entityList.size()<7){

				columnTl.setTabMode(TabLayout.MODE_FIXED);
			}else if(entityList!=null&&entityList.size()>6){
				columnTl.setTabMode(TabLayout.MODE_SCROLLABLE);
			}
		}
		
	}

	@Override
	public void noShowColumnList(List<ColumnEntity.ResourceEntity> entityList) {
		
	}
	
	@Override
	public void showNodataView() {
		
	}

}
