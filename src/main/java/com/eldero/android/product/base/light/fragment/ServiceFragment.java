/*
 * Shows a list of views built from column resources for a category, with the weather row hidden
 * but the same city and location flow kept behind it. initView reads the saved city name and code
 * and wires the city panel's click to a location-permission request, and initData only loads
 * column data through the presenter. A granted permission shows a progress dialog and starts a
 * location client that reports to MyHandle. The handler closes the dialog, stops the client, and
 * then either requests weather for the stored city or offers to switch to the located city. The
 * presenter answers through showWeatherInfo and showColumnList.
 */
package com.eldero.android.product.base.light.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.GetLocationUtil;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.light.mvp.LightContract;
import com.eldero.android.product.base.light.mvp.LightPresenter;
import com.eldero.android.product.base.light.mvp.WeatherEntity;
import com.eldero.android.product.base.light.view.AddServiceView;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.view.CityChangeDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ServiceFragment extends BaseFragment<LightContract.Presentr> implements LightContract.View {

    /**
     * Bundle key written by newInstance and read in initView to obtain the category id for the
     * presenter.
     */
    public static final String CATE_ID = "CATE_ID";
    private String cateId;
    @ViewInject(R.id.add_grad_view)
    private LinearLayout add_grad_view;
    @ViewInject(R.id.weather_city_r1)
    private RelativeLayout weather_city_r1;
    @ViewInject(R.id.weather_temp_r1)
    private RelativeLayout weather_temp_r1;
    @ViewInject(R.id.weather_airquality_r1)
    private RelativeLayout weather_airquality_r1;
    @ViewInject(R.id.city_txt)
    private TextView city_txt;
    @ViewInject(R.id.weather_temp_img)
    private ImageView weather_temp_img;
    @ViewInject(R.id.weather_temp_txt)
    private TextView weather_temp_txt;
    @ViewInject(R.id.temperature_txt)
    private TextView temperature_txt;
    @ViewInject(R.id.airquality_txt)
    private TextView airquality_txt;
    @ViewInject(R.id.airquality_level)
    private TextView airquality_level;
    /**
     * Bound to the same id as weather_city_r1; its click listener starts the location flow.
     */
    @ViewInject(R.id.weather_city_r1)
    private RelativeLayout cityRl;
    /**
     * Hidden at the start of initView, so the weather row is not shown in this fragment.
     */
    @ViewInject(R.id.weather_r1)
    private RelativeLayout weather_r1;

    private ProgressDialog mProgressDialog;
    private MyHandle mHandle;
    private RxPermissions mRxPermissions;
    private String citycode;
    /**
     * Updated when a city change is confirmed; the handler matches located city prefixes against
     * it.
     */
    public String cityname;
    private AddServiceView myaddView;
    private GetLocationUtil mGetLocationUtil;

    /**
     * Storing the id in arguments keeps it across re-creation of the fragment by the framework.
     */
    public static ServiceFragment newInstance(String cateId) {
        Bundle bundle=new Bundle();
        bundle.putString(CATE_ID,cateId);
        ServiceFragment serviceFragment=new ServiceFragment();
        serviceFragment.setArguments(bundle);
        return serviceFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued messages so the handler does nothing after destruction; the client and
        // dialog exist only if location() has run.
        if(mHandle!=null){
            mHandle.removeCallbacksAndMessages(null);
        }
        if(mGetLocationUtil!=null){
            mGetLocationUtil.mLocClient.stop();
        }
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.light_list_fragment;
    }

    @Override
    protected void initView() {
        weather_r1.setVisibility(View.GONE);
        // Created before any click can trigger location(), which passes it to GetLocationUtil.
        mHandle=new MyHandle(this);
        mRxPermissions= new RxPermissions(getActivity());
        Bundle bundle=getArguments();
        if(bundle!=null){
            // With no arguments bundle, cateId stays null and is passed as null to the presenter.
            cateId=bundle.getString(CATE_ID,"");
        }
        // Uses the BaseConfig defaults until a city name and code have been saved.
        cityname = (String) SPUtils.get("currentcityname", BaseConfig.CITYNAME);
        citycode = (String) SPUtils.get("currentcitycode", BaseConfig.CITYCODE);
        city_txt.setText(cityname);
        myaddView=new AddServiceView(getActivity());
        // Sets 128 of 255 alpha, about half transparency, on each header panel background.
        weather_city_r1.getBackground().setAlpha(128);
        weather_temp_r1.getBackground().setAlpha(128);
        weather_airquality_r1.getBackground().setAlpha(128);
        cityRl.setOnClickListener(v -> locationOnClick());
    }

    /**
     * Subscription is bound to the lifecycle; a denial only shows a toast asking the user to grant
     * permission in settings.
     */
    public void locationOnClick(){
        mRxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        location();
                    } else {
                        Toast.makeText(getActivity(), "您没有授权，请在设置中打开授权", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initData() {
        // Unlike the click path, no location request starts here, so weather is requested only
        // after the user taps the city panel.
        presenter.getColInfo(cateId);
        presenter.requestColUrl(cateId);
    }

    private void location() {
        // Dismissed by MyHandle when the first location message arrives.
        mProgressDialog = ProgressDialog.show(getActivity(), "",getString(R.string.locating));
        mGetLocationUtil=new GetLocationUtil(mHandle);
        mGetLocationUtil.mLocClient.start();
    }

    /**
     * Maps 13 known picture names to drawable levels 1 through 13, for example "zhenyu.png" to
     * level 6; any other name, null included, changes nothing.
     */
    public static void setWeatherPic(ImageView img, String pic) {
        if("qing.png".equals(pic)){
            img.setImageLevel(1);
        }else if("duoyun.png".equals(pic)){
            img.setImageLevel(2);
        }else if("yin.png".equals(pic)){
            img.setImageLevel(3);
        }else if("xiaoyu.png".equals(pic)){
            img.setImageLevel(4);
        }else if("zhongyu.png".equals(pic)){
            img.setImageLevel(5);
        }else if("zhenyu.png".equals(pic)){
            img.setImageLevel(6);
        }else if("leizhenyu.png".equals(pic)){
            img.setImageLevel(7);
        }else if("dayu.png".equals(pic)){
            img.setImageLevel(8);
        }else if("baoyu.png".equals(pic)){
            img.setImageLevel(9);
        }else if("yujiaxue.png".equals(pic)){
            img.setImageLevel(10);
        }else if("xiaoxue.png".equals(pic)){
            img.setImageLevel(11);
        }else if("zhongxue.png".equals(pic)){
            img.setImageLevel(12);
        }else if("daxue.png".equals(pic)){
            img.setImageLevel(13);
        }
    }

    @Override
    public void showWeatherInfo(WeatherEntity weatherEntity) {
        city_txt.setText(weatherEntity.getCity());
        weather_temp_txt.setText(weatherEntity.getWeather());
        // No level change for an empty or null picture name.
        if(weatherEntity.getDaypicurl()!=null && !"".equals(weatherEntity.getDaypicurl())){
            setWeatherPic(weather_temp_img,weatherEntity.getDaypicurl());
        }
        temperature_txt.setText(weatherEntity.getTemperature());
        airquality_txt.setText(weatherEntity.getPM());
        // The advice text becomes visible only when non-empty and is never hidden again here.
        if (!StringUtils.isEmpty(weatherEntity.getAdvice())) {
            airquality_level.setVisibility(View.VISIBLE);
            airquality_level.setText(weatherEntity.getAdvice());
        }
    }

    @Override
    public void showColumnList(List<ColumnEntity.ResourceEntity> entityList) {
        // Replaces any earlier list; null or empty input leaves the container empty.
        add_grad_view.removeAllViews();
        if(entityList!=null&&entityList.size()>0){
            for(ColumnEntity.ResourceEntity entity:entityList){
                // Static flag consumed by AddServiceView when building each row, true only when
                // the list holds at most one entry.
                AddServiceView.ISONECLASSIFYCOLUMN=entityList.size()<=1;
                add_grad_view.addView(myaddView.LifeAddGradView(entity));
            }
        }
    }


    /**
     * On confirm, only the name is saved before the presenter is asked for city info; cancel
     * requests weather for the current code and name.
     */
    public void showCityChangeDialog(final String city) {
        CityChangeDialog changeDialog = new CityChangeDialog(getActivity(), city);
        changeDialog.setListener(new CityChangeDialog.OnClickListener() {
            @Override
            public void onChangeClick() {
                cityname=city;
                SPUtils.put("currentcityname", city);
                presenter.requestCityInfo(city);
            }

            @Override
            public void onCancleClick() {
                presenter.requestWeatherInfo(citycode,cityname);
            }
        });
        changeDialog.show();
    }

    @Override
    public void setPresenter() {
        presenter = new LightPresenter();
    }

    /**
     * The weak reference lets the fragment be collected while messages are queued; after that,
     * messages are dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<ServiceFragment> mFragment;
        private MyHandle(ServiceFragment fragment) {
            mFragment=new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mFragment.get() == null) {
                return;
            }
            mFragment.get().mProgressDialog.dismiss(); // 关闭进度条
            // Stops after one result, so each location() call is handled once.
            if (mFragment.get().mGetLocationUtil.mLocClient != null && mFragment.get().mGetLocationUtil.mLocClient.isStarted()) {
                mFragment.get().mGetLocationUtil.mLocClient.stop();
            }
            // citycode is not reloaded here, so it keeps the value read in initView.
            switch (msg.what){
                case 123:
                    mFragment.get().presenter.requestWeatherInfo(mFragment.get().citycode,mFragment.get().cityname);
                    break;
                case 456:
                    String city = msg.getData().getString("city", "");
                    // An empty or single-character city name leads to no request.
                    if (!StringUtils.isEmpty(city) && city.length() >= 2) {
                        // Compares only the first two characters; for example, a located "上海市"
                        // matches a cityname of "上海", and any other prefix opens the change dialog
                        // with those two characters.
                        if (mFragment.get().cityname.equals(city.substring(0, 2))) {
                            mFragment.get().presenter.requestWeatherInfo(mFragment.get().citycode,mFragment.get().cityname);
                        } else {
                            mFragment.get().showCityChangeDialog(city.substring(0, 2));
                        }
                    }
                    break;
            }


        }
    }
}
