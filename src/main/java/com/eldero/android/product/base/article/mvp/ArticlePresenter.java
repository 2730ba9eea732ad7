/*
 * Connects four models to the article view. InfoListModel resolves a column's item, ArticleModel
 * loads the article, FavoriteModel stores collections and PariseModel fetches counts. Network
 * results come back through anonymous callbacks that forward to the inherited view field.
 * queryIsCollection passes FavoriteModel's boolean straight to the view. collectInfo and
 * cancleCollection change storage without calling the view.
 */
package com.eldero.android.product.base.article.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.product.base.favorite.mvp.FavoriteModel;
import com.eldero.android.product.base.infolist.mvp.InfoListConstract;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListModel;
import com.eldero.android.product.base.praise.PariseModel;
import com.eldero.android.product.base.praise.PariseNumEntity;
import com.eldero.android.product.base.praise.PariseRequestCallback;

import java.util.List;

/**
 * 文章presenter：文章内容、单条信息详情、收藏与评论数
 */
public class ArticlePresenter extends BasePresenterImp<ArticleContract.View> implements ArticleContract.Presenter {

    /**
     * Each model is created with the presenter and kept for its lifetime.
     */
    private ArticleModel mArticleModel = new ArticleModel();
    private InfoListModel mInfoListModel = new InfoListModel();
    private FavoriteModel mFavoriteModel = new FavoriteModel();
    private PariseModel mPariseModel = new PariseModel();

    @Override
    public void requestInfoDetail(String resourceId) {
        // 没有信息 id，服务器给出该栏目最新的一条
        mInfoListModel.requestInfoDetail(resourceId, "", new InfoListConstract.RequestDataCallback() {
            // The list and news-count callbacks are not used by the detail request; only
            // requestDetailSuccess and requestFailed carry its outcome.
            @Override
            public void requestSuccessed(List<InfoListEntity.InfoEntity> infoEntities) {
            }

            @Override
            public void requestFailed(String msg) {
                // The model's failure message goes to the view unchanged.
                view.showNoDataView(msg);
            }

            @Override
            public void getNewsNum(String newsnum) {
            }

            @Override
            public void requestDetailSuccess(InfoListEntity.InfoEntity infoEntity) {
                // A successful call with no item is treated like missing data, with an empty
                // message.
                if (infoEntity != null) {
                    view.setInfoDetail(infoEntity);
                } else {
                    view.showNoDataView("");
                }
            }
        });
    }

    @Override
    public void queryIsCollection(String infoId) {
        view.showCollectBtn(mFavoriteModel.isCollection(infoId));
    }

    @Override
    public void requestNum(String titleid, String resourceid, int type) {
        //请求评论数
        mPariseModel.requestNums(titleid, resourceid, type, new PariseRequestCallback() {
            @Override
            public void requestSuccessed(PariseNumEntity pariseNumEntity) {
                String commentnum = pariseNumEntity.getCommentnum();
                // For example, "0" or "" leave the view untouched, while "12" calls
                // showCommentNum("12").
                if (commentnum != null && !"".equals(commentnum) && !"0".equals(commentnum)) {
                    view.showCommentNum(commentnum);
                }
            }

            // The other success overload and failures are ignored, so a failed count request
            // leaves the view untouched.
            @Override
            public void requestSuccessed() {
            }

            @Override
            public void requestFailed(String msg) {
            }
        });
    }

    @Override
    public void requestArticle(InfoListEntity.InfoEntity infoEntity) {
        // The model returns both the parsed entity and the templated page, and both are forwarded
        // as they are.
        mArticleModel.requestArticle(infoEntity, new ArticleContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(ArticleEntity entity, String html) {
                view.showArticle(entity, html);
            }

            @Override
            public void requestFailed(String msg) {
                view.showNoDataView(msg);
            }
        });
    }

    @Override
    public void cancleCollection(String infoId) {
        // Nothing here calls showCollectBtn afterwards, so the button state after this change is
        // up to the caller.
        mFavoriteModel.deleteCollection(infoId);
    }

    @Override
    public void collectInfo(InfoListEntity.InfoEntity infoEntity) {
        // Like cancleCollection, this stores the item without notifying the view.
        mFavoriteModel.insertCollection(infoEntity);
    }
}
