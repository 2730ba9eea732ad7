/*
 * Sits between the splash view and SplashModel. It passes the model's local picture, its splash
 * data and the result of copying the picture on to the view. requestSplash answers through a
 * callback, with the download callbacks left empty. getLocalPic and downloadPic use the model's
 * return values directly within the same call.
 */
package com.eldero.android.product.base.splash;

import com.eldero.android.platform.base.BasePresenterImp;

/**
 * Shows the cached picture, fetches the splash data and saves the picture through SplashModel.
 */
public class SplashPresenter extends BasePresenterImp<SplashConstract.View> implements SplashConstract.Preserent {

    private SplashModel mSplashModel;

    public SplashPresenter() {
        mSplashModel = new SplashModel();
    }

    @Override
    public void getLocalPic() {
        view.showLocalPic(mSplashModel.getLocalPic());
    }

    @Override
    public void requestSplash() {
        mSplashModel.requestSplash(new SplashConstract.RequestCallback() {
            @Override
            public void requestSuccessed(SplashEntity splashEntity) {
                // Guarded because the callback may run after the view is gone.
                if (view != null) {
                    view.showSplash(splashEntity);
                }
            }

            @Override
            public void requestFailed() {
            }

            @Override
            public void downloadSucessed(String path) {
            }

            @Override
            public void downloadFailed() {
            }
        });
    }

    @Override
    public void downloadPic() {
        // copySplashImg reports its result as a boolean, so the view hears downloadSuccess or
        // downloadFailed within this same call.
        if (mSplashModel.copySplashImg()) {
            view.downloadSuccess();
        } else {
            view.downloadFailed();
        }
    }

    @Override
    public void cancleRequest() {
        mSplashModel.cancelRequest();
    }
}
