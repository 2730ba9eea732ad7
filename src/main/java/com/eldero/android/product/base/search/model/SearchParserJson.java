/*
 * Converts a search response JSON string into a flat list of InfoEntity rows for the search result
 * list. A response that carries both "modecode" and "message" is treated as a server message: the
 * text is toasted and no rows are produced. Otherwise every title object under every entry of the
 * "resource" array becomes one row, and each row also carries the resourceid and resname of the
 * resource it came from. Any parse exception ends the work early, and whatever rows were built
 * before it are still returned.
 */
package com.eldero.android.product.base.search.model;

import android.content.Context;
import android.widget.Toast;

import com.eldero.android.product.base.infolist.mvp.InfoListEntity.InfoEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchParserJson {
    /**
     * Used only to show the server message toast, so it must be a context that can display a
     * Toast.
     */
    private Context context;

    public SearchParserJson(Context context){
        this.context = context;

    }

    /**
     * Never returns null. On bad JSON it returns the rows collected so far; on a server message or
     * a missing or empty "resource" array it returns an empty list.
     */
    public ArrayList<InfoEntity> parserInfo(String json) {
        ArrayList<InfoEntity> list = new ArrayList<>();
        try {
            JSONObject jsonobject = new JSONObject(json);
            // isNull is true both for an absent key and for a JSON null, so the toast branch runs
            // only when both keys hold real values.
            if (!jsonobject.isNull("modecode") && !jsonobject.isNull("message")) {
                Toast.makeText(context, jsonobject.getString("message"), Toast.LENGTH_SHORT).show();
            } else {
                if (!jsonobject.isNull("resource")) {
                    // optJSONArray returns null when "resource" is not an array, and the null
                    // check below turns that case into an empty result instead of an exception.
                    JSONArray array = jsonobject.optJSONArray("resource");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Re-parsing the element from its string form makes a non-object entry
                            // throw here, which skips to the catch block and drops every later
                            // resource.
                            JSONObject resourceObject = new JSONObject(array.get(i).toString());
                            // Missing ids or names default to the empty string, so setters never
                            // receive null from the optString calls.
                            String resourceid = resourceObject.optString("resourceid", "");
                            String resname = resourceObject.optString("resname", "");
                            JSONArray titleArray = resourceObject.optJSONArray("resourcetitle");
                            if (titleArray != null && titleArray.length() > 0) {
                                for (int j = 0; j < titleArray.length(); j++) {
                                    // One entity per title, so two resources with 3 and 2 titles
                                    // give 5 rows, in resource order and then title order.
                                    InfoEntity homeinfo = new InfoEntity();
                                    JSONObject titleObject = new JSONObject(titleArray.get(j).toString());
                                    homeinfo.setMark("c");
                                    homeinfo.setResourceId(resourceid);
                                    homeinfo.setResName(resname);
                                    homeinfo.setInfoId(titleObject.optString("titleid", ""));
                                    homeinfo.setInfotitle(titleObject.optString("titletext", ""));
                                    // replaceAll takes a regex, and " " matches only the plain
                                    // space character; other whitespace such as tabs or newlines
                                    // is left in place.
                                    homeinfo.setTitleSubtext(titleObject.optString("titlesubtext", "").replaceAll(" ", ""));

                                    homeinfo.setTime(titleObject.optString("time", ""));
                                    homeinfo.setSource(titleObject.optString("source", ""));
                                    homeinfo.setOrderId(titleObject.optInt("orderid", 0));
                                    // Every "_source" in the URL is replaced, so
                                    // ".../a_source.jpg" becomes ".../a_middle.jpg"; a URL without
                                    // that text is kept as it is.
                                    String middleImgUrl = titleObject.optString("imageurl", "").replaceAll("_source", "_middle");
                                    homeinfo.setImageurl(middleImgUrl);
                                    homeinfo.setUrl(titleObject.optString("url", ""));
                                    homeinfo.setTopId(titleObject.optInt("topid", 0));
                                    homeinfo.setPoiLocation(titleObject.optString("poilocation", ""));
                                    homeinfo.setPoitype(titleObject.optString("poitype", ""));
                                    homeinfo.setAddress(titleObject.optString("address", ""));
                                    homeinfo.setInfoType(titleObject.optString("infotype", ""));
                                    homeinfo.setListType(titleObject.optString("listtype", ""));
                                    homeinfo.setZtid(titleObject.optString("ztid", ""));
                                    homeinfo.setZname(titleObject.optString("zname", ""));
                                    homeinfo.setCommentcount(titleObject.optInt("commentcount", 0));
                                    // Unlike the other numeric fields, which default to 0, a
                                    // missing "iscomment" defaults to 1.
                                    homeinfo.setIscomment(titleObject.optInt("iscomment", 1));
                                    homeinfo.setAudiotime(titleObject.optString("audiotime", ""));
                                    homeinfo.setAudiourl(titleObject.optString("audiourl", ""));
                                    homeinfo.setTagname(titleObject.optString("tagname", ""));
                                    homeinfo.setTagcolor(titleObject.optString("tagcolor", ""));
                                    list.add(homeinfo);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is only printed; the caller cannot tell a failed parse from an empty
            // result.
            e.printStackTrace();
        }
        // The same list instance receives the rows added before any failure.
        return list;
    }

}
