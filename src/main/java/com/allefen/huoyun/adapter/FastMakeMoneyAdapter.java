/*
 * Feeds a ListView from a mixed list: FastMakeBean items get a profit-style row, and every other
 * item is cast to XuQiuListBean and drawn as a freight demand row. getItemViewType picks the row
 * kind and getView sends the call to the matching builder. Each builder reuses convertView through
 * a shared ViewHolder kept in the view's tag. Taps on the clickable containers all go to the
 * single IOnItemClickListener with the row position, so the listener tells regions apart by the
 * clicked view.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.huoyun.IInterface.IOnItemClickListener;
import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.FastMakeBean;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FastMakeMoneyAdapter extends BaseAdapter {
	private Context context;
	private IOnItemClickListener onItemClickListener;
	private List<Object> data = new ArrayList<Object>();
	private LayoutInflater inflater;
	/**
	 * Type ids must stay within 0..getViewTypeCount()-1, so adding a third row kind means raising
	 * the count as well.
	 */
	private static final int  ITEM_VIEW_TYPE_NORMAL = 0;
	private static final int  ITEM_VIEW_TYPE_LIRUN =  1;
	
	public FastMakeMoneyAdapter(Context context, List<Object> data,IOnItemClickListener onItemClickListener) {
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		if (this.data != null) {
			this.data = data;
		}
		inflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the element, so callers that need the bean read it from the
	 * list they passed in.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * ListView only hands back a convertView of the same type, which is what lets each builder
	 * cast the recycled tag to its own holder layout.
	 */
	@Override
	public int getItemViewType(int position) {
		// Any object that is not a FastMakeBean falls to the normal type, and getNormalView will
		// then cast it to XuQiuListBean.
		final Object object = data.get(position);
		if(object instanceof FastMakeBean){
			return ITEM_VIEW_TYPE_LIRUN;
		}else{
			return ITEM_VIEW_TYPE_NORMAL;
		}
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (getItemViewType(position) == ITEM_VIEW_TYPE_NORMAL) {
			view = getNormalView(convertView, parent, position);
		}else{
			view = getLiRunView(convertView, parent, position);
		}
		return view;
	}


	/**
	 * 盈利
	 */
	private View getLiRunView(View convertView, ViewGroup parent, final int position) {
		// Inflates the profit layout and caches its views, but binds no bean fields here; only the
		// two click containers are wired, and both report the same position.
		View view;
		ViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.fast_make_money_2_adapter,null);
			holder = new ViewHolder();
			holder.tv_zhuang_address = (TextView) view.findViewById(R.id.tv_zhuang_address);
			holder.tv_xie_address = (TextView) view.findViewById(R.id.tv_xie_address);

			holder.iv_jindu = (ImageView) view.findViewById(R.id.iv_jindu);
			
			holder.tv_juli_1 = (TextView) view.findViewById(R.id.tv_juli_1);
			holder.tv_juli_2 = (TextView) view.findViewById(R.id.tv_juli_2);
			holder.tv_juli_3 = (TextView) view.findViewById(R.id.tv_juli_3);
			
			holder.ll_lirun_must = (LinearLayout) view.findViewById(R.id.ll_lirun_must);
			holder.ll_shousuo = (LinearLayout) view.findViewById(R.id.ll_shousuo);

			view.setTag(holder);
		}else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
			
		FastMakeBean bean = (FastMakeBean) data.get(position);
		// Listeners are reattached on every bind so a recycled row reports its new position rather
		// than the one it was created for.
		holder.ll_lirun_must.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.onItemClick(v,position);
			}
		});
		
		holder.ll_shousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.onItemClick(v,position);
			}
		});
		return view;
	}
	
	
	/**
	 * 普通列表项
	 */
	private View getNormalView(View convertView, ViewGroup parent, final int position) {
		View view = null;
		ViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.fast_make_money_adapter,null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.re_item_view = (RelativeLayout) view.findViewById(R.id.re_item_view);
			holder.tv_weizhi = (TextView) view.findViewById(R.id.tv_weizhi);
			holder.tv_huowu = (TextView) view.findViewById(R.id.tv_huowu);
			holder.tv_weight = (TextView) view.findViewById(R.id.tv_weight);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.tv_zhuangxie_type = (TextView) view.findViewById(R.id.tv_zhuangxie_type);

			view.setTag(holder);
		}else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
			
		XuQiuListBean bean = (XuQiuListBean)data.get(position);
		bean.getPurchaserState();
		
		holder.tv_weight.setText(bean.getWeight());
		// An empty freight price is shown as "0.00".
		holder.tv_price.setText(StringUtils.isEmpty(bean.getFreightUnitPriceYuan())?"0.00":bean.getFreightUnitPriceYuan());
		holder.tv_huowu.setText(bean.getCargoName());
		// With no avatar URL, any pending load on this recycled ImageView is cancelled first, so a
		// late download for the row's previous item cannot overwrite the default image.
		if (!StringUtils.isEmpty(bean.getPublisherAvatarUrl())) {
			ImageLoader.getInstance().displayImage(bean.getPublisherAvatarUrl(), holder.iv_head);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_head);
			holder.iv_head.setImageResource(R.mipmap.yuan_user);
		}
		String loadingAddress = bean.getLoadingAddress();
		String unloadingAddress = bean.getUnloadingAddress();
		// Loading "A" and unloading "B" give the text "A->B".
		holder.tv_weizhi.setText(loadingAddress+"->"+unloadingAddress);
		loadingAddress = bean.getHowToLoadAndUnloadStr();
		String strs = loadingAddress;
		if (!StringUtils.isEmpty(bean.getWeight())) {
			strs += " | 约"+bean.getWeight()+(StringUtils.isEmpty(bean.getPackingMethodName())?"吨":bean.getPackingMethodName());
		}
		
		// Joins vehicle lengths with commas, e.g. lengths 4.2 and 6.8 give "4.2,6.8"; an empty
		// list leaves the string empty, which drops the mode and length segment below.
		String chechang = "";
		if (bean.getVehicleLengthList().size() > 0) {
			for (int i = 0; i < bean.getVehicleLengthList().size(); i++) {
				chechang += bean.getVehicleLengthList().get(i).getVehicleLength();
				if (i != bean.getVehicleLengthList().size()-1) {
					chechang += ",";
				}
			}
		}
		
		// With an empty type list the string becomes "," rather than empty, so the 车型 segment is
		// still appended below.
		String chexing = "";
		if (bean.getVehicleTypeList().size() > 0) {
			for (int i = 0; i < bean.getVehicleTypeList().size(); i++) {
				chexing += bean.getVehicleTypeList().get(i).getVehicleTypeName();
				if (i != bean.getVehicleTypeList().size()-1) {
					chexing += ",";
				}
			}
		}else{
			chexing += ",";
		}
		 
		String zhanyong = bean.getCargoOccupyVehicleLength();
		// Segments are joined with " | ": for mode M, lengths 4.2,6.8, type T and occupied length
		// 3 the result is "M | 车长4.2,6.8 | 车型T | 占用车长3". Without lengths the mode is left out and
		// the text starts with " | ".
		String result = "";
		if (!StringUtils.isEmpty(chechang)) {
			result += bean.getVehicleUseModeStr() + " | 车长"+chechang;
		}
		
		//车型
		if (!StringUtils.isEmpty(chexing)) {
			result += " | 车型"+chexing;
		}
		
		//占用车长
		if (!StringUtils.isEmpty(zhanyong)) {
			result += " | 占用车长"+zhanyong;
		}
		
		holder.tv_zhuangxie_type.setText(result);
		
		holder.re_item_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.onItemClick(v, position);
			}
		});
		return view;
	}
	
	/**
	 * One holder class serves both layouts; only the fields found in the inflated layout are
	 * filled, and the rest stay null.
	 */
	private class ViewHolder{
		public TextView tv_title;
		public RelativeLayout re_item_view;
		public ImageView iv_head;
		public TextView tv_weizhi,tv_huowu,tv_weight,tv_price;
		
		//盈利
		public ImageView iv_jindu;
		public TextView tv_juli_1,tv_juli_2,tv_juli_3;
		public LinearLayout ll_shousuo;
		//盈利
		public LinearLayout ll_lirun_must;
		
		//货物详情
		public TextView tv_zhuangxie_type;//要求
		
		public TextView tv_zhuang_address;
		public TextView tv_xie_address;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
}
