/*
 * Binds a list of info entities to four card row layouts: a column header row, a top card that
 * follows a header, a row with a left picture, and a text-only row. getItemViewType picks the
 * layout from each entity's infoId, the previous row's infoId and the image URL. getView then
 * inflates or reuses the matching layout, formats the time and fills the fields. Images load
 * through xUtils only when the stored save-flow setting, read once at construction, is off.
 * notifyChanged swaps the whole backing list and redraws.
 */
package com.eldero.android.product.base.columnwithinfo.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.platform.utils.TimeConvertUtils;
import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 卡片式信息列表适配器
 * 
 */
public class CardListAdapter extends BaseAdapter {
	private Activity activity;
	
	/**
	 * The four codes must stay within 0..3, because ListView uses each getItemViewType result as
	 * an index below getViewTypeCount when it recycles views.
	 */
	private final int listtypetop = 0;
	private final int listtypeleftpic = 1;
	private final int listtypeleftnopic = 2;
	private final int listtypecolumn = 3;

	/**
	 * Read only in the constructor, so a later change to the stored setting reaches only adapters
	 * created afterwards; true makes loadImage2_1 skip every network image.
	 */
	private Boolean issaveflowopen;
	/**
	 * Filled by computeViewSize from the default display; density is densityDpi divided by 160, so
	 * a 480 dpi screen gives 3.0.
	 */
	int windowWidth;
	int windowHeight;
	double density;//屏幕像素密度
	
	private List<InfoListEntity.InfoEntity> list = new ArrayList<InfoListEntity.InfoEntity>();

	public CardListAdapter(Activity activity) {
		this.activity = activity;
		computeViewSize();//获得屏幕像素密度等信息
		// The Object from SPUtils is cast to Boolean and later auto-unboxed in loadImage2_1, so
		// the stored value must be a Boolean.
		issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen", false);//获得是否是无图模式
	}

	public void notifyChanged(List<InfoListEntity.InfoEntity> changelist) {
		// Keeps the caller's list reference instead of copying it, and it must be non-null because
		// getCount calls size on it.
		this.list = changelist;
		this.notifyDataSetChanged();
	}

	public List<InfoListEntity.InfoEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getItemViewType(int position) {
		String imageUrl = list.get(position).getImageurl();
		int datatype = listtypetop;
		//如果是栏目
		String infoid = list.get(position).getInfoId();
		// An entity with a null or empty infoId is a column header (type 3).
		if(infoid == null || "".equals(infoid)){
			datatype = listtypecolumn;
		}
		//top和leftpic和leftnopic
		else{
			// A row right after a header becomes the top card; any other row is chosen by its
			// image, e.g. [header, item with image, item without image] gives types 3, 0, 2.
			if(position>0){
				String	previnfoid = list.get(position-1).getInfoId();
				if(previnfoid == null || "".equals(previnfoid)){
					datatype = listtypetop;
				}
				else{			
					if(StringUtils.isEmpty(imageUrl)){
						datatype = listtypeleftnopic;
					}else{
						datatype = listtypeleftpic;
					}
				}
			}
			else{
				// A first row that is not a header is always a left-picture row, even when its
				// imageUrl is empty.
				datatype = listtypeleftpic;
			}
		}
		
		return datatype;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct type codes, or ListView could hand back a convertView
		// built from a different layout.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoListEntity.InfoEntity cardInfoEntity = list.get(position);
		String imageUrl = cardInfoEntity.getImageurl();
		String time = cardInfoEntity.getTime();
		String title = cardInfoEntity.getInfotitle();
		String source = cardInfoEntity.getSource();
		// ListView only passes back a convertView made for the same type, so the ViewHolder
		// lookups in each case find the ids of the layout that case inflates.
		int type = getItemViewType(position);
		String oneImageurl;
		switch (type) {
	       // 置顶
			case listtypetop:
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_top, null);
				}
				//获取图片
				ImageView center_imageView = ViewHolder.get(convertView,
						R.id.card_item_image);
				//获取标题
				TextView center_titletxt = ViewHolder.get(convertView,
						R.id.card_item_title);
				//获取时间
				TextView center_timetxt = ViewHolder.get(convertView,
						R.id.card_item_time);
				RelativeLayout card_bottom_r1 = ViewHolder.get(convertView,
						R.id.card_bottom_r1);
				// An alpha of 200 out of 255 leaves the bottom bar about 78% opaque, so the image
				// shows through it.
				card_bottom_r1.getBackground().setAlpha(200);//设置半透明通用layer-list颜色值的半透明属性255即为不透明，0就是完全透明。
				
				//时间格式化
				if(time != null && !"".equals(time)){
					// A non-empty time must parse as a long, or Long.parseLong throws
					// NumberFormatException; a null or empty time is passed to the view unchanged.
					time = TimeConvertUtils.formatDate1(Long.parseLong(time));
				}
				//多张图取第一张
				if(imageUrl.contains(",")){
					oneImageurl = imageUrl.split(",")[0];
				}else{
					oneImageurl = imageUrl;
				}
				center_titletxt.setText(title);
				center_timetxt.setText(time);
				
