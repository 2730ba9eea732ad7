/*
 * Loads a category's columns and turns them into a banner and a list of info items grouped under
 * header rows for three fixed resource ids from BaseConfig. queryLocal takes columns from the
 * column model and reads banner and items from the cache, while requestRefresh fetches columns and
 * then starts separate banner and list requests through the two models. Both paths build the same
 * list shape: a header row for each RSGK_ID, RSJJ_ID or TSRS_ID column, each followed by that
 * column's items. They also pass a side list of the columns whose parent is RSJJ_ID. The banner
 * always comes from the first column's banner id.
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

public class CityInfoPresenter extends BasePresenterImp<CityInfoConstract.View> implements CityInfoConstract.Presenter {

    private ColumnModel mColumnModel = new ColumnModel();
    /**
     * Serves both banner items and list items, from the cache and from the network.
     */
    private InfoListModel mInfoListModel = new InfoListModel();


    public CityInfoPresenter() {

    }

    @Override
    public void queryLocal(String cateId) {
        // The cached path never passes columns to view.setColumnList; only requestRefresh does.
        // With no cached columns, onDataNotAvailable does nothing and the view stays as it was.
        mColumnModel.queryCates(cateId, new ColumnContract.GetDataCallback() {
            @Override
            public void onDataLoaded(List<ColumnEntity.ResourceEntity> columnList) {
                // Banner first, then list; both take their items straight from the cache as return
                // values and push them to the view.
                queryBannerList(columnList);
                queryInfoList(columnList);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    /**
     * 展示本地缓存的资讯内容
     *
     * @param columnList
     */
    private void queryInfoList(List<ColumnEntity.ResourceEntity> columnList) {
        // Only these three resource ids are read from the cache, joined with commas into one
        // argument.
        String resourceIds = BaseConfig.RSGK_ID + "," + BaseConfig.RSJJ_ID + "," + BaseConfig.TSRS_ID;
        List<InfoListEntity.InfoEntity> infoList = mInfoListModel.queryInfoListbyids(resourceIds);
        // A null or empty cache result pushes nothing, so the view keeps its previous list rather
        // than an empty one.
        if (infoList != null && infoList.size() > 0) {
            List<InfoListEntity.InfoEntity> newList = new ArrayList<>();
            List<ColumnEntity.ResourceEntity> rsjjColumnList = new ArrayList<>();
            // Columns are walked in their given order, so groups follow column order; e.g. columns
            // [RSGK, RSJJ] with items [j1 of RSJJ, g1, g2 of RSGK] give [header RSGK, g1, g2,
            // header RSJJ, j1].
            for (ColumnEntity.ResourceEntity resourceEntity : columnList
                    ) {
                // Children of RSJJ_ID are collected for the view's second argument; calling equals
                // on the constant tolerates a null parent id.
                if (BaseConfig.RSJJ_ID.equals(resourceEntity.getParid())) {
                    rsjjColumnList.add(resourceEntity);
                }
                // Each column needs a non-null resource id, since equals is called on it directly.
                String myid = resourceEntity.getResourceId();
                if (myid.equals(BaseConfig.RSGK_ID) || myid.equals(BaseConfig.RSJJ_ID) || myid.equals(BaseConfig.TSRS_ID)) {
                    // Header rows are synthetic InfoEntity objects carrying the column's id, name,
                    // time and show type; only the three fixed ids get one.
                    InfoListEntity.InfoEntity headerEntity = new InfoListEntity.InfoEntity();
                    if (myid.equals(BaseConfig.RSJJ_ID)) {
                        // Only the RSJJ header gets list type "100"; the other two headers keep
                        // the entity's default.
                        headerEntity.setListType("100");
                    }
                    headerEntity.setResourceId(resourceEntity.getResourceId());
                    headerEntity.setResName(resourceEntity.getResourceName());
                    headerEntity.setTime(resourceEntity.getTime());
                    headerEntity.setInfoType(resourceEntity.getShowtype());
                    newList.add(headerEntity);
                }
                // Every item is scanned for every column: items keep their relative order within a
                // group, an item matching no column is dropped, and one whose id appears on two
                // columns is added twice.
                for (InfoListEntity.InfoEntity infoEntity : infoList
                        ) {
                    if (infoEntity.getResourceId().equals(myid)) {
                        newList.add(infoEntity);
                    }
                }
            }
            view.showRefreshList(newList, rsjjColumnList);
        }
    }

    @Override
    public void requestRefresh(String cateId) {
        // On success the view gets the fresh column list before the banner and list requests are
        // started; on failure only showRefreshError is called and banner and list are left as they
        // were.
        mColumnModel.requestCates(cateId, new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ColumnEntity.ResourceEntity> columnList) {
                view.setColumnList(columnList);
                // Banner and list are fetched by two separate requests, and either failing calls
                // showRefreshError, so one refresh can report an error twice.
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
     * @param resourceList
     */
    private void requestInfoList(final List<ColumnEntity.ResourceEntity> resourceList) {

        // Same three fixed ids as the cached path; resourceList is final because the anonymous
        // callback below reads it.
        String resourceIds = BaseConfig.RSGK_ID + "," + BaseConfig.RSJJ_ID + "," + BaseConfig.TSRS_ID;
        mInfoListModel.requestInfoList(resourceIds, "", "", "", 1, 1, new InfoListConstract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<InfoListEntity.InfoEntity> infoList) {
                // Builds the same header-then-items list as queryInfoList, so grouping changes
                // must go into both to keep cached and network results alike.
                List<InfoListEntity.InfoEntity> newList = new ArrayList<>();
                // With no size check on infoList here, an empty result still reaches the view as
                // header rows only.
                List<ColumnEntity.ResourceEntity> rsjjColumnList = new ArrayList<>();
                for (ColumnEntity.ResourceEntity resourceEntity : resourceList
                        ) {
                    if (BaseConfig.RSJJ_ID.equals(resourceEntity.getParid())) {
                        rsjjColumnList.add(resourceEntity);
                    }
                    String myid = resourceEntity.getResourceId();
                    if (myid.equals(BaseConfig.RSGK_ID) || myid.equals(BaseConfig.RSJJ_ID) || myid.equals(BaseConfig.TSRS_ID)) {
                        InfoListEntity.InfoEntity headerEntity = new InfoListEntity.InfoEntity();
                        if (myid.equals(BaseConfig.RSJJ_ID)) {
                            headerEntity.setListType("100");
                        }
                        headerEntity.setResourceId(resourceEntity.getResourceId());
                        headerEntity.setResName(resourceEntity.getResourceName());
                        headerEntity.setTime(resourceEntity.getTime());
                        headerEntity.setInfoType(resourceEntity.getShowtype());
                        newList.add(headerEntity);
                    }
                    for (InfoListEntity.InfoEntity infoEntity : infoList
                            ) {
                        if (infoEntity.getResourceId().equals(myid)) {
                            newList.add(infoEntity);
                        }
                    }
                }
                view.showRefreshList(newList, rsjjColumnList);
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
     * 展示banner
     *
     * @param columnList
     */
    private void queryBannerList(List<ColumnEntity.ResourceEntity> columnList) {
        // With no columns nothing happens: the banner is neither shown nor hidden.
        if (columnList.size() > 0) {
            // Only the first column's banner id decides the banner for the whole screen.
            String bannerId = columnList.get(0).getBannerid();
            if (StringUtils.isEmpty(bannerId)) {
                view.hideBannerView();
            } else {
                // Reads cached banner items for that id with BaseConfig.BANNER_LIST_COUNT as the
                // count and hands them to the view without a null or empty check.
                List<InfoListEntity.InfoEntity> bannerList = mInfoListModel.queryInfoList(bannerId, BaseConfig.BANNER_LIST_COUNT);
                view.showBannerList(bannerList);
            }
        }
    }

    /**
     * 请求banner
     *
     * @param columnList
     */
    private void requestBannerInfo(List<ColumnEntity.ResourceEntity> columnList) {
        // An empty column list returns early, matching the size check in queryBannerList.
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
                    // A banner failure uses the same showRefreshError as a list failure, so the
                    // view cannot tell them apart.
                    view.showRefreshError();
                }

                @Override
                public void getNewsNum(String infoType) {

                }
            });
        }
    }
}
