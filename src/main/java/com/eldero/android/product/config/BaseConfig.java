/*
 * Holds the app-wide settings used when talking to the portal server and drawing its screens.
 * Static fields carry the device id, client type, list sizes, colours, font sizes and column ids,
 * while the instance fields hold endpoint addresses. Static members are read straight off the
 * class, but the endpoint fields belong to an object, so they are reached through an instance such
 * as the one BaseRequestUrl creates. Static initializers run once, in textual order, when the
 * class is first used, and that is when the device id and the storage paths copied from
 * MyApplication are fixed.
 */
package com.eldero.android.product.config;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.product.application.MyApplication;

public class BaseConfig {

	/**
	 * Resolved during class initialization by asking the telephony service through
	 * BaseApplication's context, so that context must already be available when BaseConfig is
	 * first touched. An exception thrown here surfaces as an ExceptionInInitializerError, and
	 * later uses of the class then fail with NoClassDefFoundError. Every tokenuuid built in
	 * BaseRequestUrl hashes this value.
	 */
	public static String UUID = ((TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE))
			.getDeviceId();

	/** 请求失败 **/
	public static int REQUEST_FAIL = 500;

	/**
	 * The weather endpoints further down begin with this same prefix but spell it out in full, so
	 * changing this field does not move them.
	 */
	public static String HTTP_MINE_URL = "http://portal.vendor.example/jmp/";

	/** client 代表发客户端 zwt代表政务通 **/
	public static String CLIENTTYPE = "3";
	/** 手机壁纸 **/
	public static final double picSize = 0.0;

	/**
	 * A static final boolean with a constant initializer is inlined at compile time into the code
	 * that reads it, so changing it means recompiling those readers too; the same holds for
	 * picSize, DB_NAME and DB_VERSION.
	 */
	public static final boolean isshowWebMine = false;

	/** 夜间模式透明度 **/
	public static int NIGHTVALUE = 80;

	/** 默认显示栏目个数 **/
	public static int SHOWCOLUMNNUM = 8;

	public static int CANDELETECOLUMNNUM = 1;

	public static String CITYNAME = "乳山";

	public static String CITYCODE = "101121301";

	/** 下一个橱窗类名 **/
	public static String HOME_PACKAGE_URL = "com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity";

	/**
	 * Column ids are stored as strings so they can be handed straight to the String id parameters
	 * of BaseRequestUrl's builders, which append them to the query verbatim.
	 */
	public static String SZYW_ID = "18";
	/** 领导信箱栏目id */
	public static String LY_ID = "19";
	/** 投资乳山栏目id*/
	public static String TZ_ID = "23";
	public static String YQ_ID = "34";
	public static String KF_ID = "35";
	public static String JKCY_ID = "36";
	public static String XXGY_ID = "37";
	public static String XDNY_ID = "38";
	public static String HYJJ_ID = "39";
	public static String XXCY_ID = "40";
	public static String TZGG_ID = "72";
	/** 人事概况栏目id */
	public static String RSGK_ID = "95";
	/** 人事局简介栏目id */
	public static String RSJJ_ID = "96";
	public static String TSRS_ID = "97";
	/** 互动乳山栏目id */
	public static String HD_ID = "7";

	/** 列表请求条数 **/
	public static int LIST_COUNT = 10;

	/** 微件列表请求条数 **/
	public static int CARD_LIST_COUNT = 2;

	/** 首页幻灯请求条数 **/
	public static int BANNER_LIST_COUNT = 6;

	public static int COLUMNWITH_LIST_COUNT = 4;

	/**
	 * Evaluates to 4000. Like the flags that follow, it is a mutable static, so a value assigned
	 * at run time is seen by every later reader in the process and is gone once the process ends.
	 */
	public static int BANNER_INTERVAL = 4 * 1000;// 幻灯片播放间隔

	public static boolean ISAUTO = true;// 幻灯片是否自动播放

