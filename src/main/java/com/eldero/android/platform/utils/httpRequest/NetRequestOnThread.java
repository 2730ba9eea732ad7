/*
 * Runs HttpUtil calls inside AsyncTasks so the network work happens on a background thread, then
 * reports to a NetRequestListener from onPostExecute. Each method first checks connectivity
 * through Constant.context and uses Constant.BAD_NetWork in place of a request when offline.
 * onPostExecute sorts the result three ways: the marker goes to onFail, a null or empty result
 * goes to onFail, and anything else goes to onSuccess with the body under Constant.JSON_BACK. The
 * caller's requestCode is handed back unchanged, so one listener can tell concurrent requests
 * apart.
 */
package com.eldero.android.platform.utils.httpRequest;

import android.os.AsyncTask;
import android.os.Bundle;

import com.eldero.android.platform.config.Constant;
import com.eldero.android.platform.utils.DeviceUtil;
import com.eldero.android.platform.utils.NetStateUtils;

import java.util.Map;

public class NetRequestOnThread {
	
	/**
	 * 对外提供的启动一个带回调的异步GET请求的方法
	 * @param requestUrl	请求网址
	 * @param requestCode	请求码
	 * @param netRequestListener 请求回调
	 */
	public static void getRequestOnThread(final String requestUrl, final int requestCode ,final NetRequestListener netRequestListener)
	{
		new AsyncTask<Void,Void,String>()
		{
			@Override
			protected String doInBackground(Void... params) {
           		try {
					// Every GET waits 500 ms before starting. If the thread is interrupted, the
					// rest of the wait is simply skipped.
					Thread.sleep(500);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
           		String jsonBack;
        		// The GET path treats the network type string "none" as offline, while both POST
        		// paths ask NetStateUtils.NetworkIsAvailable instead.
        		if (!"none".equals(DeviceUtil.getCurrentNetType(Constant.context))) 
            	{
        			jsonBack = HttpUtil.getRequest(requestUrl);
				}else {
					jsonBack = Constant.BAD_NetWork;
				}
				return jsonBack;
			}
			
			@Override
			protected void onPostExecute(String result) 
			{
				Bundle bundle = new Bundle();
				// BAD_NetWork arrives here either from the offline check or from a timeout inside
				// HttpUtil.getRequest. Both are reported to the listener the same way.
				if (Constant.BAD_NetWork.equals(result)) 
				{
					bundle.putString(Constant.JSON_BACK, result);
					netRequestListener.onFail(bundle, requestCode);

				} else {
					// Null means a non-200 status or a non-timeout failure, and empty means the
					// body could not be read. Both reach the listener as SERVER_ERROR.
					if (result==null || "".equals(result)) 
					{
						bundle.putString(Constant.JSON_BACK, Constant.SERVER_ERROR);
						netRequestListener.onFail(bundle, requestCode);

					} else {
						bundle.putString(Constant.JSON_BACK, result);
						netRequestListener.onSuccess(bundle, requestCode);
					}
				}
			}
		}.execute();
	}
	
	/**
	 * 对外提供的启动一个带回调的异步的POST请求的方法
	 * @param requestUrl	请求网址
	 * @param rawParams		请求参数
	 * @param requestCode	请求码
	 * @param netRequestListener 请求回调
	 */
	public static void postRequestOnThread(final String requestUrl, final Map<String, String> rawParams, final int requestCode,final NetRequestListener netRequestListener)
	{
		new AsyncTask<Void,Void,String>()
		{
			@Override
			protected String doInBackground(Void... params) 
			{
				// An exception from postRequest, including a timeout, is only printed and leaves
				// jsonBack null. So POST timeouts reach the listener as SERVER_ERROR rather than
				// BAD_NetWork.
				String jsonBack = null;
				try 
				{
					if (NetStateUtils.NetworkIsAvailable(Constant.context)) 
					{
						// Blocks this background thread until HttpUtil returns, so onPostExecute
						// only ever sees the finished result.
						jsonBack = HttpUtil.postRequest(requestUrl, rawParams);

					} else 
					{
						jsonBack = Constant.BAD_NetWork;
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				return jsonBack;
			}
			
			@Override
			protected void onPostExecute(String result) 
			{
				Bundle bundle = new Bundle();
				// Same three-way sorting as the GET path, with the marker stored under JSON_BACK.
				if (Constant.BAD_NetWork.equals(result)) 
				{
					bundle.putString(Constant.JSON_BACK, result);
					netRequestListener.onFail(bundle, requestCode);

				} 
				else
				{
					if (result==null || "".equals(result)) 
					{
						bundle.putString(Constant.JSON_BACK, Constant.SERVER_ERROR);
						netRequestListener.onFail(bundle, requestCode);

					} else {
						bundle.putString(Constant.JSON_BACK, result);
						netRequestListener.onSuccess(bundle, requestCode);
					}
				}
			}
		}.execute();
	}
	/**
	 * 对外提供的启动一个带回调的异步的POST请求的方法
	 * @param requestUrl	请求网址
	 * @param jsonBody	请求参数
	 * @param requestCode	请求码
	 * @param netRequestListener 请求回调
	 */
	public static void postRequestOnThread(final String requestUrl, final String jsonBody, final int requestCode,final NetRequestListener netRequestListener)
	{
		new AsyncTask<Void,Void,String>()
		{
			@Override
			protected String doInBackground(Void... params) 
			{
				// Same flow as the form POST, but the body is sent as a JSON string.
				String jsonBack = null;
				try 
				{
					if (NetStateUtils.NetworkIsAvailable(Constant.context)) 
					{
						jsonBack = HttpUtil.postRequest(requestUrl, jsonBody);
					} 
					else 
					{
						jsonBack = Constant.BAD_NetWork;
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				return jsonBack;
			}

			@Override
			protected void onPostExecute(String result)
			{
				Bundle bundle = new Bundle();
				if (Constant.BAD_NetWork.equals(result)) 
				{
					bundle.putString(Constant.BAD_NetWork, result);
					netRequestListener.onFail(bundle, requestCode);

				} 
				else
				{
					if (result==null || "".equals(result)) 
					{
						bundle.putString(Constant.SERVER_ERROR, result);
						netRequestListener.onFail(bundle, requestCode);

					} else {
						bundle.putString(Constant.JSON_BACK, result);
						netRequestListener.onSuccess(bundle, requestCode);
					}
				}
			}
		}.execute();
	}
	
	
}
