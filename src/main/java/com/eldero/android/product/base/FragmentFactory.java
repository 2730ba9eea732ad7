package com.eldero.android.product.base;

import android.support.v4.app.Fragment;

import com.eldero.android.product.application.fragment.ProductMineFragment;
import com.eldero.android.product.base.column.fragment.ColumnHudongFragment;
import com.eldero.android.product.base.column.fragment.ColumnMultiFragment;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragment;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.columnwithinfo.fragment.CardInfoListFragment;
import com.eldero.android.product.base.columnwithinfo.fragment.CityInfoFragment;
import com.eldero.android.product.base.columnwithinfo.fragment.ColumnInfoListFragment;
import com.eldero.android.product.base.columnwithinfo.fragment.ColumnNewsFragment;
import com.eldero.android.product.base.columnwithinfo.fragment.OpenFragment;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameEntity;
import com.eldero.android.product.base.infolist.fragment.InfoListBannerFragment;
import com.eldero.android.product.base.infolist.fragment.InfoListFragment;
import com.eldero.android.product.base.infolist.fragment.InfoListStaggeredFragment;
import com.eldero.android.product.base.jssdk.CordovaNoTitleFragment;
import com.eldero.android.product.base.singleinfo.fragment.SingleInfoFragment;
import com.eldero.android.product.base.light.fragment.LightListFragment;
import com.eldero.android.product.base.light.fragment.ServiceFragment;
import com.eldero.android.product.base.traffic.lbsMap.LBSMapFragment;

/**
 * Makes the page of a home channel or of a column from its type fields. inventtype: "1" a channel
 * of column tabs, "2" child columns, "3" an interactive grid, "4" light apps, "5" services, "6" the
 * mine page, "7" city info, "8" columns with lists, "9" cards, "10" column news, "11" open grid,
 * "12" a single article, "13" a route map; any other with lightapptype "1" and a lightappurl is
 * that web page (CordovaNoTitleFragment), else a news list: commontype "3" the waterfall
 * InfoListStaggeredFragment, a non-empty bannerid InfoListBannerFragment (a banner over the list),
 * otherwise InfoListFragment (commontype "5" its second row style through InfoListTwoAdapter).
 * A route map's destination is its column: lightappurl the place as "geo:latitude,longitude",
 * resourcename its name.
 */
public class FragmentFactory {

    /**
     * Goes through toResource, so channels and columns share one mapping.
     */
    public static Fragment getFromIndexFrame(IndexFrameEntity.ChannelsBean channel) {
        return getfromClassify(toResource(channel));
    }

    /**
     * A channel as the column it stands for.
     */
    public static ColumnEntity.ResourceEntity toResource(IndexFrameEntity.ChannelsBean channel) {
        ColumnEntity.ResourceEntity entity = new ColumnEntity.ResourceEntity();
        entity.setResourceId(channel.getResourceid());
        entity.setResourceName(channel.getName());
        entity.setInventtype(channel.getInventtype());
        entity.setCommonType(channel.getCommontype());
        entity.setLightapptype(channel.getLightapptype());
        entity.setLightappurl(channel.getLightappurl());
        entity.setBannerid(channel.getBannerid());
        // A channel has no separate channel id, so its resource id is used. issearch is not set
        // here.
        entity.setChannelid(channel.getResourceid());
        return entity;
    }

    public static Fragment getfromClassify(ColumnEntity.ResourceEntity entity) {
        // A null inventtype becomes "", because a switch on a null String throws
        // NullPointerException.
        String type = entity.getInventtype() == null ? "" : entity.getInventtype();
        switch (type) {
            case "1":
                return ColumnScrollFragment.newInstance(entity.getResourceId());
            case "2":
                return ColumnMultiFragment.newInstance(entity.getResourceId());
            case "3":
                return ColumnHudongFragment.newInstance(entity.getResourceId());
            case "6":
                return new ProductMineFragment();
            case "7":
                return CityInfoFragment.newInstance(entity.getResourceId());
            case "8":
                return ColumnInfoListFragment.newInstance(entity.getResourceId());
            case "9":
                return CardInfoListFragment.newInstance(entity.getResourceId());
            case "10":
                return ColumnNewsFragment.newInstance(entity.getResourceId());
            case "11":
                return OpenFragment.newInstance(entity.getResourceId());
            case "12":
                return SingleInfoFragment.newInstance(entity.getResourceId());
            case "4":
                return LightListFragment.newInstance(entity.getResourceId());
            case "5":
                return ServiceFragment.newInstance(entity.getResourceId());
            case "13":
                // place holds two nulls when lightappurl is not "geo:lat,lng"; LBSMapFragment then
                // gets null coordinates.
                String[] place = placeOf(entity.getLightappurl());
                return LBSMapFragment.newInstance(place[0], place[1], entity.getResourceName());
            default:
                // The order of checks decides the page: web page first, then waterfall, then
                // banner, then the plain list. A column with commontype "3" and a bannerid gets
                // the waterfall.
                if ("1".equals(entity.getLightapptype()) && entity.getLightappurl() != null && !"".equals(entity.getLightappurl())) {
                    return CordovaNoTitleFragment.newInstance(entity.getLightappurl());
                }
                if ("3".equals(entity.getCommonType())) {
                    return InfoListStaggeredFragment.newInstance(entity.getResourceId(), entity.getIssearch());
                }
                if (entity.getBannerid() != null && !"".equals(entity.getBannerid())) {
                    return InfoListBannerFragment.newInstance(entity.getResourceId(), entity.getBannerid(), entity.getIssearch());
                }
                // commontype is passed on, and "5" picks the second row style.
                return InfoListFragment.newInstance(entity.getResourceId(), entity.getCommonType(), entity.getIssearch());
        }
    }

    /**
     * Latitude and longitude of a "geo:lat,lng" value; nulls when it holds no such pair.
     */
    private static String[] placeOf(String geo) {
        // E.g. "geo:30.5,114.3" gives {"30.5", "114.3"}. "geo:1,2,3" and "geo:30.5," split into
        // three and one parts, so both yield nulls.
        String[] pair = geo == null || !geo.startsWith("geo:") ? new String[0] : geo.substring(4).split(",");
        return pair.length == 2 ? pair : new String[2];
    }
}
