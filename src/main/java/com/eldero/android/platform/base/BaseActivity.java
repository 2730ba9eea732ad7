/*
 * Runs every screen's start-up in one fixed order: layout, xUtils injection, the shared toolbar
 * and title, the presenter, then initView and initData. The presenter is attached before initView
 * and detached in onDestroy.
 */
package com.eldero.android.platform.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.eldero.android.platform.R;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.xutils.x;

/**
 * Shared start of the screens: layout, view injection, the shared toolbar, the presenter, then
 * initView and initData.
 */
public abstract class BaseActivity<P extends BasePresenter> extends RxAppCompatActivity {
    protected P presenter;
    protected Toolbar mToolbar;
    protected TextView topTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Injection has to follow setContentView, because the annotated views are looked up in the
        // layout just set.
        x.view().inject(this);
        // Both lookups give null when the layout lacks these ids, so a subclass should check
        // before using them.
        mToolbar = (Toolbar) findViewById(R.id.general_toolbar);
        topTitleTv = (TextView) findViewById(R.id.top_title_tv);
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(v -> navigationOnClick());
        }
        setPresenter();
        if (presenter != null) {
            // A subclass that sets a presenter must implement BaseView, or this cast throws
            // ClassCastException.
            presenter.attachView((BaseView) this);
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public void navigationOnClick() {
        finish();
    }

    protected abstract int getContentViewId();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void setPresenter();
}
