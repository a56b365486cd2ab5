/*
 * Shows a bottom sheet that cannot be swiped away, where the user filters drivers by state and
 * keyword, pages through them and picks one. showDialog inflates the layout and wires the views in
 * initView. It may load a banner ad into the top container, then calls initMore for the first page
 * before showing the sheet. Each filter tap, search action, pull-down or pull-up sets the shared
 * page, pullType, vehicleStateStr and keyword fields and calls initMore again, which posts them
 * and merges the reply into mList. A pick is checked against the driver's state and
 * mainDraverBeans, then handed to the listener set through setOnclickLisner.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.IInterface.IBannerLiu;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.SelectOrderDriverAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.ClassGoodsBean;
import com.allefen.huoyun.bean.SeeDraverBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.LoadingView;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TTAdNativeUtil;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.libslibrary.ChuanShanJiaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverBottomDialog implements View.OnClickListener {
    private BottomSheetDialog bsd1;
    private View iv_close;
    private EditText et_sousuo;
    private List<ClassGoodsBean.CargoCategoryDataBases> sortlist = new ArrayList<>();
    private List<ClassGoodsBean.TransportCargoDataBases> mShopSortList = new ArrayList<>();

    private TextView tv_all, tv_midden, tv_kongxian;
    private ImageView iv_all, iv_midden, iv_kongxian;
    /**
     * Search text sent as searchKeywords; the TextWatcher keeps it in step with the edit box, but
     * it only reaches the server when initMore runs.
     */
    private String keyword = "";
    private Context mContext;
    private View inflate;
    private TwinklingRefreshLayout list_refresh;
    private ListView listView;
    private ArrayList<SeeDraverBean> mList;
    private SelectOrderDriverAdapter mAdapter;
    /**
     * Read by initMore's callbacks: "pulldown" replaces the rows, and any other value appends to
     * them and ends a load-more instead of a refresh.
     */
    private String pullType = "PULLTYPE_DOWN";
    private Intent mIntent;
    /**
     * One-based page number sent with each request; every refresh-style action resets it to 1 and
     * each pull-up advances it.
     */
    private int page = 1;
    //车辆状态
    private String vehicleStateStr = "";
    private String driverPhone;
    private LoadingView loadingView;
    /**
     * Passed to the adapter; a detail tap only picks a driver when this is 1 or 2.
     */
    private final int state;
    /**
     * Chooses the endpoint and the checks: "driver" selects the driver-info endpoint, and
     * "carSource" skips the in-transit and other-vehicle checks on a pick.
     */
    private final String source;
    /**
     * Drivers already chosen elsewhere; may be null and may hold null entries. Matching driver IDs
     * are flagged selected in results and refused on a pick.
     */
    private final List<SeeDraverBean> mainDraverBeans;
    private FrameLayout mExpressContainer;

    public DriverBottomDialog(int state, String source, List<SeeDraverBean> mainDraverBeans) {
        this.state = state;
        this.source = source;
        this.mainDraverBeans = mainDraverBeans;
    }

    /**
     * Must run before anything else, because it sets mContext and builds the views every other
     * method uses; returns the inflated root view.
     */
    public View showDialog(Context mContext) {
        inflate = LayoutInflater.from(mContext).inflate(R.layout.hy_deiver_adapter, null);
        this.mContext = mContext;
        initView(inflate);
        boolean first = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        boolean is_show_chuanshanjia = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        boolean mDilogCanShow = BaseApplication.mSettings.getBoolean(HYContent.DIRVER_DIALOG_IS_SHOW_BANNER, true);
        // The ad is requested only when the ad flag is on, the first-run flag is off and the
        // banner has not been closed before.
        if (is_show_chuanshanjia && !first && mDilogCanShow) {
            mExpressContainer.setVisibility(View.GONE);
            TTAdNativeUtil ttAdNativeUtil= new TTAdNativeUtil(mContext, 4, "carMy", null);
            ttAdNativeUtil.loadListAd(ChuanShanJiaBean.BANNER_ID, (int) UIUtils.getScreenWidthDp(mContext), new IBannerLiu() {
                @Override
                public void onDrawLiuSuccess(Object target) {
                    mExpressContainer.removeAllViews();
                    mExpressContainer.addView((View) target);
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
                    // Persisting false makes the check above fail for every later dialog, so a
                    // closed banner stays closed.
                    BaseApplication.editor.putBoolean(HYContent.DIRVER_DIALOG_IS_SHOW_BANNER, false);
                    BaseApplication.editor.commit();
                }
            });
        }
        // Starts the first page load before the sheet is shown; the request completes
        // asynchronously.
        initMore();
        bsd1 = new BottomSheetDialog(this.mContext);
        // Posted so the lookup runs after setContentView below has placed the content inside the
        // design sheet; making it non-hideable stops a swipe from closing it.
        inflate.post(() -> BottomSheetBehavior.from(bsd1.findViewById(R.id.design_bottom_sheet)).setHideable(false));
        bsd1.setContentView(inflate);

        // Clears the sheet's default background so only the inflated layout's own background is
        // drawn.
        bsd1.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // 设置点击外围不消失
        bsd1.setCanceledOnTouchOutside(false);
        bsd1.show();

        return inflate;
    }

    /**
     * Binds the views and attaches listeners; every filter, search and refresh path ends in
     * initMore with page set to 1 and pullType set to "pulldown".
     */
    private void initView(View inflate) {
        iv_close = inflate.findViewById(R.id.iv_close);
        iv_all = (ImageView) inflate.findViewById(R.id.iv_all);
        iv_kongxian = (ImageView) inflate.findViewById(R.id.iv_kongxian);
        iv_midden = (ImageView) inflate.findViewById(R.id.iv_midden);
        mExpressContainer = inflate.findViewById(R.id.express_container);
        mExpressContainer.removeAllViews();
        tv_all = (TextView) inflate.findViewById(R.id.tv_all);
        tv_kongxian = (TextView) inflate.findViewById(R.id.tv_kongxian);
        tv_midden = (TextView) inflate.findViewById(R.id.tv_midden);
        iv_close.setOnClickListener(this);

        //全部
        inflate.findViewById(R.id.ll_all).setOnClickListener(v -> {
            // An empty state string sends no state filter, so all drivers come back.
            vehicleStateStr = "";
            iv_all.setVisibility(View.VISIBLE);
            iv_kongxian.setVisibility(View.INVISIBLE);
            iv_midden.setVisibility(View.INVISIBLE);
            tv_all.setTextColor(mContext.getResources().getColor(R.color.main_color_new_1));
            tv_kongxian.setTextColor(mContext.getResources().getColor(R.color.black_color_4c));
            tv_midden.setTextColor(mContext.getResources().getColor(R.color.black_color_4c));
            // The active tab is drawn at 14 sp bold in the main color and the others at 12 sp in
            // grey; each of the three handlers sets all three tabs so exactly one looks active.
            tv_all.setTextSize(14);
            tv_kongxian.setTextSize(12);
            tv_midden.setTextSize(12);
            tv_all.getPaint().setFakeBoldText(true);
            tv_kongxian.getPaint().setFakeBoldText(false);
            tv_midden.getPaint().setFakeBoldText(false);
            pullType = "pulldown";//重新请求数据
            page = 1;
            initMore();
        });

        //空闲中
        inflate.findViewById(R.id.ll_kongxian).setOnClickListener(v -> {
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
            pullType = "pulldown";//重新请求数据
            page = 1;
            initMore();
        });

        //运输中
        inflate.findViewById(R.id.ll_midden).setOnClickListener(v -> {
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
            pullType = "pulldown";//重新请求数据
            page = 1;
            initMore();
        });

        ImageButton iv_edit_clear = inflate.findViewById(R.id.iv_edit_clear);
        iv_edit_clear.setOnClickListener(v -> {
            // Clearing the text fires afterTextChanged, which also empties keyword; the list is
            // not reloaded until a search action or refresh.
            et_sousuo.setText("");
            iv_edit_clear.setVisibility(View.GONE);
        });

        et_sousuo = (EditText) inflate.findViewById(R.id.et_sousuo);
        et_sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input such as only spaces is stored as an empty keyword; any other text is
                // kept as typed, spaces included.
                if (s == null || StringUtils.isBlank(s.toString())) {
                    keyword = "";
                    iv_edit_clear.setVisibility(View.GONE);
                } else {
                    keyword = s.toString();
                    iv_edit_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        et_sousuo.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action reloads; returning false for other actions leaves
            // them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(et_sousuo);
                pullType = "pulldown";
                page = 1;
                initMore();
                return true;
            }
            return false;
        });

        loadingView = (LoadingView) inflate.findViewById(R.id.loading_v);
        View emp_view = inflate.findViewById(R.id.noresult_view);
        emp_view.setVisibility(View.GONE);
        listView = (ListView) inflate.findViewById(R.id.listView);
        // The empty view appears only while the adapter has no rows.
        listView.setEmptyView(emp_view);
        list_refresh = (TwinklingRefreshLayout) inflate.findViewById(R.id.list_refresh);
        ProgressLayout header = new ProgressLayout(mContext);
        list_refresh.setHeaderView(header);
        list_refresh.setOverScrollRefreshShow(false);
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                page = 1;
                initMore();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                // page is advanced before the request. After a failed load-more it is stepped back.
                page++;
                initMore();
            }
        });
        mList = new ArrayList<>();
        // Both the detail tap and the select button run the same checks before a pick; the detail
        // tap is ignored unless state is 1 or 2.
        mAdapter = new SelectOrderDriverAdapter(state, mContext, mList, (v, position) -> {
                    if (v.getId() == R.id.ll_detail) {
                        if (state == 1 || state == 2) {
                            SeeDraverBean p = mList.get(position);
                            //判定司机在不在它自己以外的车辆上
                            if (!"carSource".equals(source)) {
                                // In transit is checked first; failing that, a non-empty current
                                // plate number means the driver is already assigned to another
                                // vehicle.
                                if ("In_Transit".equals(p.getDriverState())) {
                                    ToastUtils.show(mContext, "司机已安排拉货");
                                    return;
                                } else {
                                    if (!StringUtils.isEmpty(p.getCurrentTransportLicensePlateNumber())) {
                                        ToastUtils.show(mContext, "司机已经在其他车辆中了");
                                        return;
                                    }
                                }
                            }
                            //同一辆车上不能存在同一个司机
                            if (mainDraverBeans != null) {
                                // Null entries are skipped; the candidate's driver ID must be
                                // non-null because equals is called on it.
                                for (int i = 0; i < mainDraverBeans.size(); i++) {
                                    if (mainDraverBeans.get(i) != null) {
                                        if (p.getDriverId().equals(mainDraverBeans.get(i).getDriverId())) {
                                            ToastUtils.show(mContext, "司机已经在列表中了哦");
                                            return;
                                        }
                                    }
                                }
                            }
                            // The listener receives the chosen bean before the sheet closes, so
                            // mdialogLinstner must be set by then.
                            mdialogLinstner.closeLinstner(p);
                            bsd1.cancel();
                            bsd1.dismiss();
                        }

                    } else if (v.getId() == R.id.btn_select) {
                        // Same checks as the detail tap, but without the state 1 or 2 condition.
                        SeeDraverBean p = mList.get(position);
                        if (!"carSource".equals(source)) {
                            if ("In_Transit".equals(p.getDriverState())) {
                                ToastUtils.show(mContext, "司机已安排拉货");
                                return;
                            } else {
                                if (!StringUtils.isEmpty(p.getCurrentTransportLicensePlateNumber())) {
                                    ToastUtils.show(mContext, "司机已经在其他车辆中了");
                                    return;
                                }
                            }
                        }
                        if (mainDraverBeans != null) {
                            for (int i = 0; i < mainDraverBeans.size(); i++) {
                                if (mainDraverBeans.get(i) != null) {
                                    if (p.getDriverId().equals(mainDraverBeans.get(i).getDriverId())) {
                                        ToastUtils.show(mContext, "司机已经在列表中了哦");
                                        return;
                                    }
                                }
                            }
                        }
                        mdialogLinstner.closeLinstner(p);
                        bsd1.cancel();
                        bsd1.dismiss();
                    }
                }

        );

        listView.setAdapter(mAdapter);
    }

    /**
     * 加载司机列表
     **/
    private void initMore() {
        // Shows the loading view and posts the page, state filter and keyword. Drivers (by source,
        // or by the stored user type "Driver") are queried by userId at the driver-info endpoint;
        // anyone else is queried by vehicleOwnerId at the car-driver endpoint.
        String userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> p = new HashMap<>();
        p.put("page", "" + page);
        String donamin = HYContent.SEE_ORDER_DRIVER_INFO;
        if ("driver".equals(source) || "Driver".equals(BaseApplication.mSettings.getString("usettype", ""))) {
            p.put("userId", userId);
        } else {
            p.put("vehicleOwnerId", userId);//车主司机列表
            donamin = HYContent.CAR_DRIVER_URL;
        }
        //全部：空字符串
        //空闲中：leave_unused
        //服务中:In_Transit
        p.put("driverStateStr", vehicleStateStr);
        p.put("searchKeywords", keyword);
        // Cancels any request still pending under the same tag before sending a new one, so
        // switching filters quickly does not leave several loads running at once.
        OkGo.getInstance().cancelTag("SEE_ORDER_DRIVER_INFO");
        PostRequest<String> demo = OkGo.<String>post(donamin)
                .params(p)
                .tag("SEE_ORDER_DRIVER_INFO");
        demo.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                loadingView.setVisibility(View.GONE);
                // A "pulldown" reply clears the old rows first; any other pullType keeps them and
                // appends the new page.
                if (pullType.equals("pulldown")) {
                    list_refresh.finishRefreshing();
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    list_refresh.finishLoadmore();
                }
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                // Only a positive code counts as success; otherwise the rows stay as they are
                // after the clear above and no message is shown.
                if (result.getCode() > 0) {
                    try {
                        JSONArray body = result.getJSONArrayData();
                        if (body != null) {
                            // The array is turned back into JSON text and parsed into
                            // SeeDraverBean objects.
                            List<SeeDraverBean> beans = JSON.parseArray(JSON.toJSONString(body), SeeDraverBean.class);
                            mList.addAll(beans);
                            if (mainDraverBeans != null) {
                                // Every row, old and new, whose driver ID matches a non-null
                                // chosen driver is flagged selected; with 20 rows and 2 chosen
                                // drivers that is 40 comparisons.
                                for (int i = 0; i < mList.size(); i++) {
                                    SeeDraverBean item = mList.get(i);
                                    for (int j = 0; j < mainDraverBeans.size(); j++) {
                                        if (mainDraverBeans.get(j) != null) {
                                            if (item.getDriverId().equals(mainDraverBeans.get(j).getDriverId())) {
                                                mList.get(i).setSelector(true);
                                            }
                                        }
                                    }
                                }
                            }
                            mAdapter.setmList(mList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A success code without an array shows the server's message instead
                            // of rows.
                            ToastUtils.show(mContext, result.getMsg());
                        }
                    } catch (Exception e) {
                        // Any exception here is only printed, and the adapter is not notified for
                        // this reply.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Ends whichever animation the request started; a failed pull-up takes page back,
                // so if page went from 2 to 3, it returns to 2 and the next pull-up asks for 3
                // again.
                if (pullType.equals("pulldown")) {
                    list_refresh.finishRefreshing();
                } else {
                    list_refresh.finishLoadmore();
                    page--;
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    public void hideKeyboard(View v) {
        InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Receives the picked driver; set through setOnclickLisner.
     */
    DialogCloseLinstner mdialogLinstner;

    public void setOnclickLisner(DialogCloseLinstner mdialogLinstner) {
        this.mdialogLinstner = mdialogLinstner;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_more) {
            Toast.makeText(mContext, "q", Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.iv_close) {
            // The close button dismisses the sheet without calling the listener.
            bsd1.dismiss();
            bsd1.cancel();
        }
    }

    //判断是否有读写权限
    public boolean checkReadPermission(String permission, int requestCode) {
        // 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
        int grantResult = ContextCompat.checkSelfPermission(mContext, permission);
        // Returns true only when the permission is already granted; otherwise it starts the system
        // request and returns false, and the result arrives later in the activity's permission
        // callback under requestCode. mContext must be a BaseActivity for the cast.
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
            //如果没有授予该权限，就去提示用户请求
            ActivityCompat.requestPermissions((BaseActivity) mContext, new String[]{permission}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows a confirmation with driverPhone as its message; the positive button starts a direct
     * CALL intent to that number, which needs the call-phone permission granted.
     */
    private void call() {
        DialogUtil.showAlertDialog(mContext, "呼叫", driverPhone, new DialogUtil.OnDialogListener<Void>() {
            @Override
            public void onPositiveButtonClick(Void param) {
                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + driverPhone));
                mContext.startActivity(phoneIntent);
            }

            @Override
            public void onNegativeButtonClick(Void param) {
            }
        });
    }

    /**
     * Callback for the driver chosen in the sheet, invoked once per accepted pick just before the
     * sheet closes.
     */
    public interface DialogCloseLinstner {

        /**
         * 选择的列表操作
         */
        void closeLinstner(SeeDraverBean p);
    }
}
