/*
 * Lists bank cards, binding each CardBean's cardholder name, bank name, card number text and logo
 * into a recycled row. The logo is loaded through Universal Image Loader's shared ImageLoader. The
 * card background is a rounded shape built from the bean's colour string, and the row falls back
 * to the layout's own background when that string is missing or does not parse.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.CardBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 银行卡
 */
public class CardAdapter extends BaseAdapter {
    private final List<CardBean>  mData;
    private final Context mContext;
    private final LayoutInflater inflater;
    public CardAdapter(Context context, List<CardBean> data) {
        this.mData = data;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hondle holder = null;
        // Rows are inflated once and reused through the view tag; on reuse, every field is rebound
        // below.
        if(convertView == null){
            holder = new Hondle();
            convertView = inflater.inflate(R.layout.card_adapter, null);
            holder.re_bank = convertView.findViewById(R.id.re_bank);
            // Keeps the inflated background so that a reused row can be reset to it before a new
            // colour is applied.
            holder.re_bank_default_bg = holder.re_bank.getBackground();
            holder.iv_bank_icon = convertView.findViewById(R.id.iv_bank_icon);
            holder.tv_back_name = convertView.findViewById(R.id.tv_back_name);
            holder.tv_back_des = convertView.findViewById(R.id.tv_back_des);
            holder.tv_cand_no = convertView.findViewById(R.id.tv_cand_no);
            convertView.setTag(holder);
        }else{
            holder = (Hondle)convertView.getTag();
        }

        CardBean bean = mData.get(position);
        holder.tv_back_des.setText(bean.getCardholderName());
        // The shared ImageLoader loads the logo address into the view, and ImageLoader.init must
        // have run before getInstance is used this way.
        ImageLoader.getInstance().displayImage(bean.getBankLog(), holder.iv_bank_icon);
        holder.tv_back_name.setText(bean.getBankName());
        String  colorStr = bean.getBankBgColor();
        // Accepts colour strings that Color.parseColor understands, such as "#RRGGBB". A null or
        // unparsable value leaves the layout's default background.
        holder.re_bank.setBackground(holder.re_bank_default_bg);
        if(colorStr != null){
            try {
                GradientDrawable shape = new GradientDrawable();
                // Example: "#1E88E5" gives a rectangle filled with that colour, with a 10-pixel
                // corner radius.
                int colorInt = Color.parseColor(colorStr);
                shape.setColor(colorInt);
                shape.setCornerRadius(10);
                holder.re_bank.setBackground(shape);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        holder.tv_cand_no.setText(bean.getStarCardholderNumber());
        return convertView;
    }
    /**
     * View holder kept in each row's tag; re_bank_default_bg is captured once per inflated row.
     */
    class  Hondle{
        public RelativeLayout re_bank;
        public Drawable re_bank_default_bg;
        public ImageView iv_bank_icon;
        public TextView tv_back_name;
        public TextView tv_back_des;
        public TextView tv_cand_no;
    }
}
