/*
 * Fills a news tab: the banner comes from the first column's banner id, and the item list comes
 * only from the BaseConfig.SZYW_ID resource. The columns themselves go to the view twice, as the
 * column list and as the footer. queryLocal reads banner and items from the cache, while
 * requestRefresh fetches the columns and then starts separate banner and list requests. The item
 * list reaches the view as received, with no header rows.
 */
package com.eldero.android.product.base.columnwithinfo.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.column.mvp.ColumnModel;
import com.eldero.android.product.base.infolist.mvp.InfoListConstract;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListModel;
import com.eldero.android.product.config.BaseConfig;

import java.util.List;

/**
 * 要闻栏目
 */
public class ColumnNewsPresenter extends BasePresenterImp<ColumnNewsConstract.View> implements ColumnNewsConstract.Presenter {

    private ColumnModel mColumnModel = new ColumnModel();
    private InfoListModel mInfoListModel = new InfoListModel();


    public ColumnNewsPresenter() {

    }

    @Override
    public void queryLocal(String cateId) {
        // If no cached columns exist, onDataNotAvailable does nothing, so the column list, banner,
        // list and footer all stay as they were.
        mColumnModel.queryCates(cateId, new ColumnContract.GetDataCallback() {
            @Override
            public void onDataLoaded(List<ColumnEntity.ResourceEntity> columnList) {
                view.setColumnList(columnList);
                queryBannerList(columnList);
                queryInfoList(columnList);
                // The footer is set last, after the cached banner and list were pushed.
                view.showFootList(columnList);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    /**
     * 展示tab下的内容
     *
     * @param columnList 栏目列表
     */
    private void queryInfoList(List<ColumnEntity.ResourceEntity> columnList) {
        // Items are read for the single BaseConfig.SZYW_ID resource.
        String resourceIds = BaseConfig.SZYW_ID;
        List<InfoListEntity.InfoEntity> infoList = mInfoListModel.queryInfoListbyids(resourceIds);
        // A null or empty cache result pushes nothing, leaving the previous list on screen.
        if (infoList != null && infoList.size() > 0) {
            view.showRefreshList(infoList);

        }
    }

    @Override
    public void requestRefresh(String cateId) {
        // On failure only showRefreshError runs; banner, list and footer stay as they were.
        mColumnModel.requestCates(cateId, new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ColumnEntity.ResourceEntity> columnList) {
                view.setColumnList(columnList);
                requestBannerInfo(columnList);
                requestInfoList(columnList);
                // The footer is set after both requests have been started.
                view.showFootList(columnList);
            }

            @Override
            public void requestFailed(String msg) {
                view.showRefreshError();
            }
        });
    }

    /**
     * 请求资讯详情信息
     *
     * @param columnList 栏目列表
     */
    private void requestInfoList(final List<ColumnEntity.ResourceEntity> columnList) {
        String resourceIds = "";
        for (int i = 0; i < columnList.size(); i++) {
            ColumnEntity.ResourceEntity resourceEntity = columnList.get(i);
            if (i == columnList.size() - 1) {
                resourceIds += resourceEntity.getResourceId();
            } else {
                resourceIds += resourceEntity.getResourceId() + ",";
            }

        }
        resourceIds = BaseConfig.SZYW_ID;
        // Requests items for BaseConfig.SZYW_ID alone and hands the result to the view as
        // received, without grouping or header rows.
        mInfoListModel.requestInfoList(resourceIds, "", "", "", 1, 3, new InfoListConstract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<InfoListEntity.InfoEntity> infoList) {
                view.showRefreshList(infoList);
            }

            @Override
            public void requestDetailSuccess(InfoListEntity.InfoEntity infoEntity) {

            }

            @Override
            public void requestFailed(String msg) {
                view.showRefreshError();
            }

            @Override
            public void getNewsNum(String infoType) {

            }
        });
    }

    /**
     * 展示tab下的banner
     *
     * @param columnList 栏目列表
     */
    private void queryBannerList(List<ColumnEntity.ResourceEntity> columnList) {
        // No columns means no banner change, neither shown nor hidden.
        if (columnList.size() > 0) {
            // Only the first column's banner id is used.
            String bannerId = columnList.get(0).getBannerid();
            if (StringUtils.isEmpty(bannerId)) {
                view.hideBannerView();
            } else {
                List<InfoListEntity.InfoEntity> bannerList = mInfoListModel.queryInfoList(bannerId, BaseConfig.BANNER_LIST_COUNT);
                view.showBannerList(bannerList);
            }
        }
    }

    /**
     * 请求tab的banner
     *
     * @param columnList 栏目列表
     */
    private void requestBannerInfo(List<ColumnEntity.ResourceEntity> columnList) {
        // Returns early on no columns, matching queryBannerList.
        if (columnList.isEmpty()) {
            return;
        }
        String bannerId = columnList.get(0).getBannerid();
        if (StringUtils.isEmpty(bannerId)) {  //如果tab没有带banner信息 隐藏banner栏
            view.hideBannerView();
        } else {
            mInfoListModel.requestInfoList(bannerId, "", "", "", 1, BaseConfig.BANNER_LIST_COUNT, new InfoListConstract.RequestDataCallback() {
                @Override
                public void requestSuccessed(List<InfoListEntity.InfoEntity> infoList) {
                    view.showBannerList(infoList);
                }

                @Override
                public void requestDetailSuccess(InfoListEntity.InfoEntity infoEntity) {

                }

                @Override
                public void requestFailed(String msg) {
                    // Banner and list failures both call showRefreshError, so one refresh can
                    // report it twice.
                    view.showRefreshError();
                }

                @Override
                public void getNewsNum(String infoType) {

                }
            });
        }
    }
}
