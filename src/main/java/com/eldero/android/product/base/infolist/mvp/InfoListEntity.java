/*
 * Carries one column of the list answer and its rows. Each row has three roles: InfoListParserJson
 * fills it, the infolist table stores it for both the list cache and favorites (told apart by
 * mark), and screens pass it to each other as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order. isVideoShow is in neither, so it
 * comes back false after a trip through a Parcel.
 */
package com.eldero.android.product.base.infolist.mvp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One column's answer from infolist.do: the cache flag, the column's item count and its rows.
 */
public class InfoListEntity {
    /** 缓存标记，下次请求时带回 */
    private String flag;
    /** 栏目信息总数，用于计算更新条数 */
    private String infonum;
    /**
     * Rows of this column in the order of the answer's resourcetitle array; when built by
     * InfoListParserJson it is an empty list rather than null if that array is missing.
     */
    private List<InfoEntity> info;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getInfonum() {
        return infonum;
    }

    public void setInfonum(String infonum) {
        this.infonum = infonum;
    }

    public List<InfoEntity> getInfo() {
        return info;
    }

    public void setInfo(List<InfoEntity> info) {
        this.info = info;
    }

    /**
     * A list row: an xUtils row of the list cache (mark "c" marks cached rows of a column) and a
     * Parcelable, as the detail screens receive it in their intent. Column names follow the JSON
     * names of the list answers.
     */
    @Table(name = "infolist")
    public static class InfoEntity implements Parcelable {
        /**
         * Local primary key filled by the database on insert, 0 on rows that were only parsed; it
         * travels through the Parcel, and FavoriteModel sorts favorites by it, newest first.
         */
        @Column(name = "id", isId = true, autoGen = true)
        private int id;
        /**
         * resourceId and resName come from the enclosing resource object, not the row's own JSON,
         * so each row records which column it came from.
         */
        @Column(name = "resourceid")
        private String resourceId;
        @Column(name = "resname")
        private String resName;
        /**
         * The JSON titleid is held in infoId, but the column keeps the JSON name, so database
         * queries filter on titleid, as FavoriteModel does.
         */
        @Column(name = "titleid")
        private String infoId;
        @Column(name = "titletext")
        private String infotitle;
        @Column(name = "titlesubtext")
        private String titleSubtext;
        @Column(name = "time")
        private String time;
        @Column(name = "source")
        private String source;
        @Column(name = "orderid")
        private int orderId;
        @Column(name = "imageurl")
        private String imageurl;
        @Column(name = "url")
        private String url;
        @Column(name = "topid")
        private int topId;
        /**
         * poiLocation, address, ztid and zname have setters only; they are stored and parcelled
         * but not read through this class.
         */
        @Column(name = "poilocation")
        private String poiLocation;
        @Column(name = "poitype")
        private String poitype;
        @Column(name = "address")
        private String address;
        @Column(name = "infotype")
        private String infoType;
        @Column(name = "listtype")
        private String listType;
        @Column(name = "ztid")
        private String ztid;
        @Column(name = "zname")
        private String zname;
        @Column(name = "commentcount")
        private int commentcount;
        @Column(name = "iscomment")
        private int iscomment;
        /**
         * Neither a setter nor the parser sets dislike, so it is 0 unless the row is filled from
         * the database or a Parcel.
         */
        @Column(name = "dislike")
        private int dislike;
        @Column(name = "audiotime")
        private String audiotime;
        @Column(name = "audiourl")
        private String audiourl;
        @Column(name = "tagname")
        private String tagname;
        @Column(name = "tagcolor")
        private String tagcolor;
        /**
         * Set to c by the parser for cache rows and to f by FavoriteModel for favorites; it has no
         * getter, so filtering by mark happens in database queries.
         */
        @Column(name = "mark")
        private String mark;
        /** 是否已读 */
        @Column(name = "isread")
        private boolean read;
        /** 音频行是否为当前播放项（不入库） */
        public boolean isVideoShow;

