/*
 * Cordova plugin that answers a location request from page script, either with the current fix or
 * with the distance from that fix to given coordinates. execute checks the coarse-location
 * permission and calls getLocation. getLocation builds a Handler, starts the location client with
 * it and arms a five-second timer. Whichever of message 456, which carries the fix, or message 123
 * from the timer reaches the handler first stops the client, cancels the timer and replies. Each
 * request replaces the handler, client and timer fields that onDestroy cleans up.
 */
package com.eldero.android.product.base.jssdk.device;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldero.android.platform.utils.GetLocationUtil;
import com.eldero.android.platform.utils.ElderoJSSDKUtil;
import com.eldero.android.platform.utils.PositionUtil;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationPlugin extends CordovaPlugin {
	private GetLocationUtil getLocationUtil;
	/**
	 * Set true by the handler once a request has been answered, so a later 456 or 123 for that
	 * request is dropped and the flag is reset to false.
	 */
	public boolean islocatiion = false;
	double lat2 = 0;
	double lng2 = 0;
	/**
	 * Formats the distance with two decimals and at least one integer digit; for example, 0.5
	 * becomes "0.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	private Handler handler;
	private Timer mTimer;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if ("getLocation".endsWith(action)) {
			if(!ElderoJSSDKUtil.checkpermissionhave(this.cordova.getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION)){
				Toast.makeText(this.cordova.getActivity(),"请前往设置中心开启该权限",Toast.LENGTH_LONG).show();
				callbackContext.error("请前往设置中心开启该权限");
			}else {
				this.getLocation(callbackContext, "", "0");
			}
			// Cleared after starting a request so that the new request's first message is handled.
			islocatiion = false;
		} else if ("getDistance".endsWith(action)) {
			if(!ElderoJSSDKUtil.checkpermissionhave(this.cordova.getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION)){
				Toast.makeText(this.cordova.getActivity(),"请前往设置中心开启该权限",Toast.LENGTH_LONG).show();
				callbackContext.error("请前往设置中心开启该权限");
			}else {
				this.getLocation(callbackContext, args.getString(0), "1");
				islocatiion = false;
			}
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		if (getLocationUtil != null && getLocationUtil.mLocClient != null && getLocationUtil.mLocClient.isStarted())
			getLocationUtil.mLocClient.stop();
		if (mTimer != null)
			mTimer.cancel();
	}

	/**
	 * 获取地理位置
	 * 
	 * @param callbackContext
	 */
	private void getLocation(final CallbackContext callbackContext, final String coordinates, final String type) {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 456:
					if (islocatiion) {
						islocatiion = false;
						break;
					} else {
						islocatiion = true;
					}
					if (getLocationUtil.mLocClient != null && getLocationUtil.mLocClient.isStarted())
						getLocationUtil.mLocClient.stop();
					mTimer.cancel();
					Bundle bundle = msg.getData();
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("latitude", bundle.getDouble("latitude", 0.0));
						jsonObject.put("longitude", bundle.getDouble("longitude", 0.0));
						jsonObject.put("detailAddress", bundle.getString("addrStr","") );
						jsonObject.put("cityName", bundle.getString("city",""));
						String cityname = bundle.getString("city","");
						// An empty city only triggers a failure toast. The result is still sent,
						// with the default values.
						if("".equals(cityname)){
							Toast.makeText(cordova.getActivity(), "定位失败！", Toast.LENGTH_SHORT).show();
						}
						jsonObject.put("region", bundle.getString("district",""));
						PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
						if ("0".equals(type)) {
							callbackContext.sendPluginResult(result);
						} else {
							lat2 = bundle.getDouble("latitude", 0.0);
							lng2 = bundle.getDouble("longitude", 0.0);
							// coordinates must be "lat,lng", for example "31.2,121.5". A missing
							// comma leaves one element and a non-number fails parsing; both are
							// reported below as a format error.
							String latLng[] = coordinates.split(",");
							double lat1 = Double.parseDouble(latLng[0]);
							double lng1 = Double.parseDouble(latLng[1]);
							double thedistance = PositionUtil.compusedistance(lat1, lng1, lat2, lng2);
							// The computed value is sent as text with "km" appended; for example,
							// 12.3456 gives "12.35km".
							callbackContext.success(df.format(thedistance) + "km");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						callbackContext.error("经纬度格式错误");
					}
					break;
				case 123:
					if (islocatiion) {
						islocatiion = false;
						break;
					} else {
						islocatiion = true;
					}
					if (getLocationUtil.mLocClient != null && getLocationUtil.mLocClient.isStarted())
						getLocationUtil.mLocClient.stop();
					mTimer.cancel();
					callbackContext.error("定位超时");
					Toast.makeText(cordova.getActivity(), "定位超时！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			}
		};
		getLocationUtil = new GetLocationUtil(handler);
		getLocationUtil.mLocClient.start();
		// A new Timer is needed for each request because a cancelled Timer cannot schedule again.
		// setTimerTask uses both handler and mTimer, so it must come after they are assigned.
		mTimer = new Timer();
		setTimerTask();

	}

	/**
	 * 判断定位是否超时
	 */
	private void setTimerTask() {
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The timer thread only posts 123; the handler does the stopping, replying and
				// toast.
				Message message = new Message();
				message.what = 123;
				handler.sendMessage(message);
			}
		}, 5000);
	}

}
