/*
 * Singleton that asks the update endpoint whether a newer build exists and acts on the JSON
 * answer. A response carrying both "modecode" and "message" is treated as a server notice.
 * Otherwise "hasnew" selects up to date ("0"), optional update ("1") or forced update ("2"). For
 * "1" and "2" the prompt text, version, download URL and html are gathered into a map and shown in
 * a dialog, whose confirm button starts a DownLoadApp task for the download URL. Toasts appear
 * only when from is "about", so other callers check silently, and the optional progress dialog is
 * dismissed on both success and error.
 */
package com.eldero.android.product.base.versionUpdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.eldero.android.product.R;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 更新检测json串，执行本地是否更新
 *
 */
public class CheckVersion {
    private static int REQUESTFLAG = 0;
    /**
     * Created eagerly; with the private constructor, getInstance is the only way to reach it.
     */
    private static CheckVersion checkVersion = new CheckVersion();

    private CheckVersion() {
    }

    public static CheckVersion getInstance() {
        return checkVersion;
    }

    // about 设置中的检测版本更新
    public void requestNewVersion(final String from, final Activity context, final ProgressDialog pDialog) {
        // A plain GET to the configured update URL with no query parameters.
        String requestUrl = BaseRequestUrl.getInstance().getUpdateUrl();
        RequestParams params = new RequestParams(requestUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String successJson) {
                // Dismissed before parsing so the spinner closes even when the JSON cannot be
                // read.
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                // Only keys present and non-null in the response are put here, so a missing key
                // reads back as null.
                HashMap<String, String> updateInfo = new HashMap<String, String>();
                try {
                    JSONObject responseJson = new JSONObject(successJson);
                    // When both fields are non-null the response is treated as a notice and
                    // "hasnew" is not examined at all.
                    if (!responseJson.isNull("modecode") && !responseJson.isNull("message")) {
                        if ("about".equals(from)) {
                            Toast.makeText(context, responseJson.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (!responseJson.isNull("hasnew")) {
                        // Android's JSONObject.getString coerces numbers, so a numeric 1 in the
                        // JSON compares equal to "1" below.
                        String hasnew = responseJson.getString("hasnew");
//			        	当前版本是最新版本
                        if ("0".equals(hasnew)) {
                            if ("about".equals(from)) {
                                Toast.makeText(context, context.getString(R.string.check_version_mostnew_app), Toast.LENGTH_SHORT).show();
                            }
                            // 版本更新
                        } else if ("1".equals(hasnew)) {
                            // Any "hasnew" value other than "0", "1" or "2" leads to no action.
                            JSONObject newVersionJson;
                            if (!responseJson.isNull("updatemsg")) {
                                // getJSONObject throws if "updatemsg" is not an object, which
                                // lands in the catch below.
                                newVersionJson = responseJson.getJSONObject("updatemsg");
                                if (!newVersionJson.isNull("newversion")) {
                                    updateInfo.put("newversion", newVersionJson.getString("newversion"));
                                }
                                if (!newVersionJson.isNull("prompt")) {
                                    updateInfo.put("prompt", newVersionJson.getString("prompt"));
                                }
                            }
                            if (!responseJson.isNull("downloadurl")) {
                                updateInfo.put("downloadurl", responseJson.getString("downloadurl"));
                            }
                            if (!responseJson.isNull("html")) {
                                updateInfo.put("html", responseJson.getString("html"));
                            }
                            // The optional-update dialog can be dismissed with the back key or by
                            // touching outside it.
                            promptUser(context, updateInfo);
                            //强制版本
                        } else if ("2".equals(hasnew)) {
                            JSONObject newVersionJson;
                            if (!responseJson.isNull("updatemsg")) {
                                newVersionJson = responseJson.getJSONObject("updatemsg");
                                if (!newVersionJson.isNull("newversion")) {
                                    updateInfo.put("newversion", newVersionJson.getString("newversion"));
                                }
                                if (!newVersionJson.isNull("prompt")) {
                                    updateInfo.put("prompt", newVersionJson.getString("prompt"));
                                }
                            }
                            if (!responseJson.isNull("downloadurl")) {
                                updateInfo.put("downloadurl", responseJson.getString("downloadurl"));
                            }
                            if (!responseJson.isNull("html")) {
                                updateInfo.put("html", responseJson.getString("html"));
                            }
                            // Same fields as the optional case, but shown in the non-cancelable
                            // dialog.
                            promptmust_User(context, updateInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                // Network errors are reported only to the settings screen; other callers see
                // nothing.
                if ("about".equals(from)) {  //设置中的检查更新
                    Toast.makeText(context, R.string.data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 提示是否下载新版本
     */
    private void promptUser(final Context context, final HashMap<String, String> updateInfo) {
        // The message is the "prompt" value from the response; confirming dismisses first and then
        // starts the download.
        new AlertDialog.Builder(context).setCancelable(true).setTitle(R.string.check_version_prompt_update).setMessage(updateInfo.get("prompt"))
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                updateApp(context, updateInfo.get("downloadurl"));
                            }
                        })
                .setNegativeButton(R.string.cancle,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * 强制版本更新
     */
    private void promptmust_User(final Context context, final HashMap<String, String> updateInfo) {
        // Differs from promptUser only in setCancelable(false): the back key and outside touches
        // do not close it, so only the two buttons do.
        new AlertDialog.Builder(context).setCancelable(false).setTitle(R.string.check_version_prompt_update).setMessage(updateInfo.get("prompt"))
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                updateApp(context, updateInfo.get("downloadurl"));
                            }
                        })
                .setNegativeButton(R.string.cancle,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * 启动异步类执行更新操作
     */
    private void updateApp(Context context, String downloadUrl) {
        // A new task is created on each confirm, because an AsyncTask instance can be executed
        // only once.
        DownLoadApp downLoadNewApp = new DownLoadApp(context, downloadUrl);
        downLoadNewApp.execute();
    }
}
