/*
 * Checks whether this app may use the bridge's web view features and stores the answer in the
 * static flag CordovaWebView.isvalid. initJSSDK takes the key and secret from its arguments, or
 * from manifest meta-data when they are null or empty. For one fixed package name it sets the flag
 * at once; for any other package it starts JSSDKRevelation. That task sends the package, key and
 * secret on a worker thread, and onPostExecute turns the reply into the flag on the main thread.
 * Until that finishes, readers see the flag's earlier value.
 */
package com.eldero.android.product.base.jssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.eldero.android.platform.config.Constant;
import com.eldero.android.product.base.jssdk.intent.NoTitleWebviewCheckForData;
import com.eldero.android.product.base.jssdk.intent.TitleWebviewCheckFotData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jssdk入口类
 */
public class ElderoJSSDK {

	
	/**
	 * Set by the four-argument initJSSDK to the context's package name; null until that method
	 * reaches it.
	 */
	public static String pkName;

	/**
	 * 初始化jssdk
	 * @param context
	 */
	public static void initJSSDK(Context context){
		// Every shorter overload forwards to the four-argument form, here with a null key and
		// secret, so both come from meta-data.
		initJSSDK(context,null,null,true);
		
	}
	
	/**
	 * 初始化jssdk
	 * @param context
	 * @param isshowtoast
	 */
	public static void initJSSDK(Context context,boolean isshowtoast){
		initJSSDK(context,null,null,isshowtoast);
	}
	
	/**
	 * 初始化jssdk
	 * @param context
	 * @param jssdkkey1 jssdkkey
	 * @param jssdksercret1 jssdksercret
	 */
	public static void initJSSDK(Context context,String jssdkkey1,String jssdksercret1){
		initJSSDK(context, jssdkkey1, jssdksercret1,true );
	}
	
