/*
 * Runs an HTTP request for the web page and returns the response text through the Cordova
 * callback. execute copies the URL, body and header arguments into fields, then request builds a
 * Handler for the call and starts a RequestRevelation task. The task flattens the JSON body into a
 * string map and calls FileUploadUtil.doRequest in the background. In onPostExecute it posts a
 * coded Message to that Handler, which hands the text to callbackContext.success as a JSON array,
 * a JSON object or a plain string.
 */
package com.eldero.android.product.base.jssdk.request;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.platform.utils.FileUploadUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPlugin extends CordovaPlugin {
	private Handler handler;

	public CallbackContext callbackContext;
	@Override
	public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		if("request".endsWith(action)){
			url = args.getString(0).trim();
			data = args.getString(1).trim();
			header = args.getString(2).trim();
			if(!url.startsWith("http://") && !url.startsWith("https://")){
				url = "http://"+url;
			}
			request(callbackContext);
		}else{
			return false;
		}
		return true;
	}
	String url,data,header;
	private void request(final CallbackContext callbackContext) {

		CordovaInterface cordova = this.cordova;

		// A new Handler is made on each call and captures this call's callbackContext. Code 456
		// carries the response text. Any other code replies through success with a fixed failure
		// text, not through error. If a body starting with "[" or "{" fails to parse, the
		// exception is only printed and the callback gets no reply.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String resultMessage = (String) msg.obj;
				try {
					if(msg.what==456){
						if(resultMessage.startsWith("[")){
							JSONArray jsonArray=new JSONArray(resultMessage);
							callbackContext.success(jsonArray);
						}else if(resultMessage.startsWith("{")){
							callbackContext.success(new JSONObject(resultMessage));
						}else {
							callbackContext.success(resultMessage);
						}
					}else if(msg.what == 111){
						callbackContext.success("获取数据失败");
					}else{
						callbackContext.success("获取数据失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
        RequestRevelation request = new RequestRevelation(data,header,url,handler);
        request.execute();
    }

	public class RequestRevelation extends AsyncTask<String, Integer, String> {
        private String resultMessage;
        private String data,header,url;
        private Handler handler;
        private Map<String,String> map = new HashMap<String, String>();
        public RequestRevelation(String data,String header,String url,Handler handler){
            this.data = data;
			this.header = header;
			this.url = url;
			this.handler = handler;
        }
        @Override
        protected String doInBackground(String... params) {
            String flag = "";
            try {
				// A null or empty body skips parsing, so the request goes out with the empty map
				// created with the task.
				if(data != null && !"".equals(data)){
					JSONObject jsonobject = new JSONObject(data);
					map = jsonObject2HashMap(jsonobject);
				}
				String json= FileUploadUtil.doRequest(header,url,map);
				// The literal "error" from doRequest marks failure. Every other string, including
				// an empty one, counts as a successful response.
				if("error".equals(json)){
					flag="false";
					resultMessage = "提交失败";
				} else {
					flag="success";
					resultMessage = json;
				}
            } catch (Exception e) {
                e.printStackTrace();
				flag ="false";
				resultMessage = "提交失败";
            }
            return flag;
        }

        @Override
        protected void onPostExecute(String result) {
            if ("success".equals(result)) {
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


	/**
	 * Each value is turned into text with String.valueOf, so {"n":3,"o":{"a":1}} yields n -> "3"
	 * and o -> its JSON text. The result is always one flat level of strings.
	 */
	public Map<String,String> jsonObject2HashMap(JSONObject jsonObject) {
		Map<String,String> map = new HashMap<String, String>();
		Iterator keyIter = jsonObject.keys() ;
		while (keyIter.hasNext()) {
			try {
				String key = String.valueOf(keyIter.next());
				map.put(key, String.valueOf(jsonObject.get(key)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
}