        /**
         * xUtils needs this no-argument constructor to create rows read from the table; the parser
         * also uses it for fresh rows.
         */
        public InfoEntity() {
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getResName() {
            return resName;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public String getInfotitle() {
            return infotitle;
        }

        public void setInfotitle(String infotitle) {
            this.infotitle = infotitle;
        }

        public String getTitleSubtext() {
            return titleSubtext;
        }

        public void setTitleSubtext(String titleSubtext) {
            this.titleSubtext = titleSubtext;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getTopId() {
            return topId;
        }

        public void setTopId(int topId) {
            this.topId = topId;
        }

        public void setPoiLocation(String poiLocation) {
            this.poiLocation = poiLocation;
        }

        public String getPoitype() {
            return poitype;
        }

        public void setPoitype(String poitype) {
            this.poitype = poitype;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getInfoType() {
            return infoType;
        }

        public void setInfoType(String infoType) {
            this.infoType = infoType;
        }

        public String getListType() {
            return listType;
        }

        public void setListType(String listType) {
            this.listType = listType;
        }

        public void setZtid(String ztid) {
            this.ztid = ztid;
        }

        public void setZname(String zname) {
            this.zname = zname;
        }

        public int getCommentcount() {
            return commentcount;
        }

        public void setCommentcount(int commentcount) {
            this.commentcount = commentcount;
        }

        public int getIscomment() {
            return iscomment;
        }

        public void setIscomment(int iscomment) {
            this.iscomment = iscomment;
        }

        public int getDislike() {
            return dislike;
        }

        public String getAudiotime() {
            return audiotime;
        }

        public void setAudiotime(String audiotime) {
            this.audiotime = audiotime;
        }

        public String getAudiourl() {
            return audiourl;
        }

        public void setAudiourl(String audiourl) {
            this.audiourl = audiourl;
        }

        public String getTagname() {
            return tagname;
        }

        public void setTagname(String tagname) {
            this.tagname = tagname;
        }

        public String getTagcolor() {
            return tagcolor;
        }

        public void setTagcolor(String tagcolor) {
            this.tagcolor = tagcolor;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public boolean isRead() {
            return read;
        }

        /**
         * Reads in exactly the order writeToParcel writes, because a Parcel stores no field names.
         * For example, a string added before orderId in only one method would shift orderId and
         * every later value into the wrong slot.
         */
        protected InfoEntity(Parcel in) {
            id = in.readInt();
            resourceId = in.readString();
            resName = in.readString();
            infoId = in.readString();
            infotitle = in.readString();
            titleSubtext = in.readString();
            time = in.readString();
            source = in.readString();
            orderId = in.readInt();
            imageurl = in.readString();
            url = in.readString();
            topId = in.readInt();
            poiLocation = in.readString();
            poitype = in.readString();
            address = in.readString();
            infoType = in.readString();
            listType = in.readString();
            ztid = in.readString();
            zname = in.readString();
            commentcount = in.readInt();
            iscomment = in.readInt();
            dislike = in.readInt();
            audiotime = in.readString();
            audiourl = in.readString();
            tagname = in.readString();
            tagcolor = in.readString();
            mark = in.readString();
            // The boolean travels as one byte; any non-zero byte reads back as true.
            read = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the wire order, and the Parcel constructor mirrors it line by line,
            // starting with id.
            dest.writeInt(id);
            dest.writeString(resourceId);
            dest.writeString(resName);
            dest.writeString(infoId);
            dest.writeString(infotitle);
            dest.writeString(titleSubtext);
            dest.writeString(time);
            dest.writeString(source);
            dest.writeInt(orderId);
            dest.writeString(imageurl);
            dest.writeString(url);
            dest.writeInt(topId);
            dest.writeString(poiLocation);
            dest.writeString(poitype);
            dest.writeString(address);
            dest.writeString(infoType);
            dest.writeString(listType);
            dest.writeString(ztid);
            dest.writeString(zname);
            dest.writeInt(commentcount);
            dest.writeInt(iscomment);
            dest.writeInt(dislike);
            dest.writeString(audiotime);
            dest.writeString(audiourl);
            dest.writeString(tagname);
            dest.writeString(tagcolor);
            dest.writeString(mark);
            dest.writeByte((byte) (read ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 because no field holds a file descriptor.
            return 0;
        }

        /**
         * Android finds CREATOR by name to rebuild a row from an intent; newArray supplies typed
         * arrays.
         */
        public static final Creator<InfoEntity> CREATOR = new Creator<InfoEntity>() {
            @Override
            public InfoEntity createFromParcel(Parcel in) {
                return new InfoEntity(in);
            }

            @Override
            public InfoEntity[] newArray(int size) {
                return new InfoEntity[size];
            }
        };
    }
}
