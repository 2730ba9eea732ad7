package com.eldero.android.product.base.light.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.column.mvp.ColumnEntity;

import java.util.List;

/**
 * Contract of the light-app and service pages: the weather header, the column sections and the
 * model's weather and city callbacks.
 */
public class LightContract {
    public interface View extends BaseView {

        /**
         * 显示天气信息
         */
        void showWeatherInfo(WeatherEntity weatherEntity);

        /**
         * 显示分类栏目（每个分类一组应用）
         */
        void showColumnList(List<ColumnEntity.ResourceEntity> entityList);
    }

    /**
     * Named Presentr, as the light pages refer to it by that name.
     */
    public interface Presentr extends BasePresenter<View> {

        /**
         * 请求城市天气
         */
        void requestWeatherInfo(String citycode, String cityname);

        /**
         * 按城市名称取城市编码，再请求天气
         */
        void requestCityInfo(String cityname);

        /**
         * 数据库取分类栏目
         */
        void getColInfo(String id);

        /**
         * 网络更新分类栏目
         */
        void requestColUrl(String id);
    }

    public interface RequestCallback {

        /**
         * Only for the weather request.
         */
        void requestSuccessed(WeatherEntity entity);

        /**
         * Shared by both requests: a failed weather request and a city name with no match both
         * come here.
         */
        void requestFailed();

        /**
         * Gives the code that a following requestWeatherInfo call needs.
         */
        void requestCitySuccessed(String citycode);
    }
}
