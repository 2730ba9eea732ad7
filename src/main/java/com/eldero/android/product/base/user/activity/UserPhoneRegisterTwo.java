/*
 * Second registration step: takes the phone number from the "phoneStr" extra, collects the code,
 * password, confirmation and login name, and asks the presenter to register. On entry it assumes a
 * code was just sent and runs a 60-second countdown on the resend button. showCode restarts that
 * countdown after a resend, or restores the button when the resend fails. changeState returns the
 * button to its clickable look, reached from countdown completion or a failed send. On success the
 * screen notifies ListenerManager and finishes.
 */
package com.eldero.android.product.base.user.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rxutils.RxCountDown;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.product.listener.ListenerManager;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Observer;

/**
 * 注册页面（验证码，密码）
 */
public class UserPhoneRegisterTwo extends BaseActivity<UserConstract.Presenter> implements UserConstract.View{

    @ViewInject(R.id.user_register_code)
    private EditTextWithDelete codeEdit;
    @ViewInject(R.id.user_register_password)
    private EditTextWithDelete passwordEdit;
    @ViewInject(R.id.user_register_confirm_password)
    private EditTextWithDelete confirmEdit;
    @ViewInject(R.id.user_register_confirm_loginname)
    private EditTextWithDelete loginnameEdit;
    @ViewInject(R.id.user_register_submit)
    private Button submitBtn;
    @ViewInject(R.id.sendcode_btn)
    private Button sendcodeBtn;

    /**
     * getAccount returns this unchanged, so it is null if the extra was missing.
     */
    private String phoneStr;

    @Override
    protected int getContentViewId() {
        return R.layout.user_phone_register_writepass;
    }

    @Override
    protected void initView() {
        phoneStr = getIntent().getStringExtra("phoneStr");
        topTitleTv.setText(R.string.user_register_title);
        setTextWatcher();
        setClicks();
    }

    private void setTextWatcher() {
        Observable<CharSequence> observableCode = RxTextView.textChanges(codeEdit);
        Observable<CharSequence> observablePass = RxTextView.textChanges(passwordEdit);
        Observable<CharSequence> observableConfirm = RxTextView.textChanges(confirmEdit);
        // Submit is enabled for a 6-character code and both passwords of at least 6 characters.
        // Code "123456" with "abcdef" twice enables it; a 5-character code does not. Whether the
        // two passwords match is checked only on click.
        Observable.combineLatest(observableCode, observablePass, observableConfirm,
                (code, pass, confirm) -> (code.length() == 6 && pass.length()>5 && confirm.length()>5))
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    submitBtn.setEnabled(aBoolean);
                    submitBtn.setBackgroundResource(aBoolean ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
                });
    }

    private void setClicks() {
        // throttleFirst drops taps within 500 ms of the last accepted one, so a double tap sends
        // one request. Type "03" is the one UserPhoneRegisterOne uses in registration mode.
        RxView.clicks(sendcodeBtn)
                .compose(bindToLifecycle())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> presenter.requestPhoneCode("03"));

        RxView.clicks(submitBtn)
                .compose(bindToLifecycle())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .map(aVoid -> getPassword().equals(confirmEdit.getText().toString()))
                .subscribe(aBoolean -> {
                    if(aBoolean){
                        // The code, password and nickname are available through the View getters;
                        // "1" and true are passed unchanged.
                        presenter.requestRegister("1",true);
                    }else {
                        Toast.makeText(this,"两次输入的密码不一样",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initData() {
        // The code was already sent by the previous screen, so the screen starts as after a sent
        // code: resend greyed out and disabled while the 60-second countdown runs.
        showCode(null);
    }

    @Override
    public void setPresenter() {
        presenter = new UserPresenter();
    }

    @Override
    public String getAccount() {
        return phoneStr;
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public String getNickname() {
        return loginnameEdit.getText().toString();
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString();
    }

    @Override
    public void showInputError() {

    }

    @Override
    public void showCode(String msg) {
        // A failed resend toasts the error and re-enables the button at once. Otherwise the button
        // is greyed and disabled and the countdown starts.
        if(msg != null && !"".equals(msg)){
            failed(msg);
            changeState();
        }else {
            sendcodeBtn.setTextColor(Color.parseColor("#C8CED4"));
            sendcodeBtn.setEnabled(false);
            sendcodeBtn.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
            countDownTimer();
        }
    }

    @Override
    public void successed() {
        // Notifies ListenerManager before finishing; the login screens set finish() as the user
        // listener.
        ListenerManager.INSTANCE.userNotify();
        finish();
    }

    @Override
    public void failed(String msg) {
        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
    }

    private void countDownTimer(){
        // doOnSubscribe shows 60 before RxCountDown's first value. Each emitted integer replaces
        // the number, and completion restores the button through changeState. bindToLifecycle ends
        // the countdown with the activity.
        RxCountDown.countDown(60)
                .compose(bindToLifecycle())
                .doOnSubscribe(() -> sendcodeBtn.setText(String.format(getString(R.string.user_code_countdown), 60)))
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        changeState();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        sendcodeBtn.setText(String.format(getString(R.string.user_code_countdown), integer));
                    }
                });
    }

    private void changeState(){
        // Colors pair with states by index, and the first matching state wins. Pressed text is
        // white, and the empty state set, listed last, matches every other state and gives the
        // theme color. Listed first, the empty set would match always and hide the pressed color.
        int[] colors = new int[]{Color.parseColor("#ffffff"), ContextCompat.getColor(this,R.color.app_theme_color)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        sendcodeBtn.setTextColor(colorList);

        sendcodeBtn.setText(R.string.user_phone_register_regain_code);
        sendcodeBtn.setEnabled(true);
        sendcodeBtn.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
    }
}
