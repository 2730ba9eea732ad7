/*
 * Holds the platform's shared settings as mutable statics: the JSSDK service addresses, the upload
 * and voice folders, and the keys that mark network results. The folder fields get a first value
 * from the external storage root when the class loads. initBasePlatform recomputes them, creates
 * the folders and stores the application context, so the context and folders are ready only after
 * it has run.
 */
package com.eldero.android.platform.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * JSSDK 的服务地址和本地目录：key/secret 接口、统计接口、上传接口、用户中心、上传临时目录；
 * 网络请求结果的标记。
 */
public class Constant {

    /** 获取应用key、secret及可用插件的接口，POST appUrl=页面地址 */
    public static String JSSDK_get_keysecret = "http://www.city-portal.example/jssdk/interfaces/getkeysecret.do";

    /** 用户行为、错误统计接口 */
    public static String JSSDK_Count_Url = "http://www.city-portal.example/jssdk/interfaces/statistics.do";

    /** 拍照等临时图片在 Pictures 下的目录名 */
    public static String JSSDKNAME = "jssdk";

    /** 上传文件的临时目录，以“/”结尾 */
    public static String JSSDK_UPLOADFOLDER = Environment.getExternalStorageDirectory().getPath() + "/jssdk/upload/";

    /** 录音文件的目录 */
    public static String JSSDK_UPLOADFOLDER_VOICE = Environment.getExternalStorageDirectory().getPath() + "/jssdk/voice/";

    /** 图片、音频、视频上传接口，以“?”结尾，调用处接着拼参数 */
    public static String JSSDK_UPLOADURL = "http://www.city-portal.example/jssdk/interfaces/upload.do?";

    /** JSSDK 用户中心登录接口，POST loginname、password、type（1 个人，2 法人） */
    public static String JSSDK_USERCENTER = "http://www.city-portal.example/jssdk/interfaces/usercenter.do";

    /** 个人登录所用的账号体系，为空时不开放个人登录 */
    public static String PERSON_LOGIN = "city-portal";

    /** 法人登录所用的账号体系，为空时不开放法人登录；含“zjzwfw”时按浙江政务服务网组装用户信息 */
    public static String LEGALPERSON_LOGIN = "city-portal";

    /** 网络请求结果在 Bundle 中的键 */
    public static String JSON_BACK = "json_back";

    /** 网络请求结果：网络不可用或超时 */
    public static String BAD_NetWork = "bad_network";

    /** 网络请求结果：服务器无应答或出错 */
    public static String SERVER_ERROR = "server_error";

    /** 应用的 Context，initBasePlatform 时设置 */
    public static Context context;

    /**
     * 初始化基础平台：记下应用的 Context，按当前的外部存储定好并建好上传和录音目录
     */
    public static void initBasePlatform(String packageName, Context mcontext) {
        // The application context is kept rather than the one passed in, so passing an Activity
        // here leaves no reference to it in this static.
        context = mcontext.getApplicationContext();
        String root = Environment.getExternalStorageDirectory().getPath();
        JSSDK_UPLOADFOLDER = root + "/jssdk/upload/";
        JSSDK_UPLOADFOLDER_VOICE = root + "/jssdk/voice/";
        // mkdirs also creates missing parent folders, such as the shared jssdk folder, and does
        // nothing when the folder already exists.
        new File(JSSDK_UPLOADFOLDER).mkdirs();
        new File(JSSDK_UPLOADFOLDER_VOICE).mkdirs();
    }
}
