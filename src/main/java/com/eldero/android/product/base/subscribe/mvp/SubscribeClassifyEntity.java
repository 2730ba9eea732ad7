package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.platform.utils.httpRequest.JsonResponseParser;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * 订阅分类：bookcatesdimension.do 的应答，缓存标识与分类，每个分类存为本地一行
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SubscribeClassifyEntity {
    private String flag;
    private List<ClassesBean> classes;

    public String getFlag() {
        return flag;
    }

    public List<ClassesBean> getClasses() {
        return classes;
    }

    @Table(name = "subscribe_class")
    public static class ClassesBean {
        /**
         * A local key only; classid is the server's identifier.
         */
        @Column(name = "id", isId = true, autoGen = true)
        private int id;
        @Column(name = "classid")
        private String classid;
        @Column(name = "classname")
        private String classname;

        public String getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }
    }
}
