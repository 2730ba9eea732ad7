/*
 * First step of both registration and password reset. It collects a phone number, asks the
 * presenter for a verification code, then forwards the number to the next screen. A non-empty
 * "phoneStr" extra selects reset mode (type "04", number locked); without it, registration mode
 * uses type "03" and enables the button at 11 characters. showCode receives the presenter's answer
 * and opens UserPhoneUpdatePass or UserPhoneRegisterTwo.
 */
package com.eldero.android.product.base.user.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

/**
 * 注册页面（填写手机号）
 */
public class UserPhoneRegisterOne extends BaseActivity<UserConstract.Presenter> implements UserConstract.View{

    @ViewInject(R.id.user_register_phone)
    private EditTextWithDelete phoneEdit;
    @ViewInject(R.id.user_sendcode_btn)
    private Button sendcodeBtn;
    private String phoneStr;
    /**
     * Chosen once in initView and reused by every send click.
     */
    private String type;


    @Override
    protected int getContentViewId() {
        return R.layout.user_phone_register_writephone;
    }

    @Override
    protected void initView() {
        phoneStr = getIntent().getStringExtra("phoneStr");
        if(phoneStr!=null && !"".equals(phoneStr)){
            type = "04";
            topTitleTv.setText("获取");
            phoneEdit.setText(phoneStr);
            phoneEdit.setEnabled(false);
            // Clears the field's compound drawables so the locked number shows no icon.
            phoneEdit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            sendcodeBtn.setBackgroundResource(R.drawable.general_btn_selector);
            sendcodeBtn.setEnabled(true);
        }else {
            type = "03";
            topTitleTv.setText(R.string.user_register_title);
            RxTextView.textChanges(phoneEdit)
                    .compose(bindToLifecycle())
                    .map(charSequence -> charSequence.length()==11)
                    .subscribe(b -> {
                        sendcodeBtn.setEnabled(b);
                        sendcodeBtn.setBackgroundResource(b?R.drawable.general_btn_selector:R.drawable.user_btn_unclickable_selector);
                    });
        }

        RxView.clicks(sendcodeBtn)
                .compose(bindToLifecycle())
                .subscribe(aVoid -> presenter.requestPhoneCode(type));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setPresenter() {
        presenter = new UserPresenter();
    }

    @Override
    public String getAccount() {
        return phoneEdit.getText().toString();
    }

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public String getNickname() {
        return "";
    }

    @Override
    public String getCode() {
        return "";
    }

    @Override
    public void showInputError() {
        Toast.makeText(getApplicationContext(),getString(R.string.user_phone_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCode(String msg) {
        // A non-empty message is an error and only toasts. Null or empty means the code was sent.
        if(msg != null && !"".equals(msg)){
            failed(msg);
        }else {
            // UserPhoneRegisterTwo reads the number from "phoneStr". finish() keeps this step out
            // of the back stack.
            if (phoneStr != null && !"".equals(phoneStr)) {
                startActivity(new Intent(UserPhoneRegisterOne.this, UserPhoneUpdatePass.class).putExtra("phone", getAccount()));
            } else {
                startActivity(new Intent(UserPhoneRegisterOne.this, UserPhoneRegisterTwo.class).putExtra("phoneStr", getAccount()));
            }
            finish();
        }

    }

    @Override
    public void successed() {

    }

    @Override
    public void failed(String msg) {
        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
    }
}
