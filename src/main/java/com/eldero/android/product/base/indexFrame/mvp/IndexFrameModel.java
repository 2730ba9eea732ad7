/*
 * Keeps the channel list in a local database table and refreshes it from the network.
 * getChannelsList reads only that table and reports either the rows or that nothing is available.
 * requestChannels fetches the channel URL and compares the response's flag with the one stored in
 * preferences. When the flag differs, it replaces every stored channel with the new ones and hands
 * them to the callback. The latest request is kept so cancelRequest can stop it.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IndexFrameModel {

    /**
     * Only the most recent request is held; starting another overwrites it, so cancelRequest stops
     * that one alone.
     */
    private Callback.Cancelable mCancelable;

    private DbManager db = x.getDb(MyApplication.daoConfig);

    //加载频道列表
    public void getChannelsList(IndexFrameContract.GetDataCallback callback) {
        List<IndexFrameEntity.ChannelsBean> channels;
        try {
            // A null result, an empty table and a database error below all end in
            // onDataNotAvailable.
            channels = db.selector(IndexFrameEntity.ChannelsBean.class).findAll();
            if (channels != null && channels.size() > 0) {
                callback.onDataLoaded(channels);
            } else {
                callback.onDataNotAvailable();
            }
        } catch (DbException e) {
            e.printStackTrace();
            callback.onDataNotAvailable();
        }
    }

    //网络请求获取频道列表
    public void requestChannels(IndexFrameContract.RequestDataCallback callback) {
        //获取网络地址
        String url = BaseRequestUrl.getInstance().getChannleUrl();
        xRequestOnThread(url, callback);
    }

    //请求频道数据，标识变化时更新本地缓存
    public void xRequestOnThread(String url, final IndexFrameContract.RequestDataCallback callback) {
        RequestParams params = new RequestParams(url);
        mCancelable = x.http().get(params, new Callback.CommonCallback<IndexFrameEntity>() {
            @Override
            public void onSuccess(IndexFrameEntity result) {
                // "0" is the default before any flag was stored, so the first response whose flag
                // is non-null and not "0" always rewrites the table.
                String oldflag = (String) SPUtils.get("first_flag", "0");
                String newflag = result.getFlag();
                // When the flag matches the stored one, or is null, the callback receives nothing
                // at all, and callers keep what getChannelsList loaded.
                if (newflag != null && (!newflag.equals(oldflag))) {
                    try {
                        // The table is cleared before saving so that channels missing from the new
                        // response do not linger.
                        db.delete(IndexFrameEntity.ChannelsBean.class);
                        db.saveOrUpdate(result.getChannels());
                        // Stored only once the channels are saved, so a failed write is retried on
                        // the next response.
                        SPUtils.put("first_flag", newflag);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    callback.requestNewData(result.getChannels());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The cause is dropped; the callback only gets a fixed message.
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

    public void cancelRequest() {
        if (mCancelable != null) {
            mCancelable.cancel();
        }
    }

}
