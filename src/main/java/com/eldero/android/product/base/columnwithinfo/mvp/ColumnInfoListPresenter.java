/*
 * Builds a tab's content from its columns: a banner taken from the first column, and a flat list
 * where each column contributes a header row followed by its own info items. Unlike
 * CityInfoPresenter, every column gets a header and the item query covers all column ids joined
 * with commas. queryLocal reads banner and items from the cache, while requestRefresh fetches the
 * columns and then starts separate banner and list requests. On both paths the view receives the
 * column list before any banner or list content.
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

import java.util.ArrayList;
import java.util.List;

public class ColumnInfoListPresenter extends BasePresenterImp<ColumnInfoListConstract.View> implements ColumnInfoListConstract.Presenter {

    private ColumnModel mColumnModel = new ColumnModel();
    private InfoListModel mInfoListModel = new InfoListModel();


    public ColumnInfoListPresenter() {

    }

    @Override
    public void queryLocal(String cateId) {
        // If no cached columns exist, onDataNotAvailable does nothing and the view is left
        // unchanged.
        mColumnModel.queryCates(cateId, new ColumnContract.GetDataCallback() {
            @Override
            public void onDataLoaded(List<ColumnEntity.ResourceEntity> columnList) {
                view.setColumnList(columnList);
                // Banner and list are both taken straight from the cache as return values, banner
                // first.
                queryBannerList(columnList);
                queryInfoList(columnList);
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
        // Joins every column's resource id with commas and no trailing comma; ids a, b, c give
        // "a,b,c", a single id gives "a", and no columns give "".
        String resourceIds = "";
        for (int i = 0; i < columnList.size(); i++) {
            ColumnEntity.ResourceEntity resourceEntity = columnList.get(i);
            // The last index gets no separator: for size 3, indices 0 and 1 append "id," and index
            // 2 appends "id".
            if (i == columnList.size() - 1) {
                resourceIds += resourceEntity.getResourceId();
            } else {
                resourceIds += resourceEntity.getResourceId() + ",";
            }

        }
        List<InfoListEntity.InfoEntity> infoList = mInfoListModel.queryInfoListbyids(resourceIds);
        // Nothing is pushed when the cache has no items, so the view keeps whatever list it showed
        // before.
        if (infoList != null && infoList.size() > 0) {
            List<InfoListEntity.InfoEntity> newList = new ArrayList<>();
            // Every column gets a header row, even one with no cached items; e.g. columns [a, b]
            // with items [b1, a1, a2] yield [header a, a1, a2, header b, b1].
            for (ColumnEntity.ResourceEntity resourceEntity : columnList
                    ) {
                String myid = resourceEntity.getResourceId();
                // Header rows are synthetic InfoEntity objects holding the column's id, name, time
                // and show type; no list type is set, unlike the RSJJ header in CityInfoPresenter.
                InfoListEntity.InfoEntity headerEntity = new InfoListEntity.InfoEntity();
                headerEntity.setResourceId(resourceEntity.getResourceId());
                headerEntity.setResName(resourceEntity.getResourceName());
                headerEntity.setTime(resourceEntity.getTime());
                headerEntity.setInfoType(resourceEntity.getShowtype());
                newList.add(headerEntity);
                // Scans all items per column: items keep their relative order within a group,
                // items with no matching column are dropped, and each item needs a non-null
                // resource id.
                for (InfoListEntity.InfoEntity infoEntity : infoList
                        ) {
                    if (infoEntity.getResourceId().equals(myid)) {
                        newList.add(infoEntity);
                    }
                }
            }
            view.showRefreshList(newList);

        }
    }

    @Override
    public void requestRefresh(String cateId) {
        // On failure only showRefreshError is called and no banner or list request is started.
        mColumnModel.requestCates(cateId, new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ColumnEntity.ResourceEntity> columnList) {
                view.setColumnList(columnList);
                requestBannerInfo(columnList);
                requestInfoList(columnList);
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
        // Same comma joining as queryInfoList; columnList is final because the anonymous callback
        // captures it.
        String resourceIds = "";
        for (int i = 0; i < columnList.size(); i++) {
            ColumnEntity.ResourceEntity resourceEntity = columnList.get(i);
            if (i == columnList.size() - 1) {
                resourceIds += resourceEntity.getResourceId();
            } else {
                resourceIds += resourceEntity.getResourceId() + ",";
            }

        }
        // Items for all columns are requested in one call, with BaseConfig.COLUMNWITH_LIST_COUNT
        // passed as the last number.
        mInfoListModel.requestInfoList(resourceIds, "", "", "", 1, BaseConfig.COLUMNWITH_LIST_COUNT, new InfoListConstract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<InfoListEntity.InfoEntity> infoList) {
                // Rebuilds the same header-then-items shape as queryInfoList; with an empty result
                // the view still gets one header per column.
                List<InfoListEntity.InfoEntity> newList = new ArrayList<>();
                for (ColumnEntity.ResourceEntity resourceEntity : columnList
                        ) {
                    String myid = resourceEntity.getResourceId();
                    InfoListEntity.InfoEntity headerEntity = new InfoListEntity.InfoEntity();
                    headerEntity.setResourceId(resourceEntity.getResourceId());
                    headerEntity.setResName(resourceEntity.getResourceName());
                    headerEntity.setTime(resourceEntity.getTime());
                    headerEntity.setInfoType(resourceEntity.getShowtype());
                    newList.add(headerEntity);
                    for (InfoListEntity.InfoEntity infoEntity : infoList
                            ) {
                        if (infoEntity.getResourceId().equals(myid)) {
                            newList.add(infoEntity);
                        }
                    }
                }
                view.showRefreshList(newList);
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
        // An empty column list does nothing: the banner is neither shown nor hidden.
        if (columnList.size() > 0) {
            // The first column alone decides the banner for the tab.
            String bannerId = columnList.get(0).getBannerid();
            if (StringUtils.isEmpty(bannerId)) {
                view.hideBannerView();
            } else {
                // Banner items come straight from the cache and go to the view without a null or
                // empty check.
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
        // Returns early on no columns, like queryBannerList.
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
                    // A banner failure uses the same showRefreshError as a list failure, so a
                    // single refresh can report an error twice.
                    view.showRefreshError();
                }

                @Override
                public void getNewsNum(String infoType) {

                }
            });
        }
    }
}
