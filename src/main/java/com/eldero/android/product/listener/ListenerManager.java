/*
 * Process-wide singleton holding one subscribe listener and one user listener; each notify call
 * forwards to the listener last set, so its setter must run first.
 */
package com.eldero.android.product.listener;

public enum ListenerManager {
    INSTANCE;

    private SubscribeListener mSubscribeListener;
    public void setSubscribeListener(SubscribeListener listener){
        mSubscribeListener = listener;
    }
    public void subscribeNotify() {
        mSubscribeListener.onSubscribe();
    }

    private UserListener mUserListener;

    public void setUserListener(UserListener listener) {
        this.mUserListener = listener;
    }

    public void userNotify() {
        mUserListener.onLoginSuccess();
    }
}
