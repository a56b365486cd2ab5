/*
 * Shows a RecyclerView list of PayMoneyBean fee entries, each with a category name and an amount.
 * A row is styled as filled when its amount string is non-empty, and as an outline with the amount
 * hidden otherwise. The adapter is the click listener for both the whole row and its close icon.
 * onBindViewHolder stores the row position as each view's tag, and onClick reads that tag back and
 * passes the view and position to the listener set through setOnItemClickListener.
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
import com.allefen.huoyun.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SeeFeiYongAdapter extends RecyclerView.Adapter<SeeFeiYongAdapter.MyViewHoler> implements View.OnClickListener {

    /**
     * Backing list, held by reference; getItemCount and onBindViewHolder read it directly, and
     * setmList only swaps the reference without calling any notify method.
     */
    private List<PayMoneyBean> mList;
    private Context mContext;

    private ImageLoader imageLoader;

    /**
     * Layout resource inflated for every row, received as lastID in the constructor.
     */
    private int ResourceID;

    public List<PayMoneyBean> getmList() {
        return mList;
    }

    public void setmList(List<PayMoneyBean> mList) {
        this.mList = mList;
    }

    /**
     * Caches the four row widgets, looked up once per inflated row view.
     */
    class MyViewHoler extends RecyclerView.ViewHolder
    {
        private TextView pay_name,tv_money;
        private ImageView iv_add,iv_close;


        public MyViewHoler(final View itemView) {
            super(itemView);
            iv_add = itemView.findViewById(R.id.iv_add);
            //初始化组件
            pay_name = (TextView) itemView.findViewById(R.id.pay_name);
            tv_money = itemView.findViewById(R.id.tv_money);
            iv_close = itemView.findViewById(R.id.iv_close);

        }
    }

    public SeeFeiYongAdapter(Context ctx,int lastID,List<PayMoneyBean> list)
    {
        mContext=ctx;
        mList=list;
        ResourceID=lastID;

    }

    @Override
    public void onBindViewHolder(final MyViewHoler myViewHoler,int position)
    {

        // The image loader singleton is fetched lazily on the first bind.
        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance();
        PayMoneyBean graphGroupBean = mList.get(position);
        myViewHoler.pay_name.setText(graphGroupBean.getReimbursementCategoryName());
        myViewHoler.tv_money.setText(graphGroupBean.getReimbursementAmountYuan());

        // A non-empty amount marks the category as filled in: white plus icon, white name on the
        // filled shape, amount shown. Otherwise the amount is made INVISIBLE rather than GONE, so
        // the row keeps its width and layout.
        if (!StringUtils.isEmpty(graphGroupBean.getReimbursementAmountYuan()))
        {
            myViewHoler.iv_add.setImageResource(R.mipmap.white_add);
            myViewHoler.pay_name.setTextColor(mContext.getResources().getColor(R.color.white));
            myViewHoler.pay_name.setBackgroundResource(R.drawable.main_maxcon_color_shape);
            myViewHoler.tv_money.setVisibility(View.VISIBLE);
        }else
        {
            myViewHoler.iv_add.setImageResource(R.mipmap.black_add);
            myViewHoler.pay_name.setTextColor(Color.parseColor("#323232"));
            myViewHoler.pay_name.setBackgroundResource(R.drawable.black_max_shape);
            myViewHoler.tv_money.setVisibility(View.INVISIBLE);
        }


        // Tags are rewritten on every bind so that a recycled holder reports its current position,
        // which onClick casts back to int.
        myViewHoler.iv_close.setTag(position);
        myViewHoler.iv_close.setOnClickListener(this);

        myViewHoler.itemView.setTag(position);



    }

    /**
     * Every row uses the same ResourceID layout, inflated with a null parent. The row view gets
     * the adapter as its click listener once here, but its position tag is set only later, in
     * onBindViewHolder.
     */
    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        //将布局加载进来
        View v = LayoutInflater.from(mContext).inflate(ResourceID, null);
        //设置点击事件
        v.setOnClickListener(this);

        return new MyViewHoler(v);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Handles clicks from both row views and close icons, so the listener tells them apart by the
     * view passed. Clicks made before a listener is set are dropped. The view's tag must be the
     * Integer stored in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {

        if(mOnItemClickListener != null)
        {
            mOnItemClickListener.OnItemClick(v,(int)v.getTag());
        }

    }

    /**
     * Single receiver for row and close-icon clicks; it is null until setOnItemClickListener is
     * called.
     */
    private OnRecycleViewItemClickListener mOnItemClickListener;

    //1.定义一个接口


    public interface OnRecycleViewItemClickListener
    {
        /**
         * Receives the clicked view and the adapter position taken from its tag.
         */
        public void OnItemClick(View v,int position);
    }
    //2.set方法

    public  void setOnItemClickListener(OnRecycleViewItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }


}
