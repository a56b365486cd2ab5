/*
 * RecyclerView adapter for a list of PayMoneyBean cost rows. Each row shows a category name, an
 * editable amount, and either the invoice image or a camera placeholder. Each bind installs a
 * TextWatcher that writes the typed amount back into the bean at that position. The watcher from
 * the row's previous bind, kept in the EditText tag, is removed first. The bean's focus flag
 * decides whether the field takes focus on bind, and touching any amount field clears that flag on
 * every bean. Taps on the image are passed to the registered listener with the position and view.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.PayMoneyBean;
import com.allefen.huoyun.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 作用：添加费用适配器
 */
public class AddAllFeiYongAdapter extends RecyclerView.Adapter<AddAllFeiYongAdapter.ViewHolder> {

    /**
     * setList and setmList only swap the reference; neither notifies the adapter, so callers must.
     */
    private List<PayMoneyBean> mList;
    private final Context context;

    public AddAllFeiYongAdapter(Context context, List<PayMoneyBean> list) {
        this.mList = list;
        this.context = context;
    }

    public void setList(List<PayMoneyBean> list) {
        this.mList = list;
    }

    public void setmList(List<PayMoneyBean> mList) {
        this.mList = mList;
    }

    /**
     * Returns the live list, including amounts written by the text watchers.
     */
    public List<PayMoneyBean> getmList() {
        return mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_all_image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        View view = holder.itemView;
        TextView tv_name = view.findViewById(R.id.tv_name);

        // The EditText is looked up again on each bind and cached on the holder; the holder
        // constructor does not set it.
        holder.et_money = view.findViewById(R.id.et_money);

        class MyTextWatch implements TextWatcher {

            private ViewHolder holder;

            public MyTextWatch(ViewHolder holder) {
                this.holder = holder;

            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            /**
             * position is the one captured when this watcher was created in onBindViewHolder.
             * Edits always go to that row's bean.
             */
            public void afterTextChanged(Editable editable) {
                // Blank text is written only over a non-blank amount, so clearing the field also
                // clears the amount in the bean.
                if (editable != null && (!StringUtils.isBlank(editable.toString())
                        || !StringUtils.isBlank(mList.get(position).getReimbursementAmountYuan()))) {
                    mList.get(position).setReimbursementAmountYuan(editable.toString());
                }


            }
        }
        MyTextWatch myTextWatch = new MyTextWatch(holder);

        // Without this, a recycled view would keep its old watcher. The setText below would then
        // write this row's amount into the bean of the row it showed before.
        if (holder.et_money.getTag() != null && holder.et_money.getTag() instanceof TextWatcher) {
            holder.et_money.removeTextChangedListener((TextWatcher) holder.et_money.getTag());
        }
        PayMoneyBean imageBean = mList.get(position);

        // Lets the row that had focus get it back after it scrolls away and is rebound.
        if (imageBean.isFocus()) {
            holder.et_money.requestFocus();
        } else {
            holder.et_money.clearFocus();
        }


        // On finger up every focus flag is cleared. Returning false lets the EditText still handle
        // the touch and take focus.
        holder.et_money.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setFocus(false);
                }
            }

            return false;
        });

        // The new watcher is added before setText, so setText runs it once. It writes the bean's
        // own value back, or skips the write when both the old and new amounts are blank.
        holder.et_money.addTextChangedListener(myTextWatch);
        holder.et_money.setTag(myTextWatch);
        String s = imageBean.getReimbursementAmountYuan();
        holder.et_money.setText(s);
        if (!StringUtils.isBlank(s)) {

            if (s.length() > 0) {
                // Puts the cursor after the restored amount. For example, "120" puts it at index
                // 3.
                holder.et_money.setSelection(s.length());
            }
        }


        ImageView iv_add_image = view.findViewById(R.id.iv_add_image);


        // With hasImage set, the invoice image is loaded through the Universal Image Loader
        // singleton; otherwise the camera icon is shown.
        if (mList.get(position).isHasImage()) {
            ImageLoader.getInstance().displayImage(mList.get(position).getInvoiceImg(), iv_add_image);
        } else {
            iv_add_image.setImageResource(R.mipmap.camra_black);
        }

        tv_name.setText(mList.get(position).getReimbursementCategoryName());

        // The click handler is attached only when a listener is already set at bind time. Rows
        // bound earlier get it only after they are rebound.
        if (mOnItemClickListener != null) {
            iv_add_image.setOnClickListener((View v) -> {
                mOnItemClickListener.onClick(position, v);

            });
        }

    }

    @Override

    public int getItemCount() {
        return mList.size();
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int pos, View view);
    }

    /**
     * Caches only the amount field, which onBindViewHolder fills in.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public EditText et_money;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
