package com.eldero.android.platform.base;

/**
 * Marker for the view side of every contract.
 */
public interface BaseView {
}
