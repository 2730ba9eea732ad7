/*
 * Connects the light screen's view to a weather model and a column model, passing each result to
 * the view through callbacks. requestCityInfo turns a city name into a code, saves it, then runs
 * the same weather request that can also be called directly. requestColUrl fetches categories and,
 * on success, getColInfo reads them by id for the view. Failure callbacks are empty, so the view
 * is not updated when a request fails.
 */
package com.eldero.android.product.base.light.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.column.mvp.ColumnModel;

import java.util.List;

public class LightPresenter extends BasePresenterImp<LightContract.View> implements LightContract.Presentr {

    private LightModel mLightModel;
    private ColumnModel mColumnModel;

    public LightPresenter() {
        mLightModel = new LightModel();
        mColumnModel = new ColumnModel();
    }

    @Override
    public void requestWeatherInfo(String citycode, final String cityname) {
        mLightModel.requestWeatherInfo(citycode, cityname, new LightContract.RequestCallback() {
            @Override
            public void requestSuccessed(WeatherEntity entity) {
                // The name passed in is written onto the result before display, so the view shows
                // the name the caller asked for.
                entity.setCity(cityname);
                view.showWeatherInfo(entity);
            }

            @Override
            public void requestFailed() {

            }

            @Override
            public void requestCitySuccessed(String citycode) {
            }
        });
    }

    @Override
    public void requestCityInfo(final String cityname) {
        mLightModel.requstCityInfo(cityname, new LightContract.RequestCallback() {
            @Override
            public void requestSuccessed(WeatherEntity entity) {
            }

            @Override
            public void requestFailed() {
            }

            @Override
            public void requestCitySuccessed(String citycode) {
                // The resolved code is stored under "currentcitycode" before the weather request
                // starts, so it stays saved even if that request later fails.
                SPUtils.put("currentcitycode", citycode);
                requestWeatherInfo(citycode, cityname);
            }
        });
    }

    @Override
    public void getColInfo(final String id) {
        mColumnModel.queryCates(id, new ColumnContract.GetDataCallback() {
            @Override
            public void onDataLoaded(List<ColumnEntity.ResourceEntity> colList) {
                view.showColumnList(colList);
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
    }

    @Override
    public void requestColUrl(final String id) {
        mColumnModel.requestCates(id, new ColumnContract.RequestDataCallback() {
            @Override
            public void requestSuccessed(List<ColumnEntity.ResourceEntity> colList) {
                // The fetched list is not used here. Success only triggers getColInfo, which reads
                // the categories for the same id and shows them.
                getColInfo(id);
            }

            @Override
            public void requestFailed(String info) {

            }
        });
    }
}
