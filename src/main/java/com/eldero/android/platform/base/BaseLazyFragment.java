/*
 * Splits fragment start-up in two: onCreateView builds the view and attaches the presenter, while
 * data loading waits until the fragment is visible. Both the ViewPager hint and hide/show feed
 * changed(), which ignores them until onActivityCreated sets isPrepared. visible() then calls
 * onFirstUserVisible once and onUserVisible on every later showing.
 */
package com.eldero.android.platform.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.support.RxFragment;

import org.xutils.x;

/**
 * A fragment that loads when the user first sees it: inside a ViewPager through the user-visible
 * hint, among tabs through hide and show.
 */
public abstract class BaseLazyFragment<P extends BasePresenter> extends RxFragment {
    protected P presenter;
    private boolean isPrepared;
    /**
     * This flag is not reset in onDestroyView, so after the view is rebuilt the fragment gets
     * onUserVisible, not a second onFirstUserVisible.
     */
    private boolean isFirstVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        x.view().inject(this, view);
        setPresenter();
        if (presenter != null) {
            presenter.attachView((BaseView) this);
        }
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // Catches a hint that arrived before the view existed and was dropped by changed(). A
        // fragment outside a pager keeps the default hint of true, so it loads here.
        if (getUserVisibleHint() && !isHidden()) {
            visible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        changed(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden being false means the fragment is shown, so the flag is inverted.
        changed(!hidden);
    }

    private void changed(boolean visible) {
        if (!isPrepared) {
            return;
        }
        if (visible) {
            visible();
        } else {
            onUserInvisible();
        }
    }

    private void visible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    @Override
    public void onDestroyView() {
        // Visibility events between now and the next onActivityCreated are ignored.
        isPrepared = false;
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    public abstract void onUserInvisible();

    protected abstract int getContentViewId();

    protected abstract void initView();

    public abstract void setPresenter();
}
