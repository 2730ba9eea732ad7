/*
 * Loads favorites from FavoriteModel synchronously, on the calling thread, and passes the result
 * to the attached view.
 */
package com.eldero.android.product.base.favorite.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.List;

/**
 * 我的收藏presenter：读本地收藏表
 */
public class FavoritePresenter extends BasePresenterImp<FavoriteConstract.View> implements FavoriteConstract.Presenter {
    private FavoriteModel mFavoriteModel = new FavoriteModel();

    @Override
    public void queryList() {
        List<InfoListEntity.InfoEntity> list = mFavoriteModel.query();
        // A null from a database error and an empty table both lead to the empty view.
        if (list != null && list.size() > 0) {
            view.showList(list);
        } else {
            view.showEmptyView();
        }
    }
}
