/*
 * Binds fee categories to RecyclerView chips that show the category name, a count badge and a
 * border that reflects selection. onCreateViewHolder inflates the layout given by ResourceID and
 * registers the adapter as the click listener for the whole item. onBindViewHolder styles the chip
 * and stores the position as an Integer tag on both the item and its close icon. onClick reads
 * that tag and passes it to the registered OnRecycleViewItemClickListener, which tells the item
 * from the close icon by the clicked view.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.PayMoneyBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeiYongAddPayAdapter extends RecyclerView.Adapter<FeiYongAddPayAdapter.MyViewHoler> implements View.OnClickListener {
	private List<PayMoneyBean> mList;
	private Context mContext;
	private int ResourceID;//布局id
	private OnRecycleViewItemClickListener mOnItemClickListener;//点击接口
	private ImageLoader imageLoader;


	public List<PayMoneyBean> getmList() {
		return mList;
	}

	public void setmList(List<PayMoneyBean> mList) {
		this.mList = mList;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show up after a notify
	 * call; setmList swaps it the same way.
	 */
	public FeiYongAddPayAdapter(final Context mContext, int ResourceID , List<PayMoneyBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.ResourceID =ResourceID;
	}


	class MyViewHoler extends RecyclerView.ViewHolder{
		private TextView pay_name;
		private TextView tv_number;
		private ImageView iv_close,iv_bg;
		public MyViewHoler(View view) {
			super(view);
			pay_name = (TextView)view.findViewById(R.id.pay_name);
			tv_number = (TextView)view.findViewById(R.id.tv_number);
			iv_close = (ImageView)view.findViewById(R.id.iv_close);
			iv_bg = (ImageView)view.findViewById(R.id.iv_bg);
		}
	}

	@Override
	public void onBindViewHolder(MyViewHoler holder, final int position) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}

		PayMoneyBean myPayMoneyBean = mList.get(position);
		// Selected chips use the main colour and the green border; unselected ones use grey text
		// and a grey background.
		boolean select = myPayMoneyBean.isSelector();
		holder.pay_name.setText(myPayMoneyBean.getReimbursementCategoryName());
		holder.tv_number.setText(myPayMoneyBean.getPayNumber()+"");
		if (select) {//选中了
			holder.pay_name.setTextColor(mContext.getResources().getColor(R.color.main_color));
			// In both states the badge is shown only when payNumber is at least 1, e.g. 0 hides it
			// and 2 shows "2".
			if (myPayMoneyBean.getPayNumber() >= 1) {
				holder.tv_number.setVisibility(View.VISIBLE);
				holder.iv_bg.setBackgroundResource(R.drawable._green_line_shape);
			}else{
				holder.pay_name.setTextColor(mContext.getResources().getColor(R.color.main_color));
				holder.tv_number.setVisibility(View.GONE);
				holder.iv_bg.setBackgroundResource(R.drawable._green_line_shape);
			}
		}else{//没选中
			holder.pay_name.setTextColor(Color.parseColor("#565656"));
			holder.iv_bg.setBackgroundResource(R.drawable.efeff4_feiyong_shape);
			if (myPayMoneyBean.getPayNumber() >= 1) {
				holder.tv_number.setVisibility(View.VISIBLE);
			}else{
				holder.tv_number.setVisibility(View.GONE);
			}
		}

		// Tags are reset on every bind so a recycled holder reports its current position.
		holder.iv_close.setTag((Integer)position);
		holder.iv_close.setOnClickListener(FeiYongAddPayAdapter.this);
		//将position保存在itemView的Tag中，以便点击时进行获取
		holder.itemView.setTag(position);
	}

	@Override
	public MyViewHoler onCreateViewHolder(ViewGroup arg0, int arg1) {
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
		// With no registered listener, taps are ignored.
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
