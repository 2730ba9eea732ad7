/*
 * Turns the server's column JSON into a ColumnEntity whose flag and rows are ready to save.
 * parseLevel and parse read the same fields with the same defaults and mark the first
 * BaseConfig.SHOWCOLUMNNUM rows as shown. They differ only in which id from the request they stamp
 * on each row: parseLevel always sets channelid, while parse picks cateid or channelid by the
 * row's parid.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.product.config.BaseConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ColumnResponseParser {

    /**
     * Returns null for null, empty or "{}" input. A parse error is only printed and the entity is
     * returned as filled so far, so a bad answer can carry a flag yet no rows.
     */
    public ColumnEntity parseLevel(String result,String channelid){//栏目数据的解析
        ColumnEntity columnEntity = new ColumnEntity();
        try {
            if(result != null && !"".equals(result) && !"{}".equals(result)){
                JSONObject jsonObject = new JSONObject(result);
                // ColumnModel compares this flag with the stored one to decide whether to rewrite
                // the cache.
                columnEntity.setFlag(jsonObject.optString("flag",""));
                JSONArray jsonArray = jsonObject.optJSONArray("resource");
                List<ColumnEntity.ResourceEntity> resourcelist = new ArrayList<>();
                // Without a resource array, setResource is never called and the entity carries
                // only the flag.
                if(jsonArray != null){
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        ColumnEntity.ResourceEntity entity = new ColumnEntity.ResourceEntity();
                        entity.setResourceId(jsonObject1.optString("resourceid",""));
                        entity.setInventtype(jsonObject1.optString("inventtype",""));
                        entity.setResourceName(jsonObject1.optString("resourcename",""));
                        entity.setCommonType(jsonObject1.optString("commontype",""));
                        entity.setHudongType(jsonObject1.optString("hudongtype",""));
                        String parid  =jsonObject1.optString("parid","");
                        entity.setParid(parid);
                        // Every row gets the requested id as its channelid, whatever parid the
                        // server sent; requestAllcol deletes by this key and queryAllcol reads by
                        // it.
                        entity.setChannelid(channelid);

                        entity.setHudongUrl(jsonObject1.optString("hudongurl",""));
                        entity.setLightapptype(jsonObject1.optString("lightapptype",""));
                        entity.setLightappurl(jsonObject1.optString("lightappurl",""));
                        entity.setResourceType(jsonObject1.optString("resourcetype",""));
                        entity.setCateimgUrl(jsonObject1.optString("cateimgurl",""));
                        entity.setIslogin(jsonObject1.optString("islogin",""));
                        entity.setBannerid(jsonObject1.optString("bannerid",""));
                        // The server's order is kept here; updateOrderId later overwrites it with
                        // list positions.
                        entity.setOrderid(jsonObject1.optInt("orderid",0));
                        entity.setWeibotype(jsonObject1.optString("weibotype",""));
                        // When the field is absent, iscomment defaults to 1 while issearch
                        // defaults to 0.
                        entity.setIscomment(jsonObject1.optInt("iscomment", 1));
                        entity.setIssearch(jsonObject1.optInt("issearch",0));
                        entity.setTime(jsonObject1.optString("time",""));
                        entity.setIsshowtopview(jsonObject1.optString("isshowtopview","0"));
                        entity.setShowtype(jsonObject1.optString("showtype","0"));

                        // Shown state depends only on array position, e.g. supposing the limit
                        // were 4, a six-item array marks indices 0 to 3 as "1" and 4 and 5 as "0";
                        // choices stored earlier are not consulted.
                        if(i < BaseConfig.SHOWCOLUMNNUM){
                            entity.setIsShow("1");
                        }else {
                            entity.setIsShow("0");
                        }
                        resourcelist.add(entity);
                    }
                    columnEntity.setResource(resourcelist);
                }
            }else {
                columnEntity = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return columnEntity;
    }

    /**
     * Same input rules, defaults and error handling as parseLevel; cateid is the id passed by
     * ColumnModel.requestCates.
     */
    public  ColumnEntity parse(String result,String cateid){
        ColumnEntity columnEntity = new ColumnEntity();
        try {
            if(result != null && !"".equals(result) && !"{}".equals(result)){
                JSONObject jsonObject = new JSONObject(result);
                columnEntity.setFlag(jsonObject.optString("flag",""));
                JSONArray jsonArray = jsonObject.optJSONArray("resource");
                List<ColumnEntity.ResourceEntity> resourcelist = new ArrayList<>();
                if(jsonArray != null){
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        ColumnEntity.ResourceEntity entity = new ColumnEntity.ResourceEntity();
                        entity.setResourceId(jsonObject1.optString("resourceid",""));
                        entity.setInventtype(jsonObject1.optString("inventtype",""));
                        entity.setResourceName(jsonObject1.optString("resourcename",""));
                        entity.setCommonType(jsonObject1.optString("commontype",""));
                        entity.setHudongType(jsonObject1.optString("hudongtype",""));
                        String parid  =jsonObject1.optString("parid","");
                        entity.setParid(parid);
                        // 有父栏目时记为分类id，否则记为频道id
                        if(parid != null && !"".equals(parid)){
                            // requestCates deletes by cateid before saving, so rows from an
                            // earlier answer to the same id are replaced.
                            entity.setCateid(cateid);
                        }else{
                            entity.setChannelid(cateid);
                        }


                        entity.setHudongUrl(jsonObject1.optString("hudongurl",""));
                        entity.setLightapptype(jsonObject1.optString("lightapptype",""));
                        entity.setLightappurl(jsonObject1.optString("lightappurl",""));
                        entity.setResourceType(jsonObject1.optString("resourcetype",""));
                        entity.setCateimgUrl(jsonObject1.optString("cateimgurl",""));
                        entity.setIslogin(jsonObject1.optString("islogin",""));
                        entity.setBannerid(jsonObject1.optString("bannerid",""));
                        entity.setOrderid(jsonObject1.optInt("orderid",0));
                        entity.setWeibotype(jsonObject1.optString("weibotype",""));
                        entity.setIscomment(jsonObject1.optInt("iscomment", 1));
                        entity.setIssearch(jsonObject1.optInt("issearch",0));
                        entity.setTime(jsonObject1.optString("time",""));
                        entity.setIsshowtopview(jsonObject1.optString("isshowtopview","0"));
                        entity.setShowtype(jsonObject1.optString("showtype","0"));

                        // Positions count across all rows of the answer, so rows with and without
                        // a parid share one shown limit.
                        if(i < BaseConfig.SHOWCOLUMNNUM){
                            entity.setIsShow("1");
                        }else {
                            entity.setIsShow("0");
                        }
                        resourcelist.add(entity);
                    }
                    columnEntity.setResource(resourcelist);
                }
            }else {
                columnEntity = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return columnEntity;

    }

}
