/*
 * Declares the article screen's MVP contract. The view hands column ids, info ids or InfoEntity
 * items to the presenter. The presenter answers through the View methods with an article, the
 * collection state, a comment count, a resolved info item or a no-data message. The article model
 * reports back through RequestDataCallback, which carries the same pair that showArticle receives.
 */
package com.eldero.android.product.base.article.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

/**
 * 文章页面的契约：presenter、view 与 model 的回调
 */
public class ArticleContract {

    public interface Presenter extends BasePresenter<View> {

        /**
         * 只有栏目 id 时，取该栏目的最新一条信息（单篇文章栏目）
         */
        void requestInfoDetail(String resourceId);

        /**
         * The answer arrives through showCollectBtn.
         */
        void queryIsCollection(String infoId);

        /**
         * 评论数，type 1 按信息 id，2 按栏目 id
         */
        void requestNum(String titleid, String resourceid, int type);

        void requestArticle(InfoListEntity.InfoEntity infoEntity);

        void cancleCollection(String infoId);

        void collectInfo(InfoListEntity.InfoEntity infoEntity);
    }

    public interface View extends BaseView {

        /**
         * html 是套好模板的整页
         */
        void showArticle(ArticleEntity entity, String html);

        void showCollectBtn(boolean isCollection);

        /**
         * ArticlePresenter calls this only with a count that is non-null, non-empty and not "0".
         */
        void showCommentNum(String commentnum);

        /**
         * The message may be empty, for example when a column detail request succeeds but returns
         * no item.
         */
        void showNoDataView(String message);

        /**
         * Receives the item that requestInfoDetail resolved for a column.
         */
        void setInfoDetail(InfoListEntity.InfoEntity entity);
    }

    public interface RequestDataCallback {

        void requestSuccessed(ArticleEntity entity, String html);

        void requestFailed(String msg);
    }
}
