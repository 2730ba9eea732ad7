/*
 * Callback contract with one method, invoked on a back-press event.
 */
package com.eldero.android.product.listener;

public interface BackListener {
    void onBackPress();
}
