/*
 * Login screen for the user MVP contract: it exposes account and password through its getters,
 * hands the login to a UserPresenter, and closes on successed or shows the failure text. Text
 * changes in both fields are combined so the login button is enabled only while the input passes a
 * length check. It also opens the register and password-reset screens; reset requires the account
 * to be an email, which is passed on as "loginEmail". A user listener registered with
 * ListenerManager closes this screen when a login success is reported.
 */
package com.eldero.android.product.base.user.activity;

import android.content.Intent;
import android.view.View;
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
import com.eldero.android.product.listener.UserListener;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

public class UserCommonLogin extends BaseActivity<UserConstract.Presenter>
    implements UserConstract.View, View.OnClickListener {

  @ViewInject(R.id.user_login_account)
  private EditTextWithDelete accountEdit;
  @ViewInject(R.id.user_login_password)
  private EditTextWithDelete passwordEdit;
  @ViewInject(R.id.user_login_btn)
  private Button loginBtn;
  @ViewInject(R.id.user_register_btn)
  private TextView registerBtn;
  @ViewInject(R.id.user_updatepass_txt)
  private TextView updateBtn;

  @Override
  protected int getContentViewId() {
    return R.layout.user_common_login;
  }

  @Override
  protected void initView() {
    topTitleTv.setText(R.string.user_login_title);
    setTextWatcher();
    loginBtn.setOnClickListener(this);
    registerBtn.setOnClickListener(this);
    updateBtn.setOnClickListener(this);
  }

  /**
   * combineLatest re-evaluates whenever either field changes. The button is enabled only when the
   * account is longer than 11 characters and the password is non-empty: a 12-character account
   * with password "x" enables it, and an 11-character account does not. The background drawable is
   * switched together with the enabled state.
   */
  private void setTextWatcher() {
    Observable<CharSequence> observableAccount = RxTextView.textChanges(accountEdit);
    Observable<CharSequence> observablePass = RxTextView.textChanges(passwordEdit);
    Observable.combineLatest(observableAccount, observablePass, (account, password) -> {
      return account.length() > 11 && password.length() > 0;
    }).compose(this.<Boolean>bindToLifecycle()).subscribe(aBoolean -> {
      loginBtn.setEnabled(aBoolean);
      loginBtn.setBackgroundResource(
          aBoolean ? R.drawable.general_btn_selector : R.drawable.user_btn_unclickable_selector);
    });
  }

  @Override
  protected void initData() {
    // Registers a listener whose onLoginSuccess finishes this activity.
    ListenerManager.INSTANCE.setUserListener(new UserListener() {
      @Override public void onLoginSuccess() {
        finish();
      }
    });
  }

  @Override
  public void setPresenter() {
    presenter = new UserPresenter();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.user_login_btn:
        // The button is clickable only while the setTextWatcher rule holds; the string "0" is
        // passed to the presenter as is.
        presenter.requestLogin("0");
        break;
      case R.id.user_register_btn:
        startActivity(new Intent(this, UserCommonRegister.class));
        break;
      case R.id.user_updatepass_txt:
        // Reset needs an email address as the account; otherwise the email-error toast is shown
        // and no screen is opened.
        if (!StringUtils.isEmail(getAccount())) {
          showInputError();
          return;
        }
        Intent intent = new Intent(UserCommonLogin.this, UserCommonUpdatePass.class);
        // UserCommonUpdatePass reads this extra back in initView as the account whose password it
        // resets.
        intent.putExtra("loginEmail", getAccount());
        startActivity(intent);
        break;
    }

  }

  @Override
  public String getAccount() {
    return accountEdit.getText().toString();
  }

  @Override
  public String getPassword() {
    return passwordEdit.getText().toString();
  }

  /**
   * The screen has no nickname or code field, so both getters return null.
   */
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
    Toast.makeText(getApplicationContext(), getString(R.string.user_email_error), Toast.LENGTH_SHORT)
        .show();
  }

  @Override
  public void showCode(String msg) {

  }

  @Override
  public void successed() {
    finish();
  }

  @Override
  public void failed(String msg) {
    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
  }
}