	public static boolean CanCliclk = true;// 能否点击，防止双击
	public static boolean OPEN_COMMENT = true;// 是否开启评论功能
	public static boolean OPEN_SHARE = true;// 是否开启分享功能

	public static String COLOR_ONE = "#00558E";
	public static String COLOR_TWO = "#00558E";
	/**
	 * Five-entry palette, so any index into it must stay within 0 to 4; its first entry equals
	 * COLOR_ONE and COLOR_TWO. The array itself is public and mutable, so an element changed by
	 * one caller is seen by all.
	 */
	public static String COLOR_THREE[] = {"#00558E", "#FF8D31", "#379BCD", "#E66466", "#0AAFAA"};

	/**
	 * Each size is text that already carries its px unit, so a user of these fields gets a
	 * complete length and must not append another unit.
	 */
	public static String GOL_ARTICAL_PADDINGSIZE = "15px"; //文章内容外边距
	public static String GOL_ARTICAL_TITLE_FONTSIZE = "25px";//新闻标题字体
	public static String GOL_ARTICAL_DATE_FONTSIZE = "12px";//新闻标题、日期字体大小
	public static String GOL_ARTICALTEXT_S_FONTSIZE = "16px";//新闻内容小字号
	public static String GOL_ARTICALTEXT_M_FONTSIZE = "18px"; //新闻内容中号字体
	public static String GOL_ARTICALTEXT_L_FONTSIZE = "20px";//新闻内容大字号
	public static String GOL_TEXT_LINEHEIGHT = "30px"; //新闻文章正文行间距

	/**
	 * getSearchInfoUrl reads this on every call and sends it as its type parameter, so switching
	 * the search kind means assigning this field before that URL is built.
	 */
	public static int SEARCH_TYPE = 0;// 0 搜索资训 1搜索图片

	/**
	 * These three are read once, when BaseConfig initializes; if MyApplication later assigns a new
	 * value to its field, the copies here keep the old one.
	 */
	public static String SYSTEM_OFFICE_SDCARDPATH = MyApplication.SYSTEM_OFFICE_SDCARDPATH;
	public static String OFFLINE_FILEDOWNLOAD = MyApplication.OFFLINE_FILEDOWNLOAD;
	public static String SYSTEM_ZIP = MyApplication.SYSTEM_ZIP;

	/** 数据库名字 **/
	public static final String DB_NAME = "jmportal.db";

	/** 数据库版本号 **/
	public static final int DB_VERSION = 6;
	/**
	 * 首页资讯网址
	 */
	public String splashapi = "http://www.city-portal.example/jmportal/interfaces/splash.do";
	/**
	 * 获取全部栏目网址
	 */
	public String allcolapi = "http://www.city-portal.example/jmportal/interfaces/chancates.do";
	/**
	 * 获取栏目网址
	 */
	public String colapi = "http://www.city-portal.example/jmportal/interfaces/cates.do";
	/**
	 * 获取数据列表
	 */
	public String infolistapi = "http://www.city-portal.example/jmportal/interfaces/infolist.do";
	/**
	 * 获取文章正文
	 */
	public String article = "http://www.city-portal.example/jmportal/interfaces/infocontent.do";
	/**
	 * 首页栏目
	 */
	public String channelsapi = "http://www.city-portal.example/jmportal/interfaces/first.do";
	/**
	 * 更新接口
	 */
	public String update = "http://www.city-portal.example/jmportal/interfaces/version.do";
	/**
	 * 点赞接口
	 */
	public String praise = "http://www.city-portal.example/jmportal/interfaces/goodadd.do";
	/**
	 * 点赞数量
	 */
	public String praiseNum = "http://www.city-portal.example/jmportal/interfaces/infocount.do";
	/**
	 * 评论接口
	 */
	public String comment = "http://www.city-portal.example/jmportal/interfaces/commentadd.do";
	/**
	 * 评论列表
	 */
	public String commentList = "http://www.city-portal.example/jmportal/interfaces/commentlist.do";
	/**
	 * 图说乳山
	 */
	public String kuarticle = "http://www.city-portal.example/jmportal/interfaces/pic.do";
	/**
	 * 微博接口
	 */
	public String sinablog = "http://www.city-portal.example/jmportal/interfaces/blog_c.do";
	/**
	 * 天气信息
	 */
	public String weatherInfo = "http://portal.vendor.example/jmp/interfaces/weather_new.do";
	/**
	 * 天气城市
	 */
	public String weatherCity = "http://portal.vendor.example/jmp/interfaces/area_new.do";
	/**
	 * 消息接口
	 */
	public String pushlist = "http://www.city-portal.example/jmportal/interfaces/pushinfolist.do";
	/**
	 * 搜索列表接口
	 */
	public String searchinfolist = "http://www.city-portal.example/jmportal/interfaces/searchinfolist.do";
	/**
	 * 修改用户头像接口
	 */
	public String userheadurl = "http://www.city-portal.example/zgrswd/interface/uploadAvatar.do";
	/**
	 * 注册登陆接口
	 */
	public String userlogin = "http://www.city-portal.example/zgrswd/interface/login.do";
	/**
	 * 修改密码接口
	 */
	public String userupdatepass = "http://www.city-portal.example/zgrswd/interface/getVerificationCode.do";
	/**
	 * 个人信息接口
	 */
	public String userinfo = "http://www.city-portal.example/zgrswd/interface/getInformation.do";
	/**
	 * 用户注册接口
	 */
	public String userregist = "http://www.city-portal.example/jmportal/interfaces/regist.do";

