/*
 * Forwards cache size and cache clear requests to NavigationModel and passes the formatted size to
 * the view. Each anonymous callback handles only the event its own request produces.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenterImp;

public class NavigationPresenter extends BasePresenterImp<NavigationConstract.View> implements NavigationConstract.Presenter {

    private NavigationModel mNavigationModel = new NavigationModel();

    @Override
    public void computeCacheSize() {

        mNavigationModel.computeCacheSize(new NavigationConstract.Callback() {
            @Override
            public void computeSuccess(String cachesize) {
                view.showCacheSize(cachesize);
            }

            @Override
            public void clearSuccess() {

            }
        });

    }

    @Override
    public void clearCache() {
        mNavigationModel.clearCache(new NavigationConstract.Callback() {
            @Override
            public void computeSuccess(String cachesize) {
            }

            @Override
            public void clearSuccess() {
                // After clearing, the size is measured again, so the view gets the new value
                // through showCacheSize.
                computeCacheSize();
            }
        });
    }
}
