/*
 * Sends one statistics or error record to the endpoint in Constant.JSSDK_Count_Url without
 * blocking the caller. senduserinfo packs its fifteen string values into a new JSSDKConfirm task
 * and starts it. On a worker thread, the task writes the values as an &-joined name=value body and
 * ends with "true" only when the server answers 200. Each call gets its own task, so calls share
 * no state. streamToString is a separate helper that drains a stream into a string.
 */
package com.eldero.android.platform.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.eldero.android.platform.config.Constant;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConfirmUtil {
	
	///statisticsType统计类型、
	///业务类型key、
	///secret会话令牌、uuid用户注册生成id、
	///region用户区域id、
	///terminalType终端类型、
	///netWork网络情况、
	///networkoperators网络运营商、
	///channel渠道名称、pageNumber页面标识、
	///starttime统计开始时间戳、
	///endtime统计结束时间戳、
	///errorType错误类型、
	///errorTime错误日志的发生时间、
	///errorReason错误原因
	public static void senduserinfo(Context context,String statisticsType,
			String key,
			String secret,
			String uuid,
			String region,
			String terminalType,
			String netWork,
			String networkoperators,
			String channel,
			String pageNumber,
			String starttime,
			String endtime,
			String errorType,
			String errorTime,
			String errorReason){
		
		context.getPackageName();
		// A fresh task is built per call because an AsyncTask instance can be executed only once.
		// execute() passes no params, so the task reads everything from its fields, and this
		// method returns before the request finishes.
		new JSSDKConfirm(statisticsType,
			key,
			secret,
			uuid,
			region,
			terminalType,
			netWork,
			networkoperators,
			channel,
			pageNumber,
			starttime,
			endtime,
			errorType,
			errorTime,
			errorReason).execute();
	}
	
	/**
	 * 统计类
	 */
	public static class JSSDKConfirm extends AsyncTask<String, String, String>{
		/**
		 * Hold the constructor arguments until doInBackground reads them; type is sent under the
		 * name statisticsType, and the others under their own names.
		 */
		private String type;
		private String key;
		private String secret;
		private String uuid;
		private String region;
		private String terminalType;
		private String netWork;
		private String networkoperators;
		private String channel;
		private String pageNumber;
		private String starttime;
		private String endtime;
		private String errorType;
		private String errorTime;
		private String errorReason;
		
	    public JSSDKConfirm(String type,String key,String secret,String uuid,
	    		String region,String terminalType,String netWork,String networkoperators,String channel,
	    		String pageNumber,String starttime,String endtime,String errorType,String errorTime,String errorReason){
	    	this.type = type;
	    	this.key = key;
	    	this.secret = secret;
	    	this.uuid = uuid;
	    	this.region = region;
	    	this.terminalType = terminalType;
	    	this.netWork = netWork;
	    	this.networkoperators = networkoperators;
	    	this.channel = channel;
	    	this.pageNumber = pageNumber;
	    	this.starttime = starttime;
	    	this.endtime = endtime;
	    	this.errorType = errorType;
	    	this.errorTime = errorTime;
	    	this.errorReason = errorReason;
	    }
	    
		@Override
		protected String doInBackground(String... params) {
			 // Stays "false" unless a 200 response is read; any exception below skips the
			 // assignment and leaves it "false".
			 String dataString = "false";
	            try {
	                URL url = new URL(Constant.JSSDK_Count_Url);
	                HttpURLConnection conn = (HttpURLConnection) url
	                        .openConnection();
	                conn.setRequestMethod("GET");
	                conn.setConnectTimeout(5000);
	                conn.setRequestProperty("User-Agent",
	                        "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
	              //允许向connection写出参数
	                conn.setDoOutput(true);
	                
	                // Produces e.g. statisticsType=1&key=k&…&errorReason=r in this fixed order;
	                // values are appended as given, with no URL encoding, and a null value appears
	                // as the text null.
	                StringBuffer sb = new StringBuffer();  
	                sb.append("statisticsType").append("=").append(type)
	                .append("&").append("key").append("=").append(key)
	                .append("&").append("secret").append("=").append(secret)
	                .append("&").append("uuid").append("=").append(uuid)
	                .append("&").append("region").append("=").append(region)
	                .append("&").append("terminalType").append("=").append(terminalType)
	                .append("&").append("netWork").append("=").append(netWork)
	                .append("&").append("networkoperators").append("=").append(networkoperators)
	                .append("&").append("channel").append("=").append(channel)
	                .append("&").append("pageNumber").append("=").append(pageNumber)
	                .append("&").append("starttime").append("=").append(starttime)
	                .append("&").append("endtime").append("=").append(endtime)
	                .append("&").append("errorType").append("=").append(errorType)
	                .append("&").append("errorTime").append("=").append(errorTime)
	                .append("&").append("errorReason").append("=").append(errorReason);

	                // getBytes() with no argument uses the platform default charset; the body has
	                // to be written before getResponseCode(), which completes the exchange.
	                byte[] bytes = sb.toString().getBytes();
	                conn.getOutputStream().write(bytes);
	                // Any other status, such as 404 or 500, skips reading and the task returns
	                // "false".
	                if (conn.getResponseCode() == 200) {
	                    String resultData = "";
	                    InputStream is = conn.getInputStream();
	                    InputStreamReader isr = new InputStreamReader(is);
	                    BufferedReader bufferReader = new BufferedReader(isr);
	                    String inputLine  = "";
	                    while((inputLine = bufferReader.readLine())!= null){
	                        resultData += inputLine + "\n";
	                    }
	                    // Reached only after the whole response body was read without an
	                    // exception.
	                    dataString = "true";
	                }

	            } catch (Exception e) {
	            }
	            return dataString;
		}
		
		/**
		 * Only delegates to the superclass, so the result is not passed back to the caller of
		 * senduserinfo.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
	}
	
	// 将输入流转换为字符串
		public static String streamToString(InputStream is) {
			// Starts as null so any read or close failure returns null instead of partial text.
			String data = null;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// read returns -1 at end of stream, and only the first len bytes of each 1024-byte
				// chunk are copied.
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				baos.close();
				// Closes the caller's stream, so it cannot be read again afterwards.
				is.close();
				byte[] byteArray = baos.toByteArray();
				// Decodes with the platform default charset; an empty stream gives an empty
				// string.
				data = new String(byteArray);
				return data;
			} catch (Exception e) {
				return data;
			}
		}
}
