/*
 * Phone-number login screen with the same field rules and presenter calls as the phone login of
 * UserGroupLogin, but its three buttons are wired through RxView click streams in setClicks. The
 * login button opens a wait dialog and calls requestLogin. The register and reset links open
 * UserPhoneRegisterOne. successed, failed and showInputError receive the presenter's result and
 * close the dialog.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.product.listener.ListenerManager;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

/**
 * 登录页面
 */
public class UserPhoneLogin extends BaseActivity<UserConstract.Presenter> implements UserConstract.View{

    @ViewInject(R.id.user_login_account)
    private EditTextWithDelete accountEdit;
    @ViewInject(R.id.user_login_password)
    private EditTextWithDelete passwordEdit;
    @ViewInject(R.id.user_login_btn)
    private Button loginBtn;
    @ViewInject(R.id.user_register_txt)
    private TextView registerBtn;
    @ViewInject(R.id.user_updatepass_txt)
    private TextView updatepassBtn;
    private ProgressDialog mProgressDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.user_phone_login;
    }

    @Override
    protected void initView() {
        topTitleTv.setText(R.string.user_login_title);
        setTextWatcher();
        setClicks();
    }

    private void setTextWatcher() {
        Observable<CharSequence> observableAccount = RxTextView.textChanges(accountEdit);
        Observable<CharSequence> observablePass = RxTextView.textChanges(passwordEdit);
        // Only lengths count: an 11-character account and any non-empty password enable the
        // button.
        Observable.combineLatest(observableAccount, observablePass,
                (account, pass) -> (account.length() == 11 && pass.length() > 0))
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    loginBtn.setEnabled(aBoolean);
                    loginBtn.setBackgroundResource(aBoolean?R.drawable.general_btn_selector:R.drawable.user_btn_unclickable_selector);
                });
    }

    private void setClicks(){
        // Each click stream is composed with bindToLifecycle, so the subscriptions end with the
        // activity.
        RxView.clicks(loginBtn)
                .compose(bindToLifecycle())
                .subscribe(aVoid -> {
                    mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
                    mProgressDialog.setCanceledOnTouchOutside(true);
                    // Uses the same type string "1" as the phone login in UserGroupLogin.
                    presenter.requestLogin("1");
                });

        RxView.clicks(registerBtn)
                .compose(bindToLifecycle())
                .subscribe(aVoid -> {
                    startActivity(new Intent(this, UserPhoneRegisterOne.class));
                });

        RxView.clicks(updatepassBtn)
                .compose(bindToLifecycle())
                .subscribe(aVoid -> {
                    // An account that isPhone accepts is sent as "phoneStr", putting
                    // UserPhoneRegisterOne into its locked-number mode. Any other account only
                    // shows the phone-error toast.
                    if(!StringUtils.isPhone(getAccount())){
                        showInputError();
                    }else {
                        startActivity(new Intent(this, UserPhoneRegisterOne.class).putExtra("phoneStr", getAccount()));
                    }
                });
    }

    @Override
    protected void initData() {
        // Sets finish() as the user listener, which UserPhoneRegisterTwo notifies after
        // registering.
        ListenerManager.INSTANCE.setUserListener(() -> finish());
    }

    @Override
    public void setPresenter() {
        presenter = new UserPresenter();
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
        // Returns empty strings for fields this screen does not have.
        return "";
    }

    @Override
    public String getCode() {
        return "";
    }

    @Override
    public void showInputError() {
        // No dialog exists when the reset link fails validation before any login tap.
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
        // The message is toasted even when it is empty.
        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
    }
}
