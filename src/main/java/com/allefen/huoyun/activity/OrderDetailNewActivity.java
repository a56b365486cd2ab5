/*
 * Shows and edits one transport bill. On start it loads the bill detail and the expense records
 * from the server, using the bill id from the "transport" extra, and fills the header, drivers,
 * loading and unloading data, totals and a pie chart from them. Loading and unloading data live in
 * two ZXOrderBean objects that dialogs replace. Each change flows through setZXData into
 * setShouruAddFeiyong, which recomputes the totals with OrderUtil and redraws the chart. Adding or
 * deleting an expense is posted to the server and followed by getDetailData, with sumitType
 * telling setData which local state to rebuild. Saving, finishing and editing share one saveOrder
 * request, whose success path depends on the isOverClick and isEditInfo flags set just before it.
 */
package com.allefen.huoyun.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.IInterface.IBannerLiu;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.OrderUtil.OrderUtil;
import com.allefen.huoyun.adapter.FeiYongDetailAdapter;
import com.allefen.huoyun.adapter.SeeFeiYongAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.DrawerOrderBean;
import com.allefen.huoyun.bean.InfoOrderBean;
import com.allefen.huoyun.bean.PayMoneyBean;
import com.allefen.huoyun.bean.SeeDraverBean;
import com.allefen.huoyun.bean.UserCarBean;
import com.allefen.huoyun.bean.ZXOrderBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MyItemDecoration;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.ScreenUtil;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TTAdNativeUtil;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.util.addimage.PictureDisplayActivityTwo;
import com.allefen.huoyun.view.AddFeiYongDialog;
import com.allefen.huoyun.view.SwipeLayoutManager;
import com.allefen.huoyun.view.XieDialog;
import com.allefen.huoyun.view.ZhuangXieDialog;
import com.allefen.libslibrary.ChuanShanJiaBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is held in fields: transport, bean and the two ZXOrderBean objects must be filled
 * before most handlers run, and several network callbacks write back into them.
 */
public class OrderDetailNewActivity extends BaseActivity {

    /**
     * Index into mInfoPayMoneyList of the grid item last tapped. It is stored before the
     * permission check because addFeiyongDialog reads it only once permission is held, which may
     * be later, in onRequestPermissionsResult.
     */
    private int mPosition;

    private final int INIT_DATA = 1;
    private final int INIT_CREATE_FEIYONG = 2;
    private final int INIT_ADD_FEIYONG = 3;
    private final int INIT_DELETE_FEIYONG = 4;
    private final int INIT_EDIT_INFO = 5;
    private Intent mIntent;

    /**
     * True while the header is expanded; the ll_more click toggles it and setTitleByState reads it
     * to pick which rows are visible.
     */
    private Boolean isMore = false;

    private SeeFeiYongAdapter mAddpayAdapter;

    private View llMore;
    private RelativeLayout re_title;
    private TitileLayout tx_title;
    private FrameLayout mExpressContainer;

    /*********************图表*********************/
    private PieChartView piechart;

    private TextView tv_all_shouru,tv_all_pay,tv_all_lirun,tv_all_zhouzhuan,tv_all_payShou;

    private LinearLayout ll_tongji;
    private TextView tv_tongji;
    private ImageView iv_tongji;

    private RelativeLayout re_huanxing;
    private TextView tv_huaxing;
    private ImageView iv_huanxing;
    private View ll_fache_time,ll_main_driver,ll_fu_driver,ll_detail;

    private RecyclerView recycleView;


    private SimpleDraweeView iv_touxiang;
    private TextView tv_car_user_name,tv_order_id;
    private ImageView iv_edit;
    private TextView tv_car_no,tv_main_driver_name,tv_fu_driver_name,tv_fache_time,tv_main_name,tv_fu_name,tv_lirun,tv_shouru,tv_zhichu,tv_zhouzhuan,tv_zhouzhuan_money,tv_card_no,tv_fache_address;

    private LinearLayout ll_zhuang_detail_no,ll_xie_detail_no,ll_zhuang_detail,ll_xie_detail;
    private TextView tv_zhuang_address,tv_xie_address,tv_yuanfa_weight,tv_yunfei,tv_yuge,tv_shiji_weight,tv_shishou;

    /**
     * Bill passed in by the caller. getDetailData, initLastFieYong, addAllFeiyongDialog and
     * goSuccess read its id directly, so onCreate expects the extra to be present. addFeiyong
     * replaces it with a new object holding only the id when the server creates a bill.
     */
    private DrawerOrderBean transport;

    private BottomSheetDialog bsd1;

    /**
     * Expense records from INIT_FEIYING_URL, listed in the bottom sheet and passed to OrderUtil in
     * addFeiyong and the save paths. Each fetch reassigns the whole list, so the adapter has to be
     * handed the new reference.
     */
    private List<PayMoneyBean>mPayMoneyList = new ArrayList<>();
    /**
     * Expense records embedded in the detail response. They are shown in the grid and used by
     * setShouruAddFeiyong for the totals, and setData replaces them on every detail load.
     */
    private List<PayMoneyBean> mInfoPayMoneyList = new ArrayList<>();
    /**
     * Both flags are read in the saveOrder success callback: isOverClick leads to goSuccess, and
     * isEditInfo opens EditBillInfoActivity. Each save button sets them before it calls saveOrder.
     */
    private boolean isOverClick;
    private boolean isEditInfo;
    /**
     * Driver picks for the bill. setData fills them from the detail or from userCarBean, and at
     * least one of them needs a non-empty driver id before any save is allowed.
     */
    private SeeDraverBean fuDraverBean;
    private SeeDraverBean mainDraverBean;
    /**
     * Unloading-side (To) and loading-side (From) data. Both are rebuilt from the server only when
     * sumitType is 1; otherwise the dialogs edit them locally until a save.
     */
    private ZXOrderBean zxOrderToBean;
    private ZXOrderBean zxOrderFromBean;
    private  FeiYongDetailAdapter feiYongDetailAdapter;
    /**
     * Extra values handed to OrderUtil.splidStr and read by addFeiyong. "zhuangTime" and
     * "toHomeTime" come from the detail's departure and home times, and "state" is copied in just
     * before each save.
     */
    private Map<String,String> config = new HashMap<>();

    private ZhuangXieDialog zhuangDialog;
    private XieDialog xieDialog;

    /**
     * Mode string from the caller. "edit" and "createEdit" make saveOrder use SAVE_ORDER_URL and
     * any other value uses CREATE_ORDER_URL; "orderCreate" makes isCaiGou true.
     */
    private String state;
    private String userId;

    private String source;

    private UserCarBean userCarBean;
    private InfoOrderBean bean;
    private ProgressDialog dialog;

    private static final int ZHUANG_HUO_CODE = 0;
    private static final int XIE_HUO_CODE = 1;

    /**
     * Text shown as the expense total. initLastFieYong, setShouruAddFeiyong and deleteFeiYong each
     * set it, and whichever ran last wins.
     */
    private String totalReimbursement;
    /**
     * Only the values 1 and 5 change what setData rebuilds; 3 and 4 reload the detail but keep the
     * local loading and unloading beans.
     */
    private int sumitType;//1 进入页面，3 添加费用后刷新，4 删除报销条目后刷新，5 编辑信息返回后刷新

    private String keyword = "";

