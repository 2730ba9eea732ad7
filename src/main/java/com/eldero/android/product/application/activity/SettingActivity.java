/*
 * Shows the settings screen: a three-way font size choice, a cache-size row with a clear action,
 * links to the guide, about and version-check screens, and on/off switches for push and for saving
 * data. Both switches and the font choice live in SPUtils under "issetting_pushopen",
 * "issetting_saveflowopen" and "font_pos". initView reads them into the fields and paints the
 * views, and initData asks the presenter for the cache size and registers MsgReceiver. Turning
 * push on finishes through the XG callback and MyHandle. Turning it off finishes only when the
 * "com.eldero.activity.UPDATE_PUSHBTN" broadcast reaches MsgReceiver.
 */
package com.eldero.android.product.application.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.mvp.NavigationConstract;
import com.eldero.android.product.application.mvp.NavigationPresenter;
import com.eldero.android.product.base.versionUpdate.CheckVersion;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity<NavigationConstract.Presenter>
        implements NavigationConstract.View, View.OnClickListener {

    /**
     * da, zhong and xiao are the three font-size choices, stored under "font_pos" as 0, 1 and 2;
     * settingFontSize highlights whichever one is stored.
     */
    @ViewInject(R.id.da)
    private TextView da;
    @ViewInject(R.id.zhong)
    private TextView zhong;
    @ViewInject(R.id.xiao)
    private TextView xiao;
    @ViewInject(R.id.clear_cache_rl)
    private RelativeLayout clearRl;
    @ViewInject(R.id.cache_size_tv)
    private TextView sizeTv;
    @ViewInject(R.id.navigation_guide)
    private TextView guideTv;
    @ViewInject(R.id.navigation_aboutus)
    private TextView aboutusTv;
    @ViewInject(R.id.navigation_updata)
    private TextView updataTv;
    @ViewInject(R.id.push_chooseimg)
    private ImageView push_bg;
    @ViewInject(R.id.saveflow_chooseimg)
    private ImageView saveflow_bg;

    /**
     * A new dialog is created for each clear-cache click, and showCacheSize dismisses whichever
     * one is current.
     */
    private ProgressDialog computePd;
    private MsgReceiver mMsgReceiver;
    /**
     * Shown while push unregistration is pending and dismissed in MsgReceiver, whatever result the
     * broadcast carries.
     */
    private ProgressDialog waitDialog;
    /**
     * In-memory copies of the stored switches, unboxed in every if test, so they must be set
     * (initView does this) before any click or broadcast reads them.
     */
    private Boolean ispushopen,issaveflowopen;
    private MyHandle mMyHandle;

    /**
     * Holds the activity through a WeakReference, so a message still queued after the screen is
     * closed neither keeps the activity alive nor touches its views.
     */
    private static class MyHandle extends Handler{
        private WeakReference<SettingActivity> mActivity;

        private MyHandle(SettingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingActivity activity = mActivity.get();
            // Message 1 is the only one acted on; it turns the push icon on after registration
            // succeeds.
            if(msg.what == 1 && activity != null){
                activity.push_bg.setImageResource(R.drawable.checkbox_setting_on);
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.product_setting;
    }

    @Override
    protected void initView() {
        topTitleTv.setText(R.string.setting);
        // Created here, without an explicit Looper, so it binds to the thread running initView and
        // applies the icon change there.
        mMyHandle = new MyHandle(SettingActivity.this);
        //推送
        ispushopen = (Boolean) SPUtils.get("issetting_pushopen",false);
        //省流量
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen",false);
        // Only the icons are set here; no push registration call is made on startup.
        if(ispushopen){
            push_bg.setImageResource(R.drawable.checkbox_setting_on);
        }else{
            push_bg.setImageResource(R.drawable.checkbox_setting_off);
        }
        if(issaveflowopen){
            saveflow_bg.setImageResource(R.drawable.checkbox_setting_on);
        }else{
            saveflow_bg.setImageResource(R.drawable.checkbox_setting_off);
        }

        settingFontSize();
        xiao.setOnClickListener(this);
        zhong.setOnClickListener(this);
        da.setOnClickListener(this);
        clearRl.setOnClickListener(this);
        aboutusTv.setOnClickListener(this);
        guideTv.setOnClickListener(this);
        updataTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // showCacheSize is the View callback that puts the size text into sizeTv and closes any
        // clear-cache dialog.
        presenter.computeCacheSize();
        //广播监听推送在线状态
        mMsgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.eldero.activity.UPDATE_PUSHBTN");
        // Registered here and unregistered in onDestroy, so onDestroy relies on initData having
        // run.
        registerReceiver(mMsgReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mMsgReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cache_rl: // 清理缓存
                // An empty size text only adds a toast; the clear below still runs.
                if (StringUtils.isEmpty(sizeTv.getText().toString())) {
                    Toast.makeText(this,"缓存已清空",Toast.LENGTH_SHORT).show();
                }
                computePd = new ProgressDialog(this);
                computePd.setMessage("清空缓存中...");
                computePd.show();
                // computePd stays on screen until showCacheSize is called.
                presenter.clearCache();
                break;
            case R.id.navigation_guide: // 应用引导
                HelpGuideActivity.intent(this);
                break;
            case R.id.navigation_updata: // 版本信息
                ProgressDialog pd = new ProgressDialog(SettingActivity.this);
                pd.setMessage(getString(R.string.please_wait));
                pd.show();
                // The dialog goes to CheckVersion with the tag "about", and nothing in this class
                // dismisses it.
                CheckVersion.getInstance().requestNewVersion("about", this, pd);
                break;
            case R.id.navigation_aboutus: //关于
                AboutUsActivity.intent(this);
                break;
            case R.id.xiao:
                // Each font button stores its position and then repaints all three buttons from
                // the stored value, so the highlight always matches what was saved.
                SPUtils.put("font_pos",2);
                settingFontSize();
                break;
            case R.id.zhong:
                SPUtils.put("font_pos",1);
                settingFontSize();
                break;
            case R.id.da:
                SPUtils.put("font_pos",0);
                settingFontSize();
                break;
        }
    }

    private void settingFontSize() {
        // Defaults to 1 (zhong) when nothing is stored; any value other than 0, 1 or 2 leaves
        // every button as it was.
        int selectPos = (int) SPUtils.get("font_pos",1);
        switch (selectPos) {
            case 0:
                xiao.setBackgroundResource(R.drawable.product_center_btn_bg);
                zhong.setBackgroundResource(R.drawable.product_center_btn_bg);
                xiao.setTextColor(ContextCompat.getColor(this,R.color.app_theme_color));
                zhong.setTextColor(ContextCompat.getColor(this,R.color.app_theme_color));
                da.setBackgroundResource(R.drawable.product_center_btn_bg_select);
                da.setTextColor(ContextCompat.getColor(this,R.color.white));
                break;
            case 1:
                xiao.setBackgroundResource(R.drawable.product_center_btn_bg);
                xiao.setTextColor(ContextCompat.getColor(this,R.color.app_theme_color));
                da.setBackgroundResource(R.drawable.product_center_btn_bg);
                da.setTextColor(ContextCompat.getColor(this,R.color.app_theme_color));
                zhong.setBackgroundResource(R.drawable.product_center_btn_bg_select);
                zhong.setTextColor(ContextCompat.getColor(this,R.color.white));
                break;
            case 2:
                zhong.setBackgroundResource(R.drawable.product_center_btn_bg);
                zhong.setTextColor(ContextCompat.getColor(this,R.color.app_theme_color));
                da.setBackgroundResource(R.drawable.product_center_btn_bg);
                da.setTextColor(ContextCompat.getColor(this,R.color.app_theme_color));
                xiao.setBackgroundResource(R.drawable.product_center_btn_bg_select);
                xiao.setTextColor(ContextCompat.getColor(this,R.color.white));
                break;
        }
    }

    //推送
    public void pushClick(View v){
        // Switching off shows a non-dismissable wait dialog, and the flag, the stored value and
        // the icon change only when MsgReceiver gets the result.
        if(ispushopen){
            waitDialog = new ProgressDialog(SettingActivity.this);
            waitDialog.setMessage(getString(R.string.please_wait));
            waitDialog.setCanceledOnTouchOutside(false);
            waitDialog.show();
            XGPushManager.unregisterPush(BaseApplication.getContext());

        }else{
            // Switching on updates the flag and the stored value in the callback, then sends
            // message 1 so the icon is changed by MyHandle instead of directly.
            XGPushManager.registerPush(BaseApplication.getContext(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    ispushopen = true;
                    SPUtils.put("issetting_pushopen",true);
                    mMyHandle.sendEmptyMessage(1);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                }
            });
        }
    }

    @Override
    public void showCacheSize(String size) {
        // Null when no clear has been started, such as the first size report from initData.
        if (computePd != null) {
            computePd.dismiss();
        }
        sizeTv.setText(size);
    }

    @Override
    public void setPresenter() {
        presenter = new NavigationPresenter();
    }

    //省流量
    public void saveflowClick(View v){
        if(issaveflowopen){
            saveflow_bg.setImageResource(R.drawable.checkbox_setting_off);
            issaveflowopen = false;
        }else{
            saveflow_bg.setImageResource(R.drawable.checkbox_setting_on);
            issaveflowopen = true;
        }
        SPUtils.put("issetting_saveflowopen",issaveflowopen);
    }

    //广播监听推送注销结果
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(waitDialog != null){
                waitDialog.dismiss();
            }
            // A broadcast without "isSuccess" counts as success because of the true default; an
            // explicit false leaves push shown as on.
            if(intent.getBooleanExtra("isSuccess",true)){
                ispushopen = false;
                SPUtils.put("issetting_pushopen",false);
                push_bg.setImageResource(R.drawable.checkbox_setting_off);
            }
        }
    }

}
