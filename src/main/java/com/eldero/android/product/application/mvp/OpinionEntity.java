/*
 * Plain holder for one feedback record. iid, siteid and contact can be set but have no getters, so
 * only content, createtime and loginname can be read back.
 */
package com.eldero.android.product.application.mvp;

/**
 * 一条意见反馈：createtime 为毫秒时间戳文本，loginname 为空时是游客的反馈
 */
public class OpinionEntity {
    private String iid;
    private String siteid;
    private String content;
    private String contact;
    private String createtime;
    private String loginname;

    public void setIid(String iid) {
        this.iid = iid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }
}
