/*
 * Shows a list of ZhuangXieBean values as tags in a RecyclerView and styles each one as selected
 * or not from the bean's flag. The adapter is itself the click listener. Each bind stores the
 * item's position as the item view's tag, and onClick reads that tag back and passes it to an
 * optional OnRecycleViewItemClickListener.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.ZhuangXieBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZhuangXieChirdViewAdapter extends RecyclerView.Adapter<ZhuangXieChirdViewAdapter.MyViewHoler> implements View.OnClickListener {
    private List<ZhuangXieBean> mList;
    private Context mContext;
    private ImageLoader imageLoader;

    public ZhuangXieChirdViewAdapter(Context mContext, List<ZhuangXieBean> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHoler holer, int postion) {
        // The ImageLoader singleton is fetched lazily on the first bind rather than in the
        // constructor.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        ZhuangXieBean bean = mList.get(postion);
        // Both branches set both background and text colour, so a recycled holder never keeps the
        // other state's styling.
        if (bean.isSelect()) {
            holer.ll_biaoqian_1.setBackgroundResource(R.drawable.dbf6e1_content_shape);
            holer.tv_biaoqian_1.setTextColor(Color.parseColor("#D47E50"));
        } else {
            holer.tv_biaoqian_1.setTextColor(Color.parseColor("#555555"));
            holer. ll_biaoqian_1.setBackgroundResource(R.drawable._c3_shape);

        }
        holer.tv_biaoqian_1.setText(bean.getValue());

        // The position tag is refreshed on every bind, so after a view is reused onClick reports
        // the item it shows now, not the one it was created for.
        holer.itemView.setTag(postion);
        holer.itemView.setOnClickListener(this);
    }

    @NonNull
    @Override
    public MyViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view1 = LayoutInflater.from(mContext).inflate(R.layout.biao_qian_chirld_item, null);
        view1.setOnClickListener(this);
        MyViewHoler holer = new MyViewHoler(view1);
        return holer;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the tag's container and text view once per inflated view.
     */
    class MyViewHoler extends RecyclerView.ViewHolder {
        private final LinearLayout ll_biaoqian_1;
        private final TextView tv_biaoqian_1;

        public MyViewHoler(@NonNull View itemView) {
            super(itemView);
            ll_biaoqian_1 = itemView.findViewById(R.id.ll_biaoqian_1);
            tv_biaoqian_1 = itemView.findViewById(R.id.tv_biaoqian_1);
        }
    }


    private OnRecycleViewItemClickListener mOnItemClickListener;


    /**
     * Casts the tag to Integer, which relies on onBindViewHolder having stored the position. With
     * no listener set, clicks are ignored.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.OnItemClick(v, (Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecycleViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Replaces the list without any notify call, so the RecyclerView updates only when the caller
     * triggers a refresh.
     */
    public void setList(List<ZhuangXieBean> zhuangXieBeanList) {
        this.mList=zhuangXieBeanList;
    }

    public interface OnRecycleViewItemClickListener {
        void OnItemClick(View view, int position);

    }
}
