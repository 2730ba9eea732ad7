/*
 * Callback contract with one method, fired through ListenerManager.subscribeNotify.
 */
package com.eldero.android.product.listener;

public interface SubscribeListener {
    void onSubscribe();
}
