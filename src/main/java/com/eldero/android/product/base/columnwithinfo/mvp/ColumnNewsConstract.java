/*
 * Declares the view and presenter interfaces for a news tab that shows a banner, a list of items
 * from one fixed resource, and a footer built from the tab's columns.
 */
package com.eldero.android.product.base.columnwithinfo.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.List;

/**
 * 首页:要闻栏目的ColumnNewsConstract
 */
public class ColumnNewsConstract {


    public interface View extends BaseView {

        void setColumnList(List<ColumnEntity.ResourceEntity> columnList);

        void showBannerList(List<InfoListEntity.InfoEntity> bannerList);

        void hideBannerView();

        void showRefreshList(List<InfoListEntity.InfoEntity> infoList);

        void showRefreshError();

        /**
         * Receives the same column list as setColumnList, after the banner and item list have been
         * handled or requested.
         */
        void showFootList(List<ColumnEntity.ResourceEntity> columnList);

    }

    public interface Presenter extends BasePresenter<View> {

        void queryLocal(String cateId);

        void requestRefresh(String cateId);

    }
}
