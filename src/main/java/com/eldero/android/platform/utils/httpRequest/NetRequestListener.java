package com.eldero.android.platform.utils.httpRequest;

import android.os.Bundle;

/**
 * NetRequestOnThread 的请求回调：结果在 Bundle 的 Constant.JSON_BACK 中，requestCode 为发起时的请求码。
 */
public interface NetRequestListener {

    void onSuccess(Bundle values, int requestCode);

    /**
     * Gets the same requestCode as onSuccess, so one listener can tell several requests apart.
     */
    void onFail(Bundle values, int requestCode);
}
