/*
 * Drives a settings-style navigation screen: on load it asks the presenter for the cache size, and
 * its click handler clears the cache, runs a version check, or opens the help and about screens. A
 * cache clear shows a progress dialog held in computePd. showCacheSize dismisses that dialog when
 * the presenter reports a size, then updates the size label.
 */
package com.eldero.android.product.application.fragment;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.AboutUsActivity;
import com.eldero.android.product.application.activity.HelpGuideActivity;
import com.eldero.android.product.application.mvp.NavigationConstract;
import com.eldero.android.product.application.mvp.NavigationPresenter;
import com.eldero.android.product.base.versionUpdate.CheckVersion;

import org.xutils.view.annotation.ViewInject;

public class NavigationFragment extends BaseFragment<NavigationConstract.Presenter>
		implements NavigationConstract.View, View.OnClickListener {

	@ViewInject(value = R.id.navigation_guide)
    private TextView guideTv;

    @ViewInject(value = R.id.navigation_updata)
    private TextView updataTv;

	@ViewInject(value = R.id.navigation_aboutus)
	private TextView aboutusTv;

	@ViewInject(value = R.id.clear_cache_rl)
	private RelativeLayout clearRl;

	@ViewInject(value = R.id.cache_size_tv)
	private TextView sizeTv;

	/**
	 * Set only by the clear-cache click, so it stays null until the first clear; showCacheSize
	 * checks it before dismissing.
	 */
	private ProgressDialog computePd;

	@Override public int getContentViewId() {
		return R.layout.fragment_navigation;
	}

	@Override public void initView() {
		clearRl.setOnClickListener(NavigationFragment.this);
        aboutusTv.setOnClickListener(NavigationFragment.this);
        guideTv.setOnClickListener(this);
        updataTv.setOnClickListener(this);
	}

	@Override public void initData() {
		presenter.computeCacheSize();
	}

	@Override public void setPresenter() {
		presenter = new NavigationPresenter();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_cache_rl:
            // An empty size label only adds a toast; the dialog and the clear request below follow
            // either way.
            if (StringUtils.isEmpty(sizeTv.getText().toString())) {
                Toast.makeText(getActivity(), "缓存已清空", Toast.LENGTH_SHORT).show();
            }
            computePd = new ProgressDialog(getActivity());
            computePd.setMessage("清空缓存中...");
            computePd.show();
            presenter.clearCache();
            break;
        case R.id.navigation_guide:
            //帮助指南
            HelpGuideActivity.intent(getActivity());
            break;
        case R.id.navigation_updata:
            //检查版本更新
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.please_wait));
            pd.show();
            CheckVersion checkVersion = CheckVersion.getInstance();
            checkVersion.requestNewVersion("about",getActivity(),pd);
            break;
        case R.id.navigation_aboutus:
            //关于我们
            AboutUsActivity.intent(getActivity());
            break;
        default:
            break;
        }
	}

	@Override public void showCacheSize(String size) {
		// Null when the size comes from the first query in initData, before any clear was tapped.
		if (computePd != null) {
			computePd.dismiss();
		}
		sizeTv.setText(size);
	}


}
