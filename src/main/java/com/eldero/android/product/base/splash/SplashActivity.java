/*
 * Runs the splash screen: it shows a locally saved splash picture or a default background, asks
 * for phone-state permission, and then moves to MainActivity. After the permission prompt is
 * answered, a 4-second countdown fills a round progress bar and opens MainActivity when it ends;
 * tapping the skip area does this at once. When the permission is granted, a version check runs
 * and the presenter fetches the current splash data, which arrives through showSplash with a
 * caption and a link. The presenter also reports the local picture and the results of saving it,
 * so the Activity holds only view state and the timer.
 */
package com.eldero.android.product.base.splash;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.XImageUtils;
import com.eldero.android.platform.widget.RoundProgressBar;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.MainActivity;
import com.eldero.android.product.base.jssdk.intent.TitleWebviewCheckFotData;
import com.eldero.android.product.base.versionUpdate.CheckVersion;
import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;

public class SplashActivity extends BaseActivity<SplashConstract.Preserent> implements SplashConstract.View {

    @ViewInject(R.id.splash_bg_iv)
    private ImageView bgIv;
    @ViewInject(R.id.splash_round_pb)
    private RoundProgressBar mRoundProgressBar;
    @ViewInject(R.id.splash_download_iv)
    private ImageView downloadIv;
    @ViewInject(R.id.splash_jump_rl)
    private RelativeLayout jumpRl;
    @ViewInject(R.id.splash_title_tv)
    private TextView titleTv;

    private RxPermissions rxPermissions;
    private MyCount myCount;
    /**
     * Set by showSplash; gotolinkOnClick does nothing while it is null or empty.
     */
    private String linkUrl = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.splash_color));
        // Created in initView because initData and downloadIvOnClick both use it.
        rxPermissions = new RxPermissions(this);
        // Kept hidden until the permission prompt is answered, so the skip area cannot be used
        // before the countdown starts.
        jumpRl.setVisibility(View.GONE);
        presenter.getLocalPic();
        downloadIvOnClick();
    }
    private void checkVersion() {
        CheckVersion checkVersion = CheckVersion.getInstance();
        checkVersion.requestNewVersion("splash",SplashActivity.this,null);
    }
    @Override
    protected void initData() {
        // The countdown and the skip button start once the phone-state prompt is answered; the
        // version check and the splash request only if the permission is granted.
        rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE)
                .compose(this.<Boolean>bindToLifecycle())
                .subscribe(granted -> {
                    jumpRl.setVisibility(View.VISIBLE);
                    // 4000 ms with a 40 ms interval gives about 100 ticks, which lines up with the
                    // 0 to 100 range that onFinish completes.
                    myCount = new MyCount(4000, 40, SplashActivity.this);
                    myCount.start();
                    if (granted) {
                        checkVersion();
                        requestSplash();
                    }
                });

    }

    /**
     * Static with a WeakReference so that the pending timer does not keep a finished Activity in
     * memory; every callback does nothing once the Activity is gone.
     */
    private static class MyCount extends CountDownTimer {
        private int progress = 0;
        private WeakReference<SplashActivity> mActivity;
        MyCount(long millisInFuture, long countDownInterval,SplashActivity activity) {
            super(millisInFuture, countDownInterval);
            mActivity = new WeakReference<SplashActivity>(activity);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            if(mActivity.get() != null) {
                // One step per tick rather than a value computed from millisUntilFinished, so
                // skipped ticks leave the bar short of 100 until onFinish.
                progress++;
                mActivity.get().mRoundProgressBar.setProgress(progress);
            }
        }
        @Override
        public void onFinish() {
            if(mActivity.get() != null) {
                // Forces the bar to 100 before leaving, because the tick count can stop below it.
                mActivity.get().mRoundProgressBar.setProgress(100);
                mActivity.get().startActivity(new Intent(mActivity.get(), MainActivity.class));
                mActivity.get().finish();
            }
        }
    }

    private void requestSplash() {
        presenter.requestSplash();
    }

    @Override
    public void setPresenter() {
        presenter = new SplashPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from opening MainActivity after the splash has been
        // destroyed.
        if (myCount != null){
            myCount.cancel();
        }
        // Also cancels any splash request or image download still running in the model.
        presenter.cancleRequest();
        bgIv = null;
    }

    public void jumpRlOnClick(View view){
        // Cancelled before navigating so that onFinish does not start MainActivity a second time.
        if (myCount != null){
            myCount.cancel();
        }
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    public void downloadIvOnClick() {
        // The storage permission is checked on every click; when it is granted the presenter saves
        // the picture, and when it is refused a toast asks the user to enable it in settings.
        RxView
                .clicks(downloadIv)
                .compose(this.<Object>bindToLifecycle())
                .compose(rxPermissions.ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .subscribe(aBoolean -> {
                    if(aBoolean){
                        presenter.downloadPic();
                    }else{
                        Toast.makeText(this,"您没有授权，请在设置中打开授权",Toast.LENGTH_SHORT).show();
                    }
                });
    }
    public void gotolinkOnClick(View view){
        // Without a link from showSplash the tap is ignored; the extras carry the URL, an empty
        // title and an isgoback value for the web view screen.
        if (linkUrl != null && !"".equals(linkUrl)){
            Intent intent = new Intent();
            intent.putExtra("webviewurl", linkUrl);
            intent.putExtra("cordovawebviewtitle", "");
            intent.putExtra("isgoback", "9");
            intent.setClass(this, TitleWebviewCheckFotData.class);
            startActivity(intent);
        }
    }

    @Override
    public void showLocalPic(String localpicUrl) {
        // The window background is cleared first, so only the loaded picture or the default
        // drawable set below is shown.
        getWindow().setBackgroundDrawable(null);
        if(localpicUrl != null && !"".equals(localpicUrl)) {
            downloadIv.setVisibility(View.VISIBLE);
            // The memory cache is cleared before loading because a newer download can reuse the
            // same local file path, and a cached bitmap would show the old image.
            XImageUtils.clearMemCache();
            XImageUtils.loadNetImage(localpicUrl,bgIv);
        }else{
            downloadIv.setVisibility(View.GONE);
            bgIv.setImageDrawable(null);
            getWindow().setBackgroundDrawableResource(R.drawable.splash_defaule_bg);
        }
    }

    @Override
    public void showSplash(SplashEntity splashEntitiy) {
        // Only the first picture is used, and the list must hold at least one entry, or get(0)
        // throws IndexOutOfBoundsException.
        SplashEntity.PicsBean picsBean = splashEntitiy.getPics().get(0);
        linkUrl = picsBean.getLink();
        if (picsBean.getText() != null && !"".equals(picsBean.getText())) {
            titleTv.setText(picsBean.getText());
            // A caption appears only when the text is non-empty, fading from transparent to opaque
            // over 500 ms.
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            animationSet.addAnimation(alphaAnimation);
            titleTv.startAnimation(animationSet);
        }
    }

    @Override
    public void downloadSuccess() {
        Snackbar.make(downloadIv, "图片已保存", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void downloadFailed() {
        Snackbar.make(downloadIv, "图片保存失败", Snackbar.LENGTH_SHORT).show();
    }
}
