/*
 * Splits the channel bar into a local load and a network refresh. GetDataCallback carries the
 * stored list or reports that none exists. RequestDataCallback carries a fresh list or an error
 * message, and the presenter passes either one on to the view.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

/**
 * Contract of the home channel bar: its view, its presenter and the model's callbacks.
 */
public class IndexFrameContract {
    public interface View extends BaseView {
        void showChannelsList(List<IndexFrameEntity.ChannelsBean> list, boolean isRefresh);

        void showToast(String msg);
    }

    public interface Presenter extends BasePresenter<View> {
        void getChannelsList();

        void requestChannelsList();
    }

    public interface GetDataCallback {
        void onDataLoaded(List<IndexFrameEntity.ChannelsBean> list);

        void onDataNotAvailable();
    }

    public interface RequestDataCallback {
        void requestNewData(List<IndexFrameEntity.ChannelsBean> list);

        void requestFailed(String msg);
    }
}
