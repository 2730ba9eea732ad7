/*
 * Exposes voice recording, upload and playback to a Cordova web page. execute dispatches four
 * actions, and each one runs only when its last argument is "jssdk1.3". startVoice records MP3
 * into a timestamped file. stopVoice stops that recording and passes the file path through
 * jsonarraytoupload to upload, which runs a SubmitRevelation AsyncTask that posts to
 * Constant.JSSDK_UPLOADURL and reports back to the page. playVoice and stopPlayVoice drive the
 * MediaPlayer held by the Player singleton. isrecording, recodernum, soundFile and callbackContext
 * live in fields, so each call overwrites what the previous one set.
 */
package com.eldero.android.product.base.jssdk.voice;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.eldero.android.platform.config.Constant;
import com.eldero.android.platform.thirdgit.audioRecoder.AudioTimeUtils;
import com.eldero.android.platform.thirdgit.audioRecoder.Player;
import com.eldero.android.platform.utils.DeviceUtil;
import com.eldero.android.platform.utils.FileUploadUtil;
import com.eldero.android.platform.utils.JSSDK_MD5;
import com.eldero.android.platform.utils.NetStateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 JSSDK1.3新的音频接口
 */

public class VoicePlugin extends CordovaPlugin {
    /**
     * Replaced on every execute call, so later asynchronous results (upload outcome, playback
     * duration) go to whichever JavaScript call came last.
     */
    public CallbackContext callbackContext;  // The callback context used when calling back into JavaScript.
    public Player player = Player.getInstance();  //播放语音
    /**
     * Set true when a start is attempted and cleared on each failure path and on stop; while true,
     * startVoice only shows a toast and sends no callback.
     */
    public boolean isrecording = false;
    /**
     * Shown in the toast before starting and incremented only after the recorder starts, so the
     * first toast reads 1 and a failed start does not advance it.
     */
    public int recodernum = 1;  //记录次数
    private Handler handler;
    private MP3Recorder mRecorder;  //录音
    File soundFile;  //文件
    File voiceFile = null;  //上传的文件
    /**
     * One object is reused for every successful upload, and its four keys are overwritten each
     * time.
     */
    JSONObject muijsonobject = new JSONObject();  //返回给页面的上传结果

