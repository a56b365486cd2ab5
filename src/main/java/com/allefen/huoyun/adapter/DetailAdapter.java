/*
 * Shows a list of ViedoBean items, with each row giving the video name, nickname, praised count
 * and comment count, and with colours that mark the selected item. Rows are recycled through a
 * view holder kept in the view tag. setmList swaps the list.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.ViedoBean;

import java.util.List;

public class DetailAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final Context mContext;
	/**
	 * Read by getCount and getView, so it must be non-null before the adapter is attached, because
	 * getCount calls size on it.
	 */
	private  List<ViedoBean> mList;
	private  IAdapterLisner adapterLisner;


	public List<ViedoBean> getmList() {
		return mList;
	}

	/**
	 * Replaces the list without notifying, so the list view shows the new items only after
	 * notifyDataSetChanged is called.
	 */
	public void setmList(List<ViedoBean> mList) {
		this.mList = mList;
	}

	public DetailAdapter(Context context, List<ViedoBean> list, IAdapterLisner adapterLisner) {
		this.mContext = context;
		this.mList=list;
		this.adapterLisner = adapterLisner;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hondle holder = null;
		// A new row is inflated only when no recycled view is passed in; otherwise the holder is
		// taken back from the tag.
		if (convertView == null) {
			holder = new Hondle();
			convertView = mInflater.inflate(R.layout.detail_item,null);
			holder.tv_title = convertView.findViewById(R.id.tv_title);
			holder.tv_price = convertView.findViewById(R.id.tv_price);
			holder.tv_shichang = convertView.findViewById(R.id.tv_shichang);
			holder.ll_all = convertView.findViewById(R.id.ll_all);
			holder.tv_type = convertView.findViewById(R.id.tv_type);
			holder.tv_shoucang = convertView.findViewById(R.id.tv_shoucang);
			holder.tv_pinglun= convertView.findViewById(R.id.tv_pinglun);
			convertView.setTag(holder);
		} else {
			holder = (Hondle)convertView.getTag();
		}
		ViedoBean bean = mList.get(position);
		// Both branches set the background and all four text colours, so a recycled row never
		// keeps the highlight of the item it showed before.
		if(bean.isSelect()){
			holder.ll_all.setBackgroundColor(Color.parseColor("#f9f9f9"));
			holder.tv_title.setTextColor(Color.parseColor("#43bc60"));
			holder.tv_shoucang.setTextColor(Color.parseColor("#43bc60"));
			holder.tv_shichang.setTextColor(Color.parseColor("#43bc60"));
			holder.tv_pinglun.setTextColor(Color.parseColor("#43bc60"));


		}else{
			holder.ll_all.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.tv_title.setTextColor(Color.parseColor("#484848"));
			holder.tv_shoucang.setTextColor(Color.parseColor("#5d5d5d"));
			holder.tv_shichang.setTextColor(Color.parseColor("#5d5d5d"));
			holder.tv_pinglun.setTextColor(Color.parseColor("#5d5d5d"));
		}
		holder.tv_shichang.setText(bean.getNickname());
		holder.tv_title.setText(bean.getVideoName());
		// Counts are appended by string concatenation, so a praised count of 3 shows as 收藏数量：3.
		holder.tv_shoucang.setText("收藏数量："+bean.getPraisedCount());
		holder.tv_pinglun.setText("评论数量："+bean.getCommentCount());


		return convertView;
	}
	/**
	 * Holder kept in the row's tag so that findViewById runs only once per inflated row.
	 */
	class  Hondle{
		public View ll_all;
		public TextView tv_title;
		public TextView tv_price;
		public TextView tv_shichang;
		public TextView tv_type;
		public TextView tv_shoucang;
		public TextView tv_pinglun;
	}


	public interface IAdapterLisner
	{
		void AdapterBtnClick(View v, int i);
	}
}
