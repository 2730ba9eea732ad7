/*
 * Fills the channel bar in two steps. getChannelsList shows the stored channels as a non-refresh.
 * requestChannelsList shows the fetched channels as a refresh, or a toast on failure. Any pending
 * model request is cancelled when the view detaches.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.platform.base.BasePresenterImp;

import java.util.List;

/**
 * Shows the cached channels, then the server's when they changed.
 */
public class IndexFramePresenter extends BasePresenterImp<IndexFrameContract.View> implements IndexFrameContract.Presenter {

    private IndexFrameModel mIndexFrameModel;

    public IndexFramePresenter() {
        mIndexFrameModel = new IndexFrameModel();
    }

    @Override
    public void getChannelsList() {
        mIndexFrameModel.getChannelsList(new IndexFrameContract.GetDataCallback() {
            @Override
            public void onDataLoaded(List<IndexFrameEntity.ChannelsBean> list) {
                view.showChannelsList(list, false);
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
    }

    @Override
    public void requestChannelsList() {
        mIndexFrameModel.requestChannels(new IndexFrameContract.RequestDataCallback() {
            @Override
            public void requestNewData(List<IndexFrameEntity.ChannelsBean> list) {
                // The network reply can arrive after the view is gone, so each network callback
                // checks view first.
                if (view != null) {
                    view.showChannelsList(list, true);
                }
            }

            @Override
            public void requestFailed(String msg) {
                if (view != null) {
                    view.showToast(msg);
                }
            }
        });
    }

    @Override
    public void detachView() {
        // Cancels before super.detachView so the pending request is stopped while the presenter
        // still holds its view.
        mIndexFrameModel.cancelRequest();
        super.detachView();
    }
}
