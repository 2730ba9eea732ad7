/*
 * Response type that xUtils parses through JsonResponseParser, as named in @HttpResponse, into a
 * list of InfolistBean rows. All values, counts and times included, are strings.
 */
package com.eldero.android.product.base.comment.mvp;

import com.eldero.android.platform.utils.httpRequest.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 评论列表接口（commentlist.do）的返回：{"infolist":[评论,...]}
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CommentEntity {
    /**
     * Has no setter here; it is read back through getInfolist.
     */
    private List<InfolistBean> infolist;

    public List<InfolistBean> getInfolist() {
        return infolist;
    }

    /**
     * 一条评论；infotime 为毫秒数，clienttype 2 iOS、3 Android、4 iPad，isgood "true" 表示本机已赞
     */
    public static class InfolistBean {
        private String commentid;
        private String nameimage;
        private String name;
        private String infotime;
        private String address;
        private String goodnum;
        private String context;
        private String clienttype;
        private String isgood;

        public String getCommentid() {
            return commentid;
        }

        public String getNameimage() {
            return nameimage;
        }

        public String getName() {
            return name;
        }

        public String getInfotime() {
            return infotime;
        }

        public String getAddress() {
            return address;
        }

        public String getGoodnum() {
            return goodnum;
        }

        public void setGoodnum(String goodnum) {
            this.goodnum = goodnum;
        }

        public String getContext() {
            return context;
        }

        public String getClienttype() {
            return clienttype;
        }

        public String getIsgood() {
            return isgood;
        }

        public void setIsgood(String isgood) {
            this.isgood = isgood;
        }
    }
}
