/*
 * Registration screen: it collects email, nickname, password and a confirmation, and enables
 * submit only while the field lengths fit. On click it checks that the two passwords match and
 * then asks a UserPresenter to register, reading the fields back through the view getters. On
 * success it notifies the ListenerManager user listener before closing; failures are shown as
 * toasts.
 */
package com.eldero.android.product.base.user.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.product.listener.ListenerManager;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;

public class UserCommonRegister extends BaseActivity<UserConstract.Presenter>
    implements UserConstract.View {

  @ViewInject(R.id.user_register_email)
  private EditTextWithDelete emailEdit;
  @ViewInject(R.id.user_register_nickname)
  private EditTextWithDelete nicknameEdit;
  @ViewInject(R.id.user_register_password)
  private EditTextWithDelete passwordEdit;
  @ViewInject(R.id.user_register_confirm_password)
  private EditTextWithDelete confirmEdit;
  @ViewInject(R.id.user_register_submit)
  private Button submitBtn;

  @Override
  protected int getContentViewId() {
    return R.layout.user_common_register;
  }

  @Override
  protected void initView() {
    topTitleTv.setText(R.string.user_register_title);
    setTextWatcher();
    // Matching is checked only here, because the watcher tests lengths alone; on a mismatch a
    // toast is shown and no request is sent. The arguments "0" and true are passed to the
    // presenter as is.
    submitBtn.setOnClickListener(v -> {
      String passwordStr = getPassword();
      String confirmPwdStr = confirmEdit.getText().toString();
      if (!passwordStr.equals(confirmPwdStr)) {
        Toast.makeText(this, "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
      } else {
        presenter.requestRegister("0", true);
      }
    });
  }

  /**
   * Submit is enabled when the email is non-empty, both passwords have at least 6 characters and
   * the nickname has 4 to 14 characters inclusive. For example, a 3-character nickname disables
   * it, "abcd" enables it if the rest fit, and 15 characters disable it again. The email format is
   * not checked here.
   */
  private void setTextWatcher() {
    Observable<CharSequence> observableAccount = RxTextView.textChanges(emailEdit);
    Observable<CharSequence> observablePass = RxTextView.textChanges(passwordEdit);
    Observable<CharSequence> observableConfirm = RxTextView.textChanges(confirmEdit);
    Observable<CharSequence> observableNickname = RxTextView.textChanges(nicknameEdit);
    Observable.combineLatest(observableAccount, observablePass,observableConfirm,
        observableNickname,(account, password,confirm,nickname) -> {
      return account.length() > 0 && password.length() >= 6 && confirm.length() >= 6 && nickname.length() >= 4 && nickname.length() <=14;
    }).compose(this.<Boolean>bindToLifecycle()).subscribe(aBoolean -> {
      submitBtn.setEnabled(aBoolean);
      submitBtn.setBackgroundResource(aBoolean?R.drawable.general_btn_selector:R.drawable.user_btn_unclickable_selector);
    });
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
    return emailEdit.getText().toString();
  }

  @Override
  public String getPassword() {
    return passwordEdit.getText().toString();
  }

  @Override
  public String getNickname() {
    return nicknameEdit.getText().toString();
  }

  @Override
  public String getCode() {
    // No verification code is used on this screen, so an empty string is returned rather than
    // null.
    return "";
  }

  @Override
  public void showInputError() {
    Toast.makeText(getApplicationContext(), getString(R.string.user_email_error), Toast.LENGTH_SHORT)
        .show();
  }

  @Override
  public void showCode(String msg) {

  }

  /**
   * Notifies the registered user listener first, then closes the screen.
   */
  @Override
  public void successed() {
    ListenerManager.INSTANCE.userNotify();
    finish();
  }

  @Override
  public void failed(String msg) {
    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
  }
}
