/*
 * Groups three interfaces for the cache size: View shows the size, Presenter computes or clears
 * it, and Callback reports a computed size or a finished clear.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

/**
 * 缓存大小与清除缓存的契约（设置页、侧边菜单）
 */
public class NavigationConstract {

    public interface View extends BaseView {
        //显示缓存大小，没有缓存时为 ""
        void showCacheSize(String cacheSize);
    }

    public interface Presenter extends BasePresenter<View> {
        void computeCacheSize();

        void clearCache();
    }

    public interface Callback {
        void computeSuccess(String cacheSize);

        void clearSuccess();
    }
}
