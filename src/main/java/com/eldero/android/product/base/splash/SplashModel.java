/*
 * Manages the splash picture cached at one fixed file path: it checks whether the file exists,
 * fetches splash data from the server, downloads the image, and copies it to public storage.
 * requestSplash sends the stored "splash_flag" to the server; when the server answers with a
 * different flag, the new flag is saved, the old picture is deleted and the first listed picture
 * is downloaded. Results go to a RequestCallback supplied by the caller. The single cancelable
 * field holds the latest request, so cancelRequest stops whichever request started last.
 */
package com.eldero.android.product.base.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.utils.FileUtils;
import com.eldero.android.platform.utils.SDCardUtils;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.config.BaseRequestUrl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashModel {

    private String localpic = "";
    /**
     * Overwritten by each request, so after downloadSplashImg starts, cancelRequest cancels the
     * download rather than the splash data request.
     */
    private Callback.Cancelable cancelable;

    public SplashModel() {
        // When the cache directory cannot be obtained, localpic stays empty and getLocalPic
        // reports no picture.
        File file = SDCardUtils.getExternalCacheDirectory(Environment.DIRECTORY_PICTURES);
        if (file != null) {
            localpic = file.getAbsolutePath() + "/splash/splash.jpg";
        }
    }

    public String getLocalPic() {
        // Returns the path only when the file exists, so callers test for the empty string rather
        // than null.
        boolean isExists = FileUtils.isFileExists(FileUtils.getFileByPath(localpic));
        if (isExists) {
            return localpic;
        } else {
            return "";
        }
    }

    public void requestSplash(SplashConstract.RequestCallback callback) {
        // "0" is sent when no flag has been stored yet, so any other flag from the server triggers
        // a fresh download.
        final String flag = (String) SPUtils.get("splash_flag", "0");
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getUrlSplash(flag));
        cancelable = x.http().get(params, new Callback.CommonCallback<SplashEntity>() {
            @Override
            public void onSuccess(SplashEntity result) {
                // The login type from the response is stored for later reads from SPUtils; a null
                // value leaves the previous one unchanged.
                if (result.getLogintype() != null) {
                    SPUtils.put("login_type", result.getLogintype());
                }
                // Example: stored flag "0" and server flag "3" store "3", delete the cached file
                // and download the first picture; with no pictures, downloadSucessed(null) reports
                // that there is nothing to show.
                if (result.getFlag() != null && !result.getFlag().equals(flag)) {
                    SPUtils.put("splash_flag", result.getFlag());
                    //删除文件
                    FileUtils.deleteFile(localpic);
                    if (result.getPics() != null && result.getPics().size() > 0) {
                        downloadSplashImg(result.getPics().get(0).getPic(), callback);
                    } else {
                        callback.downloadSucessed(null);
                    }
                } else {
                    // With an unchanged flag, the picture is downloaded again only if the local
                    // file is missing, for instance after the cache was cleared.
                    String path = getLocalPic();
                    if ((path == null || "".equals(path))
                            && result.getPics() != null && result.getPics().size() > 0) {
                        downloadSplashImg(result.getPics().get(0).getPic(), callback);
                    }
                }
                // Called after any download has only been started, so requestSuccessed normally
                // arrives before that download's result.
                callback.requestSuccessed(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void downloadSplashImg(String imgPath, SplashConstract.RequestCallback callback) {
        RequestParams params = new RequestParams(imgPath);
        // Auto-resume lets an interrupted download continue into the same file at localpic.
        params.setAutoResume(true);
        params.setSaveFilePath(localpic);
        cancelable = x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                callback.downloadSucessed(result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.downloadFailed();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // listFiles returns null unless localpic names a directory, so for the splash.jpg
                // file path the loop is skipped.
                File file = new File(localpic);
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        FileUtils.deleteFile(f);
                    }
                }

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public boolean copySplashImg() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        // The target name comes from the current time with the pattern yyyy-MM-dd_HH-mm-ss, so
        // saves made in different seconds get different files.
        String toPath = Environment.getExternalStorageDirectory().getPath() + "/Pictures/jmportal/" + simpleDateFormat.format(new Date()) + ".jpg";
        // The returned value reports the copy alone; the media broadcast below does not affect it.
        boolean issuccess = FileUtil.copy(localpic, toPath);
        try{
            // From KitKat on, only the new file is announced to the media scanner; older versions
            // get a media-mounted broadcast for the whole external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri toFile = Uri.fromFile(new File(toPath));
                intent.setData(toFile);
                BaseApplication.getContext().sendBroadcast(intent);
            } else {
                BaseApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        // Broadcast exceptions are caught and printed, so a successful copy still returns true
        // even if the gallery is not notified.
        return issuccess;
    }

    public void cancelRequest() {
        // Does nothing before the first request; otherwise it cancels only the most recently
        // started request.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
