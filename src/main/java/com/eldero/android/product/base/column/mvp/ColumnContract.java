/*
 * Declares the view, presenter and two callback interfaces through which the column screen, its
 * presenter and the model pass column lists. Presenters ask the model for database rows through
 * GetDataCallback and for network refreshes through RequestDataCallback, then hand the resulting
 * lists to the view.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

public class ColumnContract {
    public interface View extends BaseView {

        /**
         * 显示我的栏目列表数据(已选)
         * @param selectedList
         */
        void showColumnList(List<ColumnEntity.ResourceEntity> selectedList);

        /**
         * 更新全部栏目列表数据(未选）
         * @param noSelectedList
         */
        void noShowColumnList(List<ColumnEntity.ResourceEntity> noSelectedList);

        /**
         * 栏目没有数据时的显示
         */
        void showNodataView();

    }

    public interface Presenter extends BasePresenter<View> {

        /**
         * 获得分类栏目数据
         */
        void getAllcolInfo(String channelid,String isShow);

        /**
         * 修改栏目选择状态
         * @param entity
         */
        void updateIsShow(ColumnEntity.ResourceEntity entity,String channelid);

        /**
         * 出现栏目后重新排序
         */
        void updateOrderId(List<ColumnEntity.ResourceEntity> list,String channelid);


        /**
         * 获得栏目数据
         */
        void getColInfo(String parid);

        /**
         * 获得栏目数据
         */
        void getFatherColInfo(String parid);

        /**
         * 栏目缓存更新等操作
         */
        void requestAllcolUrl(String id,String isShow);

        /**
         * Same contract as requestAllcolUrl; in ColumnPresenter both refresh a channel's columns
         * and then reload them from the database with the given isShow filter.
         */
        void requestAllcolUrl1(String id,String isShow);

        /**
         * Refreshes the columns under one parent id from the network, then reloads the rows whose
         * parid is that id.
         */
        void requestColUrl(String id);

        /**
         * 栏目缓存更新等操作
         * @param id
         */
        void requestCardColUrl(String id,String cardtype, String requesttype);

    }

    public interface GetDataCallback {

        /**
         * Called by ColumnModel with rows read from the database, ordered by orderid.
         */
        void onDataLoaded(List<ColumnEntity.ResourceEntity> list);

        void onDataNotAvailable();

    }

    public interface RequestDataCallback {

        /**
         * Receives the parsed list after the network answer has been written to the database.
         */
        void requestSuccessed(List<ColumnEntity.ResourceEntity> list);

        /**
         * Gets a fixed message on network errors.
         */
        void requestFailed(String msg);
    }

}