    /**
     * Used as both the request code and the expected result code when AddAllActivity returns the
     * expense JSON.
     */
    private static final int REQUST_ALL_MONEY_CODE = 1503;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_new);

        mContext = this;
        // The current user's id is read once and goes into every expense object built by
        // getJsonStrs and into creatorBillUserId in addFeiyong.
        userId = BaseApplication.mSettings.getString(HYContent.UserId,"");
        // transport has to be read before initView, which checks its bill state to decide whether
        // the finish button shows.
        if(getIntent().hasExtra("transport")){
            transport = (DrawerOrderBean) getIntent().getSerializableExtra("transport");
        }

        state = getIntent().getStringExtra("state");
        source = getIntent().getStringExtra("source");
        ButterKnife.bind(this);
        initView();

        // With sumitType 1 the first setData builds both loading and unloading beans from the
        // server data. The two requests below run in parallel and may complete in either order.
        sumitType = 1;
        getDetailData();


        initLastFieYong();

        // The banner loads only when is_show_chuanshanjia is true, ISFirst is false and
        // DETAIL_IS_SHOW_BANNER has not been cleared (it defaults to true). The container stays
        // hidden until an ad view arrives and is hidden again on error.
        boolean is_first_chuanshanjia = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        boolean is_show_chuanshanjia = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        boolean is_show_banner = BaseApplication.mSettings.getBoolean(HYContent.DETAIL_IS_SHOW_BANNER,true);
        if(is_show_chuanshanjia&&!is_first_chuanshanjia&&is_show_banner){
            mExpressContainer.setVisibility(View.GONE);
            new TTAdNativeUtil(mContext,4,"carMy",null).loadListAd(ChuanShanJiaBean.BANNER_ID, (int) UIUtils.getScreenWidthDp(mContext), new IBannerLiu() {
                @Override
                public void onDrawLiuSuccess(Object view) {
                    mExpressContainer.removeAllViews();
                    mExpressContainer.setVisibility(View.VISIBLE);
                    mExpressContainer.addView((View) view);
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
                    // Closing the banner stores DETAIL_IS_SHOW_BANNER as false, so later openings
                    // of this screen skip the ad load.
                    BaseApplication.editor.putBoolean(HYContent.DETAIL_IS_SHOW_BANNER,false);
                    BaseApplication.editor.commit();
                }
            });
        }

    }

    /**
     * Tells the user that the bill is example data. Both buttons only close the alert, so callers
     * return on their own after showing it.
     */
    private void showFalseDialog() {
        DialogUtil.showAlertDialog(mContext, "提示", "该记录是例子数据，不会真实保存噢，快去创建自己的数据吧", new DialogUtil.OnDialogListener<Void>() {

            @Override
            public void onNegativeButtonClick(Void result) {

            }

            @Override
            public void onPositiveButtonClick(Void result) {
            }
        });
    }

    private void initView() {
        llMore = findViewById(R.id.ll_more);
        re_title = findViewById(R.id.re_title);
        tx_title = findViewById(R.id.tx_title);
        mExpressContainer = findViewById(R.id.express_container);
        mExpressContainer.removeAllViews();

        // The finish button is hidden for an empty user type and for "Driver". For "VehicleOwner"
        // it shows unless the bill is already "Completed", and any other user type leaves the
        // layout's own visibility.
        String userTypeStr = BaseApplication.mSettings.getString("usettype", "");
        View btnOver = findViewById(R.id.btn_over_order);
        if ("".equals(userTypeStr)) {
            btnOver.setVisibility(View.GONE);
        }else if("Driver".equals(userTypeStr)){
            btnOver.setVisibility(View.GONE);
        }else if("VehicleOwner".equals(userTypeStr)){
            if(transport!=null&&"Completed".equals(transport.getTransportBillState())){
                btnOver.setVisibility(View.GONE);
            }else{
                btnOver.setVisibility(View.VISIBLE);
            }
        }

        piechart = (PieChartView) findViewById(R.id.piechart);
        tv_all_shouru = (TextView) findViewById(R.id.tv_all_shouru);
        tv_all_pay = (TextView) findViewById(R.id.tv_all_pay);
        tv_all_lirun = (TextView) findViewById(R.id.tv_all_lirun);
        tv_all_zhouzhuan = (TextView) findViewById(R.id.tv_all_zhouzhuan);


        // This back path and onBackPressed both return result code 100 to the caller.
        tx_title.hideRight();
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                setResult(100);
                finish();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });

        ll_fache_time = (View)findViewById(R.id.ll_fache_time);
        ll_main_driver = (View)findViewById(R.id.ll_main_driver);
        ll_fu_driver = (View)findViewById(R.id.ll_fu_driver);
        ll_detail = (View)findViewById(R.id.ll_detail);

        tv_tongji = (TextView)findViewById(R.id.tv_tongji);
        iv_tongji = (ImageView)findViewById(R.id.iv_tongji);
        tv_huaxing = (TextView) findViewById(R.id.tv_huaxing);
        iv_huanxing = (ImageView)findViewById(R.id.iv_huanxing);
        ll_tongji = (LinearLayout) findViewById(R.id.ll_tongji);
        re_huanxing = (RelativeLayout)findViewById(R.id.re_huanxing);
        recycleView = (RecyclerView)findViewById(R.id.recycleView);
        // The grid is set up here, before any detail response can arrive, because setData calls
        // mAddpayAdapter directly.
        initRecycleView();

        iv_touxiang = (SimpleDraweeView) findViewById(R.id.iv_touxiang);
        tv_car_user_name = (TextView)findViewById(R.id.tv_car_user_name);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        iv_edit = (ImageView)findViewById(R.id.iv_edit);
        tv_car_no = (TextView)findViewById(R.id.tv_car_no);
        tv_fache_time = (TextView) findViewById(R.id.tv_fache_time);
        tv_main_name = (TextView) findViewById(R.id.tv_main_name);
        tv_fu_name = (TextView) findViewById(R.id.tv_fu_name);

        tv_lirun = (TextView)findViewById(R.id.tv_lirun);
        tv_zhichu = (TextView)findViewById(R.id.tv_zhichu);
        tv_shouru = (TextView)findViewById(R.id.tv_shouru);
        tv_zhouzhuan = (TextView)findViewById(R.id.tv_zhouzhuan);
        tv_main_driver_name = (TextView) findViewById(R.id.tv_main_driver_name);
        tv_fu_driver_name = (TextView) findViewById(R.id.tv_fu_driver_name);
        tv_zhouzhuan_money = (TextView) findViewById(R.id.tv_zhouzhuan_money);
        tv_card_no = (TextView)findViewById(R.id.tv_card_no);
        tv_fache_address = (TextView) findViewById(R.id.tv_fache_address);

        ll_zhuang_detail_no = (LinearLayout) findViewById(R.id.ll_zhuang_detail_no);
        ll_xie_detail_no = (LinearLayout) findViewById(R.id.ll_xie_detail_no);
        ll_zhuang_detail = (LinearLayout) findViewById(R.id.ll_zhuang_detail);
        ll_xie_detail = (LinearLayout) findViewById(R.id.ll_xie_detail);

        tv_zhuang_address = (TextView) findViewById(R.id.tv_zhuang_address);
        tv_xie_address = (TextView) findViewById(R.id.tv_xie_address);
        tv_yuanfa_weight = (TextView) findViewById(R.id.tv_yuanfa_weight);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_yuge = (TextView) findViewById(R.id.tv_yuge);
        tv_shiji_weight = (TextView) findViewById(R.id.tv_shiji_weight);
        tv_shishou = (TextView) findViewById(R.id.tv_shishou);

    }

    /**
     * Sets up the expense grid with four columns, backed by the mInfoPayMoneyList reference held
     * at this moment.
     */
    private void initRecycleView(){
        recycleView.setHasFixedSize(true);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.addItemDecoration(new MyItemDecoration());
        recycleView.addItemDecoration(new MyItemDecoration(0, 0));
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(mContext, 4);
        recycleView.setLayoutManager(staggeredGridLayoutManager);
        mAddpayAdapter = new SeeFeiYongAdapter(mContext, R.layout.biao_qian_see_feiyong_item, mInfoPayMoneyList);
        recycleView.setAdapter(mAddpayAdapter);
        mAddpayAdapter.setOnItemClickListener((view, position) -> {
            // A tap on iv_close only shows a toast with the position. Any other tap records the
            // position and opens the add dialog once storage permission is held.
            if(view.getId() == R.id.iv_close){
                ToastUtils.show(mContext,position+"delete");
            }else{
                mPosition = position;
                checkStoragePermission();
            }
        });

    }


    /**
     * Opens AddAllActivity for the current bill id. Its JSON result comes back through
     * onActivityResult and is posted by addFeiyong.
     */
    private void addAllFeiyongDialog(){
        mIntent = new Intent(mContext,AddAllActivity.class);
        mIntent.putExtra("billId", transport.getTransportBillId());
        startActivityForResult(mIntent,REQUST_ALL_MONEY_CODE);
    }

    /**
     * Edits the tapped grid item in a dialog. The returned bean is wrapped in a one-element list
     * so it goes through the same getJsonStrs and addFeiyong path as the bulk entry.
     */
    private void addFeiyongDialog(){
        AddFeiYongDialog addLiDialog = new AddFeiYongDialog(mInfoPayMoneyList.get(mPosition));
        addLiDialog.showDialog(mContext);
        addLiDialog.setOnclickLisner(bean -> {
            ArrayList<PayMoneyBean> list = new ArrayList<>();
            list.add(bean);
            addFeiyong(getJsonStrs(list));
        });

    }

    /**
     * Builds the jsonStr payload: one object for each bean whose yuan amount is not blank, each
     * tagged with the current userId and an empty uploadFileId. A null list shows a toast and
     * yields an empty string; an empty list yields "[]". For two beans with amounts "120" and "",
     * the result holds one object with reimbursementAmount "120".
     */
    private String getJsonStrs(ArrayList<PayMoneyBean> payMoneyBeans){
        if(payMoneyBeans==null){
            ToastUtils.show(mContext,"暂无需要添加的费用明细");
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for(int i = 0;i<payMoneyBeans.size();i++){
            PayMoneyBean bean = payMoneyBeans.get(i);
            if(!StringUtils.isBlank(bean.getReimbursementAmountYuan())){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("reimbursementCategoryId",bean.getReimbursementCategoryId());
                    jsonObject.put("userId", userId);
                    jsonObject.put("reimbursementAmount",bean.getReimbursementAmountYuan());
                    jsonObject.put("invoiceImg",bean.getInvoiceImg());
                    jsonObject.put("uploadFileId","");
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonArray.toString();
    }

    /**
     * Posts expenses to ADD_FEIYING_URL together with the bill fields. It returns at once, with
     * nothing sent, if the detail bean has not loaded yet.
     */
    private void addFeiyong(String jsonStr){
        if (bean == null) {
            return;
        }
        // Empty driver beans are created when no driver is picked, so the driver id and nick
        // lookups further down have an object to call.
        if (fuDraverBean == null) {
            fuDraverBean = new SeeDraverBean();
        }
        if (mainDraverBean == null) {
            mainDraverBean = new SeeDraverBean();
        }
        Map<String, String> params = new HashMap<>();

        String userName = BaseApplication.mSettings.getString(HYContent.NickName, "");

        // With an existing bill id, only the id is put here. The loading, unloading, time, freight
        // and total fields below sit inside the else branch and are sent only when the bill has no
        // id yet.
        if (transport != null && !StringUtils.isEmpty(transport.getTransportBillId())) {
            params.put("transportBillId", transport.getTransportBillId());
        } else {
            params.put("transportBillId", "");

        params.put("transportationSupplyAndDemandMsgId", bean.getTransportationSupplyAndDemandMsgId());

        params.put("loadingAddress", zxOrderFromBean.getLoadingAddress());
        params.put("loadingContactName", zxOrderFromBean.getLoadingContactName());
        params.put("loadingPhone",  zxOrderFromBean.getLoadingPhone());
        params.put("loadingMapLocationJsonStr", "");
        params.put("unloadingAddress", zxOrderToBean.getLoadingAddress());
        params.put("unloadingContactName",zxOrderToBean.getLoadingContactName());
        params.put("unloadingPhone", zxOrderToBean.getLoadingPhone());
        params.put("unloadingMapLocationJsonStr", "");

        params.put("departureTimeStr", config.get("zhuangTime"));

        params.put("goHomeTimeStr", config.get("toHomeTime"));

        params.put("freightUnitPriceYuan", zxOrderFromBean.getFreightUnitPriceYuan());

        params.put("netPrimaryWeight", zxOrderFromBean.getNetPrimaryWeight());

        params.put("netWeightReceived", zxOrderToBean.getNetWeightReceived());

        params.put("deficitDeduction", zxOrderToBean.getDeficitDeduction());

        params.put("freightPaymentMethod", zxOrderFromBean.getFreightPaymentMethod());

        // OrderUtil results are turned into strings by appending an empty string, so a double such
        // as 1500.0 is sent as "1500.0".
        String shouru = OrderUtil.getShouRu(zxOrderFromBean, zxOrderToBean) + "";

        params.put("actualFreightCharges", shouru);

        params.put("totalTurnoverYuan", bean.getTotalTurnoverYuan());
        params.put("cashOutlay", OrderUtil.getFeiYong(mPayMoneyList) + "");
        params.put("totalExpenditure", OrderUtil.getFeiYong(mPayMoneyList) + "");
            params.put("netIncome", shouru);
        params.put("totalBalance", OrderUtil.getLiRun(zxOrderFromBean, zxOrderToBean, mPayMoneyList) + "");
        }

        params.put("creatorBillUserId", userId);
        params.put("creatorBillUserName", userName);

        params.put("vehicleOwnerUserId", bean.getVehicleOwnerUserId());
        params.put("vehicleOwnerName", bean.getVehicleOwnerUserName());

        params.put("vehicleInformationId", bean.getVehicleInformationId());

        params.put("licensePlateNumber", bean.getLicensePlateNumber());


        params.put("mainDriverUserId", mainDraverBean.getDriverId());

        params.put("mainDriverUserName", mainDraverBean.getDriverNick());

        params.put("copilotUserId", fuDraverBean.getDriverId());

        params.put("copilotUserName", fuDraverBean.getDriverNick());

        //[{a:"",b:"",c:""},{},{}]
        params.put("jsonStr", jsonStr);

        // Only a positive result code triggers a reload; errors are only logged.
        OkGo.<String>post(HYContent.ADD_FEIYING_URL)//
                .params(params)//
                .tag("ADD_FEIYING_URL")//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if (result.getCode() > 0) {
                            // A bill created by this request has no id locally yet. The id from
                            // the response seeds a fresh transport, state becomes "createEdit" so
                            // later saves use SAVE_ORDER_URL, and sumitType 1 rebuilds everything
                            // from the new detail. Otherwise sumitType 3 reloads while keeping the
                            // local loading and unloading edits.
                            if(transport==null||StringUtils.isEmpty(transport.getTransportBillId())){
                                transport = new DrawerOrderBean();
                                transport.setTransportBillId(result.getData().getString("transportBillId"));

                                state = "createEdit";
                                config.put("state", state);
                                sumitType = 1;
                                getDetailData();
                            }else{
                                sumitType = 3;
                                getDetailData();
                            }

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Log.d("DDD", String.valueOf(response.body()));
                    }
                });
    }


    public void onClick(View view) {
        if (view.getId() == R.id.ll_more) {
            // The header height switches between 100dp collapsed and 190dp expanded (90 + 100),
            // converted to pixels for the layout params.
            ViewGroup.LayoutParams rlp = re_title.getLayoutParams();
            isMore = !isMore;
            if(isMore){
                rlp.height = (int) ScreenUtil.dpToPx(mContext,90+100);
                re_title.setLayoutParams(rlp);
            }else{
                rlp.height = (int) ScreenUtil.dpToPx(mContext,100);
                re_title.setLayoutParams(rlp);
            }
            setTitleByState();

        } else if(view.getId()==R.id.ll_zhouzhuan){

            // The turnover dialog starts from "0" when the value is empty or not above zero. A
            // confirmed value changes only the local bean and the displayed totals; it reaches the
            // server only through a later save.
            String juanleyishu = bean.getTotalTurnoverYuan();
            double zhouzhuanshu = StringUtils.getNumber(juanleyishu);
            DialogUtil.showZhuZhuanDialog(mContext, "周转",
                    StringUtils.isEmpty(juanleyishu)||zhouzhuanshu<=0?"0":bean.getTotalTurnoverYuan(), new DialogUtil.OnDialogEvent<String>() {
                        @Override
                        public void onPositiveButtonClick(String result) {
                            bean.setTotalTurnoverYuan(result);
                            setShouruAddFeiyong();
                        }

                        @Override
                        public void onNegativeButtonClick(String result) {

                        }
                    });

        }else if(view.getId()==R.id.re_tongji){
            // The two tabs swap highlight colours, indicator images and which of the statistics
            // panel or the ring panel is visible.
            tv_tongji.setTextColor(getResources().getColor(R.color.main_color_new_1));
            tv_huaxing.setTextColor(getResources().getColor(R.color.color_black_333333));
            iv_tongji.setVisibility(View.VISIBLE);
            iv_huanxing.setVisibility(View.GONE);
            ll_tongji.setVisibility(View.VISIBLE);
            re_huanxing.setVisibility(View.GONE);
        }else if(view.getId()==R.id.re_huanxing_tongji){
            tv_tongji.setTextColor(getResources().getColor(R.color.color_black_333333));
            tv_huaxing.setTextColor(getResources().getColor(R.color.main_color_new_1));
            iv_tongji.setVisibility(View.GONE);
            iv_huanxing.setVisibility(View.VISIBLE);
            ll_tongji.setVisibility(View.GONE);
            re_huanxing.setVisibility(View.VISIBLE);
        }else if(view.getId() == R.id.btn_over_order){
            // Example bills cannot be finished; the notice is shown instead and nothing is sent.
            if(transport!=null && transport.isExample()){
                showFalseDialog();
                return;
            }
            isOverClick = true;
            // A save is allowed only when the detail has loaded, a plate number is present and at
            // least one of the main driver or co-driver has an id. The same check guards all three
            // save buttons.
            boolean isSaveAble = bean != null && !StringUtils.isEmpty(bean.getLicensePlateNumber())
                    && ((mainDraverBean!=null&&!StringUtils.isEmpty(mainDraverBean.getDriverId()))
                    || (fuDraverBean!=null&&!StringUtils.isEmpty(fuDraverBean.getDriverId())));
            if(isSaveAble){
                config.put("state", state);
                isEditInfo = false;
                // isOverClick true with isEditInfo false makes the saveOrder success path call
                // goSuccess.
                saveOrder(OrderUtil.splidStr(bean, mainDraverBean, fuDraverBean, mPayMoneyList, zxOrderFromBean, zxOrderToBean, config,transport));
            }else{
                ToastUtils.show(mContext,"车辆 以及司机 为必添项");
            }

        }else if(view.getId() == R.id.btn_save){
            // Plain save: both flags are false, so a successful save shows the message and closes
            // with result 100.
            isOverClick = false;
            if(transport!=null && transport.isExample()){
                showFalseDialog();
                return;
            }
            boolean isSaveAble = bean != null && !StringUtils.isEmpty(bean.getLicensePlateNumber())
                    && ((mainDraverBean!=null&&!StringUtils.isEmpty(mainDraverBean.getDriverId()))
                    || (fuDraverBean!=null&&!StringUtils.isEmpty(fuDraverBean.getDriverId())));
            if(isSaveAble){
                config.put("state", state);
                isEditInfo = false;
                saveOrder(OrderUtil.splidStr(bean, mainDraverBean, fuDraverBean, mPayMoneyList, zxOrderFromBean, zxOrderToBean, config,transport));
            }else{
                ToastUtils.show(mContext,"车辆 以及司机 为必添项");
            }
        }else if(view.getId() == R.id.re_zhuang){
            showZhuangDialog();
        }else if(view.getId() == R.id.re_xie){
            showZXDialog();
        }else if(view.getId()==R.id.ll_all_feiyong){
            addAllFeiyongDialog();
        }else if(view.getId() == R.id.ll_detail_feiyong){
            showFeiYongDetail();
        }else if(view.getId() == R.id.iv_edit){
            // Edit path: the bill is saved first, and EditBillInfoActivity opens only after that
            // save succeeds.
            isOverClick = false;
            boolean isSaveAble = bean != null && !StringUtils.isEmpty(bean.getLicensePlateNumber())
                    && ((mainDraverBean!=null&&!StringUtils.isEmpty(mainDraverBean.getDriverId()))
                    || (fuDraverBean!=null&&!StringUtils.isEmpty(fuDraverBean.getDriverId())));
            if(isSaveAble){
                config.put("state", state);
                isEditInfo = true;
                saveOrder(OrderUtil.splidStr(bean, mainDraverBean, fuDraverBean, mPayMoneyList, zxOrderFromBean, zxOrderToBean, config,transport));
            }else{
                ToastUtils.show(mContext,"车辆 以及司机 为必添项");
            }
        }
    }

    /**
     * 调出装货dialog
     */
    private void showZhuangDialog() {
        // The loading bean is created on first use and given the unloading side's received weight
        // before the dialog opens. Confirming replaces the bean and refreshes the view and the
        // totals.
        if (zxOrderFromBean == null) {
            zxOrderFromBean = new ZXOrderBean();
        }
        zxOrderFromBean.setNetWeightReceived(zxOrderToBean!=null?zxOrderToBean.getNetWeightReceived():"");
        zhuangDialog = new ZhuangXieDialog(mContext,isCaiGou(), 0,zxOrderFromBean);
        zhuangDialog.showDialog();
        zhuangDialog.setOnclickLisner((bean) -> {
            DialogUtil.dismissDialog();
            zxOrderFromBean = bean;
            setZXData();

        });

    }

    /**
     * The unloading bean is given the loading side's primary weight and unit price before the
     * dialog opens.
     */
    private void showZXDialog() {
        if (zxOrderToBean == null) {
            zxOrderToBean = new ZXOrderBean();
        }
        zxOrderToBean.setNetPrimaryWeight(zxOrderFromBean!=null?zxOrderFromBean.getNetPrimaryWeight():"");
        zxOrderToBean.setFreightUnitPriceYuan(zxOrderFromBean!=null?zxOrderFromBean.getFreightUnitPriceYuan():"");
        //设置卸货默认值
        xieDialog = new XieDialog(mContext,isCaiGou(), 0,zxOrderToBean);
        xieDialog.showDialog();
        xieDialog.setOnclickLisner((bean) ->{
            String yuanfa = zxOrderFromBean.getNetPrimaryWeight();
            String shiji = bean.getNetWeightReceived();

            // The dialog stays open with a toast when the primary weight is empty, zero or below
            // the received weight, as parsed by DialogUtil.paseDoudle. For example, primary "30"
            // with received "31" is rejected, while "30" with "29.5" is accepted and replaces
            // zxOrderToBean.
            if(StringUtils.isEmpty(yuanfa)||DialogUtil.paseDoudle(yuanfa)==0 ||
                    DialogUtil.paseDoudle(yuanfa)<DialogUtil.paseDoudle(shiji)){
                ToastUtils.show(mContext,"卸货重量不得高于装货重量");
            }else{
                DialogUtil.dismissDialog();
                zxOrderToBean = bean;
                setZXData();
            }

        } );
    }

    /**
     *  费用明细
     */
    private void showFeiYongDetail() {

        // Builds a new expense bottom sheet each time it opens. tv_all_payShou is kept in a field
        // so deleteFeiYong can update the total shown in the sheet.
        View view = View.inflate(mContext, R.layout.feiyong_detail_dialog, null);
        tv_all_payShou = view.findViewById(R.id.tv_all_pay);
        tv_all_payShou.setText(totalReimbursement);
        LinearLayout ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);

        ListView listView = (ListView) view.findViewById(R.id.listView);
        // When a touch drag starts, SwipeLayoutManager closes the swipe layout that is currently
        // open.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {//SCROLL_STATE_TOUCH_SCROLL标示正在滚动
                    SwipeLayoutManager.getInstance().closeCurrentLayout();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        ImageView iv_close = (ImageView)view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view1 -> {
            SwipeLayoutManager.getInstance().clearCurrentLayout();
            bsd1.dismiss();
            bsd1.cancel();
        });


        // Expenses are fetched again. The adapter below starts with the list already held and
        // receives the new list when the fetch returns.
        initLastFieYong();

        feiYongDetailAdapter = new FeiYongDetailAdapter(mContext, mPayMoneyList);
        listView.setAdapter(feiYongDetailAdapter);
        feiYongDetailAdapter.setOnItemClickListener((view2, position) -> {
            // tv_delete removes the record on the server. iv_feiyong opens the invoice image;
            // commas are stripped from the stored string, which is passed both as img_url and as
            // the only element of uris.
            if(view2.getId() == R.id.tv_delete){
                deleteFeiYong(position);
            }else if(view2.getId() == R.id.iv_feiyong){
                String imgTotals = mPayMoneyList.get(position).getInvoiceImg();
                imgTotals = imgTotals.replace(",","");

                Intent  imgIntent = new Intent(mContext, PictureDisplayActivityTwo.class);
                imgIntent.putExtra("img_url",imgTotals);
                imgIntent.putExtra("index",position);
                imgIntent.putExtra("isCanDelete",false);
                try {
                    ArrayList<String> imgList = new ArrayList<>();
                    imgList.add(imgTotals);
                    imgIntent.putStringArrayListExtra("uris",imgList);
                }catch (Exception e){
                    e.printStackTrace();
                }
                startActivity(imgIntent);

            }
        });


        listView.setOnTouchListener((v, event) -> {
            // While the list is at its top, the parent may intercept touches so the sheet can
            // move; once the list is scrolled down, it keeps the gesture.
            if (!listView.canScrollVertically(-1)) {
                // 如果接收touch事件为false，则由父控件接着onTouchEvent方法
                listView.requestDisallowInterceptTouchEvent(false);
            } else {
                listView.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        });

        bsd1 = new BottomSheetDialog(mContext);
        // The bottom sheet container is looked up after layout through post. Making it
        // non-hideable keeps a drag from dismissing the sheet.
        view.post(() -> {
            BottomSheetBehavior<FrameLayout> mBehavior = BottomSheetBehavior.from((FrameLayout) bsd1.findViewById(R.id.design_bottom_sheet));
            mBehavior.setHideable(false);
        });

        bsd1.setContentView(view);
        ((FrameLayout) bsd1.getWindow().findViewById(R.id.design_bottom_sheet)).setBackgroundResource(android.R.color.transparent);

        // Outside taps do not close the sheet; only iv_close does, and it also clears the swipe
        // manager's current layout.
        bsd1.setCanceledOnTouchOutside(false);
        bsd1.show();
        bsd1.setCanceledOnTouchOutside(false);
    }

    /**
     * 删除费用
     */
    private void deleteFeiYong(int position) {
        // Deletes one record by its reimbursementRecordId. The position is captured and read again
        // in the callback, so the list is expected to stay unchanged until the response arrives.
        Map<String, String> params = new HashMap<>();
        params.put("reimbursementRecordId",  mPayMoneyList.get(position).getReimbursementRecordId());

        OkGo.<String>post(HYContent.DELETE_FEIYING_URL)//
                .params(params)//
                .tag("DELETE_FEIYING_URL")//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if (result.getCode() > 0) {
                            try {
                                // The deleted amount is subtracted from the displayed total with
                                // commas stripped; for example, "1,200.5" minus "200.5" gives
                                // 1000.0. The row is then removed and the detail reloaded with
                                // sumitType 4. A parse failure is caught and skips all remaining
                                // steps.
                                if("success".equals(result.getStatus())){
                                    double deleteNumber = Double.parseDouble(mPayMoneyList.get(position).getReimbursementAmountYuan());
                                    double total = Double.parseDouble(totalReimbursement.replace(",","")) - deleteNumber;
                                    totalReimbursement = String.valueOf(total);
                                    tv_all_pay.setText(totalReimbursement);
                                    tv_all_payShou.setText(totalReimbursement);
                                    //删除list
                                    mPayMoneyList.remove(position);
                                    feiYongDetailAdapter.setList(mPayMoneyList);
                                    feiYongDetailAdapter.notifyDataSetChanged();

                                    sumitType = 4;
                                    getDetailData();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Log.d("DDD", String.valueOf(response.body()));
                    }
                });
    }

    /**
     * 保存订单信息
     * @param params
     */
    private void saveOrder(Map<String, String> params) {
        // Shows a progress dialog that both callbacks hide. "edit" and "createEdit" update the
        // existing bill; any other state creates one.
        showProgress();
        String url;
        String tag;
        if("edit".equals(state)||"createEdit".equals(state)){
            url = HYContent.SAVE_ORDER_URL;
            tag = "SAVE_ORDER_URL";
        }else{
            url = HYContent.CREATE_ORDER_URL;
            tag = "CREATE_ORDER_URL";
        }
        OkGo.<String>post(url)//
                .params(params)//
                .tag(tag)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if (result.getCode() > 0) {
                            try {
                                // Only one success path runs, chosen by the flags the clicked
                                // button set. An exception inside it falls back to showing the
                                // server message.
                                if(isOverClick){
                                    //点击完结订单
                                    goSuccess();
                                }else if(isEditInfo){
                                    //进入编辑信息页

                                    mIntent = new Intent(mContext, EditBillInfoActivity.class);
                                    // The edit screen gets the bill and both local beans. Its
                                    // result 100 comes back through onActivityResult and triggers
                                    // a reload with sumitType 5.
                                    mIntent.putExtra("transport", transport);
                                    mIntent.putExtra("zxOrderFromBean",  zxOrderFromBean);
                                    mIntent.putExtra("zxOrderToBean", zxOrderToBean);
                                    mIntent.putExtra("source", source);
                                    mIntent.putExtra("state", state);
                                    startActivityForResult(mIntent,100);

                                }else{
                                    // A plain save shows the server message and closes with result
                                    // 100.
                                    ToastUtils.show(mContext,result.getMsg());
                                    setResult(100);
                                    finish();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                ToastUtils.show(mContext,result.getMsg());
                            }
                        }else{
                            ToastUtils.show(mContext,result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();
                        ToastUtils.show(mContext, "接口报错");
                    }
                });
    }

    /**
     * 成单接口
     */
    private void goSuccess() {
        // Finishes the bill on OVER_ORDER_URL with the owner id from the detail and the bill id.
        // It runs only after saveOrder has succeeded, so the saved values reach the server first.
        showProgress();
        String url  = HYContent.OVER_ORDER_URL;
        Map<String, String> params = new HashMap<>();
        params.put("vehicleOwnerId",  bean.getVehicleOwnerUserId());
        params.put("transportBillId",  transport.getTransportBillId());

        OkGo.<String>post(url)//
                .params(params)//
                .tag("OVER_ORDER_URL")//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if (result.getCode() > 0) {
                            try {
                                ToastUtils.show(mContext,result.getMsg());
                                setResult(100);
                                finish();
                            }catch (Exception e){
                                e.printStackTrace();

                            }
                        }else{
                            ToastUtils.show(mContext,result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();
                        ToastUtils.show(mContext, "接口报错");
                    }
                });
    }

    /**
     * Expanded shows the departure time and detail rows and hides both driver rows; collapsed does
     * the reverse.
     */
    private void setTitleByState() {
        if(isMore){
            ll_fache_time.setVisibility(View.VISIBLE);
            ll_main_driver.setVisibility(View.GONE);
            ll_fu_driver.setVisibility(View.GONE);
            ll_detail.setVisibility(View.VISIBLE);
        }else{
            ll_fache_time.setVisibility(View.GONE);
            ll_main_driver.setVisibility(View.VISIBLE);
            ll_fu_driver.setVisibility(View.VISIBLE);
            ll_detail.setVisibility(View.GONE);
        }

    }


    /**
     * Fetches the bill detail. The response data is serialized and parsed again with fastjson into
     * InfoOrderBean, which replaces bean before setData runs. Failures are only logged.
     */
    private void getDetailData(){
        Map<String, String> params = new HashMap<>();
        params.put("transportBillId",  transport.getTransportBillId());

        OkGo.<String>post(HYContent.ORDER_DETAIL_URL)//
                .params(params)//
                .tag("ORDER_DETAIL_URL")//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if (result.getCode() > 0) {
                            try {
                                com.alibaba.fastjson.JSONObject data = result.getData();
                                if(data!=null){
                                    bean = JSON.parseObject(JSON.toJSONString(data), InfoOrderBean.class);
                                    setData();
                                }else{
                                    ToastUtils.show(mContext,result.getMsg());
                                }
                            }catch (Exception e){
                                e.printStackTrace();

                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Log.d("DDD", String.valueOf(response.body()));
                    }
                });
    }


    private void setData() {
        // Card number and bank fall back to the placeholder. If both are missing the placeholder
        // appears once; otherwise the two are joined with no separator.
        String bankNo =  StringUtils.isBlank(bean.getBankCardNo())?"暂无":bean.getBankCardNo();
        String bankaddress = StringUtils.isBlank(bean.getBankCardOpeningBank())?"暂无":bean.getBankCardOpeningBank();
        if("暂无".equals(bankNo)&&"暂无".equals(bankaddress)){
            tv_card_no.setText("银行卡："+bankNo);
        }else{
            tv_card_no.setText("银行卡："+bankNo+bankaddress);
        }

        if (!StringUtils.isEmpty(bean.getVehicleOwnerAvatarUrl())) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(bean.getVehicleOwnerAvatarUrl())
                    .setOldController(iv_touxiang.getController()).build();
            iv_touxiang.setController(controller);
        }
        String carUserName = StringUtils.isBlank(bean.getVehicleOwnerNick()) ? "暂无" : bean.getVehicleOwnerNick();
        tv_car_user_name.setText(carUserName);
        String orderId = StringUtils.isBlank(bean.getTransportBillId())?"暂无":bean.getTransportBillId();
        // For an example bill, the notice shows again on every detail load.
        if(transport!=null && transport.isExample()){
            showFalseDialog();
        }
        tv_order_id.setText("订单号："+orderId);


        if(StringUtils.isBlank(bean.getLicensePlateNumber())){
            tv_car_no.setText("暂无");
        }else{
            tv_car_no.setText(bean.getLicensePlateNumber());
        }


        // Driver ids from the detail win. Otherwise the first and second drivers of userCarBean
        // are used when it is set, and the labels show the placeholder only when it is not set.
        if(!StringUtils.isEmpty(bean.getMainDriverUserId())){
            mainDraverBean = new SeeDraverBean();
            mainDraverBean.setDriverNick(bean.getMainDriverUserName());
            mainDraverBean.setDriverId(bean.getMainDriverUserId());
            tv_main_name.setText(bean.getMainDriverUserName());
            tv_main_driver_name.setText("司机：" + bean.getMainDriverUserName());
        }else {
            // If userCarBean has no drivers, the main driver becomes an empty bean and its labels
            // keep their previous text.
            if (userCarBean != null) {
                mainDraverBean = new SeeDraverBean();
                List<UserCarBean.Drivers> drivers = userCarBean.getDrivers();
                if (drivers != null && drivers.size() > 0) {
                    mainDraverBean.setDriverNick(drivers.get(0).getDriverNick());
                    mainDraverBean.setDriverId(drivers.get(0).getDriverId());
                    tv_main_name.setText(drivers.get(0).getDriverNick());
                    tv_main_driver_name.setText("司机：" + drivers.get(0).getDriverNick());
                }
            } else {
                tv_main_name.setText("暂无");
                tv_main_driver_name.setText("司机：暂无");
            }
        }




        if(!StringUtils.isEmpty(bean.getCopilotUserId())){
            fuDraverBean = new SeeDraverBean();
            fuDraverBean.setDriverNick(bean.getCopilotUserName());
            fuDraverBean.setDriverId(bean.getCopilotUserId());
            tv_fu_name.setText(bean.getCopilotUserName());
            tv_fu_driver_name.setText("副司机：" + bean.getCopilotUserName());

        }
         else if (userCarBean != null) {
            fuDraverBean = new SeeDraverBean();
            List<UserCarBean.Drivers> drivers = userCarBean.getDrivers();
            if (drivers != null && drivers.size() > 1) {
                fuDraverBean.setDriverNick(drivers.get(1).getDriverNick());
                fuDraverBean.setDriverId(drivers.get(1).getDriverId());
                tv_fu_name.setText(drivers.get(1).getDriverNick());
                tv_fu_driver_name.setText("副司机："+drivers.get(1).getDriverNick());
            }
        } else {
            tv_fu_name.setText("暂无");
            tv_fu_driver_name.setText("副司机：暂无");
        }




        String fachetime = StringUtils.isBlank(bean.getDepartureTime()) ?"暂无":bean.getDepartureTime();

        tv_fache_time.setText(fachetime);

        // Times go into config even when null, so addFeiyong and splidStr pick up the values from
        // the latest load.
        config.put("zhuangTime", bean.getDepartureTime());
        config.put("toHomeTime", bean.getHomeTime());

        // With sumitType 1 (the first load, or the load after a bill is created) every field is
        // copied from the server into the loading bean. With 5, after the edit screen returns,
        // only the phone is refreshed. Reloads after adding or deleting expenses (3, 4) keep the
        // local edits.
        if(sumitType == 1)
        {
            zxOrderFromBean = new ZXOrderBean();
            zxOrderFromBean.setLoadingAddress(bean.getLoadingAddress());
            zxOrderFromBean.setLoadingContactName(bean.getLoadingContactName());
            zxOrderFromBean.setLoadingLatitude(bean.getLoadingLatitude());
            zxOrderFromBean.setLoadingLongitude(bean.getLoadingLongitude());
            zxOrderFromBean.setLoadingMapLocationJsonStr(bean.getLoadingMapLocationJsonStr());
            zxOrderFromBean.setLoadingPhone(bean.getLoadingPhone());
            zxOrderFromBean.setTransportationSupplyAndDemandMsgId(bean.getTransportationSupplyAndDemandMsgId());
            zxOrderFromBean.setFreightPaymentMethod(bean.getFreightPaymentMethod());
            zxOrderFromBean.setNetWeightReceived(bean.getNetWeightReceived());
            //运费单价
            zxOrderFromBean.setFreightUnitPriceYuan(bean.getFreightUnitPriceYuan());

            zxOrderFromBean.setNetPrimaryWeight(bean.getNetPrimaryWeight());
            //亏吨扣除
             zxOrderFromBean.setDeficitDeduction(bean.getDeficitDeduction());

        }else if(sumitType == 5){
            if(zxOrderFromBean!=null){
                    zxOrderFromBean.setLoadingPhone(bean.getLoadingPhone());
            }
        }

        if(sumitType == 1)
        {
            zxOrderToBean = new ZXOrderBean();
            zxOrderToBean.setLoadingAddress(bean.getUnloadingAddress());
            zxOrderToBean.setLoadingContactName(bean.getUnloadingContactName());
            zxOrderToBean.setLoadingLatitude(bean.getUnloadingLatitude());
            zxOrderToBean.setLoadingLongitude(bean.getUnloadingLongitude());
            zxOrderToBean.setLoadingMapLocationJsonStr(bean.getUnloadingMapLocationJsonStr());
            zxOrderToBean.setLoadingPhone(bean.getUnloadingPhone());
            zxOrderToBean.setFreightPaymentMethod(bean.getFreightPaymentMethod());
            zxOrderToBean.setNetWeightReceived(bean.getNetWeightReceived());
            zxOrderToBean.setNetPrimaryWeight(bean.getNetPrimaryWeight());
            zxOrderToBean.setDeficitDeduction(bean.getDeficitDeduction());
            zxOrderToBean.setFreightUnitPriceYuan(bean.getFreightUnitPriceYuan());
        }





        //设置费用明细

        mInfoPayMoneyList = bean.getReimbursementRecordBases();

        // A null list from the server becomes an empty one; otherwise each record gets state 1
        // before being shown. The adapter needs setmList because the field now points at a new
        // list.
        if(mInfoPayMoneyList == null){
            mInfoPayMoneyList = new ArrayList<>();
        }else{
            for(int i = 0;i<mInfoPayMoneyList.size();i++){
                mInfoPayMoneyList.get(i).setState(1);
            }
        }

        mAddpayAdapter.setmList(mInfoPayMoneyList);
        mAddpayAdapter.notifyDataSetChanged();



        //设置装卸货数据
        setZXData();
    }

    /**
     * Writes the loading and unloading fields to the screen, with the placeholder for empty
     * values, then recomputes the deficit and the totals. It expects both ZXOrderBean objects to
     * exist.
     */
    private void setZXData(){
        String zhuangAddress = zxOrderFromBean.getLoadingAddress();
        if (StringUtils.isEmpty(zhuangAddress)){
            zhuangAddress = "暂无";
        }
        tv_zhuang_address.setText("地址："+zhuangAddress);
        tv_fache_address.setText(zhuangAddress);
        StringUtils.isEmpty(zxOrderFromBean.getLoadingContactName());
        StringUtils.isEmpty(zxOrderFromBean.getLoadingPhone());

        String yunfeiyuange = zxOrderFromBean.getFreightUnitPriceYuan();

        if (StringUtils.isEmpty(yunfeiyuange)){
            yunfeiyuange = "暂无";
        }
        tv_yunfei.setText("运费"+yunfeiyuange+"元/吨");

        String yuanFaweight = zxOrderFromBean.getNetPrimaryWeight();
        if (StringUtils.isEmpty(yuanFaweight)){
            yuanFaweight = "暂无";
        }
        tv_yuanfa_weight.setText("原发净重："+yuanFaweight+"吨");

        String xieAddress = zxOrderToBean.getLoadingAddress();
        if (StringUtils.isEmpty(xieAddress)){
            xieAddress = "暂无";
        }
        tv_xie_address.setText("地址："+xieAddress);
        StringUtils.isEmpty(zxOrderToBean.getLoadingContactName());
        StringUtils.isEmpty(zxOrderToBean.getLoadingPhone());

        String shijiweight =  zxOrderToBean.getNetWeightReceived();
        if (StringUtils.isEmpty(shijiweight)){
            tv_shiji_weight.setText("暂无");
        }else{
            tv_shiji_weight.setText("实际净重"+shijiweight+"吨");
        }

        // The deficit is primary weight minus received weight, rounded half-up to two places
        // (setScale mode 4); for example, 30.5 and 29.876 give 0.62. A placeholder or empty weight
        // fails to parse, and the deficit is then stored as "0".
        try {
            double yunfei = Double.parseDouble(yuanFaweight);
            double shiji = Double.parseDouble(shijiweight);

            BigDecimal b = new BigDecimal(yunfei -  shiji);
            double kouxia = b.setScale(2,4).doubleValue();

            zxOrderToBean.setDeficitDeduction(kouxia+"");

            // 运费单价无法解析时同样按亏吨为0处理
            Double.parseDouble(yunfeiyuange);
        }catch (Exception e){
            //重量或单价无法解析时亏吨记为0
            zxOrderToBean.setDeficitDeduction("0");
            e.printStackTrace();
        }

        setShouruAddFeiyong();


    }

    //初始化最初的费用
    private void initLastFieYong() {
        // Loads the bill's expense records into mPayMoneyList and their total into
        // totalReimbursement.
        Map<String, String> params = new HashMap<>();
        params.put("transportBillId",  transport.getTransportBillId());
        OkGo.<String>post(HYContent.INIT_FEIYING_URL)//
                .params(params)//
                .tag("INIT_FEIYING_URL")//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if (result.getCode() > 0) {
                            try {
                                com.alibaba.fastjson.JSONObject data = result.getData();
                                if(data!=null){
                                    totalReimbursement = data.getString("totalReimbursement");

                                    // The array is converted through a JSON string round trip into
                                    // PayMoneyBean objects, replacing the previous list reference.
                                    mPayMoneyList = JSON.parseArray(JSON.toJSONString(data.getJSONArray("reimbursementRecordDataBaseList")), PayMoneyBean.class);

                                    // Until the bottom sheet has been opened, feiYongDetailAdapter
                                    // is null. The exception is caught below after the list and
                                    // the total have already been stored.
                                    feiYongDetailAdapter.setList(mPayMoneyList);
                                    feiYongDetailAdapter.notifyDataSetChanged();

                                }else{
                                    ToastUtils.show(mContext,result.getMsg());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Log.d("DDD", String.valueOf(response.body()));
                    }
                });
    }


    /**
     *
     * 装卸货数据改变，或总周转改变 设置 收入 利润
     */
    private void setShouruAddFeiyong(){
        // Totals come from OrderUtil over the two ZXOrderBean objects and mInfoPayMoneyList. The
        // expense sum also replaces totalReimbursement and the text shown for it.
        double shouru;
        double shiji;
        double lirun;
        double feiyong;
        //计算收入,实收,利润
        shouru = OrderUtil.getShouRu(zxOrderFromBean,zxOrderToBean);
        shiji = OrderUtil.getShiJie(zxOrderFromBean,zxOrderToBean);
        lirun = OrderUtil.getLiRun(zxOrderFromBean,zxOrderToBean,mInfoPayMoneyList);
        feiyong = OrderUtil.getFeiYong(mInfoPayMoneyList);

        totalReimbursement = feiyong + "";
        tv_all_pay.setText(totalReimbursement);
        // An empty turnover is shown as "0". A value that cannot be parsed is shown as text but
        // counts as 0 in the chart.
        String months = StringUtils.isBlank(bean.getTotalTurnoverYuan()) ? "0" :bean.getTotalTurnoverYuan();
        tv_all_zhouzhuan.setText(months);
        tv_zhouzhuan_money.setText("周转费："+months);


        tv_yuge.setText("预估运费" + shouru + "元");

        tv_shishou.setText("实收" + shiji + "元");

        tv_all_shouru.setText(shiji +"");
        tv_all_lirun.setText(lirun + "");
        double zhouzhuanshu;
        try {
            zhouzhuanshu  = Double.parseDouble(months);
        }catch (Exception e){
            zhouzhuanshu = 0;
        }
        initPiechart(zhouzhuanshu, shiji, feiyong, lirun);
    }

    /**
     * Any earlier progress dialog is dismissed first, so a new one does not stack on top of the
     * previous one.
     */
    public void showProgress() {
        hideProgress();
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddAllActivity returns the expense JSON, which is posted through the same addFeiyong
        // call as a single added item.
        if (requestCode == REQUST_ALL_MONEY_CODE && resultCode == REQUST_ALL_MONEY_CODE) {
            //总费用
            String jsonStr = data.getStringExtra("jsonStr");
            addFeiyong(jsonStr);

        }
        // Results with code 90 carry an address and coordinates, for the loading dialog (request
        // 90) or the unloading dialog (request 123).
        if (requestCode == 90 && resultCode == 90) {
            String address = data.getStringExtra("address");
            String lugStr = data.getStringExtra("latlugStr");
            zhuangDialog.setData(address, lugStr);
        }
        if (requestCode == 123 && resultCode == 90) {
            String address = data.getStringExtra("address");
            String lugStr = data.getStringExtra("latlugStr");
            xieDialog.setData(address, lugStr);
        }

        //编辑信息页返回后刷新
        if (resultCode == 100 && requestCode == 100) {
            // Return from EditBillInfoActivity: the reload uses sumitType 5, so only the loading
            // phone is taken from the server and other local edits stay.
            sumitType = 5;
            getDetailData();
        }
        //设置通讯录
        if (requestCode == 190) {
            // The picked contact's name and first phone number fill the loading dialog's contact
            // fields.
            String[] phoneContacts;
            if (data == null) {
                return;
            }
            phoneContacts = getPhoneContacts(data.getData());
            zhuangDialog.setUserData(phoneContacts[0], phoneContacts[1]);
        }
    }

    /**
     * Reads the display name from the picked contact, then queries the phone table by that
     * contact's _ID and takes the first number. Index 1 stays null when the contact has no phone,
     * and the method returns null when the first query gives no cursor.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];

        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            contact[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            String userId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{userId}, null);
            if (phones != null) {
                if (phones.moveToFirst()) {
                    contact[1] = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();

            }
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }


    /**
     * 获得当前页面图形图表数据
     */
    private void initPiechart(double zhouzhuan,double shouRu ,double zhiChu,double liRun) {
        // Each share is its value divided by the sum of absolute values, times 100, rounded
        // half-up to two places. For turnover 100, income 300, expense 50 and profit 250 the total
        // is 700, and the labels read 14.29%, 42.86%, 7.14% and 35.71%; a negative value gives a
        // negative share.
        double total = Math.abs(zhouzhuan) +Math.abs(shouRu) + Math.abs(zhiChu)  + Math.abs(liRun);

        //设置底部各取值占比

        if(zhouzhuan == 0 && shouRu==0 && zhiChu ==0 && liRun==0){
            // All four values at zero would mean 0/0, and new BigDecimal rejects NaN, so the
            // labels are set to 0% directly.
            tv_lirun.setText("0%");
            tv_zhichu.setText("0%");
            tv_shouru.setText("0%");
            tv_zhouzhuan.setText("0%");
        }else{
            BigDecimal oneData = new BigDecimal(liRun / total*100);
            double sumData = oneData.setScale(2,4).doubleValue();
            tv_lirun.setText(sumData + "%");
            BigDecimal twoData = new BigDecimal(zhiChu/ total*100);
            double sumData2 = twoData.setScale(2,4).doubleValue();
            tv_zhichu.setText(sumData2 + "%");
            BigDecimal threeData = new BigDecimal(shouRu/ total*100);
            double sumData3 = threeData.setScale(2,4).doubleValue();
            tv_shouru.setText(sumData3 + "%");
            BigDecimal fourData = new BigDecimal(zhouzhuan/ total*100);
            double sumData5 = fourData.setScale(2,4).doubleValue();
            tv_zhouzhuan.setText(sumData5 + "%");
        }

        piechart.setViewportCalculationEnabled(true);
        piechart.setChartRotationEnabled(false);

        PieChartData pd = new PieChartData();
        pd.setHasLabelsOutside(false);
        pd.setHasCenterCircle(true);
        pd.setCenterCircleColor(getResources().getColor(R.color.white));// 中心圆颜色

        pd.setCenterCircleScale(0.7f);// 设置圆环的大小

        pd.setCenterText1Typeface(Typeface.create("typeface",Typeface.NORMAL));
        pd.setCenterText1Color(getResources().getColor(R.color.main_color_new_1));  //中间文字颜色
        pd.setCenterText1FontSize(16);

        pd.setCenterText2Color(getResources().getColor(R.color.xh_red));
        pd.setCenterText2FontSize(16);

        pd.setValueLabelsTextColor(Color.BLACK);
        pd.setHasLabels(false);

        pd.setValueLabelsTextColor(getResources().getColor(R.color.white));

        // A slice is added for each value even when it is zero, so the list always holds four
        // entries and index 0 exists for the center text below.
        List<SliceValue> values = new ArrayList<>();


        if(zhouzhuan == 0f){
            values.add(new SliceValue(Float.parseFloat("0"),

                    getResources().getColor(R.color.bg_green)).setLabel("总周转"));
        }else{
            values.add(new SliceValue((float) zhouzhuan,

                    getResources().getColor(R.color.bg_green)).setLabel("总周转"));
        }
        if ( shouRu== 0f) {
            values.add(new SliceValue(Float.parseFloat("0"),

                    getResources().getColor(R.color.sr_color)).setLabel("总收入"));

        } else {
            values.add(new SliceValue((float) shouRu,

                    getResources().getColor(R.color.sr_color)).setLabel("总收入"));
        }


        if (zhiChu == 0f) {
            values.add(new SliceValue(Float.parseFloat("0"), getResources().getColor(R.color.zc_cheng)).setLabel("总支出"));

        } else {
            values.add(new SliceValue((float) zhiChu, getResources().getColor(R.color.zc_cheng)).setLabel("总支出"));
        }

        if (liRun == 0f) {
            values.add(new SliceValue(Float.parseFloat("0"), getResources().getColor(R.color.lr_red)).setLabel("总利润"));

        } else {
            values.add(new SliceValue((float) liRun, getResources().getColor(R.color.lr_red)).setLabel("总利润"));
        }


        pd.setValues(values);

        piechart.setPieChartData(pd);

        pd.setCenterText1("0 没有名字");

        // The center text starts on the first slice, built from zhouzhuan, and switches to
        // whichever slice is touched.
        SliceValue sliceValue = values.get(0);
        pd.setCenterText1(String.valueOf(sliceValue.getLabel()));

        pd.setCenterText2(String.valueOf(sliceValue.getValue()));


        piechart.startDataAnimation();

        //设置点击监听
        piechart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int arcIndex, SliceValue value) {
                pd.setCenterText1(String.valueOf(value.getLabelAsChars()));
                pd.setCenterText2(value.getValue() + "");
                piechart.startDataAnimation();
            }

            @Override
            public void onValueDeselected() {

            }
        });
    }

    private static final int PERMISSION_READ_AND_CAMERA = 150;
    /**
     * Only the write permission is checked, but camera, read and write are requested together; if
     * write is already granted, the dialog opens directly.
     */
    private void checkStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int hasPermission = ActivityCompat.checkSelfPermission(this, permission);
        if (hasPermission == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    PERMISSION_READ_AND_CAMERA);
        } else {
            addFeiyongDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission stops here with a toast. When all are granted, or the result array
        // is empty, the add dialog opens for mPosition.
        if (requestCode == PERMISSION_READ_AND_CAMERA) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "why ??????", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            addFeiyongDialog();

        }
    }

    //是否为采购订单（原始需求单变为的交易单）
    private boolean isCaiGou() {
        // True when state is "orderCreate" or the bill carries a
        // transportationSupplyAndDemandMsgId; the answer is passed to both the loading and the
        // unloading dialog.
        if("orderCreate".equals(state)){
            //订单创建
            return true;
        }
        if(transport!=null&&!StringUtils.isEmpty(transport.getTransportationSupplyAndDemandMsgId())){
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Gives the same result code 100 as the title's back button.
        setResult(100);
        super.onBackPressed();
        finish();
    }
}
