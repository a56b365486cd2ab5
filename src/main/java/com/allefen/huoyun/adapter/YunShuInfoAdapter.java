/*
 * Feeds a ListView-style list of UserCarBean records, one row per vehicle, showing its plate, a
 * fixed status label and up to two drivers with phones. getView inflates a row only when no
 * recycled view is offered and keeps its child views in a Hondle stored as the row's tag, so later
 * binds skip the lookups. Each bind rewrites every text field and re-attaches three click
 * listeners. All three forward to the single UserCarAdapter.OnitemClick passed to the constructor,
 * together with the row position.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.UserCarBean;

import java.util.List;

public class YunShuInfoAdapter extends BaseAdapter {
    private List<UserCarBean> mList;
    private final LayoutInflater inflater;
    private final Context mContext;
    private final UserCarAdapter.OnitemClick item;

    /**
     * Returns the same list object the adapter reads from, so changes made to it show up in later
     * getView calls.
     */
    public List<UserCarBean> getmList() {
        return mList;
    }

    /**
     * Swaps the backing list without notifying the list view; rows already drawn keep their old
     * content until the next refresh.
     */
    public void setmList(List<UserCarBean> mList) {
        this.mList = mList;
    }

    public YunShuInfoAdapter(Context context, List<UserCarBean> list, UserCarAdapter.OnitemClick item) {
        this.mList = list;
        this.item = item;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Needs a non-null list: the count is read straight from it with no null check.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are recycled, so a null convertView is the only case that inflates and looks
        // up children; otherwise the cached Hondle is read back from the tag.
        Hondle hondle;
        if (null == convertView) {
            hondle = new Hondle();
            convertView = inflater.inflate(R.layout.user_bean_adapter, null);
            hondle.tv_car_no = convertView.findViewById(R.id.tv_car_no);
            hondle.tv_draver = convertView.findViewById(R.id.tv_draver);
            hondle.tv_phone = convertView.findViewById(R.id.tv_phone);
            hondle.tv_draver_2 = convertView.findViewById(R.id.tv_draver_2);
            hondle.tv_phone_2 = convertView.findViewById(R.id.tv_phone_2);
            hondle.btn_lahuo = convertView.findViewById(R.id.btn_lahuo);
            hondle.ll_detail = convertView.findViewById(R.id.ll_detail);
            hondle.btn_delete =convertView.findViewById(R.id.btn_delete);
            hondle.tv_state =convertView.findViewById(R.id.tv_state);
            convertView.setTag(hondle);
        } else {
            hondle = (Hondle) convertView.getTag();
        }
        UserCarBean userCar = mList.get(position);
        // Every field is set on each bind, even in branches that only clear text, because a
        // recycled row would otherwise keep values from the vehicle it showed before.
        hondle.btn_lahuo.setVisibility(View.GONE);
        hondle.tv_state.setText("运输中");

        hondle.tv_car_no.setText(userCar.getLicensePlateNumber());
        List<UserCarBean.Drivers> list = userCar.getDrivers();
        // With a null or empty driver list, both driver lines show the placeholder and both phone
        // lines are blanked. With one driver, only the first line and first phone are filled.
        if(list==null||list.size()==0){
            hondle.tv_draver.setText("司机："+"暂无");
            hondle.tv_draver_2.setText("副司机："+"暂无");
            hondle.tv_phone_2.setText("");
            hondle.tv_phone.setText("");
        }else if(list.size()==1){
            hondle.tv_draver.setText("司机："+list.get(0).getDriverNick());
            hondle.tv_draver_2.setText("副司机："+"暂无");
            hondle.tv_phone_2.setText("");
            hondle.tv_phone.setText("电话："+list.get(0).getDriverPhone());
        }else{
            hondle.tv_draver.setText("司机："+list.get(0).getDriverNick());
            hondle.tv_draver_2.setText("副司机："+list.get(1).getDriverNick());
            hondle.tv_phone_2.setText("电话："+list.get(1).getDriverPhone());
            hondle.tv_phone.setText("电话："+list.get(0).getDriverPhone());
        }


        // Each lambda captures the position of this bind. The callback receives the clicked view
        // itself, so it can tell the three targets apart.
        hondle.btn_lahuo.setOnClickListener(v->item.onItemClick(v,position));
        hondle.btn_delete.setOnClickListener(v->item.onItemClick(v,position));
        hondle.ll_detail.setOnClickListener(v->item.onItemClick(v,position));

        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    class Hondle {
        public TextView tv_car_no, tv_draver, tv_phone, tv_draver_2, tv_phone_2,tv_state;
        public Button btn_lahuo,btn_delete;
        public View ll_detail;
    }

    /**
     * Click callback with a view and a position. The constructor takes UserCarAdapter's interface
     * of the same name, not this one.
     */
    public interface OnitemClick {
        void onItemClick(View view, int postion);
    }
}
