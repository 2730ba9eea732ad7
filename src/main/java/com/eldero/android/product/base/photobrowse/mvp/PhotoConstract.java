/*
 * Declares the contract for browsing a photo set. The presenter loads the set, checks and changes
 * its collection state, fetches the comment count and saves pictures, and it answers through the
 * View methods. RequestDataCallback carries the fetched PhotoEntity or an error message from the
 * model to the presenter. SavePicCallback carries the saved file's path, or a failure that has no
 * detail.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.ArrayList;

/**
 * 图片浏览的契约：presenter、view 与 model 的回调
 */
public class PhotoConstract {

    public interface View extends BaseView {

        /**
         * urls 是图集各图片的地址，按服务器返回的顺序
         */
        void showPhoto(PhotoEntity entity, ArrayList<String> urls);

        void toastNoData(String msg);

        void showCollectBtn(boolean isCollection);

        void showCommentNum(String commentnum);

        void toastDownMessage(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        void requestArticle(String resourceid, String id);

        void queryIsCollection(String infoid);

        void collectInfo(InfoListEntity.InfoEntity infoEntity);

        void cancleCollection(String infoid);

        void requestNum(String titleid, String resourceid, int type);

        /**
         * 把要分享的图片存到缓存的 share 目录，文件名为 id.png
         */
        void savaSharePic(String id, String picUrl);

        /**
         * 把图片保存到相册目录
         */
        void downPic(String picUrl);
    }

    public interface RequestDataCallback {

        void requestSuccessed(PhotoEntity entity);

        void requestFailed(String msg);
    }

    public interface SavePicCallback {

        /**
         * path is where the picture was written; failed carries no reason, so a caller can only
         * report a generic error.
         */
        void successed(String path);

        void failed();
    }
}
