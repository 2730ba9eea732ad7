/*
 * Shows the rs_building layout under the title 群众诉求. It has no data loading and no presenter.
 * Other screens open it through the static intent helper.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;

public class BuildingActivity extends BaseActivity  {

    public static void intent(Activity activity) {
        Intent intent = new Intent(activity, BuildingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.rs_building;
    }

    @Override
    protected void initView() {
        topTitleTv.setText("群众诉求");
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setPresenter() {

    }

}
