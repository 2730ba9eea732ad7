/*
 * Sets up the app at launch. It builds the shared xUtils database config, stores the package name,
 * sets the Cordova web view flag and creates the offline cache folders on external storage. It
 * then registers for Tencent XG push if the saved setting allows it, and starts the X5 web core.
 * PACKAGENAME must be set before initCachePath runs, because every cache path includes it.
 */
package com.eldero.android.product.application;

import android.os.Environment;
import android.util.Log;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.config.BaseConfig;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

import org.apache.cordova.CordovaWebView;
import org.xutils.DbManager;

public class MyApplication extends BaseApplication {

    /**
     * Database config shared by the whole app; it is null until onCreate assigns it.
     */
    public  static DbManager.DaoConfig daoConfig;
    @Override
    public void onCreate() {
        super.onCreate();
        // Transactions are allowed, and each time the database opens its connection switches to
        // write-ahead logging.
        daoConfig = new DbManager.DaoConfig()
                .setDbName(BaseConfig.DB_NAME)
                .setDbVersion(BaseConfig.DB_VERSION)
                .setAllowTransaction(true)
                .setDbOpenListener(db -> db.getDatabase().enableWriteAheadLogging());
        // Must come before initCachePath, which builds its folder paths from this value.
        PACKAGENAME = getPackageName();
        LogUtil.isDebug = true;
        initjssdk();
        initCachePath();
        // 注册推送
        if ((Boolean) SPUtils.get("issetting_pushopen", true)) {
            // The push setting defaults to true when it was never stored, so a fresh install
            // registers.
            XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {

              @Override
              public void onSuccess(Object data, int flag) {
                // A successful registration writes the setting back as true.
                SPUtils.put("issetting_pushopen", true);
              }

              @Override
              public void onFail(Object data, int errCode, String msg) {
                // The setting stays as it was, so the next launch registers again.
              }
            });
        }
        //初始化x5内核
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // Starts the X5 core in the background; the callback only logs whether the view
        // initialised.
        QbSdk.initX5Environment(this.getApplicationContext(), cb);

    }

    public static void initjssdk() {
        CordovaWebView.isvalid = true;
    }

    public static String OFFLINE_FILEDOWNLOAD;//离线信息文件下载缓存路径
    public static String SYSTEM_ZIP;

    public static String SYSTEM_OFFICE_SDCARDPATH;//离线应用缓存路径
    public static String SYSTEM_Reader_SDCARDPATH;//离线电子报缓存路径

    public static String PACKAGENAME;

    public static void initCachePath() {
        try {
            // If reading the external storage root throws, the catch falls back to fixed
            // /mnt/sdcard paths built from the same package name.
            SYSTEM_OFFICE_SDCARDPATH = Environment.getExternalStorageDirectory() + "/Android/data/" + PACKAGENAME + "/offline";
            SYSTEM_Reader_SDCARDPATH = Environment.getExternalStorageDirectory() + "/Android/data/" + PACKAGENAME + "/readerload/";

        } catch (Exception e) {
            e.printStackTrace();
            SYSTEM_OFFICE_SDCARDPATH = "/mnt/sdcard/Android/data/" + PACKAGENAME + "/offline";
            SYSTEM_Reader_SDCARDPATH = "/mnt/sdcard/Android/data/" + PACKAGENAME + "/readerload/";
        }
        // The download and zip folders sit under the offline folder, so they follow whichever root
        // was chosen above.
        OFFLINE_FILEDOWNLOAD = SYSTEM_OFFICE_SDCARDPATH + "/download/";
        SYSTEM_ZIP = SYSTEM_OFFICE_SDCARDPATH + "/zip/";

        // Each folder, with any missing parents, is created only if it does not already exist.
        File file = new File(OFFLINE_FILEDOWNLOAD);
        if (!file.exists())
            file.mkdirs();
        file = new File(SYSTEM_ZIP);
        if (!file.exists())
            file.mkdirs();
        file = new File(SYSTEM_Reader_SDCARDPATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
