/*
 * Shows one editable amount row per PayMoneyBean and keeps the beans as the record of what was
 * typed. Each getView inflates a fresh row and attaches a MyTextWatch bound to that position,
 * which copies edits back into the bean. It also restores focus from the bean's focus flag.
 * Touching any field clears every focus flag, so only a flag set elsewhere before a refresh pulls
 * focus to a row.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.PayMoneyBean;
import com.allefen.huoyun.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FeiYongAdapter extends BaseAdapter{
	private Context context;
	private List<PayMoneyBean> mList = new ArrayList<PayMoneyBean>();
	private LayoutInflater inflater;

	public FeiYongAdapter(Context context,List<PayMoneyBean> mList) {
		this.context = context;
		if (this.mList != null) {
			this.mList = mList;
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		// convertView is not reused; every call builds a new row and holder.
		view = inflater.inflate(R.layout.add_pay_dialog_item,null);
		holder = new ViewHolder();
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.et_money = (EditText) view.findViewById(R.id.et_money);
		//自定义监听,参数为holder
		MyTextWatch myTextWatch = new MyTextWatch(holder, position);
		if (holder.et_money.getTag() != null) {
			if (holder.et_money.getTag() instanceof TextWatcher) {
				holder.et_money
						.removeTextChangedListener((TextWatcher) holder.et_money
								.getTag());
			}
		}
		PayMoneyBean bean = mList.get(position);
		boolean focus = bean.isFocus();
		if (focus) {
			holder.et_money.requestFocus();
		}else{
			holder.et_money.clearFocus();
		}

		// On finger-up all beans lose the focus flag; returning false lets the EditText still
		// handle the touch and take focus normally.
		holder.et_money.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					for (int i = 0; i < mList.size(); i++) {
						mList.get(i).setFocus(false);
					}
				}
				return false;
			}
		});
		// The watcher is attached before setText, so restoring the stored amount fires
		// afterTextChanged and writes the same value back into the bean.
		holder.et_money.addTextChangedListener(myTextWatch);
		holder.et_money.setTag(myTextWatch);
		holder.tv_title.setText(bean.getReimbursementCategoryName());
		String yuZhiDingJin = bean.getReimbursementAmountYuan();
		holder.et_money.setText(yuZhiDingJin);
		// Moves the cursor to the end of the restored amount, e.g. after "12.50" it sits at index
		// 5.
		if (!StringUtils.isBlank(yuZhiDingJin) && yuZhiDingJin.length()>0) {
			holder.et_money.setSelection(yuZhiDingJin.length());
		}
		return view;
	}
	
	private class ViewHolder{
		private EditText et_money;
		private TextView  tv_title;
	}
	
	/**
	 * Keeps the position it was created for and writes that row's field text into mList at that
	 * index.
	 */
	class MyTextWatch implements TextWatcher {
		private ViewHolder holder;
		private int position;

		public MyTextWatch(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The current text is stored as typed, so clearing the field clears the amount in the
			// bean.
			if (s != null) {
				mList.get(position).setReimbursementAmountYuan(s.toString());
			}
		}
	}

	/**
	 * Replaces the list reference only; the caller has to call notifyDataSetChanged for the rows
	 * to change.
	 */
	public void setList(ArrayList<PayMoneyBean> list) {
		mList = list;
	}
	
}
