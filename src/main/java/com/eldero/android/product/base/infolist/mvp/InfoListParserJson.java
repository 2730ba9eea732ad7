/*
 * Turns the list JSON into one InfoListEntity per resource. parserTitles fills each row field by
 * field, with an empty string or a fixed number for any absent key. parserInfo catches every
 * exception, so a bad element ends the loop and keeps the columns before it. parserInfodetail
 * reuses parserInfo.
 */
package com.eldero.android.product.base.infolist.mvp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析信息列表接口的返回：
 * {"resource":[{"resourceid":"..","resname":"..","flag":"..","infonum":"..","resourcetitle":[信息,...]}]}
 * 每个 resource 成为一个 InfoListEntity，每条信息的字段与搜索结果相同
 * （见 SearchParserJson），并记为缓存行（mark "c"）、带上所属栏目的 resourceid 和 resname。
 */
public class InfoListParserJson {

    /**
     * 解析出错时返回出错之前已解析的栏目，不返回 null
     */
    public List<InfoListEntity> parserInfo(String json) {
        List<InfoListEntity> list = new ArrayList<>();
        try {
            JSONObject jsonobject = new JSONObject(json);
            // optJSONArray returns null when resource is missing or not an array, which yields an
            // empty list without an exception.
            JSONArray array = jsonobject.optJSONArray("resource");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Throws when an element is not an object; for example, with three resources
                    // and the second one bad, only the first is returned.
                    JSONObject resobject = array.getJSONObject(i);
                    InfoListEntity entity = new InfoListEntity();
                    entity.setFlag(resobject.optString("flag", ""));
                    entity.setInfonum(resobject.optString("infonum", ""));
                    entity.setInfo(parserTitles(resobject));
                    list.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 详情接口与列表接口格式相同，取第一个栏目的第一条信息；没有时返回 null
     */
    public InfoListEntity.InfoEntity parserInfodetail(String json) {
        List<InfoListEntity> list = parserInfo(json);
        // getInfo cannot be null here, because parserTitles returns an empty list when
        // resourcetitle is missing, so the two size checks are enough.
        if (list.size() > 0 && list.get(0).getInfo().size() > 0) {
            return list.get(0).getInfo().get(0);
        }
        return null;
    }

    /**
     * 一个栏目下的信息，没有 resourcetitle 时为空列表
     */
    private List<InfoListEntity.InfoEntity> parserTitles(JSONObject resobject) throws Exception {
        List<InfoListEntity.InfoEntity> list = new ArrayList<>();
        // Read once per resource and copied into each of its rows.
        String resourceid = resobject.optString("resourceid", "");
        String resname = resobject.optString("resname", "");
        JSONArray titleArray = resobject.optJSONArray("resourcetitle");
        if (titleArray == null) {
            return list;
        }
        for (int j = 0; j < titleArray.length(); j++) {
            JSONObject jsonobject2 = titleArray.getJSONObject(j);
            InfoListEntity.InfoEntity info = new InfoListEntity.InfoEntity();
            // Every parsed row starts as a cache row; FavoriteModel replaces the mark when it
            // saves the row as a favorite.
            info.setMark("c");
            info.setResourceId(resourceid);
            info.setResName(resname);
            info.setInfoId(jsonobject2.optString("titleid", ""));
            info.setInfotitle(jsonobject2.optString("titletext", ""));
            // replaceAll takes a regex, but a single space matches only itself, so all spaces are
            // removed; for example, "a b c" becomes "abc".
            info.setTitleSubtext(jsonobject2.optString("titlesubtext", "").replaceAll(" ", ""));
            info.setTime(jsonobject2.optString("time", ""));
            info.setSource(jsonobject2.optString("source", ""));
            info.setOrderId(jsonobject2.optInt("orderid", 0));
            // 列表用中图："_source" 换成 "_middle"
            info.setImageurl(jsonobject2.optString("imageurl", "").replaceAll("_source", "_middle"));
            info.setUrl(jsonobject2.optString("url", ""));
            info.setTopId(jsonobject2.optInt("topid", 0));
            info.setPoiLocation(jsonobject2.optString("poilocation", ""));
            info.setPoitype(jsonobject2.optString("poitype", ""));
            info.setAddress(jsonobject2.optString("address", ""));
            info.setInfoType(jsonobject2.optString("infotype", ""));
            info.setListType(jsonobject2.optString("listtype", ""));
            info.setZtid(jsonobject2.optString("ztid", ""));
            info.setZname(jsonobject2.optString("zname", ""));
            info.setCommentcount(jsonobject2.optInt("commentcount", 0));
            // iscomment defaults to 1 when absent, unlike the other integers, which default to 0.
            info.setIscomment(jsonobject2.optInt("iscomment", 1));
            info.setAudiotime(jsonobject2.optString("audiotime", ""));
            info.setAudiourl(jsonobject2.optString("audiourl", ""));
            info.setTagname(jsonobject2.optString("tagname", ""));
            info.setTagcolor(jsonobject2.optString("tagcolor", ""));
            list.add(info);
        }
        return list;
    }
}
