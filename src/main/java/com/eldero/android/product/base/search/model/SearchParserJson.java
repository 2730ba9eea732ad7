package com.eldero.android.product.base.search.model;

import android.content.Context;
import android.widget.Toast;

import com.eldero.android.product.base.infolist.mvp.InfoListEntity.InfoEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a search response into a flat list of InfoEntity rows, one per title inside each resource.
 * Errors never escape: a malformed response yields whatever rows were parsed before the failure.
 */
public class SearchParserJson {
    private Context context;

    public SearchParserJson(Context context){
        this.context = context;

    }

    /**
     * Returns an empty list, never null, for null or unparsable json, for a server message, or
     * when no resource carries titles.
     */
    public ArrayList<InfoEntity> parserInfo(String json) {
        ArrayList<InfoEntity> list = new ArrayList<>();
        try {
            JSONObject jsonobject = new JSONObject(json);
            // A response with both "modecode" and "message" is treated as a server-side notice:
            // the message is toasted and no rows are returned.
            if (!jsonobject.isNull("modecode") && !jsonobject.isNull("message")) {
                Toast.makeText(context, jsonobject.getString("message"), Toast.LENGTH_SHORT).show();
            } else {
                if (!jsonobject.isNull("resource")) {
                    JSONArray array = jsonobject.optJSONArray("resource");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is re-parsed from its string form, so a non-object
                            // element throws and ends parsing for the rest of the array.
                            JSONObject scobject = new JSONObject(array.get(i).toString());
                            String resourceid = scobject.optString("resourceid", "");
                            String resname = scobject.optString("resname", "");
                            JSONArray titleArray = scobject.optJSONArray("resourcetitle");
                            if (titleArray != null && titleArray.length() > 0) {
                                for (int j = 0; j < titleArray.length(); j++) {
                                    InfoEntity homeinfo = new InfoEntity();
                                    JSONObject jsonobject2 = new JSONObject(titleArray.get(j).toString());
                                    // Every row from search is tagged "c", and each row copies the
                                    // resourceid and resname of its parent resource.
                                    homeinfo.setMark("c");
                                    homeinfo.setResourceId(resourceid);
                                    homeinfo.setResName(resname);
                                    homeinfo.setInfoId(jsonobject2.optString("titleid", ""));
                                    homeinfo.setInfotitle(jsonobject2.optString("titletext", ""));
                                    // All spaces are stripped from the subtitle, so "a b c"
                                    // becomes "abc".
                                    homeinfo.setTitleSubtext(jsonobject2.optString("titlesubtext", "").replaceAll(" ", ""));

                                    homeinfo.setTime(jsonobject2.optString("time", ""));
                                    homeinfo.setSource(jsonobject2.optString("source", ""));
                                    homeinfo.setOrderId(jsonobject2.optInt("orderid", 0));
                                    // Rewrites every "_source" in the image path to "_middle",
                                    // e.g. "x_source.jpg" becomes "x_middle.jpg".
                                    String middleImgUrl = jsonobject2.optString("imageurl", "").replaceAll("_source", "_middle");
                                    homeinfo.setImageurl(middleImgUrl);
                                    String url2 = jsonobject2.optString("url", "");

                                    homeinfo.setUrl(url2);
                                    homeinfo.setTopId(jsonobject2.optInt("topid", 0));
                                    homeinfo.setPoiLocation(jsonobject2.optString("poilocation", ""));
                                    homeinfo.setPoitype(jsonobject2.optString("poitype", ""));
                                    homeinfo.setAddress(jsonobject2.optString("address", ""));
                                    homeinfo.setInfoType(jsonobject2.optString("infotype", ""));
                                    homeinfo.setListType(jsonobject2.optString("listtype", ""));
                                    homeinfo.setZtid(jsonobject2.optString("ztid", ""));
                                    homeinfo.setZname(jsonobject2.optString("zname", ""));
                                    homeinfo.setCommentcount(jsonobject2.optInt("commentcount", 0));
                                    // Commenting defaults to 1 when the field is absent, unlike
                                    // the other counters, which default to 0.
                                    homeinfo.setIscomment(jsonobject2.optInt("iscomment", 1));
                                    homeinfo.setAudiotime(jsonobject2.optString("audiotime", ""));
                                    homeinfo.setAudiourl(jsonobject2.optString("audiourl", ""));
                                    homeinfo.setTagname(jsonobject2.optString("tagname", ""));
                                    homeinfo.setTagcolor(jsonobject2.optString("tagcolor", ""));
                                    list.add(homeinfo);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
