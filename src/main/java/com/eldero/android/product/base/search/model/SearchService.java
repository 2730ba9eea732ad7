/*
 * Sends search-related HTTP requests through xUtils and delivers their outcome to the caller's
 * Handler as Message objects. The hot-search request GETs a JSON array of strings and posts it as
 * a list of HotsearchEntity with what 11111. The keyword search POSTs the keyword to a URL built
 * from the column id and page number, hands the body to SearchParserJson, and posts the rows with
 * what INFO_LIST; a network error posts BaseConfig.REQUEST_FAIL instead. Callers identify each
 * reply by Message.what alone, since no request id is passed back.
 */
package com.eldero.android.product.base.search.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.product.base.search.entity.HotsearchEntity;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchService {

    private Activity activity;
    private Handler handler;
    /**
     * Used both as the request code passed to xRequestOnThread and as the what value of the reply,
     * so the handler matches replies against this constant.
     */
    public static int INFO_LIST = 111;

    public SearchService(Activity activity,Handler handler){
        this.activity = activity;
        this.handler = handler;
    }
    /**
     * 获取热门搜索列表接口
     */
    public void reqestHotsearch(){
        // The hot-search URL takes no arguments; the response body is expected to be a bare JSON
        // array of names.
        String url = BaseRequestUrl.getInstance().getHotsearch();
        final RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            // Created once per request as a field of the callback object, so each call to
            // reqestHotsearch sends its own Message.
            Message message = new Message();
            @Override
            public void onSuccess(String result) {
                // If the body is not a JSON array of strings the exception is swallowed and no
                // message is sent, so the handler never learns that the request finished.
                try {
                    JSONArray infoArr = new JSONArray(result);
                    List<HotsearchEntity> searchList = new ArrayList<HotsearchEntity>();
                    for (int i = 0; i < infoArr.length(); i++) {
                        HotsearchEntity hotsearch = new HotsearchEntity();
                        String name = infoArr.getString(i);
                        hotsearch.setName(name);
                        searchList.add(hotsearch);
                    }
                    // The what value 11111 is the only marker the handler gets for the hot-search
                    // list; obj holds a List of HotsearchEntity in server order.
                    message.what = 11111;
                    message.obj = searchList;
                    handler.sendMessage(message);
                } catch (Exception e) {

                }
            }

            // Network failures of the hot-search request are ignored: nothing is posted to the
            // handler.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     *  搜索 资讯列表的接口
     * @param keyword key
     * @param resourceid  栏目id
     * @param pageNo 页码
     */
    public void requestInfoList(String keyword,String resourceid, int pageNo) {
         // The column id and page number become part of the URL, while the keyword travels in the
         // POST body added by xRequestOnThread.
         String url = BaseRequestUrl.getInstance().getSearchInfoUrl(resourceid, pageNo);
        xRequestOnThread(keyword,url, INFO_LIST) ;
    }

    /**
     * 具体的 网络请求方法
     * @param keyword 关键字
     * @param url 请求url
     * @param requestCode 请求代码
     */
    public void xRequestOnThread(String keyword,String url, final int requestCode) {
        final RequestParams params = new RequestParams(url);
        // Sent as a form body parameter named "keyword", which is why this request uses post
        // rather than get.
        params.addBodyParameter("keyword", keyword);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String successJson) {
                // The Activity is passed as the parser's Context so that a server message in the
                // body can be toasted.
                SearchParserJson parser = new SearchParserJson(activity);
                Message message = new Message();
                // For any other request code the message is still sent, but with what 0 and no
                // obj.
                if (requestCode == INFO_LIST) {
                    List<InfoEntity> grouplist = new ArrayList<InfoEntity>();
                    ArrayList<InfoEntity> infoList = parser.parserInfo(successJson);
                    message.what = INFO_LIST;
                    message.obj = infoList;
                }
                // Sent in both branches; for INFO_LIST obj is never null, because the parser
                // always returns a list, possibly empty.
                handler.sendMessage(message);
            }
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // isOnCallback is true when the error was thrown from inside one of this
                // callback's own methods, in which case the network toast is skipped but the
                // failure message is still posted.
                if (!isOnCallback) {
                    Toast.makeText(activity, activity.getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                }
                Message message = new Message();
                // REQUEST_FAIL carries no obj, so the handler must not read message.obj for this
                // code.
                message.what = BaseConfig.REQUEST_FAIL;
                handler.sendMessage(message);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
