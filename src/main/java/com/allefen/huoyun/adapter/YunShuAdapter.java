/*
 * Lists transport bills, one row per DrawerTwoOrderBean, showing state, plate number, order date,
 * vehicle owner, drivers and two net weights, and lets the user call the owner, main driver or
 * co-pilot. Each phone icon stores its number in the shared phone field and calls goCall, which
 * shows a confirm dialog whose call button is gated by checkReadPermission. setList swaps the
 * backing list without refreshing the view.
 */
package com.allefen.huoyun.adapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.DrawerTwoOrderBean;
import com.allefen.huoyun.util.StringUtils;

import java.util.List;

public class YunShuAdapter extends BaseAdapter {
    private List<DrawerTwoOrderBean> mList;
    private final LayoutInflater inflater;
    private final Context mContext;
    /**
     * Shared by all rows: the last phone-icon tap sets it, and both the dialog message and the
     * tel: URI read it.
     */
    private String phone;

    public YunShuAdapter(Context mContext, List<DrawerTwoOrderBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }


    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Hondle hondle;
        View view = null;
        if (convertView == null) {
            hondle = new Hondle();
            view = inflater.inflate(R.layout.yun_shu_adapter, null);
            hondle.tv_state = (TextView) view.findViewById(R.id.tv_state);
            hondle.tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
            hondle.tv_chepaihao = (TextView) view.findViewById(R.id.tv_chepaihao);
            hondle.iv_main_driver_head = (ImageView) view.findViewById(R.id.iv_main_driver_head);
            hondle.tv_main_driver = (TextView) view.findViewById(R.id.tv_main_driver);
            hondle.tv_car_name = (TextView) view.findViewById(R.id.tv_car_name);
            hondle.iv_car_phone = (ImageView) view.findViewById(R.id.iv_car_phone);
            hondle.iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
            hondle.iv_phone_2 = (ImageView) view.findViewById(R.id.iv_phone_2);
            hondle.hy_fu_head = (ImageView) view.findViewById(R.id.hy_fu_head);
            hondle.tv_fu_driver = (TextView) view.findViewById(R.id.tv_fu_driver);
            hondle.tv_first_wight = (TextView) view.findViewById(R.id.tv_first_wight);
            hondle.tv_last_wight = (TextView) view.findViewById(R.id.tv_last_wight);
            view.setTag(hondle);
        } else {
            view = convertView;
            hondle = (Hondle) view.getTag();
        }
        // Empty strings replace missing state, plate and date, so recycled rows never keep the
        // previous bill's text.
        DrawerTwoOrderBean bean = mList.get(position);
        hondle.tv_state.setText(StringUtils.isEmpty(bean.getTransportBillStateStr())?"":bean.getTransportBillStateStr());
        //车牌号
        hondle.tv_chepaihao.setText(StringUtils.isEmpty(bean.getLicensePlateNumber())?"":bean.getLicensePlateNumber());
        //创建时间
        hondle.tv_create_time.setText("下单日期："+(StringUtils.isEmpty(bean.getCreateTime())?"":bean.getCreateTime()));
        List<DrawerTwoOrderBean.Drawers> drivers = bean.getDrivers();
        hondle.tv_car_name.setText("车主:"+bean.getVehicleOwnerName());
        // The driver list only decides how many names show: null or empty gives two "暂无数据", one
        // entry shows the main driver with a co-pilot placeholder, and two or more show both;
        // names come from the bean's own fields, not from the list entries.
        if(drivers!=null&&drivers.size()>0){
            int records = drivers.size();
            if(records==1){//只有一个人
                hondle.tv_main_driver.setText("主司机:"+bean.getMainDriverUserName());
                hondle.tv_fu_driver.setText("暂无数据");
            }else {
                hondle.tv_main_driver.setText("主司机:"+bean.getMainDriverUserName());
                hondle.tv_fu_driver.setText("副司机:"+bean.getCopilotUserName());
            }
        }else {
            hondle.tv_main_driver.setText("暂无数据");
            hondle.tv_fu_driver.setText("暂无数据");
        }
        // An empty or null net weight is shown as "0.00", for both the first and the received
        // weight.
        hondle.tv_first_wight.setText(StringUtils.isEmpty(bean.getNetPrimaryWeight())?"0.00":bean.getNetPrimaryWeight());
        hondle.tv_last_wight.setText(!StringUtils.isEmpty(bean.getNetWeightReceived())?bean.getNetWeightReceived():"0.00");
        //副手
        hondle.iv_phone_2.setOnClickListener(v -> {
            phone = bean.getCopilotUserPhone();
            goCall();
        });
        //正驾
        hondle.iv_phone.setOnClickListener(v -> {
            phone = bean.getMainDriverUserPhone();
            goCall();
        });
        //车主
        hondle.iv_car_phone.setOnClickListener(v -> {
            phone = bean.getVehicleOwnerPhone();
            goCall();
        });
        return view;
    }

    /**
     * Reads phone when the dialog is built and again when "呼叫" is pressed.
     */
    private void goCall() {
        new AlertDialog.Builder(mContext, 5).setTitle("提示")
                .setMessage(phone)
                .setNegativeButton("取消", (dialog, which) -> {dialog.dismiss();})
                .setNeutralButton("呼叫", (dialog, which) -> {
                    dialog.dismiss();
                    // If CALL_PHONE is not yet granted, the request is made and no call starts
                    // until the user presses "呼叫" again.
                    if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + phone));
                        mContext.startActivity(intent);
                    }
                }).create().show();
    }

    /**
     * True only when the permission is already granted; otherwise it requests it and returns
     * false, and the cast requires mContext to be a BaseActivity.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(mContext,
                permission) != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            ActivityCompat.requestPermissions((BaseActivity) mContext,
                    new String[]{permission}, requestCode);
        }
        return flag;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class Hondle {
        public TextView tv_state;
        public TextView tv_create_time;
        public TextView tv_chepaihao;
        public ImageView iv_main_driver_head;
        public TextView tv_main_driver;
        public TextView tv_car_name;
        public ImageView iv_car_phone;
        public ImageView iv_phone;
        public ImageView iv_phone_2;
        public ImageView hy_fu_head;
        public TextView tv_fu_driver;
        public TextView tv_first_wight;
        public TextView tv_last_wight;
    }

    /**
     * Only replaces the reference; the caller has to call notifyDataSetChanged for the ListView to
     * show the new rows.
     */
    public void setList(List<DrawerTwoOrderBean> list) {
        this.mList = list;
    }
}
