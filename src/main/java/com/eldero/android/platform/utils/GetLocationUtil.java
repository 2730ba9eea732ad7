/*
 * Wraps a location client that reports one position fix to a caller's Handler. The constructor
 * configures the client and registers a listener, but starting the client is left to whoever holds
 * mLocClient. On each result, the listener fills the public fields, hands a Message to the handler
 * and stops the client.
 */
package com.eldero.android.platform.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldero.android.platform.base.BaseApplication;

public class GetLocationUtil {
    private Handler mHandler;
    /**
     * Created from the application context while the object is built, before the constructor body
     * runs.
     */
    public LocationClient mLocClient = new LocationClient(BaseApplication.getContext());
    /**
     * latitude, longitude, locationName and locationCity hold the last successful fix and stay
     * unchanged after a failed one.
     */
    public  double latitude;
    public double longitude;
    public String locationName;//当前位置
    public String locationCity;//当前城市
    public Vibrator mVibrator;
    public LocationClientOption option;
    public GetLocationUtil(Handler handler) {
        mHandler = handler;
        option = new LocationClientOption();
        locate();
    }
    /**
     * Each call registers another listener, so calling it again makes every fix reach the handler
     * once per registration.
     */
    public void  locate(){
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setIgnoreKillProcess(true); // 在Service中运行
        option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址位置描述。
        option.setIsNeedLocationPoiList(true);//可选，设置是否需要poi信息
        option.setPriority(2); // 设置定位优先级
        option.setTimeOut(5000); // 超时
        option.setCoorType("bd09ll"); // 设置坐标类型
        mLocClient.setLocOption(option);
        // 注册位置监听器
        mLocClient.registerLocationListener(new MyLocationListenner());
    }
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Message msg = new Message();
            // A fix without a city counts as failure even if coordinates exist. The message then
            // carries no data and has what set to 123.
            if (location == null || location.getCity() == null || "".equals(location.getCity())) {
                Log.v("fhj","==定位失败==");
                msg.what = 123;
            } else {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                locationName = location.getAddrStr();//当前位置
                locationCity = location.getCity();//当前城市
                Bundle bun = new Bundle();
                bun.putDouble("latitude", latitude);// 纬度
                bun.putDouble("longitude", longitude);// 经度
                bun.putString("addrStr", location.getAddrStr());
                bun.putString("city", location.getCity());
                bun.putString("district", location.getDistrict());
                msg.setData(bun);
                msg.what = 456;
            }
            // handleMessage is called directly rather than sent, so the handler code runs
            // synchronously on the thread delivering the location, not through its queue.
            mHandler.handleMessage(msg);
            //收到结果后停止定位
            if (mLocClient != null) {
                // The client stops after every result, success or failure, so a new fix needs
                // another start.
                mLocClient.stop();
            }
        }
        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }
    }
}
