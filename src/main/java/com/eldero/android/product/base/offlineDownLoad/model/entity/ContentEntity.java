/*
 * Plain holder for one offline item, filled from its json.txt by Parserdownloadcontent.
 * queryDownloadList sorts these by orderid and copies id, title and time into list rows, while
 * getContent turns the rest into the article page.
 */
package com.eldero.android.product.base.offlineDownLoad.model.entity;

/**
 * 离线包中一条信息的 json.txt：信息id、栏目id、标题、副标题、来源、时间（毫秒数字串）、
 * 在栏目中的顺序和正文 html 片段
 */
public class ContentEntity {
	private String titleid;
	private String resourceid;
	private String title;
	private String titleSubText;
	private String source;
	/**
	 * Milliseconds as a decimal string, empty when absent, and parsed with Long.parseLong when
	 * shown.
	 */
	private String time;
	/**
	 * Sort key within the column, 0 when absent.
	 */
	private int orderid;
	private String content;

	public String getTitleid() {
		return titleid;
	}

	public void setTitleid(String titleid) {
		this.titleid = titleid;
	}

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleSubText() {
		return titleSubText;
	}

	public void setTitleSubText(String titleSubText) {
		this.titleSubText = titleSubText;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
