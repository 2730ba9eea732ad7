/*
 * Serializable row record for an offline item, sent by intent to the reader and returned with its
 * read flag. The list screen matches returned copies by id.
 */
package com.eldero.android.product.base.offlineDownLoad.model.entity;

import java.io.Serializable;

/**
 * 离线栏目中的一条信息：列表行显示的标题、时间，信息id，是否已读；
 * 随 intent 在离线列表与离线正文之间传递
 */
public class OfflineInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String i_id;
	private String i_title;
	private String i_time;
	/**
	 * Always false from queryDownloadList, then set from readIds and from the reader's result.
	 */
	private boolean b_isRead;

	public String getI_id() {
		return i_id;
	}

	public void setI_id(String i_id) {
		this.i_id = i_id;
	}

	public String getI_title() {
		return i_title;
	}

	public void setI_title(String i_title) {
		this.i_title = i_title;
	}

	public String getI_time() {
		return i_time;
	}

	public void setI_time(String i_time) {
		this.i_time = i_time;
	}

	public boolean isB_isRead() {
		return b_isRead;
	}

	public void setB_isRead(boolean b_isRead) {
		this.b_isRead = b_isRead;
	}
}
