package com.eldero.android.platform.config;

import android.os.Environment;

/**
 * JSSDK 的服务地址和本地目录：key/secret 接口、统计接口、上传临时目录。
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
}
