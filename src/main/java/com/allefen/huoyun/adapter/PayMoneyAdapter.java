/*
 * Shows PayMoneyBean items in RecyclerView rows from a layout given to the constructor, each
 * showing an amount and a category name. A close icon appears only for items whose state is 0. The
 * row and the close icon both send clicks to the adapter's onClick, which reads the position from
 * the clicked view's tag and passes the view and position to the listener. The listener can tell
 * the two apart by the View it receives. setList and setmList only replace the list reference.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.PayMoneyBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PayMoneyAdapter extends RecyclerView.Adapter<PayMoneyAdapter.MyViewHoler> implements View.OnClickListener {
    private Context mContext;
    private  List<PayMoneyBean> mList;
    private int ResourceID;

    public List<PayMoneyBean> getmList() {
        return mList;
    }

    public void setmList(List<PayMoneyBean> mList) {
        this.mList = mList;
    }

    public PayMoneyAdapter(Context mContext, int resourceID,List<PayMoneyBean> mList ) {
        this.mContext = mContext;
        this.mList = mList;
        ResourceID = resourceID;
    }

    private ImageLoader imageLoader;
    @Override
    public void onBindViewHolder(@NonNull MyViewHoler holer, int position) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }

        PayMoneyBean bean = mList.get(position);
        holer.pay_money.setText(bean.getReimbursementAmountYuan());
        holer.pay_name.setText(bean.getReimbursementCategoryName());

        // State 0 shows the close icon and wires it up. Any other value hides it with GONE, so it
        // takes no space and gets no click.
        if(bean.getState()==0){
            // The tag and listener are set only in this branch. A hidden icon may keep an older
            // tag, but it cannot be clicked while it is GONE.
            holer.iv_close.setTag(position);
            holer.iv_close.setOnClickListener(this);
            holer.iv_close.setVisibility(View.VISIBLE);
        }else{
            holer.iv_close.setVisibility(View.GONE);
        }


        // The row's position is refreshed on each bind because the holder is reused for other
        // items.
        holer.itemView.setTag(position);
    }

    @NonNull
    @Override
    public MyViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the parent's layout params are not applied. The row
        // listener is attached once per created view.
        View view = LayoutInflater.from(mContext).inflate(ResourceID, null);
        view.setOnClickListener(this);
        return new MyViewHoler(view);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {

        // Handles both row and close-icon clicks. Both tags hold the Integer position that the
        // cast expects.
        if (null != mOnItemClickListener) { //注意这里使用getTag方法获取position
            mOnItemClickListener.OnItemClick(v, (int) v.getTag());
        }

    }

    class MyViewHoler extends RecyclerView.ViewHolder {

        TextView pay_money, pay_name;
        ImageView iv_close;

        public MyViewHoler(View view) {
            super(view);
            pay_name   =view.findViewById(R.id.pay_name);
            pay_money   =view.findViewById(R.id.pay_money);
            iv_close    =view.findViewById(R.id.iv_close);
        }
    }

    // 项的单击事件的回调接口
    public  interface OnRecycleViewItemClickListener {
        void OnItemClick(View view, int position);
    }

    /**
     * Null until set. Clicks on the row or the icon are ignored while it is null.
     */
    OnRecycleViewItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnRecycleViewItemClickListener lis) {
        mOnItemClickListener = lis;
    }

    /**
     * Swaps the list without notifying. The caller must refresh the RecyclerView afterwards.
     */
    public void setList(List<PayMoneyBean> mList) {
        this.mList = mList;
    }
}
