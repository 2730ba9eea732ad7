/*
 * Loads one column's article through two chained requests. InfoListModel's detail request, called
 * with an empty info id, returns one entry, and requestContent then passes that entry to
 * ArticleModel to get its body. A failure in either request, or a null entry, ends in
 * showNoDataView; otherwise the view gets showArticle.
 */
package com.eldero.android.product.base.singleinfo.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.product.base.article.mvp.ArticleContract;
import com.eldero.android.product.base.article.mvp.ArticleEntity;
import com.eldero.android.product.base.article.mvp.ArticleModel;
import com.eldero.android.product.base.infolist.mvp.InfoListConstract;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListModel;

import java.util.List;

/**
 * 单条资讯presenter：先由详情接口取栏目最新的一条信息，再取它的正文（同文章页）
 */
public class SingleInfoPresenter extends BasePresenterImp<SingleInfoContract.View> implements SingleInfoContract.Presenter {

    private ArticleModel mArticleModel = new ArticleModel();
    private InfoListModel mInfoListModel = new InfoListModel();

    @Override
    public void requestArticle(String resourceId) {
        // 没有信息 id，服务器给出该栏目最新的一条
        mInfoListModel.requestInfoDetail(resourceId, "", new InfoListConstract.RequestDataCallback() {
            // List and count results play no part in this flow; only requestDetailSuccess carries
            // the entry that is needed.
            @Override
            public void requestSuccessed(List<InfoListEntity.InfoEntity> infoEntities) {
            }

            @Override
            public void requestFailed(String msg) {
                view.showNoDataView(msg);
            }

            @Override
            public void getNewsNum(String newsnum) {
            }

            @Override
            public void requestDetailSuccess(InfoListEntity.InfoEntity infoEntity) {
                if (infoEntity != null) {
                    requestContent(infoEntity);
                } else {
                    // A null entry means the column has nothing to show; the message is empty
                    // because no error text came back.
                    view.showNoDataView("");
                }
            }
        });
    }

    private void requestContent(InfoListEntity.InfoEntity infoEntity) {
        mArticleModel.requestArticle(infoEntity, new ArticleContract.RequestDataCallback() {
            // The font-size script is appended to the finished page, which leaves the template
            // itself untouched; changeFontSize does nothing but forward its argument to doZoom.
            @Override
            public void requestSuccessed(ArticleEntity entity, String html) {
                // 页面完成后 SingleInfoFragment 调 changeFontSize，文章模板里的字号函数叫 doZoom
                view.showArticle(entity, html + "<script type=\"text/javascript\">function changeFontSize(fontSize){doZoom(fontSize);}</script>");
            }

            @Override
            public void requestFailed(String msg) {
                view.showNoDataView(msg);
            }
        });
    }
}