	/**
	 * 初始化jssdk，key和secret为空时从meta-data读取
	 * @param context
	 * @param jssdkkey1 jssdkkey
	 * @param jssdksercret1 jssdksercret
	 * @param isshowtoast
	 */
	public static void initJSSDK(Context context,String jssdkkey1,String jssdksercret1,boolean isshowtoast){
		//初始化basePlatform
		Constant.initBasePlatform(context.getPackageName(), context);
		try {
			// GET_META_DATA asks the package manager to fill appInfo.metaData, which the two
			// fallbacks below read.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String jssdkkey=jssdkkey1;
			String jssdksercret=jssdksercret1;
			 // A null or empty argument falls back to the manifest entry; initJSSDK(ctx) passes
			 // null for both, so both values come from meta-data.
			 if("".equals(jssdkkey1)||jssdkkey1==null){
				jssdkkey=appInfo.metaData.getString("HANWEBJSSDK_APPKEY");
			 }
			 if("".equals(jssdksercret1)||jssdksercret1==null){
				 jssdksercret=appInfo.metaData.getString("HANWEBJSSDK_APPSECRET");
			 }
			 pkName = context.getPackageName();
			 // Only this exact package skips the network check and is marked valid directly.
			 if(!"com.eldero.android.toolsjssdk".equals(pkName)){
					// The constructor takes the interface url, key, secret, the type value "3"
					// sent in the request, and the package name.
					JSSDKRevelation jssdkRevelation=new ElderoJSSDK.JSSDKRevelation("", jssdkkey, jssdksercret, "3", pkName);
					jssdkRevelation.execute();
			 }else{
				 CordovaWebView.isvalid=true;
			 }
			 	
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package can't be looked up, nothing else happens, so pkName and
			// isvalid keep their old values.
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取应用包名
	 * @param context
	 * @return 包名，获取失败时为null
	 */
	public static String getAppInfo(Context context){
		// Any exception during the lookup leaves msg null, which is what callers get on failure.
		String msg=null;
		try { 
			String packagename=context.getPackageName(); 
	        String versionname = context.getPackageManager().getPackageInfo(packagename, 0).versionName; 
	        int versioncode=context.getPackageManager().getPackageInfo(packagename, 0).versionCode; 
	        msg=packagename;
		} catch (Exception e) { 
			
		}
		return msg;
	}
	
	
	/**
	 * Forwards to the no-argument stopJSSDK, whose body is empty.
	 */
	public static void stopJSSDK(Context context){
		stopJSSDK();
	}
	
	public static void stopJSSDK(){
		
	}
	
	/**
	 * Each extra is set to a string equal to its own key.
	 */
	public static void chooseJSSDKTitleWebview(Activity activity){//打开带标题的webview
		Intent intent = new Intent(activity, TitleWebviewCheckFotData.class);
		intent.putExtra("webviewurl", "webviewurl");
    	intent.putExtra("title", "title");
    	intent.putExtra("isgoback", "isgoback");
    	activity.startActivity(intent);
	}
	
	/**
	 * Sends the same url extra as the titled variant, but empty title and go-back extras.
	 */
	public static void chooseJSSDKNoTitleWebview(Activity activity){//打开不带标题的webview
		Intent intent = new Intent(activity, NoTitleWebviewCheckForData.class);
		intent.putExtra("webviewurl", "webviewurl");
    	intent.putExtra("title", "");
    	intent.putExtra("isgoback", "");
    	activity.startActivity(intent);
	}
			
	/**
	 * 输入流转字符串
	 * @param is
	 * @return
	 */
	public static String streamToString(InputStream is) {
	    // Copies the stream in 1024-byte chunks until read returns -1, closes both streams and
	    // decodes with the platform default charset; any exception returns null rather than a
	    // partial string.
	    try {
	      ByteArrayOutputStream baos = new ByteArrayOutputStream();
	      byte[] buffer = new byte[1024];
	      int len;
	      while ((len = is.read(buffer)) != -1) {
	        baos.write(buffer, 0, len);
	      }
	      baos.close();
	      is.close();
	      byte[] byteArray = baos.toByteArray();
	      return new String(byteArray);
	    } catch (Exception e) {
	      return null;
	    }
	}
	
	/**
	 * doInBackground runs on a worker thread and returns the raw response text; onPostExecute runs
	 * on the main thread and maps that text to CordovaWebView.isvalid.
	 */
	public static class JSSDKRevelation extends AsyncTask<String, String, String>{
		private String interfaceurl;
		private String jssdkkey;
		private String jssdksercret;
		private String type;
		private String packagename;
		
		public JSSDKRevelation(String interfaceurl,String jssdkkey,String jssdksercret,String type,String packagename){
			this.interfaceurl=interfaceurl;
			this.jssdkkey=jssdkkey;
			this.jssdksercret=jssdksercret;
			this.type=type;
			this.packagename=packagename;
		}
		@Override
		protected String doInBackground(String... params) {
			// A failure or non-200 response returns the literal "false"; it is not a JSON object,
			// so onPostExecute gets a null object and sets the flag false.
			String flag="false";
			try {
				URL url=new URL("");
				HttpURLConnection httpURLConnection=(HttpURLConnection)url.openConnection();
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setConnectTimeout(5000);
				httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
				// getOutputStream below throws unless output is enabled first.
				httpURLConnection.setDoOutput(true);
				
				StringBuffer params1=new StringBuffer();
				// Builds a body such as type=3&apkPageName=<package>&key=<key>&secret=<secret>.
				params1.append("type").append("=").append(type).append("&")
				.append("apkPageName").append("=").append(packagename).append("&")
				.append("key").append("=").append(jssdkkey).append("&")
				.append("secret").append("=").append(jssdksercret);
				byte[] bypes=params1.toString().getBytes();
	            httpURLConnection.getOutputStream().write(bypes);//输入参数
	            
	            int responseCode=httpURLConnection.getResponseCode();
	            // Only status 200 replaces the "false" default with the response body.
	            if(responseCode==200){
	            	InputStream inptStream =httpURLConnection.getInputStream();
	                flag = ElderoJSSDK.streamToString(inptStream);
	            }
	            return flag;
			} catch (Exception e) {

			}
			return flag;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
    		JSONObject jsonObject = null;
    		try {
    			// A null or non-object result throws here and leaves jsonObject null.
    			jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		if(jsonObject!=null){
    			// A missing or JSON-null "isvalid" denies access; otherwise only the exact string
    			// "false" denies, so "true" or "1" grants it.
    			if(jsonObject.isNull("isvalid")){
    				CordovaWebView.isvalid=false;
    			}else{
    				String isvalid = jsonObject.optString("isvalid","false");//是否有权限
    				if ("false".equals(isvalid)) {
    					CordovaWebView.isvalid=false;
    				}else{
    					CordovaWebView.isvalid=true;
    				}
    			}
    		}else{
    			CordovaWebView.isvalid=false;
    		}
		}
	}

	
	
}
