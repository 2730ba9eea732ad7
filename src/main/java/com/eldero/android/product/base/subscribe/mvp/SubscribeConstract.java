/*
 * Declares the subscription contract that the my-subscriptions and subscription-management screens
 * share. Most data (categories, columns of a category, my list) has both a network request and a
 * local read. The view receives lists, single-row updates or errors. Model requests answer through
 * RequestCallback, which carries no payload on success.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

/**
 * 订阅：我的订阅与订阅管理两个页面共用的 view、presenter 及 model 的回调
 */
public class SubscribeConstract {

    public interface View extends BaseView {
        /**
         * 显示订阅分类
         */
        void showClassList(List<SubscribeClassifyEntity.ClassesBean> list);

        /**
         * 显示某分类下可订阅的栏目（带订阅按钮状态）
         */
        void showResourceList(List<SubscribeEntity.ResourceBean> list);

        /**
         * 显示我的订阅，置顶的在前
         */
        void showMyList(List<SubscribeEntity.ResourceBean> list);

        /**
         * 请求失败
         */
        void showErrorView();

        /**
         * 订阅或取消订阅成功：poi 行，btn 为请求时的按钮状态
         */
        void refreshItem(int poi, int btn);

        /**
         * 订阅或取消订阅失败，恢复该行
         */
        void resetItem(int poi, int btn);

        /**
         * Carries a text for the failure, unlike showErrorView, which takes none.
         */
        void showErrorMessage(String msg);
    }

    /**
     * requstAddCates takes btn as the button state at click time, the same value
     * SubscribeListAdapter hands to OnAddBtnClick.
     */
    public interface Presenter extends BasePresenter<View> {
        /**
         * 读本地的我的订阅
         */
        void queryMycates();

        /**
         * 请求可订阅的栏目，显示分类 classid 下的
         */
        void requestBookcates(String classid);

        /**
         * 请求订阅分类
         */
        void requestSubClassify();

        /**
         * 请求我的订阅
         */
        void requestMyCateslist(String loginId);

        /**
         * 置顶或取消置顶（只在本地）
         */
        void stickItem(String resourceid, boolean top);

        /**
         * 订阅（btn 1）或取消订阅（btn 2）
         */
        void requstAddCates(String resourceid, String loginId, int btn, int poi);

        /**
         * 读本地的订阅分类
         */
        void querySubClassify();

        /**
         * 读本地的分类 classid 下可订阅的栏目
         */
        void queryBookcates(String classid);
    }

    /**
     * 网络请求的结果
     */
    public interface RequestCallback {
        /**
         * Success carries no data, so whatever the request fetched has to be reached some other
         * way.
         */
        void requestSuccessed();

        void requestFailed(String msg);
    }
}
