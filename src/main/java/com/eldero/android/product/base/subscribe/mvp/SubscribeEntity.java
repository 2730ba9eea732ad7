/*
 * Maps the column-list requests' JSON into a flag and a list of columns, and stores each column as
 * an xUtils row so the lists can be read back later. ResourceBean keeps the server's fields as
 * strings and adds two local ints. topid is saved and orders the pinned columns. subscribebtn has
 * no column, so it is not saved; it holds the state of the button that SubscribeListAdapter draws.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.platform.utils.httpRequest.JsonResponseParser;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * 订阅栏目：bookcateslist.do（可订阅的全部栏目，带缓存标识）与 mybookcateslist.do（我的订阅）的应答，
 * 每个栏目存为本地一行
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SubscribeEntity {
    private String flag;
    private List<ResourceBean> resource;

    public String getFlag() {
        return flag;
    }

    public List<ResourceBean> getResource() {
        return resource;
    }

    /**
     * 一个订阅栏目。mark 区分两份本地数据："c" 为可订阅栏目的缓存，"m" 为我的订阅；
     * topid 只在本地：置顶的顺序号，0 为未置顶。
     */
    @Table(name = "subscribe_resource")
    public static class ResourceBean {
        /**
         * A local auto key, unrelated to resourceid; the same column can be stored twice, once
         * under each mark.
         */
        @Column(name = "id", isId = true, autoGen = true)
        private int id;
        /**
         * Filter on this column to keep the cached list and the user's list apart when reading or
         * deleting rows.
         */
        @Column(name = "mark")
        private String mark;
        @Column(name = "classid")
        private String classid;
        @Column(name = "resourceid")
        private String resourceid;
        @Column(name = "resourcename")
        private String resourcename;
        @Column(name = "resourcetype")
        private String resourcetype;
        @Column(name = "commontype")
        private String commontype;
        @Column(name = "hudongtype")
        private String hudongtype;
        @Column(name = "hudongurl")
        private String hudongurl;
        @Column(name = "islogin")
        private String islogin;
        @Column(name = "bannerid")
        private String bannerid;
        @Column(name = "weibotype")
        private String weibotype;
        @Column(name = "issearch")
        private String issearch;
        /**
         * An int column, so a row saved without a pin reads back as 0, the unpinned value.
         */
        @Column(name = "topid")
        private int topid;
        /**
         * 订阅按钮的状态（不存库）：1 未订阅，点击即订阅；2 已订阅，点击即取消
         */
        private int subscribebtn;

        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getClassid() {
            return classid;
        }

        public String getResourceid() {
            return resourceid;
        }

        public String getResourcename() {
            return resourcename;
        }

        public String getResourcetype() {
            return resourcetype;
        }

        public String getCommontype() {
            return commontype;
        }

        public String getHudongtype() {
            return hudongtype;
        }

        public String getHudongurl() {
            return hudongurl;
        }

        public String getIslogin() {
            return islogin;
        }

        public String getBannerid() {
            return bannerid;
        }

        public String getWeibotype() {
            return weibotype;
        }

        public String getIssearch() {
            return issearch;
        }

        public int getTopid() {
            return topid;
        }

        public void setTopid(int topid) {
            this.topid = topid;
        }

        /**
         * Stays 0 when never set, and SubscribeListAdapter draws 0 the same as 1.
         */
        public int getSubscribebtn() {
            return subscribebtn;
        }

        public void setSubscribebtn(int subscribebtn) {
            this.subscribebtn = subscribebtn;
        }
    }
}
