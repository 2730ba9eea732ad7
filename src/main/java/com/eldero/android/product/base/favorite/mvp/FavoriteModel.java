/*
 * Reads and writes favorite rows through the app's xUtils database, using the same InfoEntity rows
 * as the lists. Every lookup and delete filters on both titleid and mark, so cache rows for the
 * same item are left alone. Each DbException is printed and swallowed, so callers get false, null
 * or a silent no-op instead of an error.
 */
package com.eldero.android.product.base.favorite.mvp;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 本地收藏：收藏的信息存在信息表（infolist）里，mark 为 "f"，与列表缓存（mark "c"）分开，
 * 刷新列表时不会被删掉
 */
public class FavoriteModel {
    private static final String MARK = "f";

    private DbManager mDbManager;

    public FavoriteModel() {
        mDbManager = x.getDb(MyApplication.daoConfig);
    }

    /**
     * True when at least one favorite row has this titleid; a database error also returns false,
     * so the item then shows as not collected.
     */
    public boolean isCollection(String infoId) {
        try {
            return mDbManager.selector(InfoListEntity.InfoEntity.class).where("titleid", "=", infoId)
                    .and("mark", "=", MARK).count() > 0;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void insertCollection(InfoListEntity.InfoEntity infoEntity) {
        // Overwrites whatever mark the row carried; for example, a list row parsed with mark c is
        // stored with mark f.
        infoEntity.setMark(MARK);
        try {
            mDbManager.save(infoEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteCollection(String infoId) {
        try {
            // Deletes every favorite row with this titleid, duplicates included, and leaves cache
            // rows for the same item.
            mDbManager.delete(InfoListEntity.InfoEntity.class, WhereBuilder.b("titleid", "=", infoId)
                    .and("mark", "=", MARK));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 最近收藏的在前；出错时返回 null
     */
    public List<InfoListEntity.InfoEntity> query() {
        try {
            return mDbManager.selector(InfoListEntity.InfoEntity.class).where("mark", "=", MARK)
                    .orderBy("id", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
