/*
 * Reads cached info rows from the local xUtils database and fetches info lists and single details
 * over HTTP. Rows for a resource are cached with mark "c", and a refresh request replaces them, so
 * the next local query returns the newest refresh page. For each resource, shared preferences keep
 * the server's last flag, which is sent with the next request, and the last reported item count,
 * which is used to announce how many new items appeared. Results and failures go back through the
 * RequestDataCallback passed to each request.
 */
package com.eldero.android.product.base.infolist.mvp;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class InfoListModel {

        private DbManager mDbManager;

    public InfoListModel() {
        mDbManager = x.getDb(MyApplication.daoConfig);
    }

    /**
     * Returns at most count cached rows of one resource, highest topid first and, within an equal
     * topid, lowest orderid first. Returns null if the database query fails.
     */
    public List<InfoListEntity.InfoEntity> queryInfoList(String resourceId, int count){
        List<InfoListEntity.InfoEntity> infoEntities = null;
        try {
            infoEntities = mDbManager.selector(InfoListEntity.InfoEntity.class).where("resourceid", "=", resourceId)
                    .and("mark", "=", "c").orderBy("topid", true).orderBy("orderid", false)
                    .limit(count).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return infoEntities;
    }

    public List<InfoListEntity.InfoEntity> queryInfoListbyids(String resourceIds){
        // Each comma-separated id is queried with the same filter and order as queryInfoList,
        // capped at COLUMNWITH_LIST_COUNT rows, and the results are joined in id order, so "a,b"
        // gives a's rows before b's. An id whose query fails is skipped.
        String[] resourceIdArray = resourceIds.split(",");
        List<InfoListEntity.InfoEntity> infoEntities = new ArrayList<InfoListEntity.InfoEntity>();
        for (String resourceId : resourceIdArray) {
            List<InfoListEntity.InfoEntity> resourceEntities = null;
            try {
                resourceEntities = mDbManager.selector(InfoListEntity.InfoEntity.class).where("resourceid", "=", resourceId)
                        .and("mark", "=", "c").orderBy("topid", true).orderBy("orderid", false)
                        .limit(BaseConfig.COLUMNWITH_LIST_COUNT).findAll();
                if(resourceEntities != null && resourceEntities.size() > 0) {
                    infoEntities.addAll(resourceEntities);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return infoEntities;
    }

    public void requestInfoList(String resourceId, String topID, String orderID, String time, int direction, int count, final InfoListConstract.RequestDataCallback callback){
        // The flag the server returned last time for this resource, or "0" before any success, is
        // sent back in the URL.
        String oldflag = (String) SPUtils.get("infolist_"+resourceId, "0");
        String Url = BaseRequestUrl.getInstance().getUrlInfo(resourceId, topID, orderID, time, oldflag, direction, count);
        RequestParams params = new RequestParams(Url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                InfoListParserJson infoListParserJson = new InfoListParserJson();
                List<InfoListEntity> resultJson = infoListParserJson.parserInfo(result);
                if(resultJson!= null && resultJson.size() > 0){
                    SPUtils.put("infolist_"+resourceId, resultJson.get(0).getFlag());
                    // The new-item count is checked only when the answer holds exactly one entity.
                    // With a stored count of 40, a new count of 47 reports "7" and 55 reports
                    // "10+". With no stored count (0) or no increase, nothing is reported, but any
                    // non-empty new count is still saved.
                    if(resultJson.size() == 1){
                        InfoListEntity infolistEntity = resultJson.get(0);
                        int oldnum = (int) SPUtils.get("infolist_num_"+resourceId, 0);
                        String newnumstr = infolistEntity.getInfonum();
                        if(newnumstr!= null && (!("").equals(newnumstr))){
                            int newnum = Integer.parseInt(newnumstr);
                            SPUtils.put("infolist_num_"+resourceId, newnum);
                            if(oldnum != 0 && newnum -oldnum >0 && (newnum-oldnum) <=10){
                                callback.getNewsNum(""+(newnum-oldnum));
                            }else if(oldnum != 0 && (newnum-oldnum) >10){
                                callback.getNewsNum("10+");
                            }
                        }
                    }
                    List<InfoListEntity.InfoEntity> infoEntitys = new ArrayList<InfoListEntity.InfoEntity>();
                    for (InfoListEntity listEntity: resultJson) {
                        List<InfoListEntity.InfoEntity> list = listEntity.getInfo();
                        // Only a refresh (direction 1) that returns items replaces the cache: rows
                        // of the first item's resource marked "c" are deleted, then the new items
                        // are saved. A database failure is only logged, and the items are still
                        // passed on. Load-more pages are not cached.
                        if(list.size() >0 && direction == 1){//下拉刷新
                            try {
                                mDbManager.delete(InfoListEntity.InfoEntity.class, WhereBuilder.b()
                                        .and("resourceid", "=", list.get(0).getResourceId())
                                        .and("mark", "=", "c"));
                                mDbManager.save(list);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        infoEntitys.addAll(list);
                    }
                    callback.requestSuccessed(infoEntitys);
                }else{
                    // An answer that parses to nothing is a failure, so the caller's spinner or
                    // footer closes.
                    callback.requestFailed("服务器异常");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed("服务器异常");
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
     * 详情请求
     * @param resourceid
     * @param titleid
     * @param callback
     */
    public void requestInfoDetail(String resourceid,String titleid, final InfoListConstract.RequestDataCallback callback){
        // The parsed detail is handed to requestDetailSuccess as the parser returns it; only a
        // network error reaches requestFailed.
        String Url = BaseRequestUrl.getInstance().getInfoDetailUrl(titleid,resourceid);
        RequestParams params = new RequestParams(Url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                InfoListParserJson infoListParserJson = new InfoListParserJson();
                InfoListEntity.InfoEntity infoEntity = infoListParserJson.parserInfodetail(result);
                callback.requestDetailSuccess(infoEntity);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed("服务器异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
