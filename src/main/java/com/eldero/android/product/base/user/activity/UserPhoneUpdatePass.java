/*
 * Runs a password-reset screen for a phone number that arrives as the "phone" intent extra. The
 * user types a verification code and the new password twice, and UserPresenter reads these back
 * through the getter methods when asked to send a code or update the password. Text changes from
 * the three fields are combined so that submit is enabled only while every length is valid. The
 * resend button goes through a cycle: showCode disables it during a 60-tick countdown, and
 * changeState enables it again when the countdown completes or when showCode reports an error.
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

public class UserPhoneUpdatePass extends BaseActivity<UserConstract.Presenter> implements UserConstract.View {

  @ViewInject(R.id.user_register_code)
  private EditTextWithDelete codeEdit;

  @ViewInject(R.id.user_register_password)
  private EditTextWithDelete passwordEdit;

  @ViewInject(R.id.user_register_confirm_password)
  private EditTextWithDelete confirmEdit;

  @ViewInject(R.id.user_register_submit)
  private Button submitBtn;

  @ViewInject(R.id.sendcode_btn)
  private Button sendcodeBtn;
  /**
   * The empty default keeps getAccount and getNickname from returning null before initView runs,
   * but getStringExtra returns null if the "phone" extra is absent.
   */
  private String phoneStr = "";

  @Override
  protected int getContentViewId() {
    return R.layout.user_phone_update_pass;
  }

  @Override
  protected void initView() {
    phoneStr = getIntent().getStringExtra("phone");
    topTitleTv.setText(R.string.user_phone_updatepass);
    setTextWatcher();
    setClicks();
  }

  private void setClicks() {
    // throttleFirst keeps the first tap and drops any further taps within 500 ms, so a double tap
    // sends one code request. bindToLifecycle ends the subscription along with the screen.
    RxView.clicks(sendcodeBtn).compose(bindToLifecycle())
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(aVoid -> presenter.requestPhoneCode("04"));
    RxView.clicks(submitBtn).compose(bindToLifecycle())
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .map(aVoid -> getPassword().equals(confirmEdit.getText().toString()))
        .subscribe(aBoolean -> {
          if (aBoolean) {
            presenter.requestUpdatePass();
          } else {
            Toast.makeText(this, "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
          }
        });
  }

  private void setTextWatcher() {
    Observable<CharSequence> observableCode = RxTextView.textChanges(codeEdit);
    Observable<CharSequence> observablePass = RxTextView.textChanges(passwordEdit);
    Observable<CharSequence> observableConfirm = RxTextView.textChanges(confirmEdit);
    // textChanges emits the current text on subscribe, so combineLatest produces a first value at
    // once and the button starts disabled for empty fields. Example: code "12345" and both
    // passwords "abcdef" give false, and typing a sixth code digit makes it true.
    Observable.combineLatest(observableCode, observablePass, observableConfirm,
        (code, pass, confirm) -> {
          boolean isCode = code.length() == 6;
          // "> 5" means at least six characters, and the same holds for the confirmation field.
          boolean isPassword = pass.length() > 5;
          boolean isConfirm = confirm.length() > 5;
          return isCode && isPassword && isConfirm;
        })
        .compose(bindToLifecycle())
        .subscribe(aBoolean -> {
          submitBtn.setEnabled(aBoolean);
          submitBtn.setBackgroundResource(
              aBoolean ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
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
    return phoneStr;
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
    // A non-empty message means the code request failed, so it is shown and resend is enabled
    // again at once. Null or "" is treated as success and starts the countdown.
    if (msg != null && !"".equals(msg)) {
      failed(msg);
      changeState();
    } else {
      sendcodeBtn.setTextColor(Color.parseColor("#C8CED4"));
      sendcodeBtn.setEnabled(false);
      sendcodeBtn.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
      countDownTimer();
    }
  }

  @Override
  public void successed() {
    // Listeners are notified before finish so they can react while this screen still exists.
    ListenerManager.INSTANCE.userNotify();
    finish();
  }

  @Override
  public void failed(String msg) {
    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
  }

  private void countDownTimer() {
    RxCountDown.countDown(60).compose(bindToLifecycle())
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

  private void changeState() {
    int normal = Color.parseColor("#ffffff");
    int pressed = ContextCompat.getColor(this, R.color.app_theme_color);
    // ColorStateList takes the first state set that matches, so the empty set must come last as
    // the fallback. The result is white text while pressed and the theme colour otherwise.
    int[] colors = new int[] { normal, pressed };
    int[][] states = new int[][] {
        new int[] { android.R.attr.state_pressed },
        new int[] {}
    };
    ColorStateList colorList = new ColorStateList(states, colors);
    sendcodeBtn.setTextColor(colorList);
    sendcodeBtn.setText(R.string.user_phone_register_regain_code);
    sendcodeBtn.setEnabled(true);
    sendcodeBtn.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
  }
}
