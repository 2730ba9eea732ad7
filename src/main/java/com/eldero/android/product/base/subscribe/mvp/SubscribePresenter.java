/*
 * Connects the subscription view to SubscribeModel. The query methods show the local tables right
 * away. The request methods run a server request, re-read the local tables into the view on
 * success, and show the error view on failure. Subscribe and unsubscribe call back with the row
 * position and button value, so the view can refresh or reset that one row.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.platform.base.BasePresenterImp;

import java.util.List;

/**
 * 订阅presenter：先显示本地的，请求成功后从本地重新读取再显示
 */
public class SubscribePresenter extends BasePresenterImp<SubscribeConstract.View> implements SubscribeConstract.Presenter {
    /**
     * One model per presenter; it holds no state except its database handle.
     */
    private SubscribeModel mSubscribeModel = new SubscribeModel();

    @Override
    public void queryMycates() {
        view.showMyList(mSubscribeModel.queryMycates());
    }

    @Override
    public void requestBookcates(final String classid) {
        mSubscribeModel.requestBookcates(new SubscribeConstract.RequestCallback() {
            @Override
            public void requestSuccessed() {
                // The classid is kept from the call, so only that class's columns are shown once
                // the whole cache is refreshed.
                view.showResourceList(mSubscribeModel.queryBookcates(classid));
            }

            @Override
            public void requestFailed(String msg) {
                view.showErrorView();
            }
        });
    }

    @Override
    public void requestSubClassify() {
        mSubscribeModel.requestSubClassify(new SubscribeConstract.RequestCallback() {
            @Override
            public void requestSuccessed() {
                view.showClassList(mSubscribeModel.querySubClassify());
            }

            @Override
            public void requestFailed(String msg) {
                view.showErrorView();
            }
        });
    }

    @Override
    public void requestMyCateslist(String loginId) {
        mSubscribeModel.requestMyCateslist(loginId, new SubscribeConstract.RequestCallback() {
            @Override
            public void requestSuccessed() {
                view.showMyList(mSubscribeModel.queryMycates());
            }

            @Override
            public void requestFailed(String msg) {
                view.showErrorView();
            }
        });
    }

    @Override
    public void stickItem(String resourceid, boolean top) {
        mSubscribeModel.stickItem(resourceid, top);
    }

    @Override
    public void requstAddCates(String resourceid, String loginId, final int btn, final int poi) {
        mSubscribeModel.requstAddCates(resourceid, loginId, btn, new SubscribeConstract.RequestCallback() {
            @Override
            public void requestSuccessed() {
                view.refreshItem(poi, btn);
            }

            @Override
            public void requestFailed(String msg) {
                // The row is reset before the message appears, so the view undoes its change on
                // failure.
                view.resetItem(poi, btn);
                view.showErrorMessage(msg);
            }
        });
    }

    /**
     * 本地没有分类时不显示，等请求的结果
     */
    @Override
    public void querySubClassify() {
        List<SubscribeClassifyEntity.ClassesBean> list = mSubscribeModel.querySubClassify();
        if (list.size() > 0) {
            view.showClassList(list);
        }
    }

    /**
     * Reads only local rows; no request is made.
     */
    @Override
    public void queryBookcates(String classid) {
        view.showResourceList(mSubscribeModel.queryBookcates(classid));
    }
}
