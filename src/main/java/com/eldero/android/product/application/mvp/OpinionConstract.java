/*
 * Groups the interfaces for the feedback list and for sending feedback. The Presenter asks for a
 * first page, a next page or an upload. The View has separate calls for a new first page, an
 * appended page, each kind of failure and the upload result.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

/**
 * 意见反馈的契约：反馈列表（刷新、加载更多）与提交反馈
 */
public class OpinionConstract {

    public interface View extends BaseView {
        void showRefresh(List<OpinionEntity> list);

        void showMore(List<OpinionEntity> list);

        void showRefreshError();

        void showMoreError();

        void toastSuccessed(String msg);

        void toastFailed(String msg);
    }

    public interface Presenter extends BasePresenter<View> {
        void requestRefresh();

        //sendtime：已显示的最后一条反馈的 createtime
        void requestMore(String sendtime);

        void uploadFeed(String content, String contact);
    }

    public interface RequestCallback {
        //反馈列表
        void requestSuccessed(List<OpinionEntity> list);

        //提交成功，msg 为服务端的提示
        void requestSuccessed(String msg);

        /**
         * One failure call serves both list loads and uploads.
         */
        void requestFailed(String msg);
    }
}
