/*
 * Runs the user profile screen: it asks the presenter for user info on load and again on resume
 * after a login, fills in the name and avatar, and routes taps to login, logout, subscriptions,
 * favorites, messages, downloads and settings. The logout button's visibility doubles as the
 * logged-in state, and it decides whether tapping the avatar opens a login screen or the photo
 * chooser. A new avatar comes from the camera or the gallery through startActivityForResult with
 * request codes 1 and 2. onActivityResult stores its path under "productheadurl" in SPUtils, shows
 * it, and sends it to the presenter with the ticket saved by setUserInfo.
 */
package com.eldero.android.product.application.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.FileUtil;
import com.eldero.android.platform.utils.SDCardUtils;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.OpinionActivity;
import com.eldero.android.product.application.activity.SettingActivity;
import com.eldero.android.product.application.mvp.MineConstract;
import com.eldero.android.product.application.mvp.MinePresenter;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.base.user.activity.UserCommonLogin;
import com.eldero.android.product.base.user.activity.UserGroupLogin;
import com.eldero.android.product.base.user.activity.UserPhoneLogin;
import com.eldero.android.product.base.user.activity.UserSocialLogin;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserInfoEntity;
import com.eldero.android.product.base.user.mvp.UserModel;
import com.eldero.android.product.base.user.mvp.UserPresenter;
import com.eldero.android.product.config.BaseConfig;
import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductMineFragment extends BaseFragment<MineConstract.Presenter> implements MineConstract.View, View.OnClickListener {

	@ViewInject(R.id.mine_user_avatar)
	private ImageView avatarImg;

	@ViewInject(R.id.user_avatar_linear)
	private LinearLayout avatarLinear;

	@ViewInject(R.id.home_right_logout)
	private Button logoutBtn;

	@ViewInject(R.id.home_right_user_name)
	private TextView user_name;

	@ViewInject(R.id.home_right_message)
	private RelativeLayout messageRl;

	@ViewInject(R.id.home_right_myfavor)
	private RelativeLayout myfavorRl;

	@ViewInject(R.id.home_right_subscribe)
	private RelativeLayout subscribeRl;

	@ViewInject(R.id.home_right_offlinedownload)
	private RelativeLayout offlineRl;

	@ViewInject(R.id.home_right_feedback)
	private RelativeLayout feedbackRl;

	@ViewInject(R.id.home_right_setting)
	private RelativeLayout settingRl;

	/**
	 * The logout handler reads its type; setUserInfo fills this field and is also the only place
	 * here that makes the logout button visible.
	 */
	private UserInfoEntity mUserInfoEntity;

	/**
	 * Absolute path of the pending camera photo, written when the camera is launched and read back
	 * in onActivityResult for request code 1.
	 */
	private String fileName;

	/**
	 * Session ticket from the latest user info, passed along with every avatar upload.
	 */
	private String ticket;

	/**
	 * Built only for the first-time subscription registration and kept separate from
	 * mUserInfoEntity.
	 */
	private UserInfoEntity userInfoEntity;
	private UserModel userModel;

	/**
	 * Login type from the SPUtils key "login_type", defaulting to "1"; intentLogin maps it to a
	 * login screen.
	 */
	private String logintype;

	@Override
	protected int getContentViewId() {
		return R.layout.product_mine_fragment;
	}

	@Override
	protected void initView() {
		feedbackRl.setVisibility(View.GONE);
		avatarLinear.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		subscribeRl.setOnClickListener(this);
		myfavorRl.setOnClickListener(this);
		messageRl.setOnClickListener(this);
		offlineRl.setOnClickListener(this);
		feedbackRl.setOnClickListener(this);
		settingRl.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		presenter.queryUserInfo();

		logintype = (String) SPUtils.get("login_type", "1");
	}

	@Override
	public void setPresenter() {
		presenter = new MinePresenter();
	}

	@Override
	public void onResume() {
		super.onResume();
		// doLogin is a static flag on UserPresenter; it is cleared before the query so each time
		// it is set causes one refresh here.
		if (UserPresenter.doLogin) {
			UserPresenter.doLogin = false;
			presenter.queryUserInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_avatar_linear:
				// GONE is treated as logged out; setUserInfo makes the button visible and logout
				// hides it again.
				if (logoutBtn.getVisibility() == View.GONE) {
					intentLogin();
				} else {
					// 修改用户头像
					showDialog();
				}
				break;
			case R.id.home_right_logout:
				// 用户注销
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.mine_logout_title);
				builder.setMessage(R.string.mine_logout_message);
				builder.setPositiveButton(R.string.sure, (dialogInterface, which) -> {
					// The UI reset runs right after the presenter call: the stored local avatar
					// path is dropped so the next user gets the server avatar, and the header
					// returns to the default image and login prompt.
					presenter.loginout(mUserInfoEntity.getType());
					SPUtils.remove("productheadurl");
					logoutBtn.setVisibility(View.GONE);
					avatarImg.setImageResource(R.drawable.mine_user_avatar);
					user_name.setText("立即登录");
					dialogInterface.dismiss();
				});
				builder.setNegativeButton(R.string.cancle, (dialogInterface, which) -> dialogInterface.dismiss());
				builder.show();
				break;
			case R.id.home_right_subscribe:
				//我的订阅
				boolean isfirst = (boolean) SPUtils.get("subFirst", true);
				if (isfirst) {
					userInfoEntity = new UserInfoEntity();
					userInfoEntity.setLoginid(BaseConfig.UUID);
					userInfoEntity.setName(BaseConfig.UUID);
					userInfoEntity.setPassword("123456");
					userInfoEntity.setType("6");
					userModel = new UserModel();
					userModel.requestRegister(userInfoEntity, true, new UserConstract.RequestCallback() {
						@Override
						public void requestRepeat(String s) {}
						@Override
						public void requestSuccessed(UserInfoEntity userInfoEntity, String message) {
							// The flag is cleared and the id saved only on success, so a failed
							// request leaves subFirst true and the next tap tries again.
							SPUtils.put("subFirst", false);
							SPUtils.put("LoginId", BaseConfig.UUID);
							SubscribeMyListActivity.intent(getActivity(),BaseConfig.UUID);
						}
						@Override
						public void requestFailed(String errorMessage) {
						}
					});
				} else {
					SubscribeMyListActivity.intent(getActivity(),BaseConfig.UUID);
				}
				break;
			case R.id.home_right_myfavor:
				//我的收藏
				startActivity(new Intent(getActivity(), FavoriteActivity.class));
				break;
			case R.id.home_right_message:
				//我的消息
				startActivity(new Intent(getActivity(), MessageActivity.class));
				break;
			case R.id.home_right_offlinedownload:
				//离线下载
				startActivity(new Intent(getActivity(), OfflineMyList.class));
				break;
			case R.id.home_right_setting:
				//设置
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			case R.id.home_right_feedback:
				//反馈
				startActivity(new Intent(getActivity(), OpinionActivity.class));
				break;
			default:
				break;
		}
	}

	private void intentLogin() {
		Toast.makeText(getActivity(), "本登录账号与市民网账号为同一账号，若您在市民网已注册账号，可直接登录", Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		// Types "2", "1", "3" and "4" pick the common, phone, social and group login screens;
		// initData defaults the type to "1", the phone screen.
		if ("2".equals(logintype)) {
			intent.setClass(getActivity(), UserCommonLogin.class);
		} else if ("1".equals(logintype)) {
			intent.setClass(getActivity(), UserPhoneLogin.class);
		} else if ("3".equals(logintype)) {
			intent.setClass(getActivity(), UserSocialLogin.class);
		} else if ("4".equals(logintype)) {
			intent.setClass(getActivity(), UserGroupLogin.class);
		}
		startActivity(intent);
	}

	@Override
	public void setUserInfo(UserInfoEntity entity) {
		mUserInfoEntity = entity;
		ticket = entity.getTicket();
		logoutBtn.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(entity.getName())) {
			user_name.setText(entity.getName());
		} else {
			user_name.setText(entity.getPhone());
		}

		// A locally picked avatar path saved by onActivityResult takes precedence over the
		// server's head URL; a null or empty value falls back to the server one.
		String avatarStr = (String) SPUtils.get("productheadurl", "");
		if (avatarStr == null || "".equals(avatarStr)) {
			loadAvatar(entity.getHeadUrl(), avatarImg);
		} else {
			loadAvatar(avatarStr, avatarImg);
		}
	}

	private void loadAvatar(String imageUrl, ImageView imageView) {
		// The avatar is drawn circular and center-cropped, with the default avatar drawable shown
		// if loading fails.
		ImageOptions avatarImageOptions = new ImageOptions.Builder().setCircular(true)
				.setFailureDrawableId(R.drawable.mine_user_avatar).setCrop(true).setFadeIn(true).setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
		x.image().bind(imageView, imageUrl, avatarImageOptions);
	}

	public void showDialog() {
		RxPermissions rxPermissions = new RxPermissions(getActivity());
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		// The dialog is shown before setContentView so the custom bottom layout replaces the
		// alert's own content instead of being overwritten when the dialog is first created.
		if (window != null) {
			dlg.show();
			window.setContentView(R.layout.submit_choose_bottom_dialog);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			WindowManager windowManager = getActivity().getWindowManager();
			WindowManager.LayoutParams lp = window.getAttributes();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			// Full screen width plus bottom gravity makes the chooser sit along the bottom edge
			// like a sheet.
			lp.width = displayMetrics.widthPixels;
			lp.gravity = Gravity.BOTTOM;
			window.setWindowAnimations(R.style.GeneralDialogAnimation);
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.setAttributes(lp);
			// Each tap of the camera option passes through RxPermissions.ensure, which emits true
			// only when both camera and storage-write permissions are granted; the dialog closes
			// in either case.
			RxView.clicks(window.findViewById(R.id.takephoto))
					.compose(bindToLifecycle())
					//权限检查
					.compose(rxPermissions.ensure(Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE))
					.subscribe(aBoolean -> {
						dlg.dismiss();
						if (aBoolean) {
							Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The name is "pic" plus the current time in milliseconds plus ".jpg",
							// inside the external pictures cache directory, so each capture gets a
							// distinct file.
							fileName = SDCardUtils
									.getExternalCacheDirectory(Environment.DIRECTORY_PICTURES)
									.getAbsolutePath() + "/pic" + System.currentTimeMillis() + ".jpg";
							Uri imageUri = Uri.fromFile(new File(fileName));
							// From Android N a file URI cannot be handed to another app, so the
							// path is wrapped by FileProvider under the package name plus
							// ".share", and the camera app is granted write access to it.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
								takephoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							} else {
								Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".share", new File(fileName));
								takephoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								takephoto.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							}
							// Request code 1 marks a camera result in onActivityResult.
							startActivityForResult(takephoto, 1);
						} else {
							Toast.makeText(getActivity(), "相机权限申请失败", Toast.LENGTH_SHORT).show();
						}
					});
			RxView.clicks(window.findViewById(R.id.album))
					.compose(bindToLifecycle())
					//权限检查
					.compose(rxPermissions.ensure(Manifest.permission.READ_EXTERNAL_STORAGE))
					.subscribe(aBoolean -> {
						dlg.dismiss();
						if (aBoolean) {
							Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// Request code 2 marks a gallery pick, whose result carries a content
							// URI in data.getData().
							startActivityForResult(album, 2);
						} else {
							Toast.makeText(getActivity(), "您没有授权，请在设置中打开授权", Toast.LENGTH_SHORT).show();
						}
					});
			window.findViewById(R.id.cancle).setOnClickListener(view -> dlg.dismiss());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			File file = null;
			// Gallery result: FileUtil converts the content URI to a file, whose path is then
			// saved and displayed.
			if (resultCode == Activity.RESULT_OK && requestCode == 2) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					file = FileUtil.changeTheUri2File(getActivity(), originalUri);
					SPUtils.put("productheadurl", file.getPath());
					loadAvatar(file.getPath(), avatarImg);
				}
			} else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
				// Camera result: the photo is read from the fileName set at launch, and the avatar
				// changes only if that file exists.
				file = new File(fileName);
				if (file.exists()) {
					SPUtils.put("productheadurl", file.getPath());
					loadAvatar(file.getPath(), avatarImg);
				}
			}
			// Runs after every result, with file still null when neither branch set it; any
			// exception in this block is printed and dropped.
			presenter.requestUpLoadHeadUrl(file, ticket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
