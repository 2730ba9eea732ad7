/*
 * Builds the rows of an information list from InfoListEntity.InfoEntity items, choosing one of
 * sixteen row types per item from its listType string and image field, then filling in titles,
 * times, sources, images, an embedded video player or audio controls. getItemViewType picks the
 * type, and getView inflates or reuses a view, caches its children in a per-layout holder and
 * binds the item, using loadImage3_2, loadImage2_1 and setInfotypePic for the steps rows share.
 * Audio rows share one static MediaPlayer, the playstate and curPlaypos fields, the num and time
 * counters and a one-second Timer, and mark the item that owns the player through its isVideoShow
 * flag so redraws show the right button. Data arrives through notifyRefresh, notifyMore or
 * notifyCityInfoRefresh, and each one triggers a redraw.
 */
package com.eldero.android.product.base.infolist.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.utils.DensityUtils;
import com.eldero.android.platform.utils.NetStateUtils;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.platform.utils.TimeConvertUtils;
import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.platform.utils.XImageUtils;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.columnwithinfo.adapter.CityInfoGridAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.config.BaseConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Description：信息类型列表适配器
 */
@SuppressLint("NewApi")
public class InfoListAdapter extends BaseAdapter {

    /**
     * View type codes returned by getItemViewType run from 0 to 15 with no gaps, which matches
     * getViewTypeCount returning 16, so ListView keeps a separate recycle pool per code and hands
     * getView only a convertView built for the same code.
     */
    private final int mTypeOnlyTitle = 0;//仅有标题
    private final int mTypeTime = 1;//标题和时间
    private final int mTypeSubText = 2;//副标题
    private final int mTypeLeftPic = 3;//坐侧图片
    private final int mTypeRightPic = 4;//右侧图片
    private final int mTypeThreepic = 5;//三张图片
    private final int mTypeBigpic = 6;//大图
    private final int mTypeLeftOneRightTwo = 7;//左侧一副图，右侧二副图
    private final int mTypeLeftTwoRightOne = 8;//左侧二副图，右侧一副图
    private final int mTypeComment = 9;//评论
    private final int mTypeBigVideo = 10; /* 视频文章*/
    private final int mTypeLeftVideo = 11;//0x0B 左侧小图（特殊样式小图）

    private final int mTypeTitleTimeIcon = 12;/* 带标题和时间一图跳转信息列表分类*/
    private final int mTypeLeftVoice = 13;//左侧音频（特殊样式小图片）
    private final int mTypeTopColumn = 14;//栏目标题
    private final int mTypeRsjj = 15;//人事简介

    /**
     * Context for inflating rows, resolving colors, showing toasts and posting timer updates to
     * the UI thread with runOnUiThread.
     */
    Activity activity; /* 所在的Activity*/
    /**
     * notifyRefresh and notifyCityInfoRefresh replace this reference with the caller's list, and
     * notifyMore appends into whichever list is held at that moment, so the caller's list object
     * is shared and changed by this adapter.
     */
    List<InfoListEntity.InfoEntity> internetlist = new ArrayList<>(); /* 信息集合*/
    /**
     * Entries shown in the grid of a mTypeRsjj row; only notifyCityInfoRefresh replaces it, so
     * until then the grid is built over this empty list.
     */
    private List<ColumnEntity.ResourceEntity> columnlist = new ArrayList<>(); /* 栏目集合*/
    /**
     * Receives the resource id when the "more" text of a column-title row is tapped; it has to be
     * set through setListener before such a row can be tapped, because the click handler calls it
     * directly.
     */
    private onMoreClickListener mListener; /* 查看更多点击监听器*/

    public void setListener(onMoreClickListener listener) {
        mListener = listener;
    }

    /* 用于控制流量模式*/
    private Boolean issaveflowopen; /* 显示省流量模式*/

    /**
     * Reads the save-flow setting once, so a later change to that setting is not seen by this
     * adapter; while it is on, loadImage3_2 and loadImage2_1 fetch nothing and leave only
     * placeholder backgrounds.
     */
    public InfoListAdapter(Activity activity) {
        this.activity = activity;
        // 是否开启了省流量模式（TRUE:开启，FALSE:关闭）
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen", false);
    }

    /**
     * Used when the list also holds a mTypeRsjj row: both lists are stored before the single
     * redraw, so the grid adapter that getView builds picks up the new column entries on that same
     * pass.
     */
    public void notifyCityInfoRefresh(List<InfoListEntity.InfoEntity> refreshList, List<ColumnEntity.ResourceEntity> colList) {
        internetlist = refreshList;
        columnlist = colList;
        notifyDataSetChanged();
    }

    /**
     * 来自下拉刷新
     */
    public void notifyRefresh(List<InfoListEntity.InfoEntity> refreshList) {
        // Keeps the caller's list itself, not a copy, so later notifyMore calls append into that
        // same list.
        internetlist = refreshList;
        notifyDataSetChanged();
    }

    /**
     * 来自加载更多
     */
    public void notifyMore(List<InfoListEntity.InfoEntity> moreList) {
        // Appends in place, so the held list must accept addAll; with 20 rows held and 10 passed,
        // getCount becomes 30 and positions 20 to 29 are the new rows.
        internetlist.addAll(moreList);
        notifyDataSetChanged();
    }

    public List<InfoListEntity.InfoEntity> getList() {
        return internetlist;
    }

    @Override
    public int getCount() {
        return internetlist.size();
    }

