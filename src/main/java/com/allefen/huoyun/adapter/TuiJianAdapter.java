/*
 * Shows a list of recommended product rows from TuiJianBean items and forwards taps on them to one
 * external listener. Each row's ViewHolder is built once when the row view is inflated and reused
 * when the list recycles that view. On every bind, the holder's widgets are filled from the bean
 * at that position. The remote image is loaded through Glide with a center crop and rounded
 * corners. Two widgets in each row report clicks to the same OnItemClickListener with the row
 * position.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.TuiJianBean;
import com.allefen.huoyun.util.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class TuiJianAdapter extends BaseAdapter{
    private Context context;
    /**
     * Starts as an empty list so the adapter still works when the constructor gets null. The
     * constructor stores the caller's list by reference, so the caller's later changes show up
     * after notifyDataSetChanged.
     */
    private List<TuiJianBean> data=new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Needs to be set through setOnItemClickListener before any row is tapped, because both click
     * handlers call it with no null check.
     */
    private OnItemClickListener onItemClickListener;
    @Override
    public int getCount() {
        return data.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder=null;
        // A null view means there is no recycled row, so the layout is inflated and its widgets
        // are looked up once and kept in the tag. A recycled row reuses the holder from its tag.
        if (view==null){
            viewHolder=new ViewHolder();
            view=inflater.inflate(R.layout.tui_jian_item,null);
            viewHolder.iv_chanpin=(ImageView)view.findViewById(R.id.iv_chanpin);
            viewHolder.sall_money=(TextView)view.findViewById(R.id.sall_money);
            viewHolder.tv_title=(TextView)view.findViewById(R.id.tv_title);
            viewHolder.old_money=(TextView)view.findViewById(R.id.old_money);
            viewHolder.btn_go_chuangzuo=(Button)view.findViewById(R.id.btn_go_chuangzuo);
            viewHolder.layout_order=(RelativeLayout)view.findViewById(R.id.layout_order);
            view.setTag(viewHolder);
        }else{
             viewHolder=(ViewHolder)view.getTag();
        }
        // Applied on every bind so the original price is drawn struck through, whether the row is
        // new or recycled.
        viewHolder.old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        TuiJianBean cureent=data.get(i);
        // Glide loads the bean's click URL into the product image and caches both source and
        // result on disk. CenterCrop runs before the rounded transform, so the corners are rounded
        // on the cropped image.
        Glide.with(context)
                .load(cureent.getClickURL())
                .transform(new CenterCrop(context), new GlideRoundTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .crossFade()
                .into(viewHolder.iv_chanpin);
        viewHolder.tv_title.setText(cureent.getSkuName());
        viewHolder.sall_money.setText(cureent.getSellPrice());
        viewHolder.old_money.setText(cureent.getRebate());

        // The order area and the button both report the same position, so the listener must tell
        // them apart by the view it is given.
        viewHolder.layout_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view,i);
            }
        });


        viewHolder.btn_go_chuangzuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view,i);
            }
        });

        return view;
    }
    /**
     * Holds the widget references for one inflated row, so findViewById runs only when a row is
     * inflated.
     */
    private class ViewHolder{
        private ImageView iv_chanpin;
        private TextView sall_money;
        private TextView tv_title;
        private TextView old_money;
        private Button btn_go_chuangzuo;
        private RelativeLayout layout_order;
    }

    public TuiJianAdapter(Context context, List<TuiJianBean> data){
        this.context=context;
        // A null list leaves the empty default in place, so getCount returns 0 instead of
        // throwing.
        if (data!=null){
           this.data=data;
        }
        inflater=LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the clicked view and the row position that was captured when the row was last
     * bound.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
