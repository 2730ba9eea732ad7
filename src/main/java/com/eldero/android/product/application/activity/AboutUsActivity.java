/*
 * Shows the installed version. getContentViewId names the layout, and initView sets the title and
 * fills versionTv with the package's versionName. initData and setPresenter do nothing.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们：应用图标、名称与当前版本
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * Bound through xUtils view injection from this id in the layout.
     */
    @ViewInject(R.id.about_version_tv)
    private TextView versionTv;

    public static void intent(Activity activity) {
        Intent intent = new Intent(activity, AboutUsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.mine_about_us;
    }

    @Override
    protected void initView() {
        topTitleTv.setText(R.string.mine_about_title);
        try {
            // The app looks up its own package. If the lookup throws, the version text keeps
            // whatever the layout gives it.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionTv.setText(getString(R.string.mine_about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setPresenter() {

    }
}
