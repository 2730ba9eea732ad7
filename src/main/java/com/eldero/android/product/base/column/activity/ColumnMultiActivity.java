/*
 * Opens a column's sub-column list. intent() writes the column id and name into the extras, and
 * initView reads them back to set the title and place ColumnMultiFragment.newInstance(id) in the
 * wrap container.
 */
package com.eldero.android.product.base.column.activity;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.fragment.ColumnMultiFragment;

/**
 * 子栏目页面：以栏目名称为标题，显示该栏目下的子栏目列表（ColumnMultiFragment）
 */
public class ColumnMultiActivity extends BaseActivity {

    /**
     * Extra keys shared by intent() and initView; a missing extra reads back as null.
     */
    private static final String RESOURCE_ID = "RESOURCE_ID";
    private static final String RESOURCE_NAME = "RESOURCE_NAME";

    public static void intent(Activity activity, String resourceId, String resourceName) {
        Intent intent = new Intent(activity, ColumnMultiActivity.class);
        intent.putExtra(RESOURCE_ID, resourceId);
        intent.putExtra(RESOURCE_NAME, resourceName);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        // Shares WrapFragmentActivity's layout, whose wrap_fl container receives the fragment.
        return R.layout.wrap_activity;
    }

    @Override
    protected void initView() {
        topTitleTv.setText(getIntent().getStringExtra(RESOURCE_NAME));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.wrap_fl, ColumnMultiFragment.newInstance(getIntent().getStringExtra(RESOURCE_ID))).commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void setPresenter() {
    }
}
