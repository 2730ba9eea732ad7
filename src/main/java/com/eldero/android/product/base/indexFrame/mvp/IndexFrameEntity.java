/*
 * Holds the first.do answer. The HttpResponse annotation makes xUtils build the object from the
 * response body with JsonResponseParser, so no parsing code is written here. Each channel is both
 * a display item and a row of the channels table, so the same objects can be shown and stored.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.platform.utils.httpRequest.JsonResponseParser;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * The home channels of first.do: a cache flag and the channels, each kept as an xUtils row.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class IndexFrameEntity {
    /**
     * The answer's cache flag; the outer class has no table, so the flag is not stored with the
     * channels.
     */
    private String flag;
    private List<ChannelsBean> channels;

    public String getFlag() {
        return flag;
    }

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    /**
     * One channel; its type fields are those of a column (ColumnEntity.ResourceEntity).
     */
    @Table(name = "channels")
    public static class ChannelsBean {
        /**
         * Row key generated by the database on insert; it is separate from resourceid and no
         * getter reads it.
         */
        @Column(name = "id", isId = true, autoGen = true)
        private int id;
        @Column(name = "resourceid")
        private String resourceid;
        @Column(name = "name")
        private String name;
        @Column(name = "firstpic")
        private String firstpic;
        @Column(name = "inventtype")
        private String inventtype;
        @Column(name = "commontype")
        private String commontype;
        @Column(name = "lightapptype")
        private String lightapptype;
        @Column(name = "lightappurl")
        private String lightappurl;
        @Column(name = "bannerid")
        private String bannerid;

        public String getResourceid() {
            return resourceid;
        }

        public String getName() {
            return name;
        }

        public String getFirstpic() {
            return firstpic;
        }

        public String getInventtype() {
            return inventtype;
        }

        public String getCommontype() {
            return commontype;
        }

        public String getLightapptype() {
            return lightapptype;
        }

        public String getLightappurl() {
            return lightappurl;
        }

        public String getBannerid() {
            return bannerid;
        }
    }
}
