/*
 * Turns the view's load requests into model calls and routes each model answer to the matching
 * view method. A cached load reads the database synchronously, while refresh and load-more go over
 * the network and reply through anonymous callbacks, which check the view field when the answer
 * arrives.
 */
package com.eldero.android.product.base.infolist.mvp;

import com.eldero.android.platform.base.BasePresenterImp;

import java.util.List;

/**
 * Bridges the model and the view; every view call is guarded against a detached (null) view.
 */
public class InfoListPresenter extends BasePresenterImp<InfoListConstract.View> implements InfoListConstract.Presenter {

    private InfoListModel mInfoListModel;

    public InfoListPresenter() {
        mInfoListModel = new InfoListModel();
    }

    //查询本地的数据
    @Override
    public void queryInfoList(String resourceId, int count, boolean isBanner) {
        List<InfoListEntity.InfoEntity> infoEntities = mInfoListModel.queryInfoList(resourceId, count);
        // An empty or failed cache read calls nothing on the view, so an empty cache leaves the
        // list as it was until the network refresh answers.
        if(infoEntities!= null && infoEntities.size() >0 && view != null){
            if(isBanner){
                view.showBannerList(infoEntities);
            }else {
                view.showRefreshList(infoEntities);
            }
        }
    }

    //刷新
    @Override
    public void requestRefresh(String resourceId, int count, boolean isBanner) {
        // Empty cursor strings and direction 1 ask for the first page, which also makes the model
        // replace the cached rows for this resource.
        mInfoListModel.requestInfoList(resourceId, "", "", "", 1, count, new InfoListConstract.RequestDataCallback(){

            @Override
            public void requestSuccessed(List<InfoListEntity.InfoEntity> infoEntities) {
                if(view != null) {
                    if(isBanner){
                        view.showBannerList(infoEntities);
                    }else {
                        view.showRefreshList(infoEntities);
                    }
                }
            }

            @Override
            public void requestDetailSuccess(InfoListEntity.InfoEntity infoEntity) {

            }

            @Override
            public void requestFailed(String msg) {
                if(view != null) {
                    view.showRefreshError();
                }
            }

            @Override
            public void getNewsNum(String newsnum) {
                if(view != null) {
                    // Only refresh answers produce the new-item prompt, for example "有7条数据更新" for
                    // seven new items.
                    view.showTopMessage("有"+newsnum+"条数据更新");
                }
            }
        });
    }

    //加载
    @Override
    public void requestMore(String resourceId, String topid, String orderid, String time, int direction, int count) {
        // Direction 2 pages past the cursor without touching the cache. Both failures and answers
        // that parse to nothing reach showMoreError, so the footer closes.
        mInfoListModel.requestInfoList(resourceId, topid, orderid, time, 2, count, new InfoListConstract.RequestDataCallback(){

            @Override
            public void requestSuccessed(List<InfoListEntity.InfoEntity> infoEntities) {
                if(view != null) {
                    view.showMoreInfoList(infoEntities);
                }
            }

            @Override
            public void requestDetailSuccess(InfoListEntity.InfoEntity infoEntity) {

            }

            @Override
            public void requestFailed(String msg) {
                if(view != null) {
                    view.showMoreError();
                }
            }

            @Override
            public void getNewsNum(String newsnum) {

            }
        });
    }
}
