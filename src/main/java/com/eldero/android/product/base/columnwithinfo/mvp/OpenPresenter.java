/*
 * Loads a column list and one article list for a combined screen and pushes both to the attached
 * view. The local path (queryLocal) reads stored columns through a callback, shows them, then
 * reads stored articles synchronously. The network path (requestRefresh) requests columns, and
 * only after they arrive requests the articles, so the two requests run one after the other. Both
 * paths use the inherited view field, which must already be attached when any callback fires.
 */
package com.eldero.android.product.base.columnwithinfo.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.column.mvp.ColumnModel;
import com.eldero.android.product.base.infolist.mvp.InfoListConstract;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListModel;
import com.eldero.android.product.config.BaseConfig;

import java.util.List;

public class OpenPresenter extends BasePresenterImp<ColumnInfoListConstract.View> implements ColumnInfoListConstract.Presenter {

    /**
     * Both models are created with the presenter and reused by every call: the column model serves
     * column lists and the info-list model serves article lists.
     */
    private ColumnModel mColumnModel=new ColumnModel();
    private InfoListModel mInfoListModel=new InfoListModel();

    @Override
    public void queryLocal(String resourceId) {
        mColumnModel.queryCates(resourceId, new ColumnContract.GetDataCallback() {
            @Override
            public void onDataLoaded(List<ColumnEntity.ResourceEntity> columnList) {
                // The columns reach the view before the article lookup starts, so the view can
                // show them even if no stored articles exist.
                view.setColumnList(columnList);
                queryInfoList(columnList);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    /**
     * 获取本地存储的文章列表
     * @param columnList
     */
    private void queryInfoList(List<ColumnEntity.ResourceEntity> columnList) {
        // The article list always comes from the fixed BaseConfig.TZGG_ID, whatever columns were
        // loaded, capped at BaseConfig.LIST_COUNT entries.
        String resourceId=BaseConfig.TZGG_ID;
        List<InfoListEntity.InfoEntity> datalist=mInfoListModel.queryInfoList(resourceId,BaseConfig.LIST_COUNT);
        // A null or empty result leaves the view untouched, so any list it already shows stays on
        // screen.
        if(datalist!=null && datalist.size()>0){
            view.showRefreshList(datalist);
        }
    }

    /**
     * 发起栏目请求
     */
    @Override
    public void requestRefresh(String resourceId) {
        mColumnModel.requestCates(resourceId, new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ColumnEntity.ResourceEntity> columnList) {
                view.setColumnList(columnList);
                requestInfoList(columnList);
            }

            @Override
            public void requestFailed(String msg) {
                // A failed column request ends the chain here; the article request is never made.
                view.showRefreshError();
            }
        });
    }

    /**
     * 发起文章列表请求
     * @param columnList
     */
    private void requestInfoList(List<ColumnEntity.ResourceEntity> columnList) {
        String resourceId=BaseConfig.TZGG_ID;
        mInfoListModel.requestInfoList(resourceId, "", "", "", 1, BaseConfig.LIST_COUNT, new InfoListConstract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<InfoListEntity.InfoEntity> datalist) {
                // Unlike the local path, a successful response is passed on even when the list is
                // empty.
                view.showRefreshList(datalist);
            }

            @Override
            public void requestDetailSuccess(InfoListEntity.InfoEntity infoEntity) {

            }

            @Override
            public void requestFailed(String msg) {
                view.showRefreshError();
            }

            @Override
            public void getNewsNum(String number) {

            }
        });
    }
}
