/*
 * Keeps the subscription data in two local xUtils tables, classify rows and ResourceBean rows, and
 * refreshes them with HTTP GETs. The ResourceBean table holds two lists at once, told apart by the
 * mark column: the subscribable columns ("c") and the user's own subscriptions ("m"). The classify
 * list and the columns are replaced only when the server's flag differs from the one saved in
 * SPUtils, while the user's list is replaced on every successful answer. Each request writes the
 * tables first and only then calls SubscribeConstract.RequestCallback, so a caller re-reads the
 * local data in requestSuccessed. A DbException is printed and does not change which callback
 * runs.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseRequestUrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 订阅的本地数据与网络请求：订阅分类、可订阅栏目（mark "c"）和我的订阅（mark "m"）存在本地，
 * 分类与栏目按缓存标识更新，我的订阅以服务端为准、保留本地的置顶
 */
public class SubscribeModel {
    /**
     * Values of the mark column; one resourceid can have a row under each mark, the column row and
     * the user's subscription row.
     */
    private static final String MARK_CATES = "c";
    private static final String MARK_MINE = "m";
    /**
     * SPUtils keys for the last cache flags; a missing key reads as "0", which is what the first
     * request sends.
     */
    private static final String FLAG_CLASSIFY = "subclassify_flag";
    private static final String FLAG_BOOKCATES = "bookcates_flag";

    /**
     * One DbManager opened with the app's daoConfig; every query and write in this model goes
     * through it.
     */
    private DbManager db = x.getDb(MyApplication.daoConfig);