				// Resetting to the placeholder first stops a recycled view from showing the
				// previous row's picture while the new one loads, or when loading is skipped.
				center_imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.general_default_imagebg16_9));
				loadImage2_1(center_imageView, oneImageurl);
				
				
				break;
			case listtypeleftpic:
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_leftpic, null);
				}
				
				//获取图片
				ImageView leftpic_imageView = ViewHolder.get(convertView,
						R.id.card_infolist_item_image);
				//获取标题
				TextView leftpic_titletxt = ViewHolder.get(convertView,
						R.id.card_infolist_item_title);
				//获取时间
				TextView leftpic_timetxt = ViewHolder.get(convertView,
						R.id.card_infolist_item_time);
				//获取来源
				TextView leftpic_sourcetxt = ViewHolder.get(convertView,
						R.id.card_infolist_item_source);
				
				//时间格式化
				if(time != null && !"".equals(time)){
					time = TimeConvertUtils.formatDate1(Long.parseLong(time));
				}
				//多张图取第一张
				if(imageUrl.contains(",")){
					oneImageurl = imageUrl.split(",")[0];
				}else{
					oneImageurl = imageUrl;
				}
				leftpic_titletxt.setText(title);
				leftpic_timetxt.setText(time);
				leftpic_sourcetxt.setText(source);
				leftpic_imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.general_default_imagebg16_9));
				
				loadImage2_1(leftpic_imageView, oneImageurl);
				break;
			case listtypeleftnopic:
				if (convertView == null) {
					// This layout has no image, so nothing is loaded for these rows and the
					// save-flow setting plays no part.
					convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_nopic, null);
				}
				
				//获取标题
				TextView nopic_titletxt = ViewHolder.get(convertView,
						R.id.card_infolist_item_title);
				//获取时间
				TextView nopic_timetxt = ViewHolder.get(convertView,
						R.id.card_infolist_item_time);
				//获取来源
				TextView nopic_sourcetxt = ViewHolder.get(convertView,
						R.id.card_infolist_item_source);
				
		        //时间格式化
				if(time != null && !"".equals(time)){
					time = TimeConvertUtils.formatDate1(Long.parseLong(time));
				}
				nopic_titletxt.setText(title);
				nopic_timetxt.setText(time);
				nopic_sourcetxt.setText(source);
				break;
			case listtypecolumn://栏目样式（含栏目0新闻显示--1图片--2图文--3隐藏）
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_column, null);
				}
				//显示的栏目导航
				LinearLayout card_top_ll = ViewHolder.get(convertView,
						R.id.card_top_ll);
				//显示栏目名
				TextView card_title = ViewHolder.get(convertView,
						R.id.card_title);	
				//时间
				TextView card_time = ViewHolder.get(convertView,
						R.id.card_time);					
				//获取时间
				if(time != null && !"".equals(time)){
					time = TimeConvertUtils.formatDate1(Long.parseLong(time));
				}
				//获取栏目样式
				String showtype = cardInfoEntity.getInfoType();
				// Values other than "0" to "3" change no visibility, so a recycled header keeps
				// what the previous row set; "3" hides the whole bar and leaves title and time as
				// they were.
				if("0".equals(showtype)){//新闻类：版块显示
					card_top_ll.setVisibility(View.VISIBLE);
					card_title.setVisibility(View.VISIBLE);
					card_time.setVisibility(View.VISIBLE);
					card_title.setText(cardInfoEntity.getResName());
					card_time.setText(time);
				}else if("1".equals(showtype)){//图片类：图片列表显示
					card_top_ll.setVisibility(View.VISIBLE);
					//不显示栏目名
					card_title.setVisibility(View.GONE);
					card_time.setVisibility(View.VISIBLE);
					card_time.setText(time);
				}else if("2".equals(showtype)){//文档类：文档列表显示
					card_top_ll.setVisibility(View.VISIBLE);
					card_title.setVisibility(View.VISIBLE);
					card_time.setVisibility(View.GONE);
					card_title.setText(cardInfoEntity.getResName());
				}else if("3".equals(showtype)){//隐藏栏目导航
					card_top_ll.setVisibility(View.GONE);
				}
				break;
	    }
        
		return convertView;

	}
	
	/**
	 * 加载2:1大小图片
	 */
	private void loadImage2_1(ImageView view,String imageUrl) {
		// With save-flow mode on nothing is bound, so the placeholder set in getView stays; on a
		// failed load the 2:1 fallback drawable is shown, center-cropped.
		if (!issaveflowopen) {
			// 在不使用省流量模式的情况下 直接加载
			ImageOptions imageOptions = new ImageOptions.Builder()
					.setFailureDrawableId(R.drawable.general_default_imagebg2_1)
					.setFadeIn(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
					.build();
			x.image().bind(view, imageUrl, imageOptions);
		}
	}

	private void computeViewSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int densityDpi = displayMetrics.densityDpi;
		// DENSITY_DEFAULT is 160, so for example 320 dpi gives a density of 2.0.
		this.density = (double) densityDpi / (double) DisplayMetrics.DENSITY_DEFAULT;
		this.windowHeight = displayMetrics.heightPixels;
		this.windowWidth = displayMetrics.widthPixels;
	}
}
