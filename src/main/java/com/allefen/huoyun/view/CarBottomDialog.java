/*
 * Shows a bottom sheet for picking one of the user's vehicles, filtered by a status tab and a
 * search keyword and loaded by an OkGo POST. showDialog wires the views, may load a banner ad
 * depending on three stored flags, starts the first car load, then creates and shows the sheet.
 * Each tab tap and the keyboard's search action write vehicleStateStr or keyword and call
 * initCarData, which cancels any pending request under this object's tag before sending a new one.
 * Picking a car that is not "In_Transit" hands its UserCarBean to the listener and closes the
 * sheet.
 */
package com.allefen.huoyun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.IInterface.IBannerLiu;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.SelectCarAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.UserCarBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TTAdNativeUtil;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.libslibrary.ChuanShanJiaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarBottomDialog implements View.OnClickListener {

    private View inflate;
    private Context mContext;
    /**
     * Receives the picked car. It must be set through setOnclickLisner before a car is tapped,
     * because the adapter callback calls it directly.
     */
    DialogCloseLinstner mdialogLinstner ;
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog;
    /**
     * The adapter's backing list. It is refilled from mCarList in the same order, so adapter
     * positions also index mCarList.
     */
    private ArrayList<Object> mData;
    private SelectCarAdapter mCarAdapter;
    /**
     * Holds the parsed cars. The adapter callback looks beans up here by position.
     */
    private List<UserCarBean> mCarList = new ArrayList<>();
    private View loading_v;
    //搜索关键字
    private String keyword = "";
    /**
     * An empty value is the All tab and is sent as an empty vehicleStateStr.
     */
    private String vehicleStateStr = "";//车辆状态 空闲 leave_unused 运输中 In_Transit
    /**
     * Holds the banner ad view when one loads; it stays hidden otherwise.
     */
    private FrameLayout mExpressContainer;

    public View showDialog(Context context) {
        inflate = LayoutInflater.from(context).inflate(R.layout.hy_car_manager_dialog, null);
        this.mContext = context;
        initView(inflate);

        // The banner loads only when the ad switch is on, ISFirst is false and the car-dialog
        // banner flag is still true. That flag defaults to true, and onCloseBanner writes false,
        // so closing the banner once hides it in later dialogs too.
        boolean isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        boolean isShowBanner = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        boolean isShowBannerCarM = BaseApplication.mSettings.getBoolean(HYContent.CAR_DIALOG_IS_SHOW_BANNER, true);
        if(isShowBanner && !isFirst && isShowBannerCarM) {

            // Kept hidden until an ad view arrives, so a slow or failed load leaves no blank
            // space.
            mExpressContainer.setVisibility(View.GONE);

            new TTAdNativeUtil(mContext,4,"carMy",null).loadListAd(ChuanShanJiaBean.BANNER_ID, (int)UIUtils.getScreenWidthDp(mContext), new IBannerLiu() {
                @Override
                public void onDrawLiuSuccess(Object obj) {
                    // Clearing before addView keeps at most one ad view in the container.
                    mExpressContainer.removeAllViews();
                    mExpressContainer.addView((View) obj);
                    mExpressContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDrawLiuError() {
                    mExpressContainer.removeAllViews();
                    mExpressContainer.setVisibility(View.GONE);
                }

                @Override
                public void onCloseBanner() {
                    mExpressContainer.removeAllViews();
                    mExpressContainer.setVisibility(View.GONE);
                    // commit writes the flag synchronously, so the next showDialog reads false and
                    // skips the ad.
                    BaseApplication.editor.putBoolean(HYContent.CAR_DIALOG_IS_SHOW_BANNER,false);
                    BaseApplication.editor.commit();
                }
            });
        }


        // The first load runs with an empty keyword and an empty vehicleStateStr, which matches
        // the All tab.
        initCarData();
        bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(mContext);

        //禁止下滑隐藏
        inflate.post(() -> BottomSheetBehavior.from((View) bottomSheetDialog.findViewById(R.id.design_bottom_sheet))
                .setHideable(false));
        // The posted hide-lock above looks up design_bottom_sheet, which exists only after this
        // call has placed the layout in the sheet.
        bottomSheetDialog.setContentView(inflate);
        //透明区域的颜色
        @SuppressLint("RestrictedApi")
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        // With outside taps ignored and swipe-to-hide off, the close icon and a car pick are the
        // in-sheet ways to close it.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
        return inflate;
    }


    private void initView(View inflate) {
        // Each of the three tabs has an icon and a label. Each click handler below marks one tab
        // (icon visible, main color, size 14, fake bold), resets the other two (icon invisible,
        // grey, size 12, not bold) and reloads.
        ImageView iv_all = (ImageView) inflate.findViewById(R.id.iv_all);
        ImageView iv_kongxian = (ImageView) inflate.findViewById(R.id.iv_kongxian);
        ImageView iv_midden = (ImageView) inflate.findViewById(R.id.iv_midden);
        loading_v = inflate.findViewById(R.id.loading_v);
        TextView tv_all = (TextView) inflate.findViewById(R.id.tv_all);

        mExpressContainer = inflate.findViewById(R.id.express_container);
        mExpressContainer.removeAllViews();

        TextView tv_kongxian = (TextView) inflate.findViewById(R.id.tv_kongxian);
        TextView tv_midden = (TextView) inflate.findViewById(R.id.tv_midden);

        inflate.findViewById(R.id.ll_all).setOnClickListener(view -> {

            vehicleStateStr = "";
            iv_all.setVisibility(View.VISIBLE);
            iv_kongxian.setVisibility(View.INVISIBLE);
            iv_midden.setVisibility(View.INVISIBLE);

            tv_all.setTextColor(mContext.getResources().getColor(R.color.main_color_new_1));
            tv_kongxian.setTextColor(mContext.getResources().getColor(R.color.black_color_4c));
            tv_midden.setTextColor(mContext.getResources().getColor(R.color.black_color_4c));

            // setTextSize with a bare number uses sp units.
            tv_all.setTextSize(14);
            tv_kongxian.setTextSize(12);
            tv_midden.setTextSize(12);

            tv_all.getPaint().setFakeBoldText(true);
            tv_kongxian.getPaint().setFakeBoldText(false);
            tv_midden.getPaint().setFakeBoldText(false);

            // The reload also sends the current keyword, so switching tabs keeps the typed search.
            initCarData();


        });

        View ll_kongxian = inflate.findViewById(R.id.ll_kongxian);
        ll_kongxian.setOnClickListener(view -> {

            vehicleStateStr = "leave_unused";

            iv_all.setVisibility(View.INVISIBLE);
            iv_kongxian.setVisibility(View.VISIBLE);
            iv_midden.setVisibility(View.INVISIBLE);

            tv_all.setTextColor(mContext.getResources().getColor(R.color.black_color_4c));
            tv_kongxian.setTextColor(mContext.getResources().getColor(R.color.main_color_new_1));
            tv_midden.setTextColor(mContext.getResources().getColor(R.color.black_color_4c));

            tv_all.setTextSize(12);
            tv_kongxian.setTextSize(14);
            tv_midden.setTextSize(12);

            tv_all.getPaint().setFakeBoldText(false);
            tv_kongxian.getPaint().setFakeBoldText(true);
            tv_midden.getPaint().setFakeBoldText(false);

            initCarData();

        });

        inflate.findViewById(R.id.ll_midden).setOnClickListener(view -> {

            vehicleStateStr = "In_Transit";

            iv_all.setVisibility(View.INVISIBLE);
            iv_kongxian.setVisibility(View.INVISIBLE);
            iv_midden.setVisibility(View.VISIBLE);

            tv_all.setTextColor(mContext.getResources().getColor(R.color.black_color_4c));
            tv_kongxian.setTextColor(mContext.getResources().getColor(R.color.black_color_4c));
            tv_midden.setTextColor(mContext.getResources().getColor(R.color.main_color_new_1));

            tv_all.setTextSize(12);
            tv_kongxian.setTextSize(12);
            tv_midden.setTextSize(14);

            tv_all.getPaint().setFakeBoldText(false);
            tv_kongxian.getPaint().setFakeBoldText(false);
            tv_midden.getPaint().setFakeBoldText(true);

            initCarData();

        });

        EditText et_sousuo = (EditText) inflate.findViewById(R.id.et_sousuo);
        ImageButton iv_edit_clear = (ImageButton) inflate.findViewById(R.id.iv_edit_clear);
        iv_edit_clear.setOnClickListener(v -> {
            // Clearing the text fires afterTextChanged, which resets keyword to empty. Nothing
            // reloads here, so the list keeps its last results until a tab or a search calls
            // initCarData.
            et_sousuo.setText("");
            iv_edit_clear.setVisibility(View.GONE);
        });

        et_sousuo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty: keyword becomes "" and the clear button
                // hides. Any other text is stored untrimmed. Typing only updates keyword and does
                // not start a search.
                if (editable != null && !StringUtils.isBlank(editable.toString())) {
                    keyword = editable.toString();
                    iv_edit_clear.setVisibility(View.VISIBLE);
                } else {
                    keyword = "";
                    iv_edit_clear.setVisibility(View.GONE);
                }
            }
        });


        //软键盘搜索按钮事件
        et_sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed; other actions return false, so
                // default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { //先隐藏键盘
                    hideKeyboard(et_sousuo);
                    //触发查询
                    initCarData();

                    return true;
                }
                return false;
            }
        });

        ListView listView = (ListView) inflate.findViewById(R.id.listView);
        inflate.findViewById(R.id.iv_close).setOnClickListener(view -> {
            bottomSheetDialog.hide();
            bottomSheetDialog.cancel();
        });


        mData = new ArrayList<>();
        // The callback receives the tapped child view and its position. ll_detail and btn_select
        // behave the same way.
        mCarAdapter = new SelectCarAdapter(mContext, mData, (v, position) -> {
            if (v.getId() == R.id.ll_detail) {
                UserCarBean bean = mCarList.get(position);
                // A car in transit cannot be picked: a toast appears and the sheet stays open.
                if ("In_Transit".equals(bean.getVehicleStatus())) {
                    ToastUtils.show(mContext, "车辆运输中");
                    return;
                }
                mdialogLinstner.closeLinstner(bean);
                bottomSheetDialog.cancel();
                bottomSheetDialog.dismiss();
                // setSelectCar runs after the listener call and the dismissal, on the same bean
                // instance the listener received.
                mCarList.get(position).setSelectCar(true);
            } else if (v.getId() == R.id.btn_select) {

                UserCarBean bean = mCarList.get(position);
                if ("In_Transit".equals(bean.getVehicleStatus())) {
                    ToastUtils.show(mContext, "车辆运输中");
                    return;
                }
                mdialogLinstner.closeLinstner(bean);
                bottomSheetDialog.cancel();
                bottomSheetDialog.dismiss();
                mCarList.get(position).setSelectCar(true);
            }
        });

        listView.setAdapter(mCarAdapter);
    }

    //获取车辆数据
    private void initCarData() {

        String userId = BaseApplication.mSettings.getString(HYContent.UserId,"");
        loading_v.setVisibility(View.VISIBLE);
        // The key is read as spelled. "Driver" selects the driver car list with userId; any other
        // value, including empty, uses the owner list with vehicleOwnerId.
        String userType = BaseApplication.mSettings.getString("usettype", "");
        String mUrl;

        HashMap<String, String> params = new HashMap<>();
        // Always asks for page 1; this dialog does not page.
        params.put("page", "1");
        params.put("vehicleStateStr",vehicleStateStr);//车辆状态 空闲 leave_unused 运输中 In_Transit

        if ("Driver".equals(userType)) {
            params.put("userId", userId);
            mUrl = HYContent.GET_DEIVER_CAR_LIST;
        } else {
            params.put("vehicleOwnerId", userId);//车主id
            mUrl = HYContent.GET_CAR_LIST;
        }
        params.put("searchKeywords", keyword);//搜索关键字
        // Cancelling this object's tag drops any still-pending earlier request, so a reply to an
        // older filter is not delivered after a newer request has been sent.
        OkGo.getInstance().cancelTag(this);
        PostRequest<String> tag = OkGo.<String>post(mUrl).params(params).tag(this);
        tag.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
                // AjaxResult parses the body, and a code above 0 counts as success.
                IModel.AjaxResult result = new IModel.AjaxResult(stringResponse.body());
                int code = result.getCode();
                // Both lists are cleared before the code is checked, so a failure code shows an
                // empty list, not the previous results.
                mCarList.clear();
                mData.clear();
                if (code > 0) {
                    try {
                        JSONArray jsonArrayData = result.getJSONArrayData();
                        if (jsonArrayData != null) {
                            List<UserCarBean> beanList = JSON.parseArray(JSON.toJSONString(jsonArrayData), UserCarBean.class);
                            mCarList.addAll(beanList);
                            for (int i = 0; i < mCarList.size(); i++) {
                                // Every bean gets setNotSeeButtons(true) before it reaches the
                                // adapter.
                                mCarList.get(i).setNotSeeButtons(true);
                            }
                            mData.addAll(mCarList);
                            mCarAdapter.notifyDataSetChanged();
                        } else {
                            // A success code with no data array shows the server message as a
                            // toast, and the list stays empty.
                            ToastUtils.show(mContext, result.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every reply, so the cleared list is redrawn even when the code is 0 or
                // below or parsing failed.
                mCarAdapter.notifyDataSetChanged();
                loading_v.setVisibility(View.GONE);
            }

            @Override
            public void onError(Response<String> response) {
                // An error leaves both lists as they were, so the previous rows stay visible.
                loading_v.setVisibility(View.GONE);
            }

        });
    }


    /**
     * 传入 EditText 控件，隐藏输入法软键盘
     */
    public void hideKeyboard(View v) {
        //获得输入法管理器
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏输入法软键盘。
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    public void setOnclickLisner(DialogCloseLinstner mdialogLinstner){
        this.mdialogLinstner = mdialogLinstner;
    }

    public interface DialogCloseLinstner {
        void closeLinstner(UserCarBean bean);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_more){
            Toast.makeText(mContext, "q", Toast.LENGTH_SHORT).show();
        }else if(v.getId() == R.id.iv_close){
            bottomSheetDialog.dismiss();
            bottomSheetDialog.cancel();
        }
    }



    //检查权限
    public boolean checkReadPermission(String permission, int requestCode) {
        // Starts as true and becomes false only when the permission is not granted, after the
        // request has been sent. The user's answer reaches the host activity's permission callback
        // with requestCode, not this return value.
        boolean result = true;
        int status = ContextCompat.checkSelfPermission(mContext, permission);
        if (status != PackageManager.PERMISSION_GRANTED) {
            // mContext must be a BaseActivity for this cast.
            ActivityCompat.requestPermissions((BaseActivity) mContext, new String[]{permission}, requestCode);
            result = false;
        }
        return result;
    }

}
