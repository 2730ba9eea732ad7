/*
 * Callback contract with one method, fired through ListenerManager.userNotify.
 */
package com.eldero.android.product.listener;

public interface UserListener {
    void onLoginSuccess();
}
