/*
 * Drives the feedback screen. It asks OpinionModel for the first page of feedback, for the next
 * page and for a new submission, and maps each callback to the matching view method. Each
 * anonymous callback leaves empty the requestSuccessed overload it does not expect, since lists
 * and messages arrive through different overloads.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.platform.utils.NetStateUtils;
import com.eldero.android.product.R;

import java.util.List;

public class OpinionPresenter extends BasePresenterImp<OpinionConstract.View>
        implements OpinionConstract.Presenter {

    //Model
    private OpinionModel mOpinionModel = new OpinionModel();
    @Override
    public void requestRefresh() {
        // An empty sendtime with type 1 requests the first page. The result goes to showRefresh
        // and failures go to showRefreshError.
        mOpinionModel.requestList("", 1, new OpinionConstract.RequestCallback() {
            @Override
            public void requestSuccessed(List<OpinionEntity> list) {
                view.showRefresh(list);
            }
            @Override
            public void requestSuccessed(String msg) {}
            @Override
            public void requestFailed(String msg) {
                view.showRefreshError();
            }
        });
    }

    @Override
    public void requestMore(String sendtime) {
        // Type 2 with the caller's sendtime loads the next page. Results go to showMore and
        // failures go to showMoreError.
        mOpinionModel.requestList(sendtime, 2, new OpinionConstract.RequestCallback() {
            @Override
            public void requestSuccessed(List<OpinionEntity> list) {
                view.showMore(list);
            }
            @Override
            public void requestSuccessed(String msg) {}
            @Override
            public void requestFailed(String msg) {
                view.showMoreError();
            }
        });
    }

    @Override
    public void uploadFeed(String content, String contact) {

        // 网络不通拦截
        if (!NetStateUtils.NetworkIsAvailable(BaseApplication.getContext())) {
            view.toastFailed(BaseApplication.getContext().getString(R.string.bad_net));
        } else {
            mOpinionModel.requestUploadfeed(content, contact, new OpinionConstract.RequestCallback() {
                @Override
                public void requestSuccessed(List<OpinionEntity> list) {}
                @Override
                public void requestSuccessed(String msg) {
                    view.toastSuccessed(msg);
                }
                @Override
                public void requestFailed(String msg) {
                    view.toastFailed(msg);
                }
            });
        }
    }

}
