/*
 * Declares the view and presenter interfaces for a tab whose content lists every column's items
 * under a header row, loaded from cache by queryLocal or from the network by requestRefresh.
 */
package com.eldero.android.product.base.columnwithinfo.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.List;

/**
 * 首页:带有资讯的tab协议
 */
public class ColumnInfoListConstract {


    public interface View extends BaseView {

        void setColumnList(List<ColumnEntity.ResourceEntity> columnList);

        void showBannerList(List<InfoListEntity.InfoEntity> bannerList);

        void hideBannerView();

        /**
         * Receives one flat list mixing header rows and info items.
         */
        void showRefreshList(List<InfoListEntity.InfoEntity> infoList);

        void showRefreshError();

    }

    public interface Presenter extends BasePresenter<View> {

        void queryLocal(String cateId);

        void requestRefresh(String cateId);

    }
}
