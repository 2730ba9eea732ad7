/*
 * Connects the photo-browsing view to three models: PhotoModel for picture sets and image
 * downloads, FavoriteModel for local collection state, and PariseModel for count statistics.
 * Network results arrive in callbacks and are pushed to the inherited view field, so a view must
 * be attached before a request completes. Collection calls go straight to FavoriteModel, and only
 * the query reports back to the view. downPic and savaSharePic both reuse PhotoModel.saveSharePic;
 * they differ in the target path and in what happens after the file is written.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.platform.utils.FileUtils;
import com.eldero.android.platform.utils.SDCardUtils;
import com.eldero.android.product.base.favorite.mvp.FavoriteModel;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.praise.PariseModel;
import com.eldero.android.product.base.praise.PariseNumEntity;
import com.eldero.android.product.base.praise.PariseRequestCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PhotoPresenter extends BasePresenterImp<PhotoConstract.View> implements PhotoConstract.Presenter {

    private PhotoModel mPhotoModel;
    private FavoriteModel mFavoriteModel;
    private PariseModel mPariseModel;

    /**
     * Each presenter creates and owns its own model instances, once, at construction.
     */
    public PhotoPresenter() {
        mPhotoModel = new PhotoModel();
        mFavoriteModel = new FavoriteModel();
        mPariseModel = new PariseModel();
    }

    @Override
    public void requestArticle(String resourceid, String id) {
        mPhotoModel.requestPic(resourceid, id, new PhotoConstract.RequestDataCallback() {
            @Override
            public void requestSuccessed(PhotoEntity entity) {
                // Copies each picture's URL into a list in the same order. The view receives the
                // full entity and this plain list of URLs side by side.
                ArrayList<String> list = new ArrayList<>();
                for (PhotoEntity.PicsBean picsBean : entity.getPics()) {
                    list.add(picsBean.getPicurl());
                }

                view.showPhoto(entity,list);
            }

            @Override
            public void requestFailed(String msg) {
                // The message is the localized error text supplied by PhotoModel.
                view.toastNoData(msg);
            }
        });
    }

    @Override
    public void queryIsCollection(String infoid) {
        // The lookup is synchronous, and the view is told at once whether to show the collected
        // state.
        boolean isCollection = mFavoriteModel.isCollection(infoid);
        view.showCollectBtn(isCollection);
    }

    @Override
    public void collectInfo(InfoListEntity.InfoEntity infoEntity) {
        // Inserting or deleting a collection gives the view no feedback, so the view must update
        // its own button state.
        mFavoriteModel.insertCollection(infoEntity);
    }

    @Override
    public void cancleCollection(String infoid) {
        mFavoriteModel.deleteCollection(infoid);
    }

    @Override
    public void requestNum(String titleid, String resourceid, int type) {
        //请求评论数
        mPariseModel.requestNums(titleid, resourceid, type, new PariseRequestCallback() {
            @Override
            public void requestSuccessed(PariseNumEntity pariseNumEntity) {
                // The comment count arrives as a string. It is shown only when it is non-null,
                // non-empty and not "0". For example, "12" updates the view, while "0" leaves
                // whatever was displayed before.
                String commentnum = pariseNumEntity.getCommentnum();
                if (commentnum != null && !"".equals(commentnum) && !"0".equals(commentnum)) {
                    view.showCommentNum(pariseNumEntity.getCommentnum());
                }
            }

            // The no-argument success callback and the failure callback belong to the praise
            // request, so they are left empty for counts.
            @Override
            public void requestSuccessed() {

            }

            @Override
            public void requestFailed(String msg) {

            }
        });
    }

    @Override
    public void savaSharePic(String id, String picUrl) {
        // Share images are cached in a share subfolder under the pictures cache directory, named
        // by id. For example, id "abc" becomes .../share/abc.png.
        String filePath = SDCardUtils.getCacheDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share/";
        String saveFilerPath = filePath + id + ".png";
        // Downloads only when that file is absent, so repeated calls for the same id reuse the
        // cached image. Neither callback reports anything to the view.
        if (!FileUtils.isFileExists(FileUtils.getFileByPath(saveFilerPath))) {
            mPhotoModel.saveSharePic(picUrl, saveFilerPath, new PhotoConstract.SavePicCallback() {
                @Override
                public void successed(String savaFilePath) {
                }

                @Override
                public void failed() {

                }
            });
        }
    }

    @Override
    public void downPic(String picUrl) {
        // The file is named from the current time to the second. Two downloads started within the
        // same second therefore get the same path.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/Pictures/jmportal/" + simpledateformat.format(new Date()) + ".jpg";
        mPhotoModel.saveSharePic(picUrl, filePath, new PhotoConstract.SavePicCallback() {
            @Override
            public void successed(String savaFilePath) {
                //通知图库更新
                try {
                    // From KitKat on, only the new file is scanned so it shows up in the gallery.
                    // Older systems get a media-mounted broadcast for the whole external storage
                    // root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        //安卓4.4及之后的系统
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(new File(savaFilePath));
                        mediaScanIntent.setData(contentUri);
                        BaseApplication.getContext().sendBroadcast(mediaScanIntent);
                    } else {
                        //安卓4.4之前的系统
                        BaseApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                } catch (Exception e) {
                    // A failed broadcast is only logged; the saved toast below is still shown.
                    e.printStackTrace();
                }

                view.toastDownMessage("已保存到jmportal目录下");
            }

            @Override
            public void failed() {
                view.toastDownMessage("保存失败");
            }
        });
    }
}
