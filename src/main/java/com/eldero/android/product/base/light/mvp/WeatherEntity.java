package com.eldero.android.product.base.light.mvp;

/**
 * One city's weather from weather_new.do: the sky, its icon file name (e.g. "qing.png"), the
 * temperature range, the air quality (PM) and a short advice.
 */
public class WeatherEntity {
    /**
     * Filled by LightModel, which uses "" for any missing key, so no field is null after a
     * successful request.
     */
    private String city;
    private String weather;
    private String daypicurl;
    private String temperature;
    private String PM;
    private String advice;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getDaypicurl() {
        return daypicurl;
    }

    public void setDaypicurl(String daypicurl) {
        this.daypicurl = daypicurl;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getPM() {
        return PM;
    }

    public void setPM(String PM) {
        this.PM = PM;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }
}
