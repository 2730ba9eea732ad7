/*
 * Offers third-party sign-in through ShareSDK for Sina Weibo, QQ and WeChat. Each button handler
 * shows a progress dialog and passes a platform name and type code to
 * UserPresenter.authorPlatform. The presenter answers through successed or failed, and both close
 * the dialog. On success the screen may first open the activity named by the "tragetName" extra,
 * forwarding "tragetBundle", and then it finishes.
 */
package com.eldero.android.product.base.user.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserPresenter;

public class UserSocialLogin extends BaseActivity<UserConstract.Presenter> implements UserConstract.View {

  /**
   * This is a class name resolved inside this app's package. When it is null or empty, the screen
   * just finishes after login.
   */
  private String tragetName;
  private Bundle tragetBundle;
  private ProgressDialog mProgressDialog;

  @Override
  protected int getContentViewId() {
    return R.layout.user_social_login;
  }

  @Override
  protected void initView() {
    topTitleTv.setText(R.string.user_login_title);
  }

  @Override
  protected void initData() {
    tragetName = getIntent().getStringExtra("tragetName");
    tragetBundle = getIntent().getBundleExtra("tragetBundle");
  }

  @Override
  public void setPresenter() {
    presenter = new UserPresenter();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
  }

  public void sinaClick(View view) {
    platformLogin(SinaWeibo.NAME, "3");
  }

  public void qqClick(View view) {
    platformLogin(QQ.NAME, "2");
  }

  public void wechatClick(View view) {
    try {
      // getPackageInfo throws NameNotFoundException when the package is not installed, so the
      // catch block handles the usual missing-app case. The null check covers a null return with
      // the same message.
      PackageInfo info = getPackageManager().getPackageInfo("com.tencent.mm", 0);
      if (info == null) {
        Toast.makeText(getApplicationContext(), "您当前手机暂无安装微信客户端！", Toast.LENGTH_SHORT).show();
      } else {
        platformLogin(Wechat.NAME, "5");
      }
    } catch (Exception e) {
      Toast.makeText(getApplicationContext(), "您当前手机暂无安装微信客户端！", Toast.LENGTH_SHORT).show();
    }
  }

  private void platformLogin(String platformName, String type) {
    // The dialog is dismissed in successed or failed, which both assume it was created here, or
    // when the screen is destroyed.
    mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
    // Touching outside closes only the dialog, and the presenter request keeps running.
    mProgressDialog.setCanceledOnTouchOutside(true);
    presenter.authorPlatform(platformName, type);
  }

  /**
   * All four getters return null because this screen collects no typed credentials.
   */
  @Override
  public String getAccount() {
    return null;
  }

  @Override
  public String getPassword() {
    return null;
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

  }

  @Override
  public void showCode(String msg) {

  }

  @Override
  public void successed() {
    mProgressDialog.dismiss();
    if (tragetName != null && !"".equals(tragetName)) {
      Intent intent = new Intent();
      // tragetName must be a fully qualified class name, because ComponentName pairs it with this
      // app's package name.
      intent.setComponent(new ComponentName(getPackageName(), tragetName));
      intent.putExtra("tragetBundle", tragetBundle);
      startActivity(intent);
    }
    finish();
  }

  @Override
  public void failed(String msg) {
    mProgressDialog.dismiss();
    // With an empty message the dialog still closes but no toast appears, and the screen stays
    // open so the user can try another platform.
    if (msg != null && !"".equals(msg)) {
      Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
  }
}
