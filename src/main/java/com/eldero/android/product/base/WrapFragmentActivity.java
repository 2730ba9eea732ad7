/*
 * Builds a single column's page. The column comes either whole from the intent extra written by
 * intent(), or, when the intent carries the light-app "type", from a lookup by name in the local
 * xUtils database. initView chooses between these two paths before anything is shown, so the title
 * and the fragment always describe the chosen entity. The ColumnScrollFragment.HandleHomeListener
 * callbacks and initData are left empty, so this wrapper reacts to none of them.
 */
package com.eldero.android.product.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.activity.BuildingActivity;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragment;
import com.eldero.android.product.base.column.mvp.ColumnEntity;

import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 栏目页面容器：以栏目名称为标题，显示 FragmentFactory 为该栏目生成的页面。
 * 原生轻应用（AddView：type 88 与 lightname）只带名称，栏目是本地库中同名的原生（lightapptype "2"）栏目；
 * 没有这样的栏目或栏目不指明页面类型时，打开建设中页面 BuildingActivity
 */
public class WrapFragmentActivity extends BaseActivity implements ColumnScrollFragment.HandleHomeListener {

    /**
     * Extra key shared by intent() and initView; both sides must use this constant for the entity
     * to arrive.
     */
    private static final String RESOURCE = "RESOURCE";
    /**
     * getIntExtra defaults to 0 when "type" is absent, so an intent built by intent() never
     * reaches the name lookup.
     */
    private static final int TYPE_LIGHT_APP = 88;

    /**
     * ResourceEntity is Serializable, so the whole row, local id included, travels in the intent.
     */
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
        if (getIntent().getIntExtra("type", 0) == TYPE_LIGHT_APP) {
            // The serialized extra is discarded here; only the database row found by name is used
            // from this point on.
            resource = lightApp(getIntent().getStringExtra("lightname"));
            // 没有原生页面的原生轻应用（本地没有该栏目，或栏目不指明页面类型 inventtype）：页面建设中
            if (resource == null || TextUtils.isEmpty(resource.getInventtype())) {
                BuildingActivity.intent(this);
                // Without finish this empty wrapper would stay on the back stack beneath the
                // building page.
                finish();
                return;
            }
        }
        topTitleTv.setText(resource.getResourceName());
        // replace, not add, so the wrap container holds exactly the one fragment the factory built
        // for this entity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.wrap_fl, FragmentFactory.getfromClassify(resource)).commit();
    }

    /**
     * Takes the first row whose resourcename equals name and whose lightapptype is "2". If no row
     * matches, it returns null, which initView handles. A DbException is rethrown unchecked, so a
     * database failure ends initView with an exception instead of opening the building page.
     */
    private ColumnEntity.ResourceEntity lightApp(String name) {
        try {
            return x.getDb(MyApplication.daoConfig).selector(ColumnEntity.ResourceEntity.class)
                    .where("resourcename", "=", name).and("lightapptype", "=", "2").findFirst();
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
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
