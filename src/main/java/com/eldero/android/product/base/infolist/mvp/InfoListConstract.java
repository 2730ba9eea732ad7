/*
 * Groups the contract of the info list screen: the presenter's cached-load, refresh and load-more
 * requests; the view's display and error callbacks; and the callbacks through which data requests
 * report back.
 */
package com.eldero.android.product.base.infolist.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

public class InfoListConstract {

    public interface Presenter extends BasePresenter<View>{

        public void queryInfoList(String resourceId, int count, boolean isBanner);

        public void requestRefresh(String resourceId, int count, boolean isBanner);

        /**
         * topid, orderid and time form the paging cursor taken from the last item already shown;
         * type picks the request direction.
         */
        public void requestMore(String resourceId, String topid, String orderid, String time, int type, int count);

    }

    public interface View extends BaseView{

        public void showRefreshList(List<InfoListEntity.InfoEntity> infoEntities);

        public void showMoreInfoList(List<InfoListEntity.InfoEntity> infoEntities);

        public void showBannerList(List<InfoListEntity.InfoEntity> infoEntities);

        public void showRefreshError();

        public void showMoreError();

        public void showTopMessage(String msg);
    }

    public interface RequestDataCallback{

        public void requestSuccessed(List<InfoListEntity.InfoEntity> infoEntities);

        public void requestFailed(String msg);

        /**
         * Receives either a count as text or "10+" when the reported item count has grown by more
         * than ten.
         */
        public void getNewsNum(String newsnum);

        public void requestDetailSuccess(InfoListEntity.InfoEntity infoEntity);

    }

    public interface GetDataCallback{

        public void onDataLoaded(List<InfoListEntity.InfoEntity> infoEntities);

        public void onDataNotAvailable();

    }
}
