/*
 * Login screen offering phone-and-password login plus Sina Weibo, QQ and Wechat platform login,
 * all delegated to the UserPresenter created in setPresenter. Field watchers enable the login
 * button only for an 11-character account and a non-empty password. Each login path opens a wait
 * dialog held in mProgressDialog and passes a type string to the presenter; successed, failed,
 * showInputError and onResume dismiss that dialog. The register and password-reset links open
 * UserPhoneRegisterOne, with or without the account.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.product.listener.ListenerManager;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

/**
 * 登录页面
 */
public class UserGroupLogin extends BaseActivity<UserConstract.Presenter> implements UserConstract.View{

    @ViewInject(R.id.user_login_account)
    private EditTextWithDelete accountEdit;
    @ViewInject(R.id.user_login_password)
    private EditTextWithDelete passwordEdit;
    @ViewInject(R.id.user_login_btn)
    private Button loginBtn;
    /**
     * Assigned again on every login tap, so later dismiss calls reach only the most recently shown
     * dialog.
     */
    private ProgressDialog mProgressDialog;


    @Override
    protected int getContentViewId() {
        return R.layout.user_group_login;
    }

    @Override
    protected void initView() {
        topTitleTv.setText(getString(R.string.user_login_title));
        setTextWatcher();
    }

    private void setTextWatcher() {
        Observable<CharSequence> observableAccount = RxTextView.textChanges(accountEdit);
        Observable<CharSequence> observablePass = RxTextView.textChanges(passwordEdit);
        // textChanges supplies the current text on subscribe, so combineLatest sets the button
        // state at start. Only lengths are checked: "12345678901" with password "x" enables the
        // button, and a 10-character account disables it.
        Observable.combineLatest(observableAccount, observablePass,
                (account, pass) -> (account.length() == 11 && pass.length() > 0))
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    loginBtn.setEnabled(aBoolean);
                    loginBtn.setBackgroundResource(aBoolean?R.drawable.general_btn_selector:R.drawable.user_btn_unclickable_selector);
                });
    }

    public void loginClick(View view){
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
        // No cancel listener is set here, so closing the dialog by touch does not tell the
        // presenter.
        mProgressDialog.setCanceledOnTouchOutside(true);
        presenter.requestLogin("1");
    }

    public void sinaClick(View view){
        platformLogin(SinaWeibo.NAME,"3");
    }

    public void qqClick(View view){
        platformLogin(QQ.NAME,"2");
    }

    public void wechatClick(View view){
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // the catch block is what shows the not-installed toast.
            PackageInfo pi=getPackageManager().getPackageInfo("com.tencent.mm", 0);
            if(pi==null){
                Toast.makeText(getApplicationContext(), "您当前手机暂无安装微信客户端！", Toast.LENGTH_SHORT).show();
            }else{
                platformLogin(Wechat.NAME,"5");
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "您当前手机暂无安装微信客户端！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by the three platform buttons, each passing its ShareSDK platform name and its own
     * type string to authorPlatform.
     */
    private void platformLogin(String platformName,String type){
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
        mProgressDialog.setCanceledOnTouchOutside(true);
        presenter.authorPlatform(platformName,type);
    }

    public void updatepassClick(View view){
        // A valid account is sent as "phoneStr", which puts UserPhoneRegisterOne into its
        // locked-number mode with type "04".
        if(!StringUtils.isPhone(getAccount())){
            showInputError();
        }else {
            startActivity(new Intent(this, UserPhoneRegisterOne.class).putExtra("phoneStr", getAccount()));
        }
    }

    public void registerClick(View view){
        // No extra is passed, so UserPhoneRegisterOne opens in registration mode with type "03".
        startActivity(new Intent(this, UserPhoneRegisterOne.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until a login was started; a dialog still showing when the activity returns to the
        // foreground is closed here.
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void initData() {
        // UserPhoneRegisterTwo calls userNotify after a successful registration.
        ListenerManager.INSTANCE.setUserListener(() -> finish());
    }

    @Override
    public String getAccount() {
        return accountEdit.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public String getNickname() {
        return null;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public void showInputError() {
        // Null when the reset link fails validation before any login tap.
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
        Toast.makeText(getApplicationContext(),getString(R.string.user_phone_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCode(String msg) {

    }

    @Override
    public void successed() {
        mProgressDialog.dismiss();
        finish();
    }

    @Override
    public void failed(String msg) {
        mProgressDialog.dismiss();
        // A null or empty message closes the dialog without a toast.
        if(msg!=null && !"".equals(msg)){
            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setPresenter() {
        presenter = new UserPresenter();
    }
}