    public VoicePlugin() {
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if ("startVoice".endsWith(action)) {  //开始录音
            // The version tag is read from the last argument; with an empty args array getString
            // throws a JSONException, which propagates out of execute.
            String jssdkversion = args.getString(args.length() - 1);
            if("jssdk1.3".equals(jssdkversion)) {
                if(!isrecording){
                    Toast.makeText(cordova.getActivity(), "第" + recodernum + "次录音！", Toast.LENGTH_SHORT).show();
                    startRecoderVoice();
                }else{
                    Toast.makeText(cordova.getActivity(), "正在录音！", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(cordova.getActivity(), "旧的jssdk", Toast.LENGTH_SHORT).show();
            }
        } else if ("stopVoice".endsWith(action)) {  //停止录音(基本就是保存)
            String jssdkversion = args.getString(args.length() - 1);
            if("jssdk1.3".equals(jssdkversion)) {
                stopRecoderVoice();
            }else {
                Toast.makeText(cordova.getActivity(), "旧的jssdk", Toast.LENGTH_SHORT).show();
            }
        } else if ("playVoice".endsWith(action)) {  //播放语音
            String jssdkversion = args.getString(args.length() - 1);
            if("jssdk1.3".equals(jssdkversion)) {
                // The URL comes from index 0 and the version from the last index, so with a single
                // argument both reads return the same element.
                String soundurl = args.getString(0);
                playVoice(soundurl);
            }else {
                Toast.makeText(cordova.getActivity(), "旧的jssdk", Toast.LENGTH_SHORT).show();
            }
        } else if ("stopPlayVoice".endsWith(action)) {  //停止播放语音
            String jssdkversion = args.getString(args.length() - 1);
            if("jssdk1.3".equals(jssdkversion)) {
                stopVoice();
            }else {
                Toast.makeText(cordova.getActivity(), "旧的jssdk", Toast.LENGTH_SHORT).show();
            }

        }
        // Returns true for every action, including unrecognised ones, so an unknown action gets no
        // callback.
        return true;
    }

    @Override
    public void onDestroy() {
        // The recorder is stopped only when a recording file exists on disk.
        if (soundFile != null && soundFile.exists()) {
            if (mRecorder != null) {
                mRecorder.stop();
            }
        }
        isrecording = false;
        super.onDestroy();
    }

    /**
     * 开始录音
     */
    private void startRecoderVoice() {
        isrecording = true;
        // Both checks return early with a toast and reset isrecording, and they send no callback
        // to the page.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(cordova.getActivity(), "SD卡不存在，请插入SD卡！", Toast.LENGTH_SHORT).show();
            isrecording = false;
        } else if (!DeviceUtil.isHasPermission()) {
            Toast.makeText(cordova.getActivity(), "录音权限未开，请到设置中打开录音权限!", Toast.LENGTH_SHORT).show();
            isrecording = false;
        } else {
            try {
                // A number from 0 to 99 is appended to the timestamp so that two recordings made
                // within the same timestamp get different names.
                int randomNum = (int) (Math.random() * 100);
                soundFile = new File(Constant.JSSDK_UPLOADFOLDER_VOICE, AudioTimeUtils.getTimestamp() + "-" + randomNum + ".mp3");
                mRecorder = new MP3Recorder(soundFile);
                mRecorder.start();
                recodernum++;
                callbackContext.success("开始录音");
            } catch (Exception e) {
                e.printStackTrace();
                isrecording = false;
                callbackContext.error("录音失败");
            }
        }
    }


    /**
     * 停止录音(保存录音)就是保存
     */
    public void stopRecoderVoice() {
        // With no recorded file this does nothing and sends no callback; otherwise it stops the
        // recorder and uploads that single path.
        if (soundFile != null && soundFile.exists()) {
            isrecording = false;
            mRecorder.stop();
            // The path is wrapped in a JSONArray because jsonarraytoupload takes that form.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(soundFile.getAbsolutePath());
            jsonarraytoupload(jsonArray);
        }
    }

    /**
     * 播放语音
     *
     * @param soundurl 语音路径
     */
    private void playVoice(String soundurl) {
        // A null or empty URL is answered with success carrying a null message.
        if(soundurl == null || "".equals(soundurl)){
            callbackContext.success((String)null);
        }else {
            try {
                // reset returns the shared player to its idle state, so a new data source can be
                // set even while another clip is playing.
                player.mediaPlayer.reset();
                player.mediaPlayer.setDataSource(soundurl);
                // Preparation is asynchronous: playback starts and the page receives its callback
                // only in onPrepared.
                player.mediaPlayer.prepareAsync();
                player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        player.mediaPlayer.start();
                        // getDuration gives milliseconds, for example 4500, and
                        // AudioTimeUtils.convertMilliSecondToSecond formats that value before it
                        // is sent to the page.
                        int time = player.mediaPlayer.getDuration();
                        String audiolength = AudioTimeUtils.convertMilliSecondToSecond(time);
                        callbackContext.success(audiolength);
                    }
                });

                player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Resetting on completion leaves the player idle for the next playVoice.
                        player.mediaPlayer.reset();
                    }
                });
            } catch (IOException e) {
                // An IOException from setDataSource is only logged, and the page gets no callback.
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止语音播放
     */
    private void stopVoice() {
        // reset stops any playback and clears the data source; no callback is sent.
        player.mediaPlayer.reset();
    }


    /**
     * jsonarray转成Arraylist File类型
     *
     * @param jsonArray
     */
    private void jsonarraytoupload(JSONArray jsonArray) {
        // The array text loses its quotes, brackets, a content-URI prefix and backslashes, then is
        // split on commas. For example, org.json writes ["\/sdcard\/a.mp3"], and that becomes
        // /sdcard/a.mp3.
        String jsonarraytoString = jsonArray.toString();
        String[] picarray = (jsonarraytoString.replace("\"", "")
                .replace("[", "")
                .replace("]", "")
                .replace("content:\\/\\/com.eldero.android", "")
                .replace("\\", "")).split(",");
        ArrayList<File> filelist = new ArrayList<File>();
        for (int i = 0; i < picarray.length; i++) {
            // After the loop, voiceFile holds the last file in the list.
            voiceFile = new File(picarray[i]);
            filelist.add(voiceFile);
        }
        upload(filelist);
    }

    /**
     * 上传到服务器
     */

    private void upload(ArrayList<File> filelist) {
        final CordovaInterface cordova = this.cordova;
        // A new Handler is built for each upload and read by SubmitRevelation.onPostExecute. It
        // acts only on what == 111, showing a network or timeout toast and sending an error to the
        // page.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 111) {
                    if (!NetStateUtils.NetworkIsAvailable(cordova.getActivity())) {
                        Toast.makeText(cordova.getActivity(), "网络连接异常！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(cordova.getActivity(), "连接超时,图片保存到云端失败！", Toast.LENGTH_SHORT).show();
                    }
                    callbackContext.error("音频保存到云端失败");
                }
            }
        };
        SubmitRevelation upload = new SubmitRevelation(Constant.JSSDK_UPLOADURL, filelist);
        upload.execute();
    }


    /**
     * 音频上传的任务
     */
    public class SubmitRevelation extends AsyncTask<String, Integer, String> {
        private String interfaceurl;
        private ArrayList<File> filelist = new ArrayList<File>();
        /**
         * Set in doInBackground and sent as msg.obj, which the handler never reads.
         */
        private String resultMessage;

        public SubmitRevelation(String interfaceurl, ArrayList<File> filelist) {
            this.interfaceurl = interfaceurl;
            this.filelist = filelist;
        }

        @Override
        protected String doInBackground(String... params) {
            String flag = "false";
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                String UUID = DeviceUtil.getPhoneIMEI(cordova.getActivity());
                Date date = new Date();
                String currenttime = date.getTime() + "";
                String token = JSSDK_MD5.md5(UUID  + currenttime + "jssdk");
                // The query is appended with no separator, so the base URL has to supply any '?'
                // or '&'. The token is the MD5 of the device id, the millisecond time and "jssdk".
                interfaceurl += "uuid=" + UUID + "&currenttime=" + currenttime + "&version=1.3" + "&token=" + token;
                String json = FileUploadUtil.doPost(filelist, interfaceurl, map);
                JSONObject jsonObject;
                // A null or empty response returns "false" at once, and onPostExecute then sends
                // the failure message.
                if (!"".equals(json) && json != null) {
                    jsonObject = new JSONObject(json);
                    flag = jsonObject.getString("result");
                } else {
                    return flag;
                }
                if (!jsonObject.isNull("result")) {
                    // voicejson loses its brackets, quotes and backslashes, leaving a plain path
                    // string.
                    String jsonobjectstring = jsonObject.getString("voicejson");
                    String audiopath = jsonobjectstring.replace("[","")
                            .replace("]","")
                            .replace("\"","")
                            .replace("\\","");
                    if ("true".equals(flag)) {
                        resultMessage = "音频保存到云端成功";
                        muijsonobject.put("result", "true");  //返回结果：true或者false
                        muijsonobject.put("picPath", "");  //返回图片数组
                        muijsonobject.put("audioPath", audiopath);  //返回音频路径
                        muijsonobject.put("videoPath", "");  //返回视频路径
                        // Success is reported from the background thread, while failure reaches
                        // the page only later through the handler.
                        callbackContext.success(muijsonobject);
                    } else if ("false".equals(flag)) {
                        resultMessage = "音频保存到云端失败";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a missing "result" or "voicejson" key, is reported as
                // "false".
                flag = "false";
            }
            // 服务器返回状态
            return flag;
        }

        protected void onPostExecute(String result) {
            if ("true".equals(result)) {
                Message msg = new Message();
                msg.what = 456;
                msg.obj = resultMessage;
                handler.sendMessage(msg);
            } else if ("false".equals(result)) {
                Message msg = new Message();
                msg.what = 111;
                msg.obj = resultMessage;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
            super.onPostExecute(result);
        }
    }
}