    /**
     * 我的订阅：置顶的在前（后置顶的更前），其余按订阅的先后
     */
    public List<SubscribeEntity.ResourceBean> queryMycates() {
        try {
            // topid descending puts the latest pin first, because pins get 1, 2, 3 and so on while
            // unpinned rows keep 0. For example, topids 0, 2, 1 come out as 2, 1, 0, and equal
            // topids keep their id order.
            List<SubscribeEntity.ResourceBean> list = db.selector(SubscribeEntity.ResourceBean.class)
                    .where("mark", "=", MARK_MINE).orderBy("topid", true).orderBy("id").findAll();
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // On a database error or a null result the caller gets an empty list, never null.
        return new ArrayList<>();
    }

    public List<SubscribeClassifyEntity.ClassesBean> querySubClassify() {
        try {
            // id order is the order the classes were saved from the last server answer.
            List<SubscribeClassifyEntity.ClassesBean> list = db.selector(SubscribeClassifyEntity.ClassesBean.class).orderBy("id").findAll();
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 分类 classid 下可订阅的栏目，已在我的订阅里的按钮状态为 2，其余为 1
     */
    public List<SubscribeEntity.ResourceBean> queryBookcates(String classid) {
        List<SubscribeEntity.ResourceBean> list = null;
        try {
            list = db.selector(SubscribeEntity.ResourceBean.class).where("mark", "=", MARK_CATES)
                    .and("classid", "=", classid).orderBy("id").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // Ids of the user's subscriptions, read fresh from the database on each call.
        List<String> mine = new ArrayList<>();
        for (SubscribeEntity.ResourceBean bean : queryMycates()) {
            mine.add(bean.getResourceid());
        }
        for (SubscribeEntity.ResourceBean bean : list) {
            // Example: if the user holds resourceid "7", column "7" of this class gets 2 and every
            // other column gets 1. The value is set only on the returned objects and is not
            // written back.
            bean.setSubscribebtn(mine.contains(bean.getResourceid()) ? 2 : 1);
        }
        return list;
    }

    /**
     * 订阅分类；标识变化时替换本地分类
     */
    public void requestSubClassify(final SubscribeConstract.RequestCallback callback) {
        // The saved flag goes out with the request and is compared with the answer's flag.
        final String oldflag = (String) SPUtils.get(FLAG_CLASSIFY, "0");
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getSubClassify(oldflag));
        x.http().get(params, new Callback.CommonCallback<SubscribeClassifyEntity>() {
            @Override
            public void onSuccess(SubscribeClassifyEntity result) {
                String newflag = result.getFlag();
                // A null or unchanged flag leaves the table alone. A new flag clears the table,
                // saves the classes and only then stores the flag, so a failed delete or save
                // keeps the old flag and the next request tries again.
                if (newflag != null && !newflag.equals(oldflag)) {
                    try {
                        db.delete(SubscribeClassifyEntity.ClassesBean.class);
                        db.save(result.getClasses());
                        SPUtils.put(FLAG_CLASSIFY, newflag);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the table was replaced, so the caller shows whatever is
                // stored now.
                callback.requestSuccessed();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed("获取数据异常");
            }

            // A cancelled request calls neither callback method.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 全部可订阅的栏目（各带分类）；标识变化时替换本地缓存
     */
    public void requestBookcates(final SubscribeConstract.RequestCallback callback) {
        final String oldflag = (String) SPUtils.get(FLAG_BOOKCATES, "0");
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getBookcates(oldflag));
        x.http().get(params, new Callback.CommonCallback<SubscribeEntity>() {
            @Override
            public void onSuccess(SubscribeEntity result) {
                String newflag = result.getFlag();
                if (newflag != null && !newflag.equals(oldflag)) {
                    try {
                        // Only the column rows are removed; the user's own rows stay.
                        db.delete(SubscribeEntity.ResourceBean.class, WhereBuilder.b("mark", "=", MARK_CATES));
                        for (SubscribeEntity.ResourceBean bean : result.getResource()) {
                            // Each row is stamped "c" before saving, so queryBookcates and
                            // requstAddCates can find it by mark.
                            bean.setMark(MARK_CATES);
                        }
                        db.save(result.getResource());
                        SPUtils.put(FLAG_BOOKCATES, newflag);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                callback.requestSuccessed();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed("获取数据异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 我的订阅：以服务端的列表替换本地的，仍在列表里的保留置顶
     */
    public void requestMyCateslist(String loginId, final SubscribeConstract.RequestCallback callback) {
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getMyCateslist(loginId));
        x.http().get(params, new Callback.CommonCallback<SubscribeEntity>() {
            @Override
            public void onSuccess(SubscribeEntity result) {
                // Pins exist only locally, so they are read by resourceid before the old rows are
                // deleted.
                Map<String, Integer> tops = new HashMap<>();
                for (SubscribeEntity.ResourceBean bean : queryMycates()) {
                    tops.put(bean.getResourceid(), bean.getTopid());
                }
                try {
                    db.delete(SubscribeEntity.ResourceBean.class, WhereBuilder.b("mark", "=", MARK_MINE));
                    for (SubscribeEntity.ResourceBean bean : result.getResource()) {
                        bean.setMark(MARK_MINE);
                        Integer top = tops.get(bean.getResourceid());
                        // Example: if tops is {"3": 2}, a returned "3" keeps topid 2, while a new
                        // "9" gets 0 and sorts among the unpinned rows.
                        bean.setTopid(top == null ? 0 : top);
                    }
                    db.save(result.getResource());
                } catch (DbException e) {
                    e.printStackTrace();
                }
                callback.requestSuccessed();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed("获取数据异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 订阅（type 1）或取消订阅（type 2）；成功后本地的我的订阅随之增删，新订阅的排在最后
     */
    public void requstAddCates(final String resourceid, String loginId, final int type, final SubscribeConstract.RequestCallback callback) {
        // type is sent to the server, so one method both subscribes and unsubscribes.
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getMyaddcates(resourceid, loginId, type));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String msgRes;
                String msg;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If a key is missing it reads as "", so the call counts as failed and passes
                    // an empty message.
                    msgRes = jsonObject.optString("result", "");
                    msg = jsonObject.optString("message", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An answer that is not JSON is reported with the subscribe_fail string.
                    callback.requestFailed(BaseApplication.getContext().getString(R.string.subscribe_fail));
                    return;
                }
                if ("true".equals(msgRes)) {
                    try {
                        // The user's row for this resource is removed on both subscribe and
                        // unsubscribe, so subscribing again does not add a second row.
                        db.delete(SubscribeEntity.ResourceBean.class, WhereBuilder.b("mark", "=", MARK_MINE)
                                .and("resourceid", "=", resourceid));
                        if (type == 1) {
                            // The new row is built from the cached column row with the same
                            // resourceid; if that column is not cached, nothing is added locally,
                            // but success is still reported.
                            SubscribeEntity.ResourceBean bean = db.selector(SubscribeEntity.ResourceBean.class)
                                    .where("mark", "=", MARK_CATES).and("resourceid", "=", resourceid).findFirst();
                            if (bean != null) {
                                bean.setMark(MARK_MINE);
                                // Unpinned, so it sorts among the unpinned rows.
                                bean.setTopid(0);
                                db.save(bean);
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    callback.requestSuccessed();
                } else {
                    // A refusal passes on the server's own message.
                    callback.requestFailed(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed(BaseApplication.getContext().getString(R.string.subscribe_fail));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 置顶：排到所有已置顶的前面；取消置顶：回到订阅的先后位置
     */
    public void stickItem(String resourceid, boolean top) {
        // topid 0 means unpinned. Pinning takes one more than the highest topid: with 0, 1, 3 the
        // item gets 4 and shows first in queryMycates.
        int topid = 0;
        if (top) {
            for (SubscribeEntity.ResourceBean bean : queryMycates()) {
                topid = Math.max(topid, bean.getTopid());
            }
            topid++;
        }
        try {
            // Only the user's row for this resourceid changes; an unknown id updates nothing.
            db.update(SubscribeEntity.ResourceBean.class, WhereBuilder.b("mark", "=", MARK_MINE)
                    .and("resourceid", "=", resourceid), new KeyValue("topid", topid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销时清空本地的订阅数据（分类、栏目、我的订阅及缓存标识）
     */
    public void deleteAll() {
        try {
            // Removes the rows under both marks.
            db.delete(SubscribeEntity.ResourceBean.class);
            db.delete(SubscribeClassifyEntity.ClassesBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Without the flags, the next requests send "0" and compare the answer against it.
        SPUtils.remove(FLAG_CLASSIFY);
        SPUtils.remove(FLAG_BOOKCATES);
    }
}
