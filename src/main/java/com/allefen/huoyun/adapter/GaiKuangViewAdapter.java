/*
 * Shows GaiKuangBean title and money pairs as RecyclerView items inflated from the layout id
 * passed in. onBindViewHolder stores the position as the item's tag and sets the adapter as its
 * click listener. onClick passes that tag to the registered OnRecycleViewItemClickListener and
 * ignores taps when none is set.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.GaiKuangBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GaiKuangViewAdapter extends RecyclerView.Adapter<GaiKuangViewAdapter.MyViewHoler> implements View.OnClickListener {
	private ArrayList<GaiKuangBean> mList;
	private Context mContext;
	private int ResourceID;//布局id
	private OnRecycleViewItemClickListener mOnItemClickListener;//点击接口
	private ImageLoader imageLoader;

	public GaiKuangViewAdapter(Context mContext ,  int ResourceID,ArrayList<GaiKuangBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.ResourceID =ResourceID;
	}


	class MyViewHoler extends RecyclerView.ViewHolder{
		private final TextView tv_des;
		private final TextView tv_money;

		public MyViewHoler(View view) {
			super(view);
			// The title goes into the view with id tv_money_1 and the amount into tv_money.
			tv_des = (TextView)view.findViewById(R.id.tv_money_1);
			tv_money = (TextView)view.findViewById(R.id.tv_money);
		}
	}


	
	@Override
	public void onBindViewHolder(MyViewHoler holder, final int position) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}

		GaiKuangBean bean = mList.get(position);
		holder.tv_des.setText(bean.getTitle());
		holder.tv_money.setText(bean.getMoney());
		//将position保存在itemView的Tag中，以便点击时进行获取
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(this);
	}

		@Override
		public MyViewHoler onCreateViewHolder(ViewGroup arg0, int arg1) {
			// The click listener is set here at creation too, but the position tag only arrives in
			// onBindViewHolder.
			View view = LayoutInflater.from(mContext).inflate(ResourceID, null);
			//将创建的View注册点击事件
			view.setOnClickListener(this);
			return new MyViewHoler(view);
		}

		@Override
		public int getItemCount() {
			return mList.size();
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				//注意这里使用getTag方法获取position
				mOnItemClickListener.OnItemClick(v,(int)v.getTag());
			}
		}

		//define interface
		public static interface OnRecycleViewItemClickListener {
			void OnItemClick(View view , int position);
		}

		public void setOnItemClickListener(OnRecycleViewItemClickListener listener) {
			this.mOnItemClickListener = listener;
		}

	}
