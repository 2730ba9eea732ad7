/*
 * Binds comment entries to list rows, showing author, time, place, text, client kind and like
 * count, and reports taps on a row's like area to a listener. The list can be replaced
 * (notifyRefresh) or extended (notifyMore), and updataView marks one row as liked in place.
 * getList exposes the live list, which the activity reads to page and to toggle its empty view.
 */
package com.eldero.android.product.base.comment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.platform.utils.TimeConvertUtils;
import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.comment.mvp.CommentEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CommentListAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount is 0 before the first refresh.
	 */
	private List<CommentEntity.InfolistBean> list=new ArrayList<CommentEntity.InfolistBean>();
	private Context mContext;
	private OnPariseListener mListener;

	@SuppressLint("HandlerLeak")
	public CommentListAdapter(Context context){
		this.mContext=context;
	}
	

	
	public void notifyRefresh(List<CommentEntity.InfolistBean> list){
		// Keeps the caller's list object itself, so a later notifyMore appends into that same
		// list.
		this.list=list;
		notifyDataSetChanged();
	}
	
	public void notifyMore(List<CommentEntity.InfolistBean> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	

	public List<CommentEntity.InfolistBean> getList(){
		return list;
	}

	/**
	 * 针对某项评论点赞
	 * @param position
	 */
	public void updataView(int position){
		// A missing or empty count becomes 1; otherwise it is parsed and increased, so "4" becomes
		// "5".
		String num=list.get(position).getGoodnum();
		int goodNum=1;
		if(num!=null &&  !"".equals(num)){
			goodNum=Integer.parseInt(num)+1;
		}
		list.get(position).setGoodnum(goodNum+"");
		// Setting "true" makes getView show the done icon and disable the like area on the next
		// bind.
		list.get(position).setIsgood("true");
		notifyDataSetChanged();
	}

	/**
	 * 设置点赞事件
	 * @param listener
	 */
	public void setListener(OnPariseListener listener){
		this.mListener=listener;
	}

	public interface OnPariseListener{
		/**
		 *
		 * @param commentId
		 * @param position
		 * @param isGood 是否已经赞过
		 */
		void OnClickListener(String commentId, int position, boolean isGood);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when items are replaced or added.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		CommentEntity.InfolistBean entity=list.get(position);
		String id=entity.getCommentid();
		String head=entity.getNameimage();
		String name=entity.getName();
		String time=entity.getInfotime();
		String address=entity.getAddress();
		String num=entity.getGoodnum();
		String content=entity.getContext();
		String clienttype=entity.getClienttype();
		String isgood=entity.getIsgood();
		// Recycles the row view when the list supplies one, so every field set below must
		// overwrite what a previous item left.
		if(convertView==null){
			convertView=  LayoutInflater.from(mContext).inflate(R.layout.comment_list_item,null);
		}
		ImageView headImg= ViewHolder.get(convertView,R.id.comment_item_head);
		ImageView view=ViewHolder.get(convertView,R.id.head_gone);
		TextView nameTxt=ViewHolder.get(convertView,R.id.comment_item_name);
		TextView timeTxt=ViewHolder.get(convertView,R.id.comment_item_time);
		TextView addressTxt=ViewHolder.get(convertView,R.id.comment_item_address);
		TextView parisenum=ViewHolder.get(convertView,R.id.comment_item_parisenum);
		LinearLayout pariseLinear=ViewHolder.get(convertView,R.id.comment_item_parise);
		TextView contentTxt=ViewHolder.get(convertView,R.id.comment_item_content);
		TextView clientTxt=ViewHolder.get(convertView,R.id.comment_item_clienttype);
		ImageView pariseImg=ViewHolder.get(convertView,R.id.comment_item_pariseimg);
		// A null or empty name falls back to the visitor label.
		if(name!=null&&!"".equals(name)){
			nameTxt.setText(name);
		}else{
			nameTxt.setText(R.string.comment_visitor);
		}
		if(time!=null && !"".equals(time)){
			// The time string is parsed as a long and formatted by TimeConvertUtils.
			timeTxt.setText(TimeConvertUtils.formatDate1(Long.parseLong(time)));
		}
		addressTxt.setText(address);
		// A count of null or "0" shows an empty label instead of a number.
		if(num!=null && !"0".equals(num)){
			parisenum.setText(num);
		}else{
			parisenum.setText("");
		}
		contentTxt.setText(content);
		// Only "2", "3" and "4" map to a client label; any other value leaves the label's text as
		// it was.
		if("2".equals(clienttype)){
			clientTxt.setText(R.string.comment_ios_client);
		}else if("3".equals(clienttype)){
			clientTxt.setText(R.string.comment_android_client);
		}else if("4".equals(clienttype)){
			clientTxt.setText(R.string.comment_ipad_client);
		}
		// Only the exact string "true" counts as already liked; anything else shows the normal
		// icon and keeps the area clickable.
		if("true".equals(isgood)){
			pariseImg.setBackgroundResource(R.drawable.comment_item_parise_support_done);
			pariseLinear.setEnabled(false);
		}else{
			pariseImg.setBackgroundResource(R.drawable.comment_item_parise_support);
			pariseLinear.setEnabled(true); // 是否可点击
		}
		loadAvatar(head, headImg);
		// A new click listener is set on each bind and captures this row's id, position and liked
		// state at bind time.
		pariseLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mListener!=null){
					if("true".equals(isgood)){
						mListener.OnClickListener(id,position,true);
					}else{
						mListener.OnClickListener(id,position,false);
					}

				}
			}
		});
		return convertView;
	}

	private void loadAvatar(String imageUrl, ImageView imageView) {
		// Avatars are cropped to a circle with center-crop scaling, and the default avatar
		// drawable is shown when loading fails.
		ImageOptions avatarImageOptions = new ImageOptions.Builder()
				.setCircular(true)
				.setFailureDrawableId(R.drawable.mine_user_avatar)
				.setCrop(true)
				.setFadeIn(true)
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.build();
		x.image().bind(imageView, imageUrl, avatarImageOptions);
	}
}
