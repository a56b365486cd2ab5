/*
 * RecyclerView adapter showing one chip per BaoZhuangBean, labelled with the packing method name.
 * A selected chip gets the highlight background and the main text colour; the others get grey. The
 * adapter is itself the click listener for every item view. Each bind stores the row position in
 * the item view's tag, and onClick reads it back and passes it on to
 * OnRecycleViewItemClickListener.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.BaoZhuangBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BaoZhuangAdapter extends RecyclerView.Adapter<BaoZhuangAdapter.MyViewHoler> implements View.OnClickListener {
    private ImageLoader imageLoader;
    private List<BaoZhuangBean> mList;
    private Context mContext;

    public BaoZhuangAdapter(Context context, List<BaoZhuangBean> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public void onBindViewHolder(MyViewHoler holder, int position) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        BaoZhuangBean baoZhuangBean = mList.get(position);

        if (baoZhuangBean.isSelect()) {
            holder.ll_biaoqian_1.setBackgroundResource(R.drawable.dbf6e1_content_shape);
            // The highlight colour comes from resources, while the unselected grey below is a
            // literal.
            holder.tv_biaoqian_1.setTextColor(mContext.getResources().getColor(R.color.main_color_new_1));
        } else {
            holder.tv_biaoqian_1.setTextColor(Color.parseColor("#555555"));

            holder.ll_biaoqian_1.setBackgroundResource(R.drawable._f2_shape);

        }
        holder.tv_biaoqian_1.setText(baoZhuangBean.getPackingMethodName());

        // Rewritten on every bind, so a recycled view reports the position it now shows.
        holder.itemView.setTag(position);//相当于给这个控件设置了一个标记,可以在后面的监听事件中获取到
        holder.itemView.setOnClickListener(this);
    }

    public MyViewHoler onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated with no parent, so the chip root's layout params from the XML are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.biao_qian_chirld_item, null);
        view.setOnClickListener(this);
        return new MyViewHoler(view);
    }

    class MyViewHoler extends RecyclerView.ViewHolder {
        private final LinearLayout ll_biaoqian_1;
        private final TextView tv_biaoqian_1;

        public MyViewHoler(View view) {
            super(view);
            //取到每个item中的各个控件
            ll_biaoqian_1 = view.findViewById(R.id.ll_biaoqian_1);
            tv_biaoqian_1 = view.findViewById(R.id.tv_biaoqian_1);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setOnItemClickListener has been called.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.OnItemClick(v, (int) v.getTag());
        }
    }

    /**
     * item点击监听
     */
    public interface OnRecycleViewItemClickListener {
        void OnItemClick(View v, int position);
    }

    /**
     * 声明监听变量
     */
    private OnRecycleViewItemClickListener mOnItemClickListener;

    /**
     * 设置点击监听的方法
     */
    public void setOnItemClickListener(OnRecycleViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Only swaps the reference; callers must notify the adapter themselves.
     */
    public void setList(List<BaoZhuangBean> list) {
        this.mList = list;
    }

}
