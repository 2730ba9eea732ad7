/*
 * Declares the contract for the single-article screen. The presenter is asked for one column's
 * article, and the view gets either the parsed entity with its finished HTML page or a no-data
 * message.
 */
package com.eldero.android.product.base.singleinfo.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.article.mvp.ArticleEntity;

/**
 * 单条资讯页面的契约：一个栏目只显示一篇文章
 */
public class SingleInfoContract {

    public interface Presenter extends BasePresenter<View> {

        /**
         * 取该栏目最新的一条信息并请求其正文
         */
        void requestArticle(String resourceId);
    }

    public interface View extends BaseView {

        /**
         * html 是套好模板的整页
         */
        void showArticle(ArticleEntity entity, String html);

        void showNoDataView(String message);
    }
}
