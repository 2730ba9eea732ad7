/*
 * Mutable column record shared by the list screen and the service. The service fills it from the
 * list reply and changes it in place when an update check is positive. The screen reads it to draw
 * rows and to choose which time to store.
 */
package com.eldero.android.product.base.offlineDownLoad.model.entity;

/**
 * 可离线下载的一个栏目（offlinelist.do）：栏目id、名称、离线包时间（最新一条的毫秒数）；
 * 更新检查（offlineupdate.do）之后带上是否有更新和新增条数
 */
public class OfflineColumnEntity {
	private String resourceid;
	private String resname;
	private String ziptime;
	/**
	 * Set only by a positive update check and cleared after a successful unzip.
	 */
	private boolean isupdate;
	private String updatenum;

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}

	public String getResname() {
		return resname;
	}

	public void setResname(String resname) {
		this.resname = resname;
	}

	public String getZiptime() {
		return ziptime;
	}

	public void setZiptime(String ziptime) {
		this.ziptime = ziptime;
	}

	public boolean isIsupdate() {
		return isupdate;
	}

	public void setIsupdate(boolean isupdate) {
		this.isupdate = isupdate;
	}

	public String getUpdatenum() {
		return updatenum;
	}

	public void setUpdatenum(String updatenum) {
		this.updatenum = updatenum;
	}
}
