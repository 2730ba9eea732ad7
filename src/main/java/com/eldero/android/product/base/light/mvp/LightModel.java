/*
 * Makes two independent GET requests through xUtils and turns each answer into a callback.
 * requestWeatherInfo reports a WeatherEntity or a failure. requstCityInfo scans the whole city
 * list for an exact name and reports its code or a failure. Network errors, bodies that are not
 * JSON and failed lookups all end in requestFailed, while a cancelled request reports nothing.
 */
package com.eldero.android.product.base.light.mvp;

import com.eldero.android.product.config.BaseRequestUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Weather of a city (weather_new.do, by city code) and the code of a city name (area_new.do, the
 * list of all cities). The page names no resource of its own, so resourceid goes empty.
 */
public class LightModel {

    /**
     * 请求城市天气：{"result":"true","city","weather","daypicurl","temperature","PM","advice"}，
     * 没有该城市时 result 为 "false"
     */
    public void requestWeatherInfo(String citycode, String cityname, final LightContract.RequestCallback callback) {
        // The URL builder joins the name as it is: a Chinese name goes percent-encoded (UTF-8)
        String name;
        try {
            // cityname must not be null, because URLEncoder would then throw NullPointerException,
            // which is not caught here; for example, a space becomes "+".
            name = URLEncoder.encode(cityname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch does not run in practice;
            // wrapping the exception keeps the method free of a checked exception.
            throw new IllegalStateException(e);
        }
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getWeatherInfoUrl("", citycode, name));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Anything other than the exact string "true", including a missing result key,
                    // counts as failure.
                    if (!"true".equals(json.optString("result"))) {
                        callback.requestFailed();
                        return;
                    }
                    WeatherEntity entity = new WeatherEntity();
                    entity.setCity(json.optString("city", ""));
                    entity.setWeather(json.optString("weather", ""));
                    entity.setDaypicurl(json.optString("daypicurl", ""));
                    entity.setTemperature(json.optString("temperature", ""));
                    entity.setPM(json.optString("PM", ""));
                    entity.setAdvice(json.optString("advice", ""));
                    callback.requestSuccessed(entity);
                } catch (JSONException e) {
                    callback.requestFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed();
            }

            // A cancelled request calls neither callback method, so the caller gets no answer.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 城市名称取城市编码：{"areas":[{"cityname","citycode"}]} 中同名的城市，没有则失败
     */
    public void requstCityInfo(final String cityname, final LightContract.RequestCallback callback) {
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getWeatherCityUrl(""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // getJSONArray throws when areas is missing, and the catch below turns that
                    // into a failure.
                    JSONArray areas = new JSONObject(result).getJSONArray("areas");
                    for (int i = 0; i < areas.length(); i++) {
                        JSONObject area = areas.getJSONObject(i);
                        // The match is exact and case-sensitive, and the first match wins. If that
                        // entry has no citycode, getString throws and failure is reported without
                        // trying later entries.
                        if (cityname.equals(area.optString("cityname"))) {
                            callback.requestCitySuccessed(area.getString("citycode"));
                            return;
                        }
                    }
                    callback.requestFailed();
                } catch (JSONException e) {
                    callback.requestFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
