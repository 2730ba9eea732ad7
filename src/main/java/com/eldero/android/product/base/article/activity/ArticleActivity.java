/*
 * Hosts one ArticleFragment in R.id.wrap_fl, built from intent extras that the two intentArticle
 * helpers write under the keys initView reads. Back presses go to the attached fragment through
 * BackListener, or to the default handling when no fragment is attached. Launches marked "push"
 * start in a new task with CLEAR_TOP.
 */
package com.eldero.android.product.base.article.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.githang.statusbar.StatusBarCompat;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.fragment.ArticleFragment;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.listener.BackListener;

/*
 * 文章主页面，更换fragment时使用
 */
public class ArticleActivity extends BaseActivity{
	/**
	 * Set in onAttachFragment to the most recently attached fragment.
	 */
	private BackListener mBackListener;
	@Override
	protected int getContentViewId() {
		return R.layout.wrap_activity;
	}

	@Override
	protected void initData() {
	}

	@Override
	public void setPresenter() {

	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// This cast requires every fragment attached here to implement BackListener, or it throws
		// ClassCastException.
		mBackListener = (BackListener) fragment;
	}
	@Override
	protected void initView() {
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
		mToolbar.setVisibility(View.GONE);
		String from = getIntent().getStringExtra("FROM");
		InfoListEntity.InfoEntity infoEntity = getIntent().getParcelableExtra("INFO_ENTITY");
		// Neither helper in this class writes RESOURCE_ID, so launches made through them pass null
		// here.
		String resourceId = getIntent().getStringExtra("RESOURCE_ID");
		String infotype = getIntent().getStringExtra("INFO_TYPE");
		String videoUrl = getIntent().getStringExtra("VIDEO_URL");
		String videoImg = getIntent().getStringExtra("VIDEO_IMG");

		Fragment fragment = ArticleFragment.newInstance(infoEntity,resourceId,infotype,videoUrl,videoImg,from);

		// replace, not add, keeps a single fragment in the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.wrap_fl,fragment).commit();
	}

	@Override
	public void onBackPressed() {
		// When a listener is set, super is not called, so the fragment must close the activity
		// itself if it should.
		if (mBackListener != null){
			mBackListener.onBackPress();
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * intent跳转到文章内容页面
	 */
	public static void intentArticle(Context context,InfoListEntity.InfoEntity infoEntity,String from){
		Intent intent = new Intent();
		intent.putExtra("INFO_ENTITY", infoEntity);
		intent.putExtra("FROM", from);
		intent.setClass(context,ArticleActivity.class);
		// A push may start from a non-Activity context, which needs NEW_TASK; CLEAR_TOP removes
		// the activities above an existing ArticleActivity.
		if ("push".equals(from)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(intent);
	}

    /**
     * intent跳转到文章内容页面
     */
    public static void intentArticle(Context context,InfoListEntity.InfoEntity infoEntity,String infotype,String videourl,String videoimg,String from){
        // Extends the short form with the type and video extras, which are null when the short
        // form is used.
        Intent intent = new Intent();
        intent.putExtra("INFO_ENTITY", infoEntity);
        intent.putExtra("INFO_TYPE", infotype);
        intent.putExtra("VIDEO_URL", videourl);
        intent.putExtra("VIDEO_IMG", videoimg);
        intent.putExtra("FROM", from);
        intent.setClass(context,ArticleActivity.class);
        if ("push".equals(from)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }
}
