/*
 * Models a column response: a flag plus a list of ResourceEntity rows. ResourceEntity is both an
 * xUtils row of the column_resource table and a Serializable intent extra. WrapFragmentActivity
 * uses it both ways, querying rows by name and passing a row to its own intent.
 */
package com.eldero.android.product.base.column.mvp;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A level of columns: the cache flag and its resources, each an xUtils row.
 */
public class ColumnEntity {
    private String flag;
    /**
     * Stays null until set; nothing here guards against a missing list.
     */
    private List<ResourceEntity> resource;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<ResourceEntity> getResource() {
        return resource;
    }

    public void setResource(List<ResourceEntity> resource) {
        this.resource = resource;
    }

    /**
     * The names in these annotations are the SQL column names. WrapFragmentActivity.lightApp
     * queries "resourcename" and "lightapptype" by these strings, so renaming one breaks that
     * query.
     */
    @Table(name = "column_resource")
    public static class ResourceEntity implements Serializable {
        @Column(name = "id", isId = true, autoGen = true)
        private int id;
        @Column(name = "resourceid")
        private String resourceId;
        /**
         * WrapFragmentActivity treats an empty value as a column with no native page.
         */
        @Column(name = "inventtype")
        private String inventtype;
        /**
         * Matched exactly, case included, by the name lookup, and shown as the page title.
         */
        @Column(name = "resourcename")
        private String resourceName;
        @Column(name = "commontype")
        private String commonType;
        @Column(name = "hudongtype")
        private String hudongType;
        @Column(name = "parid")
        private String parid;
        @Column(name = "channelid")
        private String channelid;
        @Column(name = "cateid")
        private String cateid;
        @Column(name = "hudongurl")
        private String hudongUrl;
        /**
         * lightApp selects only rows whose value is the string "2".
         */
        @Column(name = "lightapptype")
        private String lightapptype;
        @Column(name = "lightappurl")
        private String lightappurl;
        @Column(name = "resourcetype")
        private String resourceType;
        /**
         * ColumnLevelAdapter loads the grid icon from this URL and skips loading when it is empty.
         */
        @Column(name = "cateimgurl")
        private String cateimgUrl;
        /**
         * Like isshowtopview and isShow, this is stored as text, so checks on it must compare
         * strings rather than booleans.
         */
        @Column(name = "islogin")
        private String islogin;
        @Column(name = "bannerid")
        private String bannerid;
        @Column(name = "weibotype")
        private String weibotype;
        @Column(name = "time")
        private String time;
        @Column(name = "isshowtopview")
        private String isshowtopview;
        @Column(name = "showtype")
        private String showtype;
        @Column(name = "isShow")
        private String isShow;
        /**
         * Stored as an integer, so ordering by it in SQL is numeric. Like iscomment and issearch,
         * it is 0 when never set.
         */
        @Column(name = "orderid")
        private int orderid;
        @Column(name = "iscomment")
        private int iscomment;
        @Column(name = "issearch")
        private int issearch;

        /**
         * Each getter and setter reads or writes its field directly, with no conversion or
         * defaults.
         */
        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getInventtype() {
            return inventtype;
        }

        public void setInventtype(String inventtype) {
            this.inventtype = inventtype;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public String getCommonType() {
            return commonType;
        }

        public void setCommonType(String commonType) {
            this.commonType = commonType;
        }

        public String getHudongType() {
            return hudongType;
        }

        public void setHudongType(String hudongType) {
            this.hudongType = hudongType;
        }

        public String getParid() {
            return parid;
        }

        public void setParid(String parid) {
            this.parid = parid;
        }

        public String getChannelid() {
            return channelid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public String getHudongUrl() {
            return hudongUrl;
        }

        public void setHudongUrl(String hudongUrl) {
            this.hudongUrl = hudongUrl;
        }

        public String getLightapptype() {
            return lightapptype;
        }

        public void setLightapptype(String lightapptype) {
            this.lightapptype = lightapptype;
        }

        public String getLightappurl() {
            return lightappurl;
        }

        public void setLightappurl(String lightappurl) {
            this.lightappurl = lightappurl;
        }

        public String getResourceType() {
            return resourceType;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public String getCateimgUrl() {
            return cateimgUrl;
        }

        public void setCateimgUrl(String cateimgUrl) {
            this.cateimgUrl = cateimgUrl;
        }

        public String getIslogin() {
            return islogin;
        }

        public void setIslogin(String islogin) {
            this.islogin = islogin;
        }

        public String getBannerid() {
            return bannerid;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }

        public String getWeibotype() {
            return weibotype;
        }

        public void setWeibotype(String weibotype) {
            this.weibotype = weibotype;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getIsshowtopview() {
            return isshowtopview;
        }

        public void setIsshowtopview(String isshowtopview) {
            this.isshowtopview = isshowtopview;
        }

        public String getShowtype() {
            return showtype;
        }

        public void setShowtype(String showtype) {
            this.showtype = showtype;
        }

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public int getIscomment() {
            return iscomment;
        }

        public void setIscomment(int iscomment) {
            this.iscomment = iscomment;
        }

        public int getIssearch() {
            return issearch;
        }

        public void setIssearch(int issearch) {
            this.issearch = issearch;
        }
    }
}
