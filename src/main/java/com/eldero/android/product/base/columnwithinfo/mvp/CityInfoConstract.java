/*
 * Declares the view and presenter interfaces for an info screen that the presenter fills from
 * cache through queryLocal or from the network through requestRefresh.
 */
package com.eldero.android.product.base.columnwithinfo.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.List;

/**
 * 首页:带有资讯的CityInfoConstract
 */
public class CityInfoConstract {


    public interface View extends BaseView {

        void setColumnList(List<ColumnEntity.ResourceEntity> columnList);

        void showBannerList(List<InfoListEntity.InfoEntity> bannerList);

        void hideBannerView();

        /**
         * Receives header rows mixed with their info items, plus the columns whose parent id
         * equals BaseConfig.RSJJ_ID.
         */
        void showRefreshList(List<InfoListEntity.InfoEntity> infoList, List<ColumnEntity.ResourceEntity> columnList);

        void showRefreshError();

    }

    public interface Presenter extends BasePresenter<CityInfoConstract.View> {

        void queryLocal(String cateId);

        void requestRefresh(String cateId);

    }
}
