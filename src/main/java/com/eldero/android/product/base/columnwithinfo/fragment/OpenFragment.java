/*
 * Shows the same kind of refreshable info list for one category id, without a banner, next to a
 * grid of column resources that OpenPresenter fills through the same View contract. initView reads
 * the id from the arguments, attaches the list and grid adapters, then queries local data;
 * onFirstUserVisible and a pull-down request a refresh. setColumnList fills the grid and also
 * supplies the entries used to resolve resource clicks from the list, while the banner callbacks
 * do nothing here.
 */
package com.eldero.android.product.base.columnwithinfo.fragment;

import android.os.Bundle;

import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.columnwithinfo.adapter.OpenAdapter;
import com.eldero.android.product.base.columnwithinfo.mvp.ColumnInfoListConstract;
import com.eldero.android.product.base.columnwithinfo.mvp.OpenPresenter;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.adapter.InfolistBannerAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class OpenFragment extends BaseLazyFragment<ColumnInfoListConstract.Presenter> implements ColumnInfoListConstract.View {
    @ViewInject(R.id.open_listview)
    SingleLayoutListView infoLv;

    @ViewInject(R.id.open_gridview)
    MyGridView infoGv;

    public static final String CATE_ID = "CATE_ID";
    private String cataId;
    private InfolistBannerAdapter mBannerAdapter;
    private InfoListAdapter mListAdapter;
    private List<InfoListEntity.InfoEntity> bannerList;//应该判断非空
    /**
     * Filled by setColumnList; grid positions index into it directly and list resource clicks are
     * matched against its ids.
     */
    private List<ColumnEntity.ResourceEntity> columnList;//应该判断非空
    private OpenAdapter openAdapter ;

    public static OpenFragment newInstance(String cataId) {
        Bundle bundle = new Bundle();
        bundle.putString(CATE_ID, cataId);
        OpenFragment openFragment = new OpenFragment();
        openFragment.setArguments(bundle);
        return openFragment;
    }

    @Override
    protected void onFirstUserVisible() {
        // 调用接口请求数据,刷新当前cataid关联的列表
        presenter.requestRefresh(cataId);
    }

    @Override
    public void onUserInvisible() {
        // Releases all videos and stops the list's audio so nothing keeps playing on a hidden
        // page.
        JCVideoPlayer.releaseAllVideos();
        mListAdapter.stopAudio();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.rs_open_layout;
    }

    @Override
    protected void initView() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // If no arguments were set, cataId stays null and the presenter receives null.
            cataId = bundle.getString(CATE_ID);
        }
        infoLv.setCanRefresh(true);
        // Pull-to-refresh only; rows are never paged in.
        infoLv.setCanLoadMore(false);
        infoLv.setAutoLoadMore(false);
        mListAdapter = new InfoListAdapter(getActivity());
        infoLv.setAdapter(mListAdapter);
        openAdapter = new OpenAdapter(getActivity());
        infoGv.setAdapter(openAdapter);
        infoLv.setOnRefreshListener(() -> {
            //下拉刷新界面
            presenter.requestRefresh(cataId);
        });


        infoLv.setOnItemClickListener((parent, view, position, id) -> {
            if (bannerList != null && bannerList.size() > 0 && position >= 2) { //有banner的，因为映射有差异，所以单独写个判断
                String infoId = mListAdapter.getList().get(position - 2).getInfoId();
                if (infoId == null || "".equals(infoId)) return;
                ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position - 2), "");
            } else {//没有banner的，因为映射有差异，所以单独写个判断
                // Position 0 is the refresh header, so position 1 maps to item 0; rows with a null
                // or empty infoId are ignored.
                String infoId = mListAdapter.getList().get(position - 1).getInfoId();
                if (infoId == null || "".equals(infoId)) return;
                ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position - 1), "");
            }

        });
        infoGv.setOnItemClickListener((parent, view, position, id) -> {
            // Grid position equals the columnList index, because setColumnList gives the grid
            // adapter that same list.
            WrapFragmentActivity.intent(getActivity(), columnList.get(position));
        });
        //查询数据库，能有数据就加载，没有数据则不填充，由用户下拉刷新
        presenter.queryLocal(cataId);
    }


    @Override
    public void setPresenter() {
        presenter = new OpenPresenter();
    }

    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> infos) {
        //刷新结束
        infoLv.onRefreshComplete();
        mListAdapter.notifyRefresh(infos);
        // Set again on each refresh; the first entry whose resource id matches is opened and a
        // miss does nothing.
        mListAdapter.setListener(resourceid -> {
            for (ColumnEntity.ResourceEntity entity : columnList) {
                if (resourceid.equals(entity.getResourceId())) {
                    WrapFragmentActivity.intent(getActivity(), entity);
                    break;
                }
            }
        });
    }

    @Override
    public void hideBannerView() {
    }

    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> list) {
    }

    @Override
    public void showRefreshError() {
    //刷新失败关掉加载框
        infoLv.onRefreshComplete();
    }

    @Override
    public void setColumnList(List<ColumnEntity.ResourceEntity> columnList) {
        this.columnList = columnList;
        // The grid is refreshed from the same list, keeping grid positions aligned with columnList
        // indices.
        openAdapter.notifyRefresh(columnList);

    }

}
