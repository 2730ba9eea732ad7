/*
 * Shows a weather header (city, conditions, temperature, air-quality text) above a list of views
 * built from column resources, and keeps the current city in shared preferences. initView reads
 * the saved city name and code, and initData both starts a location-permission request and asks
 * the presenter for column data. A granted permission opens a progress dialog and starts a
 * location client that reports back through MyHandle. The handler closes the dialog, stops the
 * client, reloads the city code, and then either requests weather for the stored city or offers a
 * city change. The presenter answers through showWeatherInfo and showColumnList.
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
import com.eldero.android.product.base.light.view.AddView;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.view.CityChangeDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class LightListFragment extends BaseFragment<LightContract.Presentr> implements LightContract.View {

    /**
     * Bundle key under which newInstance stores the category id that initData passes to the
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
     * Same view id as weather_city_r1, so both fields point at one layout; a click on it re-runs
     * the location flow.
     */
    @ViewInject(R.id.weather_city_r1)
    private RelativeLayout cityRl;

    private ProgressDialog mProgressDialog;
    /**
     * Given to GetLocationUtil in location(), so location results arrive as messages on this
     * handler.
     */
    private MyHandle mHandle;
    private RxPermissions mRxPermissions;
    private String citycode;
    /**
     * Replaced by showCityChangeDialog when the user confirms a change; the handler compares the
     * first two characters of a located city against it.
     */
    public String cityname;
    private AddView myaddView;
    private GetLocationUtil mGetLocationUtil;

    /**
     * Putting the id in the arguments lets it survive the framework re-creating the fragment; a
     * fragment built without this factory reaches initView with no arguments and cateId stays
     * null.
     */
    public static LightListFragment newInstance(String cateId) {
        Bundle bundle=new Bundle();
        bundle.putString(CATE_ID,cateId);
        LightListFragment lightListFragment=new LightListFragment();
        lightListFragment.setArguments(bundle);
        return lightListFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued location messages so none are handled after destruction; the client and
        // progress dialog are stopped and closed only if location() ever created them.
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
        // Must exist before any location request, because location() hands it to GetLocationUtil.
        mHandle=new MyHandle(this);
        mRxPermissions= new RxPermissions(getActivity());
        Bundle bundle=getArguments();
        if(bundle!=null){
            // A missing key gives an empty string, but with no arguments at all cateId stays null.
            cateId=bundle.getString(CATE_ID,"");
        }
        // Falls back to the BaseConfig defaults until a city has been stored; these values seed
        // city_txt and later weather requests.
        cityname = (String) SPUtils.get("currentcityname", BaseConfig.CITYNAME);
        citycode = (String) SPUtils.get("currentcitycode", BaseConfig.CITYCODE);
        city_txt.setText(cityname);
        myaddView=new AddView(getActivity());
        // Alpha 128 out of 255 makes each of the three header panel backgrounds about half
        // transparent.
        weather_city_r1.getBackground().setAlpha(128);
        weather_temp_r1.getBackground().setAlpha(128);
        weather_airquality_r1.getBackground().setAlpha(128);
        cityRl.setOnClickListener(v -> locationOnClick());
    }

    /**
     * bindToLifecycle ties the permission subscription to the fragment's lifecycle, so the result
     * is not delivered after it ends; a refusal only shows a toast asking the user to grant it in
     * settings.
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
        // Weather is not requested here; it is requested only once the handler receives a location
        // message.
        locationOnClick();
        presenter.getColInfo(cateId);
        presenter.requestColUrl(cateId);
    }

    private void location() {
        // Stays on screen until MyHandle dismisses it on the first message.
        mProgressDialog = ProgressDialog.show(getActivity(), "",getString(R.string.locating));
        mGetLocationUtil=new GetLocationUtil(mHandle);
        mGetLocationUtil.mLocClient.start();
    }

    /**
     * Maps a picture file name to a level of the ImageView's level-list drawable, numbered 1 to 13
     * in the order checked; for example "yin.png" sets level 3. A null or unknown name leaves the
     * current level unchanged.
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
        // An empty or null picture name keeps the previous image level.
        if(weatherEntity.getDaypicurl()!=null && !"".equals(weatherEntity.getDaypicurl())){
            setWeatherPic(weather_temp_img,weatherEntity.getDaypicurl());
        }
        temperature_txt.setText(weatherEntity.getTemperature());
        airquality_txt.setText(weatherEntity.getPM());
        // The advice view is only ever made visible here, so after one non-empty advice it stays
        // shown with its old text when later advice is empty.
        if (!StringUtils.isEmpty(weatherEntity.getAdvice())) {
            airquality_level.setVisibility(View.VISIBLE);
            airquality_level.setText(weatherEntity.getAdvice());
        }
    }

    @Override
    public void showColumnList(List<ColumnEntity.ResourceEntity> entityList) {
        // Clearing first makes each call replace the list instead of appending; a null or empty
        // list leaves the container empty.
        add_grad_view.removeAllViews();
        if(entityList!=null&&entityList.size()>0){
            for(ColumnEntity.ResourceEntity entity:entityList){
                // Static flag read by AddView while building each row: true only for a
                // single-entry list, for example one entry gives true and three give false.
                AddView.ISONECLASSIFYCOLUMN=entityList.size()<=1;
                add_grad_view.addView(myaddView.LifeAddGradView(entity));
            }
        }
    }


    /**
     * city is the two-character prefix chosen by the handler. Confirming stores only the name and
     * asks the presenter for city info, and cancelling requests weather for the unchanged stored
     * code and name.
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
     * Static with a weak reference so queued messages do not keep a destroyed fragment alive; once
     * it has been collected, messages are ignored.
     */
    private static class MyHandle extends Handler {
        private WeakReference<LightListFragment> mFragment;
        private MyHandle(LightListFragment fragment) {
            mFragment=new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mFragment.get() == null) {
                return;
            }
            mFragment.get().mProgressDialog.dismiss(); // 关闭进度条
            // Stopping after the first result means each location() call leads to one handling of
            // a location message.
            if (mFragment.get().mGetLocationUtil.mLocClient != null && mFragment.get().mGetLocationUtil.mLocClient.isStarted()) {
                mFragment.get().mGetLocationUtil.mLocClient.stop();
            }
            // the stored code of the current city: a confirmed city change stores the new one
            mFragment.get().citycode = (String) SPUtils.get("currentcitycode", BaseConfig.CITYCODE);
            // what 123 requests weather for the stored city directly, while 456 carries a located
            // city name under the "city" key.
            switch (msg.what){
                case 123:
                    mFragment.get().presenter.requestWeatherInfo(mFragment.get().citycode,mFragment.get().cityname);
                    break;
                case 456:
                    String city = msg.getData().getString("city", "");
                    // An empty or one-character name requests nothing, and the dialog has already
                    // been closed.
                    if (!StringUtils.isEmpty(city) && city.length() >= 2) {
                        // Only the first two characters are compared; for example, a located "威海市"
                        // requests weather for the stored city no matter what cityname is, while
                        // any other prefix that differs from cityname opens the change dialog with
                        // that prefix.
                        if (mFragment.get().cityname.equals(city.substring(0, 2)) ||
                                "威海".equals(city.substring(0, 2))) {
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
