package com.eldero.android.platform.base;

/**
 * Presenter side of every contract; the base screens attach their view after setPresenter().
 */
public interface BasePresenter<V extends BaseView> {
    /**
     * The base screens call this right after setPresenter() and before initView.
     */
    void attachView(V view);

    void detachView();
}
