/*
 * Lists recorded fee entries in a ListView, each with category, time, amount and an optional
 * invoice thumbnail, and reuses rows through a ViewHolder tag. The thumbnail and the delete label
 * both carry the row position as a tag and share the adapter as click listener. onClick forwards
 * the view and position to OnItemClickListener, which must tell the two apart by view.
 * setOnItemClickListener has to be called before any tap, since onClick calls the listener without
 * a null check.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.PayMoneyBean;
import com.allefen.huoyun.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeiYongDetailAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<PayMoneyBean> data = new ArrayList<PayMoneyBean>();
	private LayoutInflater inflater;
	private OnItemClickListener onItemClickListener;

	public FeiYongDetailAdapter(Context context, List<PayMoneyBean> data) {
		this.context = context;
		if (this.data != null) {
			this.data = data;
		}
		inflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.pay_detail_item,null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.iv_feiyong = (ImageView) view.findViewById(R.id.iv_feiyong);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		PayMoneyBean bean = data.get(position);
		holder.tv_money.setText(bean.getReimbursementAmountYuan());

		if (!StringUtils.isEmpty(bean.getInvoiceImg())){
			// Commas are stripped from the stored value before loading, e.g. "a.jpg," becomes
			// "a.jpg"; an empty value hides the thumbnail instead.
			String invoiceImg = bean.getInvoiceImg().replace(",", "");
			ImageLoader.getInstance().displayImage(invoiceImg,holder.iv_feiyong);
			holder.iv_feiyong.setVisibility(View.VISIBLE);
		}else{
			holder.iv_feiyong.setVisibility(View.GONE);
		}
		// Position tags are refreshed on every bind so recycled rows report their current index.
		holder.iv_feiyong.setTag((Integer)position);
		holder.iv_feiyong.setOnClickListener(this);
		holder.tv_time.setText(bean.getTime());
		holder.tv_delete.setTag((Integer)position);
		holder.tv_delete.setOnClickListener(this);
		holder.tv_title.setText(bean.getReimbursementCategoryName());
		return view;
	}

	/**
	 * 用于修改list
	 */
	public void setList(List<PayMoneyBean> data ){
		// Swaps the backing list only; notifyDataSetChanged must follow for the rows to update.
		this.data = data;
	}

	private class ViewHolder {
		public TextView tv_title, tv_delete,tv_time,tv_money;
		public ImageView iv_feiyong;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface OnItemClickListener{
		void onItemClick(View view,int position);
	}

	@Override
	public void onClick(View v) {
		onItemClickListener.onItemClick(v,(int)v.getTag());
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.onItemClickListener = listener;
	}
}
