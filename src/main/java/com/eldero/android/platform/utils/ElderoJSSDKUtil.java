/*
 * Static helpers for a JavaScript bridge layer. They keep the logged-in user's JSON profile in the
 * "user_info" preferences file and read the username back out of it. They also probe a URL's HTTP
 * status, drain a stream into a string, turn a comma list into a JSON array while clearing the
 * upload folder, and check a permission. TransmittingUserInfo and LoginOut write the "userinfo"
 * entry that getLoginName later parses.
 */
package com.eldero.android.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.eldero.android.platform.config.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ElderoJSSDKUtil {
	
	/**
	 * Reassigned on every call before use, so it holds only the last preferences handle and
	 * carries no state between methods.
	 */
	private static SharedPreferences sharedPreferences;
	   
	    public static void TransmittingUserInfo(Context mcontext,String userinfo){
			sharedPreferences = mcontext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
			sharedPreferences.edit().putString("userinfo", userinfo).commit();
			// Saving a new profile also blanks the separate username entry, just as LoginOut does.
			sharedPreferences.edit().putString("userinfo_username", "").commit();
	    }
	    
	    public static void LoginOut(Context mcontext){
	    	sharedPreferences = mcontext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
			sharedPreferences.edit().putString("userinfo", "").commit();
			sharedPreferences.edit().putString("userinfo_username", "").commit();
		}
	    
	    public static String getLoginName(Context mcontext){
	    	sharedPreferences = mcontext.getSharedPreferences("user_info",Context.MODE_PRIVATE);
			String userinfostring = sharedPreferences.getString("userinfo", "");
			String loginname = "";
			// An empty or unparsable profile, or one without a non-null "username" field, yields
			// the empty string, never null.
			if(!StringUtils.isEmpty(userinfostring)){
				 try {  
					JSONObject jsonObject= new JSONObject(userinfostring);
					 if(!jsonObject.isNull("username")){
						 loginname=jsonObject.getString("username");
					 }
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
            }
			return loginname;
		}
	    
	    /**
	     * Sends a HEAD request and returns the response code. Any failure, including a null or
	     * malformed URL or no network, returns 0, so 0 means unreachable rather than an HTTP
	     * status.
	     */
	    public static int getRespStatus(String url) {
			int statusCode = 0;   
			HttpHead head = null;   
			try{   
			    head = new HttpHead(url.trim());   
			    HttpClient client = new DefaultHttpClient();   
			    HttpResponse response = client.execute(head);   
			    statusCode = response.getStatusLine().getStatusCode();  
			}catch(Exception e){   
			    statusCode = 0;
			}
			return statusCode;   

		}
		 
		public static String  streamToString(InputStream is) {    
		    ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
			    byte[] buffer = new byte[1024];
			    int length = 0;    
			    // Reads in 1024-byte chunks until end of stream. The bytes are decoded with the
			    // platform default charset, and any read error returns null.
			    while((length = is.read(buffer)) != -1) {    
			        baos.write(buffer, 0, length);    
			    }
			    baos.close();    
			    is.close();
			    byte[] byteArray = baos.toByteArray();    
			   return new String(byteArray);
		    } catch (Exception e) {    
		    	return null;
		    }    
		}
		
		public static JSONArray jsontojsonarray(String jsonback){    
			// String.split drops trailing empty pieces but keeps inner ones, so "a,,b," becomes
			// ["a","","b"].
			String[] picarray = jsonback.split(",");
			JSONArray jsonArray = new JSONArray();
			for(String p:picarray){
				jsonArray.put(p);
			}
			// Each non-empty piece triggers a sweep that renames every file in the upload folder
			// with a millisecond suffix and then deletes it. The pieces themselves are never used
			// as file names.
			for(int i=0;i<picarray.length;i++){
				if(!StringUtils.isEmpty(picarray[i])){
					File file = new File(Constant.JSSDK_UPLOADFOLDER);
			        File [] files = file.listFiles();
			        if (files == null) {
			        	continue;
			        }
			        for (File subfile : files) {
			        	File newfile = new File(subfile.getAbsolutePath()+""+System.currentTimeMillis());
			        	subfile.renameTo(newfile);
			        	newfile.delete();
					}
				}
			}
			return jsonArray;
		}
	    
	    /**
	     * Checks against this app's own package name, so the result says whether this app holds
	     * the permission.
	     */
	    public static boolean checkpermissionhave(Context mcontext,String permission){
	    	PackageManager pm = mcontext.getPackageManager();
	        return pm.checkPermission(
	        		permission,mcontext.getPackageName()) ==PackageManager.PERMISSION_GRANTED;
	    }

}