	public String userregistrs = "http://www.city-portal.example/zgrswd/interface/userRegistration.do";

	/**
	 * Holds the same endpoint string as userupdatepass. getPhoneCode and getMailCode both append
	 * their own, quite different, query strings to it.
	 */
	public String sendcode = "http://www.city-portal.example/zgrswd/interface/getVerificationCode.do";

	/**
	 * 翼报订阅二级分类
	 */
	public String subclassify = "http://www.city-portal.example/jmportal/interfaces/bookcatesdimension.do";
	/**
	 * 翼报订阅-获取所有订阅子分类接口
	 */
	public String bookcates = "http://www.city-portal.example/jmportal/interfaces/bookcateslist.do";

	/**
	 * 用户订阅我的纸媒分类列表
	 */
	public String mycateslist = "http://www.city-portal.example/jmportal/interfaces/mybookcateslist.do";

	/**
	 * 订阅我的纸媒分类
	 */
	public String myaddcates = "http://www.city-portal.example/jmportal/interfaces/mybookcates.do";
	/**
	 * 微件数据列表接口
	 */
	public String cardinfo = "http://www.city-portal.example/jmportal/interfaces/cardinfolist.do";
	/**
	 * 单条稿件接口
	 */
	public String infodetail = "http://www.city-portal.example/jmportal/interfaces/infodetail.do";

	/**
	 * 离线下载接口
	 */
	public String offlinedownload = "http://www.city-portal.example/jmportal/interfaces/offlinedownload.do";

	/**
	 * 离线数据列表接口
	 */
	public String offlinelist = "http://www.city-portal.example/jmportal/interfaces/offlinelist.do";

	/**
	 * 离线数据列表更新接口
	 */
	public String offlineupdate = "http://www.city-portal.example/jmportal/interfaces/offlineupdate.do";

	/**
	 * 乳山 电子阅读二级形式
	 */
	public String readershelf = "http://portal.vendor.example/jmp_3.0/interfaces/ebookcates.do";

	/**
	 * 乳山 电子阅读-栏目图表
	 */
	public String readerdetail = "http://portal.vendor.example/jmp_3.0/interfaces/ebookdetail.do";

	/**
	 * 政民互动平台-调查问卷提交
	 */
	public String opinionSubmit = "http://www.city-portal.example/jmportal/interfaces/feedback/uploadfeed.do";
	/**
	 * 政民互动平台-反馈列表
	 */
	public String opinionList = "http://www.city-portal.example/jmportal/interfaces/feedback/list.do";

}
