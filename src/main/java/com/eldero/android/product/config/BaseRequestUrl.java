/*
 * Builds the request URLs for the portal endpoints stored in a BaseConfig object. Callers reach it
 * through getInstance, which creates one shared object on first use. Its BaseConfig supplies the
 * base addresses, and BaseConfig's statics supply the device id, client type and list sizes. Most
 * builders append a fixed siteid, the client type, a version and the device id, then their own
 * arguments, then a uniquecode timestamp and a tokenuuid made by md5 over that timestamp, a fixed
 * salt and the device id. A few return a bare endpoint or a fixed query with no token.
 */
package com.eldero.android.product.config;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class BaseRequestUrl {

	/**
	 * Stays null until getInstance first creates the object, then holds it for the rest of the
	 * process.
	 */
	private static BaseRequestUrl mRequest;

	/**
	 * Source of every endpoint address. The endpoint fields are instance members of BaseConfig, so
	 * they are read through this object rather than off the class.
	 */
	private BaseConfig config;

	/**
	 * Private, so getInstance is the only way to obtain an object.
	 */
	private BaseRequestUrl() {
		config = new BaseConfig();
	}

	/**
	 * Creates the object on the first call and returns that same object afterwards. That first
	 * call also constructs a BaseConfig, which runs BaseConfig's static setup, including the
	 * device id lookup, if nothing touched that class earlier.
	 */
	public static BaseRequestUrl getInstance() {
		if (mRequest == null) {
			mRequest = new BaseRequestUrl();
		}
		return mRequest;
	}

	/**
	 * 首页资讯接口
	 *
	 * @param flag 传值为 则表示返回数据中包括第一个栏目数据，传值为t则表示只返回首页资讯json
	 * @return
	 */
	public String getUrlSplash(String flag) {
		// A single Date supplies both uniquecode and the hashed text, so the two always carry the
		// same millisecond count. For example, if getTime() returns 12345, the query gets
		// uniquecode=12345 and tokenuuid is md5 of "12345" followed by the salt string and then
		// UUID.
		Date date = new Date();
		// Arguments are appended verbatim without URL encoding, so callers must pass text that is
		// already valid inside a query. A null argument appears as the text null, because string
		// concatenation renders it that way.
		String url = config.splashapi + "?siteid=1&uuid=" + BaseConfig.UUID + "&version=1.0&clienttype=" + BaseConfig.CLIENTTYPE + "&flag=" + flag
				+ "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取全部栏目的接口
	 *
	 * @param channelId 栏目的ID， flag传值为“t”时，channelid字段跳过，传值为"f"
	 * @return
	 */
	public String getAllcolUrl(String channelId, String flag) {
		Date date = new Date();
		String url = config.allcolapi + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE //
				+ "&uuid=" + BaseConfig.UUID//
				+ "&version=1.0&channelid=" + channelId//
				+ "&flag=" + flag//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取栏目列表的接口
	 *
	 * @param cateId 栏目ID
	 * @param flag   =f代表获取栏目下的内容列表，=t代表获取栏目的子栏目
	 * @return
	 */
	public String getColUrl(String cateId, String flag) {
		Date date = new Date();
		String url = config.colapi + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE //
				+ "&uuid=" + BaseConfig.UUID//
				+ "&version=1.0&cateid=" + cateId//
				+ "&flag=" + flag//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取微件槽里的栏目列表的接口
	 *
	 * @param cateId 栏目ID
	 * @param flag   =f代表获取栏目下的内容列表，=t代表获取栏目的子栏目
	 * @return
	 */
	public String getCardColUrl(String cateId, String flag, String cardtype, String orderid) {
		Date date = new Date();
		// Uses the same colapi endpoint as getColUrl, with type and orderid appended after flag.
		String url = config.colapi + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE //
				+ "&uuid=" + BaseConfig.UUID//
				+ "&version=1.0&cateid=" + cateId//
				+ "&flag=" + flag//
				+ "&type=" + cardtype//
				+ "&orderid=" + orderid//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取数据列表的接口
	 *
	 * @param resourceids 栏目ID
	 * @param type        type =1代表的新闻列表 2代表的是图片新闻
	 * @param page        page 表示请求的是第几页 ,传入数据page 为0表示 默认初始化数据
	 * @return
	 */
	public String getUrlInfo(String resourceids, String topId, String orderId, String time,
							 String flag, int type, int page) {
		Date date = new Date();
		// type and page are ints and are written in decimal; for example, type 2 and page 0 add
		// "&type=2&page=0" to the query.
		String url = config.infolistapi + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE //
				+ "&version=1.0" + "&uuid=" + BaseConfig.UUID//
				+ "&resourceid=" + resourceids//
				+ "&topid=" + topId//
				+ "&orderid=" + orderId//
				+ "&time=" + time//
				+ "&flag=" + flag//
				+ "&type=" + type//
				+ "&page=" + page//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取横向growing列表的接口
	 *
	 * @param resourceids 栏目ID
	 * @param type        type =1代表的新闻列表 2代表的是图片新闻
	 * @param page        page 表示请求的是第几页 ,传入数据page 为0表示 默认初始化数据
	 * @return
	 */
	public String getIndexColumnUrlInfo(String resourceids, String topId, String orderId, String time,
										String flag, int type, int page) {
		Date date = new Date();
		// Same list endpoint as getUrlInfo, but the query carries only resourceid, type and page,
		// with no topid, orderid, time or flag.
		String url = config.infolistapi + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE //
				+ "&version=1.0" + "&uuid=" + BaseConfig.UUID//
				+ "&resourceid=" + resourceids//
				+ "&type=" + type//
				+ "&page=" + page//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取文章详情的接口
	 *
	 * @param resourceid 文章ID
	 * @return
	 */
	public String getUrlContent(String titleId, String resourceid) {
		Date date = new Date();
		String url = config.article + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&uuid=" + BaseConfig.UUID//
				+ "&resourceid=" + resourceid//
				+ "&titleid=" + titleId//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取文章详情的接口
	 *
	 * @param resourceid 文章ID
	 * @return
	 */
	public String getUrlKuContent(String titleId, String resourceid) {
		Date date = new Date();
		// Builds the same query as getUrlContent; only the base endpoint differs, kuarticle
		// instead of article.
		String url = config.kuarticle + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&uuid=" + BaseConfig.UUID//
				+ "&resourceid=" + resourceid//
				+ "&titleid=" + titleId//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取首页栏目的接口
	 *
	 * @return
	 */
	public String getChannleUrl() {
		Date date = new Date();
		// Takes no arguments, so the query holds only the common fields and the token.
		String url = config.channelsapi + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&uuid=" + BaseConfig.UUID//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 版本更新的接口
	 *
	 * @return
	 */
	public String getUpdateUrl() {
		Date date = new Date();
		String url = config.update + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&uuid=" + BaseConfig.UUID//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 点赞开口
	 *
	 * @param titleid    titleid 对应信息的标题ID
	 * @param resourceid对应资源ID
	 * @return
	 */
	public String getPraiseUrl(String titleid, String resourceid, int type) {
		Date date = new Date();
		// type 0,取消赞 1,点赞
		String url = config.praise + "?siteid=1&uuid=" + BaseConfig.UUID//
				+ "&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&titleid=" + titleid//
				+ "&resourceid=" + resourceid//
				+ "&type=" + type//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取点赞数量的接口
	 *
	 * @param titleid    titleid 对应信息的标题ID
	 * @param resourceid对应资源ID
	 * @param type       1 表示条目ID为新闻的ID ,2 表示条目ID为栏目的ID
	 * @return
	 */
	public String getNumUrl(String titleid, String resourceid, int type) {
		Date date = new Date();
		String url = config.praiseNum + "?siteid=1&uuid=" + BaseConfig.UUID//
				+ "&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&titleid=" + titleid//
				+ "&resourceid=" + resourceid//
				+ "&type=" + type//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 评论接口
	 *
	 * @return
	 */
	public String getCommentUrl() {
		// Returned bare, with neither the common fields nor a token appended.
		return config.comment;
	}

	/**
	 * 评论列表的接口
	 *
	 * @param resourceid 文章ID
	 * @param commentid  获取评论列表时，第一次进获取到的commentid,用户获取时进行的过滤
	 * @param ctype      评论类型
	 * @return
	 */
	public String getCommentListUrl(String titleid, String resourceid, String commentid,
									String ctype, int type) {
		Date date = new Date();
		// The page parameter carries BaseConfig.LIST_COUNT, 10 unless reassigned, rather than a
		// page number chosen by the caller.
		String url = config.commentList + "?siteid=1&uuid=" + BaseConfig.UUID//
				+ "&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&titleid=" + titleid//
				+ "&resourceid=" + resourceid//
				+ "&commentid=" + commentid//
				+ "&page=" + BaseConfig.LIST_COUNT//
				+ "&ctype=" + ctype//
				+ "&type=" + type//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 推送消息接口
	 *
	 * @param sendtime 消息发送时间
	 * @param type     =1表示获取消息比此时间晚 =2表示获取消息比此时间早
	 * @param flag     flag=0，表示请求旧的推送;flag=1，表示请求新的推送
	 * @return
	 */
	public String getMessageUrl(String sendtime, String flag, int type) {
		Date date = new Date();
		// As in getCommentListUrl, page is filled from LIST_COUNT, while sendtime, type and flag
		// come from the caller.
		String url = config.pushlist + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE //
				+ "&version=1.0&uuid=" + BaseConfig.UUID//
				+ "&sendtime=" + sendtime//
				+ "&type=" + type//
				+ "&flag=" + flag//
				+ "&page=" + BaseConfig.LIST_COUNT//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 单条信息接口
	 *
	 * @param resourceid 文章ID
	 * @return
	 */
	public String getInfoDetailUrl(String titleid, String resourceid) {
		Date date = new Date();
		String url = config.infodetail + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&uuid=" + BaseConfig.UUID//
				+ "&titleid=" + titleid//
				+ "&resourceid=" + resourceid//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 搜索接口
	 *
	 * @param resourceid 资源ID，传入栏目ID，多个栏目用“_”隔开
	 * @param page       请求页
	 * @return
	 */
	public String getSearchInfoUrl(String resourceid, int page) {
		Date date = new Date();
		// page is the caller's page number, and num carries LIST_COUNT; for example, page 2 gives
		// "&page=2&num=10". The type value is read from BaseConfig.SEARCH_TYPE at call time.
		String url = config.searchinfolist + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&uuid=" + BaseConfig.UUID
				+ "&type=" + BaseConfig.SEARCH_TYPE//
				+ "&resourceid=" + resourceid
				+ "&page=" + page//
				+ "&num=" + BaseConfig.LIST_COUNT//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取天气信息接口
	 *
	 * @param resourceid 资源ID，0则请求全部城市的天气信息，传资源id只请求一个城市的天气
	 * @return
	 */
	public String getWeatherInfoUrl(String resourceid, String citycode, String cityname) {
		Date date = new Date();
		// The weather builders use siteid=86 instead of 1. cityname is appended without encoding,
		// so non-ASCII names reach the query as raw characters.
		String url = config.weatherInfo + "?siteid=86&uuid=" + BaseConfig.UUID//
				+ "&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&resourceid=" + resourceid//
				+ "&citycode=" + citycode//
				+ "&cityname=" + cityname//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取天气城市接口
	 *
	 * @param resourceid 资源ID
	 * @return
	 */
	public String getWeatherCityUrl(String resourceid) {
		Date date = new Date();
		String url = config.weatherCity + "?siteid=86&uuid=" + BaseConfig.UUID//
				+ "&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&resourceid=" + resourceid//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 微博数据
	 *
	 * @param resourceid 资源ID
	 * @param nowpage    请求页
	 * @return
	 */
	public String getMicroBlogSinaUrl(String resourceid, int nowpage) {
		Date date = new Date();
		// The parameter names here are siteId and clientType, which differ in case from the siteid
		// and clienttype used elsewhere in this class. count takes LIST_COUNT and page takes
		// nowpage.
		String url = config.sinablog + "?siteId=1&uuid=" + BaseConfig.UUID//
				+ "&clientType=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&resourceid="
				+ resourceid//
				+ "&count=" + BaseConfig.LIST_COUNT//
				+ "&page=" + nowpage//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 修改用户头像接口
	 *
	 * @return
	 */
	public String getUserHeadUrl() {
		return config.userheadurl;

	}

	/**
	 * 注册登陆接口
	 *
	 * @return
	 */
	public String getUserLoginUrl() {
		return config.userlogin;

	}

	/**
	 * 个人信息接口
	 *
	 * @return
	 */
	public String getUserInfo() {
		return config.userinfo;

	}

	/**
	 * 用戶注冊
	 *
	 * @return
	 */
	public String getUserRegisterUrl() {
		return config.userregist;
	}

	/**
	 * 用戶注冊--乳山
	 *
	 * @return
	 */
	public String getUserRegisterUrlRS() {
		return config.userregistrs;
	}

	/**
	 * 修改密码接口
	 *
	 * @return
	 */
	public String getUserUpdateUrl() {
		return config.userupdatepass;
	}


	/**
	 * 获取电话验证码接口
	 *
	 * @return
	 */
	public String getPhoneCode(String phonenum, String type) {
		// Unlike the other builders, this adds no timestamp, device id or tokenuuid. VALID and the
		// sender and app ids are fixed text, and the query ends with an empty mark parameter.
		String url = config.sendcode + "?BUSINESSTYPE=" + type + "&VALID=10&senderId=YOUR_SENDER_ID&appId=YOUR_APP_ID&MOBILENUM=" + phonenum + "&mark=";
		return url;
	}

	/**
	 * 获取邮箱验证码接口
	 *
	 * @param loginid
	 * @return
	 */
	public String getMailCode(String loginid) {
		Date date = new Date();
		// Shares the sendcode endpoint with getPhoneCode but uses the common token-style query,
		// adding only loginid.
		String url = config.sendcode + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE + "&version=1.0&uuid="
				+ BaseConfig.UUID + "&loginid=" + loginid + "&uniquecode=" + date.getTime() + "&tokenuuid="
				+ md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 翼报订阅-获取所有订阅子分类接口
	 */
	public String getSubClassify(String flag) {
		Date date = new Date();
		String url = config.subclassify + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE //
				+ "&version=1.0&uuid=" + BaseConfig.UUID//
				+ "&flag=" + flag//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 翼报订阅分类列表
	 */
	public String getBookcates(String flag) {
		Date date = new Date();
		String url = config.bookcates + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0&uuid=" + BaseConfig.UUID//
				+ "&flag=" + flag//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取我订阅的分类列表接口
	 */
	public String getMyCateslist(String loginid) {
		Date date = new Date();
		String url = config.mycateslist + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE //
				+ "&version=1.0&uuid=" + BaseConfig.UUID //
				+ "&loginid=" + loginid//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 订阅我的纸媒分类列表 loginid 用户ID
	 */
	public String getMyaddcates(String resourceid, String loginid, int type) {
		Date date = new Date();
		String url = config.myaddcates + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE //
				+ "&version=1.0&uuid=" + BaseConfig.UUID //
				+ "&loginid=" + loginid //
				+ "&resourceid=" + resourceid//
				+ "&type=" + type
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取微件数据列表接口
	 */
	public String getCardInfo(String resourceid, String orderid, int type) {
		Date date = new Date();
		// page carries CARD_LIST_COUNT, 2 unless reassigned, instead of the ten-item LIST_COUNT
		// used by the other list builders.
		String url = config.cardinfo + "?siteid=1&clienttype=" + BaseConfig.CLIENTTYPE //
				+ "&version=1.0&uuid=" + BaseConfig.UUID //
				+ "&resourceid=" + resourceid//
				+ "&orderid=" + orderid//
				+ "&type=" + type
				+ "&page=" + BaseConfig.CARD_LIST_COUNT
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 政民互动平台-调查问卷提交
	 */
	public String responseOpinion() {
		// Returned bare, like getCommentUrl.
		return config.opinionSubmit;
	}

	/**
	 * 政民互动平台-反馈列表
	 */
	public String responseOpinionlist(String sendtime, int type, String loginname) {
		return config.opinionList;
	}


	/**
	 * 离线数据包下载接口
	 */
	public String offlinedownload(String resourceid) {
		Date date = new Date();
		String url = config.offlinedownload + "?siteid=1&uuid=" + BaseConfig.UUID//
				+ "&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0"//
				+ "&resourceid=" + resourceid//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 离线数据包接口
	 */
	public String offlinelist() {
		Date date = new Date();
		String url = config.offlinelist + "?siteid=1&uuid=" + BaseConfig.UUID//
				+ "&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0"//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 离线数据包更新接口
	 *
	 * @param resourceid 资源ID
	 * @param ziptime    更新时间
	 * @return
	 */
	public String offlinelistupdate(String resourceid, String ziptime) {
		Date date = new Date();
		// The id goes out under the name resid here, not resourceid, followed by ziptime.
		String url = config.offlineupdate + "?siteid=1&uuid=" + BaseConfig.UUID//
				+ "&clienttype=" + BaseConfig.CLIENTTYPE//
				+ "&version=1.0"//
				+ "&resid=" + resourceid//
				+ "&ziptime=" + ziptime//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 获取全部栏目里的书架data
	 *
	 * @param cateId 栏目ID
	 * @return
	 */
	public String getReaderShelfUrl(String cateId) {
		Date date = new Date();
		// The reader endpoints use siteid=86, and here the column id is sent as parid.
		String url = config.readershelf + "?siteid=86&clienttype=" + BaseConfig.CLIENTTYPE //
				+ "&uuid=" + BaseConfig.UUID//
				+ "&version=1.0&parid=" + cateId//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}

	/**
	 * 乳山电子阅读界面---栏目点击详情
	 *
	 * @param resourceId
	 * @return
	 */
	public String getReaderDetailUrl(String resourceId) {
		Date date = new Date();
		String url = config.readerdetail + "?siteid=86&clienttype=" + BaseConfig.CLIENTTYPE //
				+ "&uuid=" + BaseConfig.UUID//
				+ "&version=1.0&resourceid=" + resourceId//
				+ "&uniquecode=" + date.getTime() + "&tokenuuid=" + //
				md5(date.getTime() + "YOUR_TOKEN_SALT" + BaseConfig.UUID);
		return url;
	}


	/**
	 * 获取热门搜索词接口
	 *
	 * @return
	 */
	public String getHotsearch() {
		// A fixed address built without BaseConfig, the device id or a token. Its size=10 is
		// literal text and does not follow LIST_COUNT.
		return "http://search.harbor-city.example/jrobot/search/plugin/wordranklist.do?size=10";
	}

	/**
	 * Hashes the UTF-8 bytes of the input and returns 32 lowercase hex characters. Both lookup
	 * failures are checked exceptions, and they are rethrown unchecked so the URL builders need no
	 * throws clause.
	 */
	public String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		// MD5 yields 16 bytes, and two hex digits per byte gives a capacity of 32.
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Masking with 0xFF turns a signed byte into 0 to 255; for example, -1 becomes 255,
			// which prints as "ff". toHexString drops leading zeros, so 0x0A would print as "a"
			// without the pad, and the digest would come out shorter than 32 characters.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
}
