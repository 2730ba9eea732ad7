package com.eldero.android.product.base;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragment;
import com.eldero.android.product.base.column.mvp.ColumnEntity;

/**
 * 栏目页面容器：以栏目名称为标题，显示 FragmentFactory 为该栏目生成的页面
 */
public class WrapFragmentActivity extends BaseActivity implements ColumnScrollFragment.HandleHomeListener {

    private static final String RESOURCE = "RESOURCE";

    public static void intent(Activity activity, ColumnEntity.ResourceEntity resource) {
        Intent intent = new Intent(activity, WrapFragmentActivity.class);
        intent.putExtra(RESOURCE, resource);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initView() {
        ColumnEntity.ResourceEntity resource = (ColumnEntity.ResourceEntity) getIntent().getSerializableExtra(RESOURCE);
        topTitleTv.setText(resource.getResourceName());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.wrap_fl, FragmentFactory.getfromClassify(resource)).commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void setPresenter() {
    }

    @Override
    public void setFragment(ColumnScrollFragment fragment) {
    }

    @Override
    public void showBottomView() {
    }

    @Override
    public void hideBottomView() {
    }
}
