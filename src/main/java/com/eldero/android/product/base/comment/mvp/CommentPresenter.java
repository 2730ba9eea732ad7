/*
 * Connects the comment view to three models: comment lists and submission go through CommentModel,
 * the user name comes from UserModel, and likes go through PariseModel. Each request passes an
 * anonymous callback that turns model results into calls on the view field inherited from
 * BasePresenterImp. A refresh asks for the first page with comment id 0, while loading more passes
 * the caller's comment id with type 1. Callback overloads that a given request does not use are
 * left empty.
 */
package com.eldero.android.product.base.comment.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.product.base.praise.PariseModel;
import com.eldero.android.product.base.praise.PariseNumEntity;
import com.eldero.android.product.base.praise.PariseRequestCallback;
import com.eldero.android.product.base.user.mvp.UserInfoEntity;
import com.eldero.android.product.base.user.mvp.UserModel;

import java.util.List;

/**
 * 评论presenter
 */

public class CommentPresenter extends BasePresenterImp<CommentConstract.View> implements CommentConstract.Presenter {
    private CommentModel mCommentModel = new CommentModel();
    private UserModel mUserModel = new UserModel();
    private PariseModel mPariseModel = new PariseModel();

    // 下拉刷新
    @Override
    public void requestRefreshList(String titleid, String resourceid, String ctype) {
        // Comment id 0 and type 0 ask for the list from its start.
        mCommentModel.requestCommentList(titleid, resourceid, "0", ctype, 0, new CommentConstract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<CommentEntity.InfolistBean> mList) {
                // A null or empty list shows the no-data state with an empty message, while a
                // failure shows the same state with the error text.
                if (mList != null && mList.size() > 0) {
                    view.showRefreshList(mList);
                } else {
                    view.showRefreshNoData("");
                }
            }

            @Override
            public void requestSuccessed(String autoaudit) {
            }

            @Override
            public void requestFailed(String msg) {
                view.showRefreshNoData(msg);
            }
        });
    }

    // 上拉加载更多
    @Override
    public void requestMoreList(String titleid, String resourceid, String commentid, String ctype) {
        mCommentModel.requestCommentList(titleid, resourceid, commentid, ctype,1, new CommentConstract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<CommentEntity.InfolistBean> mList) {
                // Unlike the refresh path, the list goes to the view unchecked, null or empty
                // included.
                view.showMoreList(mList);
            }

            @Override
            public void requestSuccessed(String autoaudit) {
            }

            @Override
            public void requestFailed(String msg) {
                view.showMoreNoData(msg);
            }
        });
    }

    // 提交评论
    @Override
    public void submitCommnet(String titleid, String resourceid,
                              String content, String address, String ctype) {
        // If no user info is stored, the comment is still sent, with an empty login name.
        String lgname = "";
        UserInfoEntity userInfoEntity = mUserModel.getUserInfo();
        if (userInfoEntity != null) {
            lgname = userInfoEntity.getName();
        }
        mCommentModel.requestComment(titleid, resourceid, content, address, lgname, ctype, new CommentConstract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<CommentEntity.InfolistBean> mList) {

            }

            @Override
            public void requestSuccessed(String autoaudit) {
                // autoaudit true means the comment is visible at once, and false means it is
                // awaiting review; the boolean argument tells the view which. Any other value,
                // including the empty default from the model, leads to no view call at all.
                if("true".equals(autoaudit)){
                    view.refreshComment("评论成功",true);
                }else if("false".equals(autoaudit)){
                    view.refreshComment("评论成功，待审核",false);
                }
            }

            @Override
            public void requestFailed(String msg) {
                view.showFailedToast(msg);
            }
        });
    }

    // 点赞接口
    @Override
    public void requestParise(String titleid, String resourceid, int type , final int position) {
        // position is captured so the view can update just that row once the like succeeds; the
        // overload that carries a PariseNumEntity is ignored here.
        mPariseModel.requestParise(titleid, resourceid, type, new PariseRequestCallback() {
            @Override
            public void requestSuccessed(PariseNumEntity pariseNumEntity) {

            }

            @Override
            public void requestSuccessed() {
                view.refreshParise(position);
            }

            @Override
            public void requestFailed(String msg) {
                view.showFailedToast(msg);
            }
        });
    }
}
