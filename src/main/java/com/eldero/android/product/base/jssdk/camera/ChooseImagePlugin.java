/*
 * A Cordova plugin that lets page scripts pick or photograph images, or record a video, and then
 * uploads them. execute keeps the callback and opens a chooser dialog, and the activity results
 * that dialog leads to come back to onActivityResult. There the images are re-encoded as JPEG
 * copies and listed as prefixed path strings. jsonarraytoupload strips those strings back into
 * files, and SubmitRevelation posts the files on a worker thread. A successful upload answers the
 * script with muijsonobject straight from the task. A failed one answers through the Handler
 * created in upload. callbackContext, muijsonobject and filesize are shared by all calls to one
 * plugin instance.
 */
package com.eldero.android.product.base.jssdk.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.eldero.android.platform.config.Constant;
import com.eldero.android.platform.thirdgit.audioRecoder.AudioTimeUtils;
import com.eldero.android.platform.utils.DeviceUtil;
import com.eldero.android.platform.utils.FileUploadUtil;
import com.eldero.android.platform.utils.FileUtil;
import com.eldero.android.platform.utils.ElderoJSSDKUtil;
import com.eldero.android.platform.utils.JSSDK_MD5;
import com.eldero.android.platform.utils.NetStateUtils;
import com.eldero.android.platform.utils.PictureUtil;
import com.eldero.android.platform.widget.CameraChooseDialog;
import com.eldero.android.platform.widget.VideoAndPicChooseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseImagePlugin extends CordovaPlugin {

	/**
	 * Overwritten by each execute call, so activity results and upload replies go to the most
	 * recently stored callback.
	 */
	public CallbackContext callbackContext;

	private Handler handler;

	/**
	 * Ends up holding the last file built in jsonarraytoupload.
	 */
	File imageFile = null;

	/**
	 * Set by chooseImage; divided by 1024 before being compared with getDirSize, so the default
	 * 500 gives a threshold of about 0.488.
	 */
	private Double filesize = 500D;

	/**
	 * One object reused across calls; keys put by an earlier reply, such as "message" on cancel,
	 * stay in later replies.
	 */
	JSONObject muijsonobject = new JSONObject();

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		// endsWith matches "chooseImage" and also any suffix of it, such as "Image".
		if ("chooseImage".endsWith(action)) {

			// The last argument must be the tag "jssdk1.3"; otherwise only a toast appears, the
			// callback gets no reply, and execute still returns true. args[0] is the size limit.
			if ("jssdk1.3".equals(args.getString(args.length() - 1))) {
				chooseImage(args.getDouble(0));
			} else {
				Toast.makeText(cordova.getActivity(), "旧的jssdk", Toast.LENGTH_SHORT).show();
			}
		} else if ("chooseVideoAndPic".equals(action)) {
			if ("jssdk1.3".equals(args.getString(args.length() - 1))) {
				chooseVideoAndPic();
			} else {
				Toast.makeText(cordova.getActivity(), "旧的jssdk", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Returning false lets Cordova report the action as unknown.
			return false;
		}
		return true;
	}

	/**
	 * 选择图片
	 */
	private void chooseImage(double maxsize) {
		filesize = maxsize;
		// The dialog gets this plugin and the cordova interface; onActivityResult below handles
		// the request codes the dialog classes define.
		CameraChooseDialog dialog = new CameraChooseDialog(cordova.getActivity(), this, cordova);
		dialog.show();
	}

	/**
	 * 选择视频和图片
	 */
	private void chooseVideoAndPic() {
		VideoAndPicChooseDialog videoAndPicChooseDialog = new VideoAndPicChooseDialog(cordova.getActivity(), this,
				cordova);
		videoAndPicChooseDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as backing out, replies with result "cancle" and a
		// message.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == CameraChooseDialog.IMAGE_CODE) {
				// 单图上传
				ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
				JSONArray jsonArray = new JSONArray();
				for (String p : mSelectPath) {
					// Each picked path has its own try, so an exception drops only that picture
					// and the loop goes on.
					try {
						File f = new File(p);
						Bitmap bm = PictureUtil.getSmallBitmap(p);
						String timeStamp = AudioTimeUtils.getTimestamp();
						// The copy is named timestamp-random.ext: "a.png" with random 42 becomes
						// <timestamp>-42.png, with the random part in 0 to 99.
						int randomNum = (int) (Math.random() * 100);
						String copyimgpath = Constant.JSSDK_UPLOADFOLDER + timeStamp + "-" + randomNum + "."
								+ f.getName().substring(f.getName().lastIndexOf(".") + 1);
						// Only a copy that returns 0 is re-encoded and listed; any other result
						// skips the file without a message.
						int copyint = FileUtil.CopySdcardFile(f.getAbsolutePath(), copyimgpath);
						if (copyint == 0) {
							File smallimg = new File(copyimgpath);
							FileOutputStream fos = new FileOutputStream(smallimg);
							int options = 40;
							// Writes JPEG quality 40 over the copy. If the measured size is above
							// filesize/1024, the file is truncated and rewritten once at quality
							// 30, without being measured again.
							bm.compress(Bitmap.CompressFormat.JPEG, options, fos);
							Double fileimgsize = FileUtil.getDirSize(smallimg);
							if (fileimgsize > (filesize / 1024)) {
								options = options - 10;
								fos.getChannel().truncate(0);
								bm.compress(Bitmap.CompressFormat.JPEG, options, fos);
								// The entry is the absolute path behind a content-scheme prefix,
								// which jsonarraytoupload strips off again.
								jsonArray.put((Uri.decode("content://com.eldero.android" + smallimg.getAbsolutePath())));
							} else {
								jsonArray.put((Uri.decode("content://com.eldero.android" + smallimg.getAbsolutePath())));
							}
						}
					} catch (Exception e) {

					}
				}
				// "0" marks single mode; multi-pick and multi-capture pass "1" to SubmitRevelation
				// instead.
				jsonarraytoupload(jsonArray, "0");

			} else if (requestCode == CameraChooseDialog.CAPTURE_CODE) {
				// 单拍摄上传
				if (CameraChooseDialog.mTmpFile != null) {
					JSONArray jsonArray = new JSONArray();
					try {
						// The camera wrote to the dialog's static mTmpFile. It is re-encoded in
						// place, and its path is listed even if re-encoding threw.
						Bitmap bm = PictureUtil.getSmallBitmap(CameraChooseDialog.mTmpFile.getAbsolutePath());
						FileOutputStream fos = new FileOutputStream(CameraChooseDialog.mTmpFile);
						int options = 40;
						bm.compress(Bitmap.CompressFormat.JPEG, options, fos);
						Double fileimgsize = FileUtil.getDirSize(CameraChooseDialog.mTmpFile);
						if (fileimgsize > (filesize / 1024)) {
							options = options - 10;
							fos.getChannel().truncate(0);
							bm.compress(Bitmap.CompressFormat.JPEG, options, fos);
						}
					} catch (Exception e) {

					}
					jsonArray.put("content://com.eldero.android" + CameraChooseDialog.mTmpFile.getAbsolutePath());
					jsonarraytoupload(jsonArray, "0");
				}

			} else if (requestCode == VideoAndPicChooseDialog.MUITI_IMAGE_CODE) {
				// 多图上传
				ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
				// Multi-pick takes the same steps as single pick but sends the "1" flag.
				JSONArray jsonArray = new JSONArray();
				for (String p : mSelectPath) {
					try {
						File f = new File(p);
						Bitmap bm = PictureUtil.getSmallBitmap(p);
						String timeStamp = AudioTimeUtils.getTimestamp();
						int randomNum = (int) (Math.random() * 100);
						String copyimgpath = Constant.JSSDK_UPLOADFOLDER + timeStamp + "-" + randomNum + "."
								+ f.getName().substring(f.getName().lastIndexOf(".") + 1);
						int copyint = FileUtil.CopySdcardFile(f.getAbsolutePath(), copyimgpath);
						if (copyint == 0) {
							File smallimg = new File(copyimgpath);
							FileOutputStream fos = new FileOutputStream(smallimg);
							int options = 40;
							bm.compress(Bitmap.CompressFormat.JPEG, options, fos);
							Double fileimgsize = FileUtil.getDirSize(smallimg);
							if (fileimgsize > (filesize / 1024)) {
								options = options - 10;
								fos.getChannel().truncate(0);
								bm.compress(Bitmap.CompressFormat.JPEG, options, fos);
								jsonArray.put((Uri.decode("content://com.eldero.android" + smallimg.getAbsolutePath())));
							} else {
								jsonArray.put((Uri.decode("content://com.eldero.android" + smallimg.getAbsolutePath())));
							}
						}
					} catch (Exception e) {

					}
				}
				jsonarraytoupload(jsonArray, "1");

			} else if (requestCode == VideoAndPicChooseDialog.MUITI_CAPTURE_CODE) {
				// 多拍摄上传
				if (VideoAndPicChooseDialog.mTmpFile != null) {
					JSONArray jsonArray = new JSONArray();
					try {
						Bitmap bm = PictureUtil.getSmallBitmap(VideoAndPicChooseDialog.mTmpFile.getAbsolutePath());
						// Same in-place re-encoding as the single capture, using the multi
						// dialog's temp file.
						FileOutputStream fos = new FileOutputStream(VideoAndPicChooseDialog.mTmpFile);
						int options = 40;
						bm.compress(Bitmap.CompressFormat.JPEG, options, fos);
						Double fileimgsize = FileUtil.getDirSize(VideoAndPicChooseDialog.mTmpFile);
						if (fileimgsize > (filesize / 1024)) {
							options = options - 10;
							fos.getChannel().truncate(0);
							bm.compress(Bitmap.CompressFormat.JPEG, options, fos);
						}
					} catch (Exception e) {

					}
					jsonArray.put(
							"content://com.eldero.android" + VideoAndPicChooseDialog.mTmpFile.getAbsolutePath());
					jsonarraytoupload(jsonArray, "1");
				}

			} else if (requestCode == VideoAndPicChooseDialog.MUITI_TAKE_VIDEO_CODE) {
				// 视屏上传
				Uri originalUri = data.getData();
				// The video Uri is turned into a file whose plain path, without a prefix, is
				// uploaded; a null Uri or a failure sends no reply.
				JSONArray jsonArray = new JSONArray();
				if (originalUri != null) {
					try {
						File videoFile = FileUtil.changeTheUri2File(cordova.getActivity(), originalUri);
						jsonArray.put(videoFile.getAbsolutePath());
						jsonarraytoupload(jsonArray, "1");
					} catch (Exception e) {

					}
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// 多图片安卓5以后上传
				if (requestCode == 100) {
					// On API 21 and above every remaining request code reaches this branch, so the
					// 200 and fallback branches below run only on older versions; here only code
					// 100 replies, with the parsed Uri array's toString.
					callbackContext
							.success(WebChromeClient.FileChooserParams.parseResult(resultCode, data).toString());
					Uri mUri = data.getData();
					String path = mUri == null ? null : Uri.decode(mUri.toString());
				}
			} else if (requestCode == 200) {
				// 多图片安卓5以前多图片上传
				Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
				callbackContext.success(result.toString());
			} else {
				try {
					// Remaining codes below API 21 reply with result "cancle".
					muijsonobject.put("result", "cancle");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callbackContext.success(muijsonobject);
			}
		} else {
			try {
				muijsonobject.put("result", "cancle");
				muijsonobject.put("message", "用户已取消");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callbackContext.success(muijsonobject);
		}

	}

	private void jsonarraytoupload(JSONArray jsonArray, String ismuiti) {
		// The array serialises with escaped slashes, e.g.
		// ["content:\/\/com.eldero.android\/sdcard\/a.jpg"]. Removing quotes, brackets, the
		// escaped prefix and leftover backslashes, then splitting on commas, gives /sdcard/a.jpg.
		String picjsonArray = jsonArray.toString();
		String[] picarray = picjsonArray.replace("\"", "").replace("[", "").replace("]", "")
				.replace("content:\\/\\/com.eldero.android", "").replace("\\", "").split(",");
		ArrayList<File> filelist = new ArrayList<File>();
		for (int i = 0; i < picarray.length; i++) {
			imageFile = new File(picarray[i]);
			filelist.add(imageFile);
		}
		upload(filelist, ismuiti);

	}

	private void upload(ArrayList<File> filelist, final String ismuiti) {
		// Built in the thread that calls upload, so SubmitRevelation's onPostExecute messages are
		// handled there; only what 111 is acted on, with a network or timeout toast and an error
		// reply.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 111) {
					if (!NetStateUtils.NetworkIsAvailable(cordova.getActivity())) {
						Toast.makeText(cordova.getActivity(), "网络连接异常！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(cordova.getActivity(), "连接超时,图片保存到云端失败！", Toast.LENGTH_SHORT).show();
					}
					callbackContext.error("图片保存到云端失败");
				}
			};
		};
		// doInBackground appends query parameters straight after this base url, so the base must
		// already end where parameters can follow.
		SubmitRevelation submitRevelation = new SubmitRevelation(Constant.JSSDK_UPLOADURL, filelist, ismuiti);
		submitRevelation.execute();
	}

	public class SubmitRevelation extends AsyncTask<String, Integer, String> {
		private String interfaceurl;
		private ArrayList<File> filelist = new ArrayList<File>();
		private String resultMessage;
		private String ismuiti;

		public SubmitRevelation(String interfaceurl, ArrayList<File> filelist, String ismuiti) {
			this.interfaceurl = interfaceurl;
			this.filelist = filelist;
			this.ismuiti = ismuiti;
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "false" for an empty reply or any exception, which onPostExecute turns into
			// message 111.
			String flag = "false";
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				String UUID = DeviceUtil.getPhoneIMEI(cordova.getActivity());
				Date date = new Date();
				String currenttime = date.getTime() + "";
				// Adds the device id, a fixed userid, the time in milliseconds and the version;
				// the token is the MD5 of id+time+"jssdk", so id "abc" at time "12345" hashes
				// "abc12345jssdk".
				interfaceurl = interfaceurl + "uuid=" + UUID + "&userid=123456&currenttime=" + currenttime
						+ "&version=1.3&token=" + JSSDK_MD5.md5(UUID + currenttime + "jssdk");
				String json = FileUploadUtil.doPost(filelist, interfaceurl, map);
				if ("".equals(json) || json == null) {
					flag = "false";
				} else {
					JSONObject jsonObject = new JSONObject(json);
					// A missing "result" key throws into the catch; a JSON null gives "null",
					// which skips the block below and ends as message 0.
					flag = jsonObject.getString("result");
					JSONArray jsonArray = new JSONArray();
					if (!jsonObject.isNull("result")) {
						// "picjsonArray" is required, because getString throws without it, while
						// "videojson" is optional; both are flattened by stripping brackets,
						// quotes and backslashes.
						String jsonobjectstring = jsonObject.getString("picjsonArray").replace("[", "").replace("]", "")
								.replace("\"", "").replace("\\", "").trim();
						String videojson = jsonObject.optString("videojson", "").replace("[", "").replace("]", "").replace("\"", "").replace("\\", "").trim();
						if ("true".equals(flag)) {
							resultMessage = "图片保存到云端成功";
							jsonArray = ElderoJSSDKUtil.jsontojsonarray(jsonobjectstring);
						    muijsonobject.put("result", "true");
						    muijsonobject.put("picPath", jsonArray);
						    muijsonobject.put("videoPath", videojson);
						    muijsonobject.put("voicePath", "");
						    // The success reply is sent from the worker thread right away; the
						    // later message 456 is ignored by the handler.
						    callbackContext.success(muijsonobject);
						} else if ("false".equals(flag)) {
							// A "false" result only sets the message; the error reply comes
							// through handler message 111.
							resultMessage = "图片保存到云端失败";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag = "false";
			}
			return flag;
		}

		@Override
		protected void onPostExecute(String result) {
			// "true" maps to 456, "false" to 111 and anything else to 0; the handler reacts only
			// to 111.
			if ("true".equals(result)) {
				Message message = new Message();
				message.what = 456;
				message.obj = resultMessage;
				handler.sendMessage(message);
			} else if ("false".equals(result)) {
				Message message = new Message();
				message.what = 111;
				message.obj = resultMessage;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}
	}
}
