/*
 * Keeps search keywords in the xUtils database that MyApplication configures, and pushes the
 * current history to the caller's handler. Every read goes through sendHistory, which queries all
 * rows sorted by id descending, so the newest keyword comes first, and then posts the list. The
 * constructor and each insert attempt call it, so the screen refreshes without asking.
 */
package com.eldero.android.product.base.search.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.search.entity.HotsearchEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The local search history in the app database. The history, newest first, goes to the handler as
 * what=333 when this is made and after each insert; clearing it sends what=444.
 */
public class SearchHistoryBlf {

    /** 历史记录列表 **/
    private static final int HISTORY_LIST = 333;
    /** 历史记录已清空 **/
    private static final int HISTORY_CLEARED = 444;

    private Handler handler;
    private DbManager db;

    public SearchHistoryBlf(Activity activity, Handler handler) {
        this.handler = handler;
        db = x.getDb(MyApplication.daoConfig);
        sendHistory();
    }

    /**
     * 保存一条搜索关键字；同名的旧记录先删除，新记录排在最前
     */
    public void insertCollection(HotsearchEntity entity) {
        try {
            // Deleting older rows with the same name first keeps one row per keyword; the saved
            // row then gets a fresh auto id, the largest in the table, so it sorts to the top.
            db.delete(HotsearchEntity.class, WhereBuilder.b("name", "=", entity.getName()));
            db.save(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Sent even when the delete or save failed, so the screen shows whatever the table now
        // holds.
        sendHistory();
    }

    /**
     * 清空历史记录
     */
    public void deleteall() throws DbException {
        db.delete(HotsearchEntity.class);
        handler.sendEmptyMessage(HISTORY_CLEARED);
    }

    private void sendHistory() {
        List<HotsearchEntity> list = null;
        try {
            // Passing true to orderBy sorts descending.
            list = db.selector(HotsearchEntity.class).orderBy("id", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A null result becomes an empty list, so the message's obj is never null for the handler.
        if (list == null) {
            list = new ArrayList<HotsearchEntity>();
        }
        Message message = handler.obtainMessage(HISTORY_LIST, list);
        handler.sendMessage(message);
    }
}
