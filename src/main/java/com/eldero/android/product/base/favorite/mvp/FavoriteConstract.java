/*
 * Pairs the favorites screen with its presenter: the presenter has one query method, and the view
 * answers it either with a list of stored info rows or with its empty state.
 */
package com.eldero.android.product.base.favorite.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.List;

/**
 * 我的收藏的契约
 */
public class FavoriteConstract {

    public interface View extends BaseView {

        void showList(List<InfoListEntity.InfoEntity> list);

        void showEmptyView();
    }

    public interface Presenter extends BasePresenter<View> {

        void queryList();
    }
}
