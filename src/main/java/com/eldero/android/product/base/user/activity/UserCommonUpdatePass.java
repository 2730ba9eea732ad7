/*
 * Password-reset screen for the email passed in the "loginEmail" extra: the user asks for a code,
 * then types it and a new password and submits both through a UserPresenter. Pressing send
 * disables the button. showCode with a null or empty message starts a 60-second countdown shown on
 * the button; any other message restores the button and shows the message as a toast. Two text
 * watchers share flags so that submit is enabled only when the code is exactly 6 characters and
 * the password is non-empty. On success it notifies ListenerManager and finishes.
 */
package com.eldero.android.product.base.user.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.product.listener.ListenerManager;

import org.xutils.view.annotation.ViewInject;

public class UserCommonUpdatePass extends BaseActivity<UserConstract.Presenter>
    implements UserConstract.View {

  @ViewInject(R.id.user_loginname)
  public TextView accountTv;
  @ViewInject(R.id.user_register_code)
  public EditTextWithDelete codeEdit;
  @ViewInject(R.id.user_register_password)
  public EditTextWithDelete passwordEdit;
  @ViewInject(R.id.sendcode_btn)
  public Button sendcodeBtn;
  @ViewInject(R.id.user_register_submit)
  public Button submitBtn;
  private MyCount myCount;
  private String loginEmail;
  /**
   * Each watcher sets its own flag and reads the other's, so the submit state always reflects both
   * fields.
   */
  private boolean isInputCode = false, isinputPassword = false;

  @Override
  protected int getContentViewId() {
    return R.layout.user_common_update_pass;
  }

  @Override
  protected void initView() {
    // The email is null if the extra is missing; it is shown in accountTv and returned by
    // getAccount.
    loginEmail = getIntent().getStringExtra("loginEmail");
    topTitleTv.setText(R.string.user_common_updatepass);
    accountTv.setText(loginEmail);
    codeEdit.addTextChangedListener(codeTextWatcher);
    passwordEdit.addTextChangedListener(passwordTextWatcher);
    sendcodeBtn.setOnClickListener(v -> {
      // The button stays disabled until showCode reports an error or the countdown ends; in both
      // cases changeState re-enables it.
      sendcodeBtn.setEnabled(false);
      presenter.requestEmailCode();
    });
    submitBtn.setOnClickListener(v -> {
      presenter.requestUpdatePass();
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // myCount is created in initData; cancelling it stops onTick and onFinish from touching views
    // after destroy.
    this.myCount.cancel();
  }

  @Override
  protected void initData() {
    // 60000 ms in total with a tick every 1000 ms.
    this.myCount = new MyCount(60000, 1000);
  }

  @Override
  public String getAccount() {
    return this.loginEmail;
  }

  @Override
  public String getPassword() {
    return passwordEdit.getText().toString();
  }

  @Override
  public String getNickname() {
    return "";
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
    // A null or empty message means the code was sent; the button stays disabled and greyed while
    // the timer runs.
    if (msg == null || "".equals(msg)) {
      this.myCount.start();
      this.sendcodeBtn.setTextColor(Color.parseColor("#C8CED4"));
      this.sendcodeBtn.setEnabled(false);
      this.sendcodeBtn.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
    } else {

      changeState();
      failed(msg);
    }
  }

  @Override
  public void successed() {
    ListenerManager.INSTANCE.userNotify();
    finish();
  }

  @Override
  public void failed(String msg) {
    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void setPresenter() {
    presenter = new UserPresenter();
  }

  /**
   * Pressed text is white and any other state uses the theme color. The empty state set comes
   * last, so it acts as the default after the pressed match is tried. The button text changes to
   * the regain-code string and the button is enabled again.
   */
  private void changeState() {
    int[] colors = new int[] { Color.parseColor("#ffffff"),
        ContextCompat.getColor(this, R.color.app_theme_color) };
    int[][] states = new int[2][];
    states[0] = new int[] { android.R.attr.state_pressed };
    states[1] = new int[] {};
    ColorStateList colorList = new ColorStateList(states, colors);
    this.sendcodeBtn.setTextColor(colorList);
    this.sendcodeBtn.setText(R.string.user_phone_register_regain_code);
    this.sendcodeBtn.setEnabled(true);
    sendcodeBtn.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
  }

  /**
   * onTick shows whole seconds left by integer division, e.g. 59500 ms shows 59; onFinish restores
   * the send button through changeState.
   */
  private class MyCount extends CountDownTimer {

    private MyCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    public void onFinish() {
      changeState();
    }

    public void onTick(long millisUntilFinished) {
      sendcodeBtn.setText(
          String.format(getString(R.string.user_code_countdown), millisUntilFinished / 1000));
    }
  }

  public TextWatcher codeTextWatcher = new TextWatcher() {

    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    public void afterTextChanged(android.text.Editable e) {
      // The code must be exactly 6 characters: 5 or 7 characters disable submit.
      isInputCode = e.length() == 6;
      if (isInputCode && isinputPassword) {
        submitBtn.setBackgroundResource(R.drawable.general_btn_selector);
        submitBtn.setEnabled(true);
      } else {
        submitBtn.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
        submitBtn.setEnabled(false);
      }
    }
  };

  public TextWatcher passwordTextWatcher = new TextWatcher() {

    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    public void afterTextChanged(android.text.Editable e) {
      // Any non-empty password counts; submit is enabled only if the code flag is also set.
      isinputPassword = e.length() > 0;
      if (isInputCode && isinputPassword) {
        submitBtn.setBackgroundResource(R.drawable.general_btn_selector);
        submitBtn.setEnabled(true);
      } else {
        submitBtn.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
        submitBtn.setEnabled(false);
      }
    }
  };
}
