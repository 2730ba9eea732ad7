/*
 * Connects the column view to ColumnModel. The request methods refresh columns from the server
 * and, on success, reread them from the database through getAllcolInfo or getColInfo, which pass
 * the rows to the view. Selection and order changes go straight to the model's background writes.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.platform.base.BasePresenterImp;

import java.util.List;

public class ColumnPresenter extends BasePresenterImp<ColumnContract.View> implements ColumnContract.Presenter {

    /**
     * Created in the constructor, so each presenter has its own model.
     */
    private ColumnModel mColumnModel;

    public ColumnPresenter(){
        mColumnModel = new ColumnModel();
    }

    @Override
    public void getAllcolInfo(String channelid,final String isShow) {
        mColumnModel.queryAllcol(channelid,isShow,new ColumnContract.GetDataCallback() {
            @Override
            public void onDataLoaded(List<ColumnEntity.ResourceEntity> list) {
                // Null, empty and "1" all go to the selected list, so an unfiltered query is shown
                // as selected; any other value, e.g. "0", fills the unselected list.
                if(isShow == null || "".equals(isShow) || "1".equals(isShow)){
                    view.showColumnList(list);
                }else {
                    view.noShowColumnList(list);
                }
            }

            @Override
            public void onDataNotAvailable() {

            }
        });

    }

    @Override
    public void updateIsShow(ColumnEntity.ResourceEntity entity, String channelid) {
        mColumnModel.updateIsShow(entity,channelid);
    }

    @Override
    public void updateOrderId(List<ColumnEntity.ResourceEntity> list,String channelid) {
        mColumnModel.updateOrderId(list,channelid);
    }

    /**
     * 展现栏目数据
     * @param parid
     */
    @Override
    public void getColInfo(String parid) {
        mColumnModel.queryCates(parid, new ColumnContract.GetDataCallback() {
            @Override
            public void onDataLoaded(List<ColumnEntity.ResourceEntity> list) {
                view.showColumnList(list);
            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    @Override
    public void getFatherColInfo(String parid) {

    }

    /**
     * 获取已订阅分类的分类url
     */
    @Override
    public void requestAllcolUrl(String id,final String isShow) {
        mColumnModel.requestAllcol(id, new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ColumnEntity.ResourceEntity> list) {
                // The refresh stored the rows with id as their channelid, so reading by id with
                // the same isShow filter returns what was just saved.
                getAllcolInfo(id,isShow);
            }
            @Override
            public void requestFailed(String msg) {

            }
        });
    }

    /**
     * 获取所有分类的分类url
     */
    @Override
    public void requestAllcolUrl1(String id,final String isShow) {
        mColumnModel.requestAllcol1(id, new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ColumnEntity.ResourceEntity> list) {
                getAllcolInfo(id,isShow);
            }
            @Override
            public void requestFailed(String msg) {

            }
        });
    }

    /**
     * 获取所有栏目的栏目url
     */
    @Override
    public void requestColUrl(String id) {
        mColumnModel.requestCates(id, new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ColumnEntity.ResourceEntity> list) {
                // Rereads through queryCates, which matches rows whose parid equals id.
                getColInfo(id);
            }
            @Override
            public void requestFailed(String msg) {

            }
        });
    }

    @Override
    public void requestCardColUrl(String id, String cardtype, String orderid) {

    }

}
