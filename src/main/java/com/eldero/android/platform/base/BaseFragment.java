/*
 * Runs the same start-up order as the screens, for fragments. The inflated layout is injected, and
 * the presenter is set and attached to the fragment. Then initView and initData run before the
 * view is returned, and the presenter is detached when the view is destroyed.
 */
package com.eldero.android.platform.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.support.RxFragment;

import org.xutils.x;

/**
 * Shared start of the fragments: layout, view injection, the presenter, then initView and initData.
 */
public abstract class BaseFragment<P extends BasePresenter> extends RxFragment {
    protected P presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentViewId(), container, false);
        x.view().inject(this, view);
        setPresenter();
        if (presenter != null) {
            presenter.attachView((BaseView) this);
        }
        initView();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    protected abstract int getContentViewId();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void setPresenter();
}
