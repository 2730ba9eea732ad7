/*
 * Wraps two asynchronous xUtils GET requests for the photo browser: one fetches a picture-set
 * entity, the other downloads a file to a given path. Each request reports back only through a
 * PhotoConstract callback. Only success and error are forwarded, so a cancelled request never
 * reaches the caller.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.product.R;
import com.eldero.android.product.config.BaseRequestUrl;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PhotoModel {

    /**
     * 请求图片集数据
     */
    public void requestPic(String resourceid, String id, final PhotoConstract.RequestDataCallback callback) {
        // getUrlKuContent receives id first and resourceid second, the reverse of this method's
        // parameter order.
        String url = BaseRequestUrl.getInstance().getUrlKuContent(id,resourceid);
        RequestParams requestParams = new RequestParams(url);
        // xUtils converts the response body into a PhotoEntity before onSuccess runs.
        x.http().get(requestParams, new Callback.CommonCallback<PhotoEntity>() {
            @Override
            public void onSuccess(PhotoEntity result) {
                callback.requestSuccessed(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every failure is reported with the same localized data_error text, and the
                // exception itself is dropped.
                callback.requestFailed(BaseApplication.getContext().getString(R.string.data_error));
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
     * 下载图片并保存到指定路径
     */
    public void saveSharePic(String filerUrl, String savaPath, final PhotoConstract.SavePicCallback picCallback) {
        RequestParams picParams = new RequestParams(filerUrl);
        // With a save path set, xUtils writes the response into that file and passes the File to
        // onSuccess.
        picParams.setSaveFilePath(savaPath);
        x.http().get(picParams, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // The caller receives the absolute path of the written file, not the File object.
                picCallback.successed(result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                picCallback.failed();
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
