/*
 * Declares the comment list MVP contract. requestRefreshList loads the first page and
 * requestMoreList continues from the last shown comment. submitCommnet posts a comment and
 * requestParise carries a list position. Models answer through RequestDataCallback, and the
 * presenter reports to the view through the refresh, more, no-data and toast methods.
 */
package com.eldero.android.product.base.comment.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

/**
 * 评论列表的契约：presenter、view 与 model 的回调
 */
public class CommentConstract {

    public interface View extends BaseView {

        void showRefreshList(List<CommentEntity.InfolistBean> list);

        /**
         * Receives the next page for appending, while showRefreshList replaces the list.
         */
        void showMoreList(List<CommentEntity.InfolistBean> list);

        /**
         * msg 为空表示没有数据而不是出错
         */
        void showRefreshNoData(String msg);

        /**
         * Like showRefreshNoData, but for a further page rather than the first.
         */
        void showMoreNoData(String msg);

        /**
         * isRefresh 为 true 时新评论已可见，重新加载列表
         */
        void refreshComment(String msg, boolean isRefresh);

        void refreshParise(int position);

        void showFailedToast(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        void requestRefreshList(String titleid, String resourceid, String ctype);

        /**
         * commentid 是已显示的最后一条评论，取它之后的一页
         */
        void requestMoreList(String titleid, String resourceid, String commentid, String ctype);

        void submitCommnet(String titleid, String resourceid, String content, String address, String ctype);

        /**
         * position is a list index, the same kind refreshParise receives.
         */
        void requestParise(String titleid, String resourceid, int type, int position);
    }

    /**
     * The two requestSuccessed overloads differ only in argument type: list loads get the list,
     * submissions get the autoaudit text.
     */
    public interface RequestDataCallback {

        void requestSuccessed(List<CommentEntity.InfolistBean> list);

        /**
         * 提交评论成功，autoaudit "true" 为免审核
         */
        void requestSuccessed(String autoaudit);

        void requestFailed(String msg);
    }
}
