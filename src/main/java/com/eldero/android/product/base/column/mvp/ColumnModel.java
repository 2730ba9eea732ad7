/*
 * Keeps column rows in a local xUtils database and refreshes them from the server. The request
 * methods send the last stored flag for an id, kept in SPUtils with "0" as default. Only when the
 * server answers with a different flag do they store the new flag and replace the cached rows; the
 * presenter then reads the rows back through the query methods. Writes from the screen go through
 * updateIsShow and updateOrderId, which run on their own threads and return before the write is
 * done.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ColumnModel{

    /**
     * Shared handle for every read and write below, opened with the app-wide database config.
     */
    private DbManager db = x.getDb(MyApplication.daoConfig);

    /**
     * 数据库查询已订阅的栏目数据
     * @param channelid
     * @param callback
     */
    public void queryAllcol(String channelid,String isShow, ColumnContract.GetDataCallback callback) {
        try {
            List<ColumnEntity.ResourceEntity> list;
            // A null or empty isShow means no filter, so both shown and hidden columns of the
            // channel come back; otherwise only rows whose isShow equals it, e.g. "1" for the
            // selected ones.
            if(isShow != null && !"".equals(isShow)){
                list = db.selector(ColumnEntity.ResourceEntity.class).where("channelid", "=", channelid)
                        .and("isShow","=",isShow).orderBy("orderid").findAll();
            }else {
                list = db.selector(ColumnEntity.ResourceEntity.class).where("channelid", "=", channelid).orderBy("orderid").findAll();
            }
            // Unlike queryCates, an empty result is treated like no result and goes to
            // onDataNotAvailable.
            if (list != null && list.size() > 0) {
                callback.onDataLoaded(list);
            } else {
                callback.onDataNotAvailable();
            }
        }catch (Exception e){
            // A failed query is only printed, and neither callback is invoked.
            e.printStackTrace();
        }
    }

    /**
     * 数据库查询栏目数据
     * @param parid
     * @param callback
     */
    public void queryCates(String parid, ColumnContract.GetDataCallback callback) {
        try {
            List<ColumnEntity.ResourceEntity> list = db.selector(ColumnEntity.ResourceEntity.class).where("parid", "=", parid).orderBy("orderid").findAll();
            // findAll gives null while no column has been saved yet; an empty list still goes to
            // onDataLoaded.
            if (list != null) {
                callback.onDataLoaded(list);
            } else {
                callback.onDataNotAvailable();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取栏目数据
     * @param parid
     * @return
     */
    public List<ColumnEntity.ResourceEntity> getFatherColInfo(String parid){
        try {
            List<ColumnEntity.ResourceEntity> list = db.selector(ColumnEntity.ResourceEntity.class).where("parid", "=", parid).orderBy("orderid").findAll();
            // No rows, an empty list and a database error all end in null, so callers must check
            // for null.
            if(list != null && list.size() > 0){
                return list;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 数据网络获取已订阅的栏目，先请求地址后获取数据
     */
    public void requestAllcol(final String id,final ColumnContract.RequestDataCallback callback){
        // The key is per channel; "0" is sent when this id has never been refreshed, so any flag
        // other than "0" counts as new.
        String oldflag = (String) SPUtils.get("chancates_"+id,"0");
        String url = BaseRequestUrl.getInstance().getAllcolUrl(id,oldflag);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                ColumnResponseParser parser = new ColumnResponseParser();
                final ColumnEntity columnEntity = parser.parseLevel(result,id);
                String newflag = columnEntity.getFlag();
                // Only a changed flag triggers the write and the callback; when the server returns
                // the stored flag, nothing is saved and requestSuccessed is not called, so the
                // presenter does not reload.
                if(newflag != null && !newflag.equals(oldflag)) {
                    // The flag is stored before the rows are written, so a failed save below still
                    // leaves the new flag recorded.
                    SPUtils.put("chancates_"+id,newflag);
                    try {
                        // All rows of the channel are removed first, so columns the server dropped
                        // disappear and earlier isShow choices and order are replaced by the
                        // server's.
                        db.delete(ColumnEntity.ResourceEntity.class, WhereBuilder.b("channelid","=", id));
                        db.save(columnEntity.getResource());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    callback.requestSuccessed(columnEntity.getResource());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed("获取数据异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 数据网络获取全部栏目，先请求地址后获取数据
     */
    public void requestAllcol1(final String id,final ColumnContract.RequestDataCallback callback){
        // Runs the same steps as requestAllcol, with the same preference key, URL and parser.
        String oldflag = (String) SPUtils.get("chancates_"+id,"0");
        String url = BaseRequestUrl.getInstance().getAllcolUrl(id,oldflag);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                ColumnResponseParser parser = new ColumnResponseParser();
                final ColumnEntity columnEntity = parser.parseLevel(result,id);
                String newflag = columnEntity.getFlag();
                if(newflag != null && !newflag.equals(oldflag)) {
                    SPUtils.put("chancates_"+id,newflag);
                    try {
                        db.delete(ColumnEntity.ResourceEntity.class, WhereBuilder.b("channelid","=", id));
                        db.save(columnEntity.getResource());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    callback.requestSuccessed(columnEntity.getResource());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed("获取数据异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 数据网络栏目，先请求地址后获取数据
     */
    public void requestCates(final String id, final ColumnContract.RequestDataCallback callback){
        // The "cates_" prefix keeps these flags apart from the "chancates_" flags of
        // requestAllcol, even for the same id.
        String oldflag = (String) SPUtils.get("cates_"+id,"0");
        String strUrl = BaseRequestUrl.getInstance().getCardColUrl(id, oldflag,"1", "");
        RequestParams params = new RequestParams(strUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                ColumnResponseParser parser = new ColumnResponseParser();
                final ColumnEntity columnEntity = parser.parse(result,id);
                String newflag = columnEntity.getFlag();
                if(newflag != null && !newflag.equals(oldflag)) {
                    SPUtils.put("cates_"+id,newflag);
                    try {
                        // parse files each row under the cateid of the request, so a column that
                        // came in its parent's answer as well is cleared by its id and parid too.
                        db.delete(ColumnEntity.ResourceEntity.class, WhereBuilder.b("cateid","=", id));
                        for (ColumnEntity.ResourceEntity entity : columnEntity.getResource()) {
                            db.delete(ColumnEntity.ResourceEntity.class, WhereBuilder.b("resourceid", "=", entity.getResourceId()).and("parid", "=", entity.getParid()));
                        }
                        db.save(columnEntity.getResource());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // Unlike requestAllcol, the callback runs on every successful answer, whether or
                // not the flag changed, so the presenter rereads the database each time.
                callback.requestSuccessed(columnEntity.getResource());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any network error gives the same fixed message.
                callback.requestFailed("获取数据异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 更新选择的栏目状态
     */
    public void updateIsShow(final ColumnEntity.ResourceEntity entity, final String channelid) {
        new Thread(() -> {
            try {
                // Deleting the matching row first and then saving acts as a replace keyed by
                // resourceid and channelid.
                db.delete(ColumnEntity.ResourceEntity.class, WhereBuilder.b("resourceid", "=", entity.getResourceId()).and("channelid", "=", channelid));
                db.save(entity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 重新选择栏目后重新排序
     * @param list
     */
    public void updateOrderId(final List<ColumnEntity.ResourceEntity> list, final String channelid){
        new Thread(() -> {
            try {
                // Only the shown rows of the channel are cleared; hidden rows stay and keep their
                // old orderid.
                db.delete(ColumnEntity.ResourceEntity.class,WhereBuilder.b("channelid","=",channelid).and("isShow","=","1"));
                // Order ids are rewritten from list positions, e.g. a list of three gets 0, 1 and
                // 2, so queryAllcol returns them in the order given; the caller's entity objects
                // are changed in place on this background thread.
                for(int i = 0;i<list.size();i++){
                    ColumnEntity.ResourceEntity entity = list.get(i);
                    entity.setOrderid(i);
                }
                db.save(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
