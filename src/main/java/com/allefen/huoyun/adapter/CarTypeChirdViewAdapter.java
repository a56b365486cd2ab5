/*
 * Binds vehicle-type entries into a RecyclerView of tags. A selected entry gets the
 * _green_line_shape background with #D47E50 text, and an unselected one gets the _c3_shape
 * background with #555555 text. Selection is read from each entry and not changed here. A tap on
 * an item view goes to this adapter's onClick, which hands the position stored in the view's tag
 * to the registered listener.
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
import com.allefen.huoyun.bean.CarTypeDialogBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarTypeChirdViewAdapter extends RecyclerView.Adapter<CarTypeChirdViewAdapter.MyViewHoler> implements View.OnClickListener {
    private Context mContext;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private List<CarTypeDialogBean.VehicleTypeDataBase> mList;

    public CarTypeChirdViewAdapter(Context context, List<CarTypeDialogBean.VehicleTypeDataBase> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    //创建了一个点击事件的内部接口
    //RecyclerView并没有提供一个如同AbsListView之类的setOnItemClickListener之类方法。
    //步骤1.定义接口
    public interface OnRecycleViewItemClickListener {
        /**
         * Called with the tapped view and its adapter position.
         */
        void OnItemClick(View v, int position);
    }

    //创建对外发布接口
    public void setOnItemClickListener(OnRecycleViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    //获取适配器中的要绑定的数据总数，
    @Override
    public int getItemCount() {
        //获取集合中的数据条数

        return mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHoler holer, final int position) {
        if (imageLoader == null) {
            imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        }
        CarTypeDialogBean.VehicleTypeDataBase vehicleType = mList.get(position);
        if (vehicleType.isSelect()) {
            holer.ll_biaoqian_1.setBackgroundResource(R.drawable._green_line_shape);
            holer.tv_biaoqian_1.setTextColor(Color.parseColor("#D47E50"));
        } else {
            holer.tv_biaoqian_1.setTextColor(Color.parseColor("#555555"));
            holer.ll_biaoqian_1.setBackgroundResource(R.drawable._c3_shape);
        }
        holer.tv_biaoqian_1.setText(vehicleType.getVehicleTypeName());
        // The position is stored on every bind so a recycled item reports its current position,
        // which onClick unboxes.
        holer.itemView.setTag(position);
        holer.itemView.setOnClickListener(this);
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType/*这个参数的用处是当有多个View的时候，来区分是哪个View*/) {
        // Inflated with no parent, so layout attributes on the item layout's root are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.biao_qian_chirld_item, null);
        // The same adapter listener is set again on every bind.
        view.setOnClickListener(this);
        MyViewHoler holer = new MyViewHoler(view);
        return holer;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setOnItemClickListener has been called.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.OnItemClick(v, (int) v.getTag());
        }
    }

    /**
     * Caches the tag's container and text so binding does not look them up again.
     */
    class MyViewHoler extends RecyclerView.ViewHolder {
        private final LinearLayout ll_biaoqian_1;
        private final TextView tv_biaoqian_1;

        public MyViewHoler(View view) {
            super(view);
            ll_biaoqian_1 = (LinearLayout) view.findViewById(R.id.ll_biaoqian_1);
            tv_biaoqian_1 = view.findViewById(R.id.tv_biaoqian_1);

        }
    }


    /**
     * Null until setOnItemClickListener is called; one listener serves every item.
     */
    private CarTypeChirdViewAdapter.OnRecycleViewItemClickListener mOnItemClickListener;
}
