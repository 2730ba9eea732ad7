/*
 * Lets the page choose a video, uploads it and returns its server path. execute opens
 * VideoChooseDialog, passing this plugin. Results arrive in onActivityResult under VIDEO_CODE or
 * TAKE_VIDEO_CODE, where the returned Uri becomes a File whose path goes through jsonarraytoupload
 * into upload. upload starts a SubmitRevelation task, which posts the file with a signed query
 * string, fills muijsonobject and replies success itself. Failures reach a Handler that shows a
 * toast and replies error.
 */
package com.eldero.android.product.base.jssdk.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldero.android.platform.config.Constant;
import com.eldero.android.platform.utils.DeviceUtil;
import com.eldero.android.platform.utils.FileUploadUtil;
import com.eldero.android.platform.utils.FileUtil;
import com.eldero.android.platform.utils.JSSDK_MD5;
import com.eldero.android.platform.utils.NetStateUtils;
import com.eldero.android.platform.widget.VideoChooseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlugin extends CordovaPlugin {

	private File file;
	private Handler handler;
	File videoFile = null;
	/**
	 * This one object is reused across calls. The cancel branches and the upload task write into
	 * it before replying with it.
	 */
	JSONObject muijsonobject = new JSONObject();

	public CallbackContext callbackContext;
	@Override
	public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		boolean handled = false;
		if("chooseVideo".endsWith(action)){

			handled = true;
			// Only a last argument equal to "jssdk1.3" opens the chooser. Any other value shows a
			// toast and sends no callback reply.
			if("jssdk1.3".equals(args.getString(args.length()-1))){
				//1.3版的
				chooseVideo();
			}else{
				Toast.makeText(cordova.getActivity(), "旧的jssdk", Toast.LENGTH_SHORT).show();
			}
		}

		return handled;
	}
	private void chooseVideo() {
		CordovaInterface cordova = this.cordova;
		VideoChooseDialog dialog = new VideoChooseDialog(cordova.getActivity(),this,cordova);
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reply goes to the callbackContext stored by the latest execute call. An OK result
		// with a request code other than the two dialog codes still gets a cancel result.
		if(resultCode == Activity.RESULT_OK){
			   //选取本地视频
				if (requestCode == VideoChooseDialog.VIDEO_CODE) {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						//获取文件
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
							// 4.4及以上系统使用这个方法处理Uri
							file =  FileUtil.changeTheUri2FileKITKAT(cordova.getActivity(), originalUri);
						}else{
							file =  FileUtil.changeTheUri2File(cordova.getActivity(), originalUri);
						}
						// A size above 15, as reported by FileUtil.getDirSize, stops here with a
						// toast and no callback reply.
						Double filesize = FileUtil.getDirSize(file);
						if(filesize>15){
							Toast.makeText(cordova.getActivity(),"文件大小大于15M,不能进行上传", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(file.getAbsolutePath());
					jsonarraytoupload(jsonArray);
		      }else if(requestCode == VideoChooseDialog.TAKE_VIDEO_CODE){
					Uri originalUri = data.getData();
					if (originalUri != null) {
						//获取文件
						file =  FileUtil.changeTheUri2File(cordova.getActivity(), originalUri);
					}
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(file.getAbsolutePath());
					jsonarraytoupload(jsonArray);
			  }else{
					try {
						muijsonobject.put("result","cancle");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callbackContext.success(muijsonobject);
				}
			}else{
				try {
					muijsonobject.put("result","cancle");
					muijsonobject.put("message","用户已取消");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			callbackContext.success(muijsonobject);
		}
	}

	private void upload(ArrayList<File> filelist) {
		CordovaInterface cordova = this.cordova;
		// Only code 111 is acted on. The toast depends on whether a network is available, and the
		// page gets an error reply. On success the task has already replied.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 111){
					if(!NetStateUtils.NetworkIsAvailable(cordova.getActivity())){
						Toast.makeText(cordova.getActivity(),"网络连接异常！", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(cordova.getActivity(),"连接超时,图片保存到云端失败！",Toast.LENGTH_SHORT).show();
					}
					callbackContext.error("视频保存到云端失败");
				}
			}
		};
		SubmitRevelation upload = new SubmitRevelation(Constant.JSSDK_UPLOADURL,filelist);
		upload.execute();
	}
	public class SubmitRevelation extends AsyncTask<String, Integer, String> {
		private String resultMessage;
		private String interfaceurl;
		private ArrayList<File> filelist = new ArrayList<File>();
		public SubmitRevelation(String interfaceurl,ArrayList<File> filelist){
			this.interfaceurl = interfaceurl;
			this.filelist = filelist;
		}
		@Override
		protected String doInBackground(String... params) {
			String flag = "";
			try {
				HashMap<String,String> map = new HashMap<String, String>();
				String UUID = DeviceUtil.getPhoneIMEI(cordova.getActivity());
				Date date =new Date();
				String currenttime=date.getTime()+"";
				//接口处：通过url传UUID，currenttime和验证token值给后台
				interfaceurl = interfaceurl+"uuid="+UUID+"&currenttime="+currenttime+"&version=1.3&token="+JSSDK_MD5.md5(UUID+currenttime+"jssdk");
				String json= FileUploadUtil.doPost(filelist,interfaceurl,map);
				// An empty response counts as failure. A response with no "result" key throws from
				// getString and also ends as "false" through the catch.
				if("".equals(json) || json == null){
					flag="false";
				}else{
				JSONObject jsonObject= new JSONObject(json);
				flag=jsonObject.getString("result");
				if(!jsonObject.isNull("result")){
					// Brackets, quotes and backslashes are stripped from videojson, so
					// ["a\/v.mp4"] becomes a/v.mp4.
					String videojson = jsonObject.getString("videojson").replace("[","").replace("]","").replace("\"","").replace("\\","");
					if("true".equals(flag)){
						resultMessage = "视频保存到云端成功";
						muijsonobject.put("result","true");
						muijsonobject.put("picPath","");
						muijsonobject.put("audioPath","");
						muijsonobject.put("videoPath",videojson);
						callbackContext.success(muijsonobject);
						}else if("false".equals(flag)){
						resultMessage = "视频保存到云端失败";
					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag ="false";
			}
			return flag;
		}

		@Override
		protected void onPostExecute(String result) {
			// The flag is the server's "result" text, so any value other than "true" or "false" is
			// sent as code 0. The handler ignores both 0 and 456.
			if ("true".equals(result)) {
				Message message = new Message();
				message.what = 456;
				message.obj = resultMessage;
				handler.sendMessage(message);
			}else if("false".equals(result)){
				Message message = new Message();
				message.what = 111;
				message.obj = resultMessage;
				handler.sendMessage(message);
			}else {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}
	}

	private void jsonarraytoupload(JSONArray jsonArray) {

		// The array's JSON text is stripped back to raw paths and split on commas. org.json
		// escapes slashes, so ["/sdcard/v.mp4"] prints as ["\/sdcard\/v.mp4"], and removing the
		// backslashes restores /sdcard/v.mp4.
		String [] picarray = jsonArray.toString().replace("\"","").replace("[","").replace("]","").replace("content:\\/\\/com.eldero.android","").replace("\\","").split(",");
		ArrayList<File> filelist = new ArrayList<File>();
		for(int i=0;i<picarray.length;i++){
			videoFile = new File(picarray[i]);
			filelist.add(videoFile);
		}
		upload(filelist);
	}

}