    @Override
    public Object getItem(int position) {
        return internetlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever rows are inserted or
        // removed before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's listType string to a type code; for example "4" with a non-empty
        // imageurl gives mTypeLeftPic (3), while "4" with a null or empty imageurl falls back to
        // mTypeTime (1), and "5" behaves the same way with mTypeRightPic.
        InfoListEntity.InfoEntity information = internetlist.get(position);
        String imageurl = information.getImageurl();

        String listType = information.getListType();
        // Default for a listType that is set but matches none of the codes below, such as "15" or
        // "99": such rows use the title-and-time layout.
        int viewType = 1;

        if ("1".equals(listType)) {
            viewType = mTypeOnlyTitle;// 仅有标题
        } else if ("2".equals(listType)) {
            viewType = mTypeTime;// 标题和时间
        } else if ("3".equals(listType)) {
            viewType = mTypeSubText;// 副标题
        } else if ("4".equals(listType)) {
            if (imageurl == null || "".equals(imageurl)) {
                viewType = mTypeTime;
            } else {
                viewType = mTypeLeftPic;// 坐侧图片
            }
        } else if ("5".equals(listType)) {
            if (imageurl == null || "".equals(imageurl)) {
                viewType = mTypeTime;
            } else {
                viewType = mTypeRightPic;// 右侧图片
            }
        } else if ("6".equals(listType)) {
            viewType = mTypeThreepic;// 三张图片
        } else if ("7".equals(listType)) {
            viewType = mTypeBigpic;// 大图
        } else if ("8".equals(listType)) {
            viewType = mTypeLeftOneRightTwo;// 左侧一副图，右侧二副图
        } else if ("9".equals(listType)) {
            viewType = mTypeLeftTwoRightOne;// 左侧二副图，右侧一副图
        } else if ("10".equals(listType)) {
            viewType = mTypeComment;// 评论
        } else if ("11".equals(listType)) {
            viewType = mTypeBigVideo;// 大图视频
        } else if ("12".equals(listType)) {
            viewType = mTypeLeftVideo;// 左侧小图（特殊样式小图片）
        } else if ("13".equals(listType)) {
            viewType = mTypeTitleTimeIcon;// 带标题和时间一图跳转信息列表分类
        } else if ("14".equals(listType)) {
            viewType = mTypeLeftVoice;// 左侧音频（特殊样式小图片）
        } else if ("100".equals(listType)) {
            viewType = mTypeRsjj;
        } else if (listType == null || "".equals(listType)) {
            viewType = mTypeTopColumn;//栏目标题
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Covers codes 0 to 15; a new row type needs a code inside this count, or ListView could
        // hand getView a recycled view of the wrong layout.
        return 16;
    }

    /**
     * Each holder caches the child views of one row layout; it is created and stored as the view's
     * tag only when the view is first inflated, then read back from the tag on reuse, so
     * findViewById runs once per view.
     */
    private class ViewHolder_mTypeOnlyTitle {
        private TextView onlytitleTxt = null;
    }

    private class ViewHolder_mTypeTime {
        private TextView titleTxt = null;
        private TextView timeTxt = null;
        private TextView sourceTxt = null;
        private ImageView typePic = null;
    }

    private class ViewHolder_mTypeSubText {
        private TextView nopictitleTxt = null;
        private TextView nopicSubText = null;
        private TextView nopicTimeTxt = null;
        private ImageView nopictypePic = null;
    }

    private class ViewHolder_mTypeLeftPic {
        private TextView lefttitleTxt = null;
        private TextView lefttimeTxt = null;
        private TextView leftsourceTxt = null;
        private ImageView leftImg = null;
        private ImageView lefttypePic = null;
    }

    private class ViewHolder_mTypeRightPic {
        private TextView righttitleTxt = null;
        private TextView righttimeTxt = null;
        private TextView rightsourceTxt = null;
        private ImageView rigthImg = null;
        private ImageView rigthtypePic = null;
    }

    private class ViewHolder_mTypeThreepic {
        private TextView threetitleTxt = null;
        private ImageView imageView1 = null;
        private ImageView imageView2 = null;
        private ImageView imageView3 = null;
        private TextView threetimeTxt = null;
        private TextView threesourceTxt = null;
        private ImageView threetypePic = null;
    }

    private class ViewHolder_mTypeBigpic {
        private TextView bigtitleTxt = null;
        private ImageView bigImg = null;
    }

    private class ViewHolder_mTypeLeftOneRightTwo {
        private TextView leftonetitleTxt = null;
        private TextView leftonetimeTxt = null;
        private ImageView rightbigImg = null;
        private ImageView leftsmallImg1 = null;
        private ImageView leftsmallImg2 = null;
    }

    private class ViewHolder_mTypeLeftTwoRightOne {
        private TextView rightonetitleTxt = null;
        private TextView rightonetimeTxt = null;
        private ImageView rightsmallImg1 = null;
        private ImageView rightsmallImg2 = null;
        private ImageView leftbigImg = null;
    }

    /**
     * Comment rows are inflated from the left-picture layout, and the source slot shows the
     * comment count rather than the source.
     */
    private class ViewHolder_mTypeComment {
        private TextView commenttitleTxt = null;
        private TextView commenttimeTxt = null;
        private TextView commentsourceTxt = null;
        private ImageView commentImg = null;
        private ImageView commenttypePic = null;
    }

    private static class ViewHolder_mTypeBigVideo {
        private TextView bigvideotitleTxt = null;
        private JCVideoPlayerStandard jcVideoPlayerStandard = null;
    }

    private static class ViewHolder_mTypeLeftVideo {
        private TextView leftvideotitleTxt = null;
        private TextView leftvideotimeTxt = null;
        private TextView leftvideosourceTxt = null;
        private ImageView leftvideoImg = null;
        private ImageView leftvideotypePic = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type is worked out first because each case below assumes a non-null convertView was
        // built for this same type, so the tag cast in that branch matches the holder stored
        // there.
        int type = getItemViewType(position);
        final ViewHolder_mTypeOnlyTitle viewHolder_mTypeOnlyTitle;
        ViewHolder_mTypeTime viewHolder_mTypeTime;
        ViewHolder_mTypeSubText viewHolder_mTypeSubText;
        ViewHolder_mTypeLeftPic viewHolder_mTypeLeftPic;
        ViewHolder_mTypeRightPic viewHolder_mTypeRightPic;
        ViewHolder_mTypeThreepic viewHolder_mTypeThreepic;
        ViewHolder_mTypeBigpic viewHolder_mTypeBigpic;
        ViewHolder_mTypeLeftOneRightTwo viewHolder_mTypeLeftOneRightTwo;
        ViewHolder_mTypeLeftTwoRightOne viewHolder_mTypeLeftTwoRightOne;
        ViewHolder_mTypeComment viewHolder_mTypeComment;
        ViewHolder_mTypeBigVideo viewHolder_mTypeBigVideo;
        ViewHolder_mTypeLeftVideo viewHolder_mTypeLeftVideo;


        // The values gathered before the switch are shared by all case branches, though each
        // branch uses only some of them.
        InfoListEntity.InfoEntity information = internetlist.get(position);
        String title = information.getInfotitle();
        String subtext = information.getTitleSubtext();

        // 时间转化
        String times = "";
        // When StringUtils.isEmpty reports the time empty, times stays an empty string; otherwise
        // the time must be a string of digits, since Long.parseLong converts it before formatDate1
        // formats it.
        if (!StringUtils.isEmpty(information.getTime())) {
            times = TimeConvertUtils.formatDate1(Long.parseLong(information
                    .getTime()));
        }
        // 信息分类小图片
        String infotype = information.getInfoType();
        String poitype = information.getPoitype();
        // 3张图片
        String bigImageurl = "";// 大图
        String oneImageurl = "";//小图1
        String twoImageurl = "";//小图2
        String threeImageurl = "";//小图3
        // The comma-separated image field yields up to three small URLs plus a large one made from
        // the first by replacing "_middle" with "_big"; "a_middle.jpg,b.jpg" gives big
        // "a_big.jpg", one "a_middle.jpg", two "b.jpg" and three empty, and anything after a third
        // URL is ignored.
        String imageUrl = information.getImageurl();
        if (imageUrl != null && !"".equals(imageUrl)) {
            if (imageUrl.contains(",")) {
                String[] imageUrls = imageUrl.split(",");
                bigImageurl = imageUrls[0].replaceAll("_middle", "_big");
                // String.split drops trailing empty pieces, so "a.jpg," gives a one-element array
                // and fills only oneImageurl.
                if (imageUrls.length == 1) {
                    oneImageurl = imageUrls[0];
                } else if (imageUrls.length == 2) {
                    oneImageurl = imageUrls[0];
                    twoImageurl = imageUrls[1];
                } else if (imageUrls.length >= 3) {
                    oneImageurl = imageUrls[0];
                    twoImageurl = imageUrls[1];
                    threeImageurl = imageUrls[2];
                }
            } else {
                oneImageurl = imageUrl;
                // A single URL without "_middle" is used unchanged as the large image; replaceAll
                // reads "_middle" as a regular expression, which here matches only that literal
                // text.
                bigImageurl = imageUrl.replaceAll("_middle", "_big");
            }
        }
        // 是否已读
        boolean isReaded = information.isRead();
        //来自（来源）
        String sources = information.getSource();
        //评论数
        int commentcount = information.getCommentcount();
        // For video rows the item's url field is the video source handed to the player.
        String videourl = information.getUrl();
        switch (type) {
            case mTypeOnlyTitle:
                // On first use the view is inflated with attachToRoot false, so the parent's
                // layout params apply while the ListView itself adds the view.
                if (convertView == null) {
                    viewHolder_mTypeOnlyTitle = new ViewHolder_mTypeOnlyTitle();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_onlytitle, parent, false);
                    viewHolder_mTypeOnlyTitle.onlytitleTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_title);


                    convertView.setTag(viewHolder_mTypeOnlyTitle);
                } else {
                    viewHolder_mTypeOnlyTitle = (ViewHolder_mTypeOnlyTitle) convertView.getTag();
                }

                viewHolder_mTypeOnlyTitle.onlytitleTxt
                        .setText(information.getInfotitle());

                // Both colors are set explicitly because a recycled view keeps the title color of
                // the row it showed before; read items use list_title_isread.
                if (isReaded) {
                    viewHolder_mTypeOnlyTitle.onlytitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeOnlyTitle.onlytitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }

                break;
            case mTypeTime:
                if (convertView == null) {
                    viewHolder_mTypeTime = new ViewHolder_mTypeTime();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_titletime, parent, false);
                    viewHolder_mTypeTime.titleTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeTime.timeTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_time);
                    //来源
                    viewHolder_mTypeTime.sourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    viewHolder_mTypeTime.typePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeTime);
                } else {
                    viewHolder_mTypeTime = (ViewHolder_mTypeTime) convertView.getTag();
                }
                // Same mapping as setInfotypePic, written inline: info types 5 to 9 replace the
                // time with an icon and empty text, and any other type clears the icon and shows
                // the formatted time; the clearing matters because a recycled view may still carry
                // the previous row's icon.
                if ("5".equals(infotype)) {
                    viewHolder_mTypeTime.timeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_link_icon, 0, 0, 0);
                    viewHolder_mTypeTime.timeTxt.setText("");
                } else if ("6".equals(infotype)) {
                    viewHolder_mTypeTime.timeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_video_icon, 0, 0, 0);
                    viewHolder_mTypeTime.timeTxt.setText("");
                } else if ("7".equals(infotype)) {
                    // Within info type 7, poitype "3" selects the street icon, and any other
                    // value, null included, selects the map icon.
                    if ("3".equals(poitype)) {
                        viewHolder_mTypeTime.timeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_lbsstreet_icon, 0, 0, 0);
                        viewHolder_mTypeTime.timeTxt.setText("");
                    } else {
                        viewHolder_mTypeTime.timeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_lbsmap_icon, 0, 0, 0);
                        viewHolder_mTypeTime.timeTxt.setText("");
                    }
                } else if ("8".equals(infotype) || "9".equals(infotype)) {
                    viewHolder_mTypeTime.timeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_topic_icon, 0, 0, 0);
                    viewHolder_mTypeTime.timeTxt.setText("");
                } else {
                    viewHolder_mTypeTime.timeTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    viewHolder_mTypeTime.timeTxt.setText(times);
                }

                viewHolder_mTypeTime.titleTxt.setText(title);
                viewHolder_mTypeTime.sourceTxt.setText(sources);
                if (isReaded) {
                    viewHolder_mTypeTime.titleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeTime.titleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }

                break;
            case mTypeSubText:
                if (convertView == null) {
                    viewHolder_mTypeSubText = new ViewHolder_mTypeSubText();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_nopic, parent, false);
                    viewHolder_mTypeSubText.nopictitleTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeSubText.nopicSubText = (TextView) convertView
                            .findViewById(R.id.infolist_item_content);
                    viewHolder_mTypeSubText.nopicTimeTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeSubText.nopictypePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeSubText);
                } else {
                    viewHolder_mTypeSubText = (ViewHolder_mTypeSubText) convertView.getTag();
                }
                if ("5".equals(infotype)) {
                    viewHolder_mTypeSubText.nopicTimeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_link_icon, 0, 0, 0);
                    viewHolder_mTypeSubText.nopicTimeTxt.setText("");
                } else if ("6".equals(infotype)) {
                    viewHolder_mTypeSubText.nopicTimeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_video_icon, 0, 0, 0);
                    viewHolder_mTypeSubText.nopicTimeTxt.setText("");
                } else if ("7".equals(infotype)) {
                    if ("3".equals(poitype)) {
                        viewHolder_mTypeSubText.nopicTimeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_lbsstreet_icon, 0, 0, 0);
                        viewHolder_mTypeSubText.nopicTimeTxt.setText("");
                    } else {
                        viewHolder_mTypeSubText.nopicTimeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_lbsmap_icon, 0, 0, 0);
                        viewHolder_mTypeSubText.nopicTimeTxt.setText("");
                    }
                } else if ("8".equals(infotype) || "9".equals(infotype)) {
                    viewHolder_mTypeSubText.nopicTimeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_topic_icon, 0, 0, 0);
                    viewHolder_mTypeSubText.nopicTimeTxt.setText("");
                } else {
                    viewHolder_mTypeSubText.nopicTimeTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    viewHolder_mTypeSubText.nopicTimeTxt.setText(times);
                }
                // Titles longer than 25 characters are cut to their first 25 plus an ellipsis, so
                // a 30-character title shows 26 characters and a title of exactly 25 is shown
                // whole.
                if (title.length() > 25) {
                    viewHolder_mTypeSubText.nopictitleTxt.setText(title
                            .subSequence(0, 25) + "…");
                } else {
                    viewHolder_mTypeSubText.nopictitleTxt.setText(title);
                }

                viewHolder_mTypeSubText.nopicSubText.setText(subtext);
                if (isReaded) {
                    viewHolder_mTypeSubText.nopictitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeSubText.nopictitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }

                break;
            case mTypeLeftPic:
                if (convertView == null) {
                    viewHolder_mTypeLeftPic = new ViewHolder_mTypeLeftPic();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_leftpic, parent, false);
                    viewHolder_mTypeLeftPic.lefttitleTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeLeftPic.lefttimeTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_time);
                    //来源
                    viewHolder_mTypeLeftPic.leftsourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    viewHolder_mTypeLeftPic.leftImg = (ImageView) convertView
                            .findViewById(R.id.infolist_item_image);
                    viewHolder_mTypeLeftPic.lefttypePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeLeftPic);
                } else {
                    viewHolder_mTypeLeftPic = (ViewHolder_mTypeLeftPic) convertView.getTag();
                }
                // The icon or time goes into the time view through the shared helper, which sets
                // both icon and text so no state from a recycled row is left behind.
                setInfotypePic(infotype, poitype, times, viewHolder_mTypeLeftPic.lefttimeTxt);

                viewHolder_mTypeLeftPic.lefttitleTxt.setText(title);
                viewHolder_mTypeLeftPic.leftsourceTxt.setText(sources);
                if (isReaded) {
                    viewHolder_mTypeLeftPic.lefttitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeLeftPic.lefttitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }

                // The left picture uses the first small URL, not the "_big" variant.
                loadImage3_2(viewHolder_mTypeLeftPic.leftImg, oneImageurl);
                break;
            case mTypeRightPic:
                if (convertView == null) {
                    viewHolder_mTypeRightPic = new ViewHolder_mTypeRightPic();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_rightpic, parent, false);
                    viewHolder_mTypeRightPic.righttitleTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeRightPic.righttimeTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_time);
                    //来源
                    viewHolder_mTypeRightPic.rightsourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    viewHolder_mTypeRightPic.rigthImg = (ImageView) convertView
                            .findViewById(R.id.infolist_item_image);
                    viewHolder_mTypeRightPic.rigthtypePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeRightPic);
                } else {
                    viewHolder_mTypeRightPic = (ViewHolder_mTypeRightPic) convertView.getTag();

                }

                setInfotypePic(infotype, poitype, times, viewHolder_mTypeRightPic.righttimeTxt);
                viewHolder_mTypeRightPic.righttitleTxt.setText(title);
                viewHolder_mTypeRightPic.rightsourceTxt.setText(sources);
                if (isReaded) {
                    viewHolder_mTypeRightPic.righttitleTxt
                            .setTextColor(
                                    ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeRightPic.righttitleTxt
                            .setTextColor(
                                    ContextCompat.getColor(activity, R.color.list_title_color));
                }

                loadImage3_2(viewHolder_mTypeRightPic.rigthImg, oneImageurl);
                break;
            case mTypeThreepic:
                if (convertView == null) {
                    viewHolder_mTypeThreepic = new ViewHolder_mTypeThreepic();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_threepic, parent, false);

                    viewHolder_mTypeThreepic.threetitleTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeThreepic.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                    viewHolder_mTypeThreepic.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
                    viewHolder_mTypeThreepic.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);

                    viewHolder_mTypeThreepic.threetimeTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeThreepic.threesourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    viewHolder_mTypeThreepic.threetypePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeThreepic);
                } else {
                    viewHolder_mTypeThreepic = (ViewHolder_mTypeThreepic) convertView.getTag();
                }
                setInfotypePic(infotype, poitype, times, viewHolder_mTypeThreepic.threetimeTxt);
                viewHolder_mTypeThreepic.threetitleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeThreepic.threetitleTxt
                            .setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeThreepic.threetitleTxt
                            .setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                viewHolder_mTypeThreepic.threesourceTxt.setText(sources);
                // Each of the three images gets a height of two thirds of one third of the screen
                // width less 50 dp; with a 1080 px screen and dip2px(activity, 50) returning 150,
                // (1080 - 150) / 3 = 310, times 2 is 620, and 620 / 3 = 206 px, since integer
                // division drops each remainder.
                int threeheight = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 50)) / 3 * 2 / 3;
                // One params object is shared by all three images with width MATCH_PARENT, and it
                // is set on every bind so recycled views also take the current height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, threeheight);
                viewHolder_mTypeThreepic.imageView1.setLayoutParams(layoutParams);
                viewHolder_mTypeThreepic.imageView2.setLayoutParams(layoutParams);
                viewHolder_mTypeThreepic.imageView3.setLayoutParams(layoutParams);

                // Slots beyond the number of URLs in the field are passed an empty string and go
                // through the same loader as the filled ones.
                loadImage3_2(viewHolder_mTypeThreepic.imageView1, oneImageurl);
                loadImage3_2(viewHolder_mTypeThreepic.imageView2, twoImageurl);
                loadImage3_2(viewHolder_mTypeThreepic.imageView3, threeImageurl);
                break;
            case mTypeBigpic:
                if (convertView == null) {
                    viewHolder_mTypeBigpic = new ViewHolder_mTypeBigpic();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_bigpic, parent, false);
                    viewHolder_mTypeBigpic.bigtitleTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_first_text);
                    viewHolder_mTypeBigpic.bigImg = (ImageView) convertView
                            .findViewById(R.id.infolist_item_first_img);
                    convertView.setTag(viewHolder_mTypeBigpic);
                } else {
                    viewHolder_mTypeBigpic = (ViewHolder_mTypeBigpic) convertView.getTag();
                }
                viewHolder_mTypeBigpic.bigtitleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeBigpic.bigtitleTxt
                            .setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeBigpic.bigtitleTxt
                            .setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }

                // The big picture spans the full screen width at 2:1; a 1080 px screen gives 1080
                // x 540, the same shape as loadImage2_1's placeholder.
                int bigwidth = DensityUtils.getScreenW(activity);
                int bigheight = bigwidth / 2;
                LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams(bigwidth, bigheight);
                viewHolder_mTypeBigpic.bigImg.setLayoutParams(bigParams);

                // Uses the "_big" URL derived before the switch.
                loadImage2_1(viewHolder_mTypeBigpic.bigImg, bigImageurl);
                break;
            case mTypeLeftOneRightTwo:
                if (convertView == null) {
                    viewHolder_mTypeLeftOneRightTwo = new ViewHolder_mTypeLeftOneRightTwo();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_leftonerighttwo, parent, false);
                    viewHolder_mTypeLeftOneRightTwo.leftonetitleTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeLeftOneRightTwo.leftonetimeTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeLeftOneRightTwo.rightbigImg = (ImageView) convertView
                            .findViewById(R.id.bigimage);
                    viewHolder_mTypeLeftOneRightTwo.leftsmallImg1 = (ImageView) convertView
                            .findViewById(R.id.small1);
                    viewHolder_mTypeLeftOneRightTwo.leftsmallImg2 = (ImageView) convertView
                            .findViewById(R.id.small2);
                    convertView.setTag(viewHolder_mTypeLeftOneRightTwo);
                } else {
                    viewHolder_mTypeLeftOneRightTwo = (ViewHolder_mTypeLeftOneRightTwo) convertView.getTag();
                }
                viewHolder_mTypeLeftOneRightTwo.leftonetitleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeLeftOneRightTwo.leftonetitleTxt
                            .setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeLeftOneRightTwo.leftonetitleTxt
                            .setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }

                viewHolder_mTypeLeftOneRightTwo.leftonetimeTxt.setText(times);
                // The large image takes two thirds of the width left after 40 dp, at 3:2, and each
                // small image is half its width and half its height less 10 dp; with 1080 px and
                // dip2px giving 120 for 40 dp and 30 for 10 dp, the large image is 640 x 426 and
                // each small one is 320 x 198.
                int rightbigWidth = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 40)) * 2 / 3;
                int rightbigHeight = rightbigWidth * 2 / 3;
                int leftsmallWidth = rightbigWidth / 2;
                int leftsmallHeight = (rightbigHeight - DensityUtils.dip2px(activity, 10)) / 2;
                LinearLayout.LayoutParams rightbigParams = new LinearLayout.LayoutParams(rightbigWidth, rightbigHeight);
                LinearLayout.LayoutParams leftsmallParams = new LinearLayout.LayoutParams(leftsmallWidth, leftsmallHeight);
                viewHolder_mTypeLeftOneRightTwo.rightbigImg.setLayoutParams(rightbigParams);
                viewHolder_mTypeLeftOneRightTwo.leftsmallImg1.setLayoutParams(leftsmallParams);
                viewHolder_mTypeLeftOneRightTwo.leftsmallImg2.setLayoutParams(leftsmallParams);

                // The first URL goes to the large image and the next two to the small ones, so the
                // large slot shows the first picture in the field.
                loadImage3_2(viewHolder_mTypeLeftOneRightTwo.rightbigImg, oneImageurl);
                loadImage3_2(viewHolder_mTypeLeftOneRightTwo.leftsmallImg1, twoImageurl);
                loadImage3_2(viewHolder_mTypeLeftOneRightTwo.leftsmallImg2, threeImageurl);
                break;
            case mTypeLeftTwoRightOne:
                if (convertView == null) {
                    viewHolder_mTypeLeftTwoRightOne = new ViewHolder_mTypeLeftTwoRightOne();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_lefttworightone, parent, false);
                    viewHolder_mTypeLeftTwoRightOne.rightonetitleTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeLeftTwoRightOne.rightonetimeTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeLeftTwoRightOne.rightsmallImg1 = (ImageView) convertView
                            .findViewById(R.id.small1);
                    viewHolder_mTypeLeftTwoRightOne.rightsmallImg2 = (ImageView) convertView
                            .findViewById(R.id.small2);
                    viewHolder_mTypeLeftTwoRightOne.leftbigImg = (ImageView) convertView
                            .findViewById(R.id.bigimage);
                    convertView.setTag(viewHolder_mTypeLeftTwoRightOne);
                } else {
                    viewHolder_mTypeLeftTwoRightOne = (ViewHolder_mTypeLeftTwoRightOne) convertView.getTag();
                }
                viewHolder_mTypeLeftTwoRightOne.rightonetitleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeLeftTwoRightOne.rightonetitleTxt
                            .setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeLeftTwoRightOne.rightonetitleTxt
                            .setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }

                viewHolder_mTypeLeftTwoRightOne.rightonetimeTxt.setText(times);
                // Same sizing as the left-one-right-two layout with the sides swapped; the first
                // URL still fills the large image.
                int leftbigWidth = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 40)) * 2 / 3;
                int leftbigHeight = leftbigWidth * 2 / 3;
                int rightsmallWidth = leftbigWidth / 2;
                int rightsmallHeight = (leftbigHeight - DensityUtils.dip2px(activity, 10)) / 2;
                LinearLayout.LayoutParams leftbigParams = new LinearLayout.LayoutParams(leftbigWidth, leftbigHeight);
                LinearLayout.LayoutParams rightsmallParams = new LinearLayout.LayoutParams(rightsmallWidth, rightsmallHeight);
                viewHolder_mTypeLeftTwoRightOne.leftbigImg.setLayoutParams(leftbigParams);
                viewHolder_mTypeLeftTwoRightOne.rightsmallImg1.setLayoutParams(rightsmallParams);
                viewHolder_mTypeLeftTwoRightOne.rightsmallImg2.setLayoutParams(rightsmallParams);

                loadImage3_2(viewHolder_mTypeLeftTwoRightOne.leftbigImg, oneImageurl);
                loadImage3_2(viewHolder_mTypeLeftTwoRightOne.rightsmallImg1, twoImageurl);
                loadImage3_2(viewHolder_mTypeLeftTwoRightOne.rightsmallImg2, threeImageurl);
                break;
            case mTypeComment:
                if (convertView == null) {
                    viewHolder_mTypeComment = new ViewHolder_mTypeComment();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_leftpic, parent, false);
                    viewHolder_mTypeComment.commenttitleTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeComment.commenttimeTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeComment.commentsourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    viewHolder_mTypeComment.commentImg = (ImageView) convertView
                            .findViewById(R.id.infolist_item_image);
                    viewHolder_mTypeComment.commenttypePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeComment);
                } else {
                    viewHolder_mTypeComment = (ViewHolder_mTypeComment) convertView.getTag();
                }
                setInfotypePic(infotype, poitype, times, viewHolder_mTypeComment.commenttimeTxt);
                viewHolder_mTypeComment.commenttitleTxt.setText(title);
                // A count of 3 shows "3评"; zero or a negative count clears the text so a recycled
                // view does not keep another row's count.
                if (commentcount > 0) {
                    viewHolder_mTypeComment.commentsourceTxt.setText(commentcount + "评");
                } else {
                    viewHolder_mTypeComment.commentsourceTxt.setText("");
                }
                if (isReaded) {
                    viewHolder_mTypeComment.commenttitleTxt
                            .setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeComment.commenttitleTxt
                            .setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                loadImage3_2(viewHolder_mTypeComment.commentImg, oneImageurl);
                break;
            case mTypeBigVideo:
                if (convertView == null) {
                    viewHolder_mTypeBigVideo = new ViewHolder_mTypeBigVideo();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_bigvideo, parent, false);
                    viewHolder_mTypeBigVideo.bigvideotitleTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_first_text);
                    viewHolder_mTypeBigVideo.jcVideoPlayerStandard = (JCVideoPlayerStandard) convertView
                            .findViewById(R.id.infolist_item_video);
                    convertView.setTag(viewHolder_mTypeBigVideo);
                } else {
                    viewHolder_mTypeBigVideo = (ViewHolder_mTypeBigVideo) convertView.getTag();
                }
                viewHolder_mTypeBigVideo.bigvideotitleTxt.setText(title);
                // FULLSCREEN_ORIENTATION is a static field of the player class, so this assignment
                // sets landscape full-screen for every such player, not only this row's.
                JCVideoPlayerStandard.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;// 全屏时横屏
                // Runs on every bind so a recycled player gets the current row's url, in list
                // layout with an empty title.
                viewHolder_mTypeBigVideo.jcVideoPlayerStandard.setUp(videourl
                        , JCVideoPlayerStandard.SCREEN_LAYOUT_LIST, "");
                // Moves the play button to the bottom-left corner as a 60 dp square; setMargins
                // takes pixels, so the left and bottom margins of 20 are raw pixels.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DensityUtil.dip2px(60), DensityUtil.dip2px(60));
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                param.setMargins(20, 0, 0, 20);
                viewHolder_mTypeBigVideo.jcVideoPlayerStandard.startButton.setLayoutParams(param);
                viewHolder_mTypeBigVideo.jcVideoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The thumbnail uses the "_big" URL through XImageUtils, outside the save-flow
                // check that loadImage3_2 applies.
                XImageUtils.loadNetImage(bigImageurl, viewHolder_mTypeBigVideo.jcVideoPlayerStandard.thumbImageView);
                break;
            case mTypeLeftVideo:
                if (convertView == null) {
                    viewHolder_mTypeLeftVideo = new ViewHolder_mTypeLeftVideo();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_item_leftvideo, parent, false);
                    viewHolder_mTypeLeftVideo.leftvideotitleTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeLeftVideo.leftvideotimeTxt = (TextView) convertView
                            .findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeLeftVideo.leftvideosourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    viewHolder_mTypeLeftVideo.leftvideoImg = (ImageView) convertView
                            .findViewById(R.id.infolist_item_image);
                    viewHolder_mTypeLeftVideo.leftvideotypePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeLeftVideo);
                } else {
                    viewHolder_mTypeLeftVideo = (ViewHolder_mTypeLeftVideo) convertView.getTag();
                }
                setInfotypePic(infotype, poitype, times, viewHolder_mTypeLeftVideo.leftvideotimeTxt);
                viewHolder_mTypeLeftVideo.leftvideotitleTxt.setText(title);
                viewHolder_mTypeLeftVideo.leftvideosourceTxt.setText(sources);
                if (isReaded) {
                    viewHolder_mTypeLeftVideo.leftvideotitleTxt
                            .setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeLeftVideo.leftvideotitleTxt
                            .setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                loadImage3_2(viewHolder_mTypeLeftVideo.leftvideoImg, oneImageurl);
                break;
            case mTypeTitleTimeIcon:
                // This type keeps no holder: it inflates a new view on every call, leaving
                // convertView unused, and looks up children through ViewHolder.get.
                convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_titletime_i, parent, false);
                TextView mTypeTitleTimeIcontitleTxt = ViewHolder.get(convertView, R.id.infolist_item_title);
                TextView mTypeTitleTimeIcontimeTxt = ViewHolder.get(convertView, R.id.infolist_item_time);
                TextView mTypeTitleTimeIconitem_state = ViewHolder.get(convertView, R.id.item_state);
                ImageView mTypeTitleTimeIconleftImg = ViewHolder.get(convertView, R.id.infolist_item_image);

                mTypeTitleTimeIcontitleTxt.setText(title);
                mTypeTitleTimeIcontimeTxt.setText(times);
                String tagcolor = information.getTagcolor();
                String tagname = information.getTagname();
                loadImage3_2(mTypeTitleTimeIconleftImg, oneImageurl);
                // A non-empty tagname shows the tag in tagcolor, which then has to be a string
                // Color.parseColor accepts, such as "#FF0000", or it throws
                // IllegalArgumentException; with no tagname the tag view is hidden.
                if (tagname != null && !tagname.equals("")) {
                    mTypeTitleTimeIconitem_state.setVisibility(View.VISIBLE);
                    mTypeTitleTimeIconitem_state.setText(tagname);
                    mTypeTitleTimeIconitem_state.setTextColor(Color.parseColor(tagcolor));
                } else {
                    mTypeTitleTimeIconitem_state.setVisibility(View.GONE);
                }
                break;
            case mTypeLeftVoice:
                // This type also inflates a fresh view on each call; the click lambda captures
                // audiourl, position and this row's button and time views, which playAudio then
                // updates directly.
                final String audiourl = information.getAudiourl();
                convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic_audio, parent, false);
                TextView leftvoicetitleTxt = ViewHolder.get(convertView, R.id.infolist_item_title);
                TextView leftvoicetimeTxt = ViewHolder.get(convertView, R.id.infolist_item_time);
                ImageView leftvoiceImg = ViewHolder.get(convertView, R.id.infolist_item_image);

                RelativeLayout rl_iv_audio = ViewHolder.get(convertView, R.id.rl_iv_audio);
                final ImageView iv_audio = ViewHolder.get(convertView, R.id.iv_audio);
                final String audioTime = information.getAudiotime();
                final TextView longtime = ViewHolder.get(convertView, R.id.audio_longtime);
                // Shows the item's stored total time until the player-state checks below overwrite
                // it for the row that owns the player.
                longtime.setText(audioTime);
                // A tap reaches playAudio only when NetStateUtils reports a network and the audio
                // URL is not empty; otherwise a toast explains and the player is left alone.
                rl_iv_audio.setOnClickListener(v -> {
                    if (NetStateUtils.NetworkIsAvailable(activity)) {
                        if (StringUtils.isEmpty(audiourl)) {
                            Toast.makeText(activity.getApplicationContext(), "音频文件不存在", Toast.LENGTH_SHORT).show();
                        } else {
                            playAudio(audiourl, position, iv_audio, longtime);
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "当前网络不给力", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
                // isVideoShow marks the item that owns the player; for it, a playing player gets
                // the stop icon and the timer restarts so it writes into this newly inflated time
                // view, and a non-playing player shows the frozen num/time text.
                if (information.isVideoShow) { //当前播放项
                    if (player.isPlaying()) {
                        iv_audio.setImageResource(R.drawable.audio_state_stop);
                        // stopTimer has to come before runTime, because runTime keeps an existing
                        // task, and that task would go on writing into the view of the previous
                        // inflation.
                        stopTimer();
                        runTime(longtime);
                    } else {
                        iv_audio.setImageResource(R.drawable.audio_state_initial);
                        longtime.setText(getAudioTime(num, time));
                        stopTimer();
                    }
                } else {
                    // Rows that do not own the player show the audio_state_playing image.
                    iv_audio.setImageResource(R.drawable.audio_state_playing);
                }
                leftvoicetitleTxt.setText(title);
                leftvoicetimeTxt.setText(times);
                loadImage3_2(leftvoiceImg, oneImageurl);
                break;
            case mTypeTopColumn:
                // Column titles keep no holder, so the two text views are looked up again on each
                // bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_column_more, parent, false);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.class_title);
                TextView tv_classmore = (TextView) convertView.findViewById(R.id.class_more);
                tv.setText(information.getResName());
                // The "more" text is hidden only for the column whose resource id equals
                // BaseConfig.RSGK_ID.
                if (BaseConfig.RSGK_ID.equals(information.getResourceId())) {
                    tv_classmore.setVisibility(View.GONE);
                } else {
                    tv_classmore.setVisibility(View.VISIBLE);
                }
                //查看更多
                tv_classmore.setOnClickListener(v -> {
                    // The lambda captures this row's item, and a new listener is set on each bind,
                    // so a recycled view reports the current row's resource id.
                    mListener.onMoreClick(information.getResourceId());
                });
                break;
            case mTypeRsjj:
                // The layout is inflated only when nothing is recycled, but its children and the
                // grid adapter are set up again on every bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_rsjj, parent, false);
                }
                TextView tv1 = (TextView) convertView.findViewById(R.id.class_title);
                MyGridView apply_mygrid_view = (MyGridView) convertView.findViewById(R.id.apply_mygrid_view);
                tv1.setText(information.getResName());
                // A new grid adapter over columnlist is built on each bind, so entries stored by
                // notifyCityInfoRefresh appear on the next redraw.
                CityInfoGridAdapter cityInfoGridAdapter = new CityInfoGridAdapter(activity, columnlist);
                apply_mygrid_view.setAdapter(cityInfoGridAdapter);
                apply_mygrid_view.setOnItemClickListener((gridParent, view, gridPosition, id) -> {
                    // Opens WrapFragmentActivity for the tapped grid entry, indexed into the same
                    // columnlist the grid displays.
                    WrapFragmentActivity.intent(activity, columnlist.get(gridPosition));
                });
                break;
        }
        // Every code getItemViewType can return has a case above, so convertView here is the bound
        // row.
        return convertView;

    }

    /**
     * 加载3:2图片
     */
    public void loadImage3_2(final ImageView imageView,
                             String imageUrl) {
        // The placeholder background shows until loading finishes; with save-flow mode on it is
        // all that appears, since nothing is fetched.
        imageView.setBackgroundResource(R.drawable.general_default_imagebg3_2);
        if (!issaveflowopen) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setFailureDrawableId(
                            R.drawable.general_default_imagebg3_2)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
            // xUtils binds asynchronously, and onFinished runs after success, error or
            // cancellation, so clearing the background there removes the placeholder from behind
            // the loaded image or the failure drawable.
            x.image().bind(imageView, imageUrl, imageOptions,
                    new Callback.CommonCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable result) {
                        }

                        @Override
                        public void onError(Throwable ex,
                                            boolean isOnCallback) {
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {
                            imageView.setBackground(null);
                        }
                    });
        }
    }

    /**
     * 加载2:1的图片
     */
    private void loadImage2_1(final ImageView imageView,
                              String imageUrl) {
        // Same steps as loadImage3_2 but with the 2:1 placeholder, used for the full-width big
        // picture.
        imageView.setBackgroundResource(R.drawable.general_default_imagebg2_1);
        if (!issaveflowopen) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setFailureDrawableId(
                            R.drawable.general_default_imagebg2_1)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
            x.image().bind(imageView, imageUrl, imageOptions,
                    new Callback.CommonCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable result) {
                        }

                        @Override
                        public void onError(Throwable ex,
                                            boolean isOnCallback) {
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {
                            imageView.setBackground(null);
                        }
                    });
        }
    }

    /**
     * Shows an icon instead of the time for link, video, location and topic infotypes; infotype
     * "7" with poitype "3" shows the street icon with empty text, and infotype "1" clears any icon
     * and shows the formatted time. Every branch sets both icon and text because a recycled view
     * keeps both from its last row.
     */
    private void setInfotypePic(String infotype, String poitype, String time, TextView timeTxt) {
        if ("5".equals(infotype)) {
            timeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_link_icon, 0, 0, 0);
            timeTxt.setText("");
        } else if ("6".equals(infotype)) {
            timeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_video_icon, 0, 0, 0);
            timeTxt.setText("");
        } else if ("7".equals(infotype)) {
            if ("3".equals(poitype)) {
                timeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_lbsstreet_icon, 0, 0, 0);
                timeTxt.setText("");
            } else {
                timeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_lbsmap_icon, 0, 0, 0);
                timeTxt.setText("");
            }
        } else if ("8".equals(infotype) || "9".equals(infotype)) {
            timeTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_topic_icon, 0, 0, 0);
            timeTxt.setText("");
        } else {
            timeTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            timeTxt.setText(time);
        }
    }


    /**
     * 音频播放
     **/
    static MediaPlayer player;
    /**
     * Position of the row the player was last started for, -1 before any tap, and set at the end
     * of every playAudio call; the player above is static, so it is shared by every adapter
     * instance.
     */
    private int curPlaypos = -1;
    /**
     * Written by playAudio, its prepared and error listeners, the timer tick and stopAudio;
     * playAudio chooses its branch from this value and curPlaypos.
     */
    private int playstate = 0; /*0 未播放，1 播放中，2 暂停*/

    /**
     * The first tap creates a player; a tap on another row, or on this row while idle, releases
     * and recreates it; a tap on this row while playing pauses it; a tap while paused resumes it.
     * Example: tap row 3 (new player, plays once prepared), tap row 3 (paused), tap row 3
     * (resumed), tap row 5 (row 3's player released, a new one built for row 5).
     */
    private void playAudio(final String url, final int position,
                           final ImageView iv_audio, final TextView longtime) {
        Uri uri = Uri.parse(url);
        // prepareAsync returns at once and playback starts in the prepared listener; an
        // IOException from setDataSource is only printed, and playstate stays 0, so the next tap
        // takes the recreate branch.
        if (player == null) { //第一次播放
            player = new MediaPlayer();
            try {
                player.setDataSource(activity, uri);
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This first-time listener updates the tapped row's button and time view directly and
            // only flags the item, without a list redraw.
            player.setOnPreparedListener(mp -> {
                player.start();
                // getDuration is in milliseconds, so 95,400 becomes 95 seconds, which getAudioTime
                // later shows as 01:35.
                time = player.getDuration() / 1000; /* 秒*/
                playstate = 1;
                num = 0;
                runTime(longtime);
                iv_audio.setImageResource(R.drawable.audio_state_stop);
                // position was captured when the row was tapped; the bound check skips the flag if
                // the list has since shrunk below it.
                if (position < internetlist.size()) {
                    internetlist.get(position).isVideoShow = true;
                }
            });

            // On error the player is reset rather than released, so it stays non-null, and with
            // playstate back at 0 the next tap takes the recreate branch; every flag is cleared
            // and the list redraws with idle buttons.
            player.setOnErrorListener((mp, what, extra) -> {
                player.reset();
                playstate = 0;
                for (InfoListEntity.InfoEntity item : internetlist) {
                    item.isVideoShow = false;
                }
                num = 0;
                notifyDataSetChanged();
                Toast.makeText(activity.getApplicationContext(), "音频播放失败", Toast.LENGTH_SHORT)
                        .show();
                return false;
            });

        } else if (position != curPlaypos || playstate == 0) {
            // Another row, or this row while it is not playing or paused (still preparing, failed
            // or ended): the old player is stopped if it plays and released in any case.
            if (player.isPlaying()) {/*5停止当前播放*/
                player.stop();
            }
            // The old player is released and the timer stopped before the new player is built, so
            // no tick goes on writing the old position into a row.
            player.release();
            stopTimer();
            player = new MediaPlayer();
            // playstate stays 0 until preparation completes, so another tap on the same row before
            // that lands in this branch again and starts over.
            playstate = 0;
            try {/*6设置当前播放数据源*/
                player.setDataSource(activity, uri);
                player.prepareAsync();/*异步准备（缓冲）*/
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Unlike the first-time listener, this one clears isVideoShow on every item, flags the
            // tapped one and redraws; getView then finds the playing player for that item, sets
            // the stop icon and starts the timer on its fresh time view.
            player.setOnPreparedListener(mp -> {
                player.start();/*开始播放当前条目对应音频*/
                time = player.getDuration() / 1000; /* 秒*/
                playstate = 1;
                /*--7设置所有 播放按键 恢复为初始状态--*/
                for (InfoListEntity.InfoEntity item : internetlist) {
                    item.isVideoShow = false;
                }
                /*--8设置当前view的播放按键--*/
                if (position < internetlist.size()) {
                    internetlist.get(position).isVideoShow = true;
                }
                num = 0;
                notifyDataSetChanged();
            });
            // Same reset as the first-time error handler, without the toast.
            player.setOnErrorListener((mp, what, extra) -> {/*9当前音频播放出错*/
                player.reset();
                playstate = 0;
                for (InfoListEntity.InfoEntity item : internetlist) {
                    item.isVideoShow = false;
                }
                num = 0;
                notifyDataSetChanged();
                return false;
            });
        } else if (playstate == 1) {/*3暂停当前正在播放音频*/
            // Reached only for the same row with playstate 1; the timer stops so the shown elapsed
            // time freezes.
            player.pause();
            playstate = 2;
            iv_audio.setImageResource(R.drawable.audio_state_initial);
            stopTimer();
        } else {/*4继续当前音频播放*/
            // Reached only for the same row with playstate 2; the timer restarts on the tapped
            // row's time view.
            player.start();
            playstate = 1;
            iv_audio.setImageResource(R.drawable.audio_state_stop);
            runTime(longtime);
        }
        /* 2记录当前播放位置*/
        curPlaypos = position;
    }

    /*将秒转为——>分:秒*/
    public String getTimeStr(int time) {
        // Converts seconds to mm:ss, padding one-digit parts: 125 gives "02:05", and 6000 gives
        // "100:00" because only one-digit parts are padded.
        String m = String.valueOf(time / 60);
        //总分钟
        if (m.length() == 1) {
            m = "0" + m;
        }
        String s = String.valueOf(time % 60);
        //总秒数
        if (s.length() == 1) {
            s = "0" + s;
        }
        return m + ":" + s;
    }

    /*当前播放时间/总时长，格式 分:秒/分:秒*/
    final String getAudioTime(int num, int time) {

        // Formats elapsed and total seconds as mm:ss/mm:ss with the same padding as getTimeStr;
        // getAudioTime(65, 200) gives "01:05/03:20".
        String mm = String.valueOf(num / 60);
        if (mm.length() == 1) {
            mm = "0" + mm;
        }

        String ss = String.valueOf(num % 60);
        if (ss.length() == 1) {
            ss = "0" + ss;
        }

        String m = String.valueOf(time / 60);
        //总分钟
        if (m.length() == 1) {
            m = "0" + m;
        }
        String s = String.valueOf(time % 60);
        //总秒数
        if (s.length() == 1) {
            s = "0" + s;
        }
        return mm + ":" + ss + "/" + m + ":" + s;
    }

    /**
     * The timer and task exist only while the elapsed-time display runs; stopTimer sets both back
     * to null.
     */
    private Timer timer;
    private TimerTask task;//定时器
    /**
     * time is set by the prepared listeners and num by each timer tick; getView reads both to show
     * a paused row's text.
     */
    int time;//音频总时长（单位：秒）
    int num;//当前播放时间（单位：秒）
    //---定时器：文本播放时间记录---
    public void runTime(final TextView textView) {
        // A cancelled Timer cannot schedule again, which is why stopTimer nulls it and this check
        // builds a new one.
        if (timer == null) {
            timer = new Timer();
        }
        // If a task already exists it keeps its original TextView and this call changes nothing,
        // so switching the display to another view needs stopTimer first.
        if (task == null) {
            // Ticks run on the Timer's own thread, so each tick posts its work to the UI thread,
            // where the list, the flags and the views are changed.
            task = new TimerTask() {
                @Override
                public void run() {
                    //如下，显示时间变化
                    activity.runOnUiThread(() -> {
                        if (player != null) {
                            // Elapsed time in whole seconds: a position of 61,900 ms becomes 61.
                            num = (player.getCurrentPosition()) / 1000;
                        }
                        String tr = getAudioTime(num, time);
                        // Once the audio is neither playing nor paused (it ended), all rows are
                        // reset to idle and the list redraws.
                        if (playstate == 2 || player.isPlaying()) {
                            textView.setText(tr);
                        } else {
                            for (InfoListEntity.InfoEntity item : internetlist) {
                                item.isVideoShow = false;
                            }
                            stopTimer();
                            playstate = 0;
                            num = 0;
                            notifyDataSetChanged();
                        }
                    });
                }

            };
            // The first tick runs at once and then one follows every 1000 ms until stopTimer
            // cancels them.
            timer.schedule(task, 0, 1000);//每秒刷新一次
        }

    }

    //暂停当前音频
    public void stopAudio() {
        // Pauses only a playing player and leaves row buttons and isVideoShow alone; the next
        // getView for the flagged row sees a player that is not playing and shows the frozen time
        // text.
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                playstate = 2;
                stopTimer();
            }
        }
    }

    //--定时器：文本播放时间停止  --
    final void stopTimer() {
        // Both fields are cancelled and nulled so the next runTime builds a fresh Timer and task
        // bound to whichever view it is given.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Implemented by the list's owner to handle the "more" tap on a column-title row; the argument
     * is that row item's resource id.
     */
    public interface onMoreClickListener {
        void onMoreClick(String resourceId);
    }
}
