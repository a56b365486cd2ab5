/*
 * ListView adapter over LocationInfo entries. Each row shows a title, an address, and a selector
 * icon that is visible only for entries marked selected. Views are recycled: a Holder with the
 * looked-up children is kept in each row's tag.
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
import com.allefen.huoyun.bean.LocationInfo;

import java.util.List;

public class AddressAdapter extends BaseAdapter{
	/**
	 * Replaced by setList, which does not notify; callers must call notifyDataSetChanged.
	 */
	private List<LocationInfo> mList;
	private final Context mContext;
	private final LayoutInflater mInflater;

	public AddressAdapter(Context context, List<LocationInfo> arr) {
		this.mList = arr;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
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
		// The id is the position itself, so ids are not stable when the list changes.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflated with no parent, so the row gets default list layout params instead of those
			// on the root of location_item.
			convertView = mInflater.inflate(R.layout.location_item, null);
			holder.iv_selector = (ImageView) convertView.findViewById(R.id.iv_selector);
			holder.address_title = (TextView) convertView.findViewById(R.id.address_title);
			holder.address_des = (TextView) convertView.findViewById(R.id.address_des);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its Holder, so findViewById runs only once per inflated row.
			holder = (Holder) convertView.getTag();
		}

		LocationInfo locationInfo = mList.get(position);

		if (locationInfo.isSelect()) {
			holder.iv_selector.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so the text lines up the same on
			// selected and unselected rows.
			holder.iv_selector.setVisibility(View.INVISIBLE);
		}

		holder.address_title.setText(locationInfo.getTitle());
		holder.address_des.setText(locationInfo.getAddress());

		return convertView;
	}

	public void setList(List<LocationInfo> arr) {
		this.mList = arr;
	}

	private class Holder {
		public ImageView iv_selector;
		public TextView address_title;
		public TextView address_des;
	}
}
