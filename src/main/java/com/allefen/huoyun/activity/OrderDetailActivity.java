/*
 * Shows one transport bill for creating or editing, then sends it back to the server. onCreate
 * reads the "transport", "state" and "source" extras and binds the views. It then loads either an
 * existing bill ("edit") or a starting bill built from the vehicle and demand IDs. Each load
 * response is parsed into `bean`, and setData copies its loading and unloading fields into
 * zxOrderFromBean and zxOrderToBean. setZXData renders those two beans and works out the deficit,
 * and setShouruAddFeiyong recomputes the totals and the pie chart. Bottom sheets, all held in the
 * shared bsd1 field, let the user pick a car, view or delete expense records, and draft new
 * expenses by category. Saving posts OrderUtil.splidStr's parameters, and the finish path chains a
 * second request that closes the order.
 */
package com.allefen.huoyun.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.OrderUtil.OrderUtil;
import com.allefen.huoyun.adapter.FeiYongAdapter;
import com.allefen.huoyun.adapter.FeiYongAddPayAdapter;
import com.allefen.huoyun.adapter.FeiYongDetailAdapter;
import com.allefen.huoyun.adapter.PayMoneyAdapter;
import com.allefen.huoyun.adapter.UserCarAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.DrawerOrderBean;
import com.allefen.huoyun.bean.InfoOrderBean;
import com.allefen.huoyun.bean.PayMoneyBean;
import com.allefen.huoyun.bean.SeeDraverBean;
import com.allefen.huoyun.bean.UserCarBean;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.bean.ZXOrderBean;
import com.allefen.huoyun.util.DateChooseWheelViewDialog;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MyItemDecoration;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.view.DriverBottomDialog;
import com.allefen.huoyun.view.SwipeLayoutManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONException;

/**
 * Extends BaseActivity and assigns its mContext in onCreate; every request, toast and dialog here
 * uses that context. onClick is public and takes a View, and it dispatches purely on the clicked
 * view's id.
 */
public  class OrderDetailActivity extends BaseActivity {
    private PieChartView piechart;
    /**
     * One dialog field shared by the car picker, the expense-detail sheet and the add-expense
     * sheet. Each show method overwrites it, so close buttons and addFeiYong's success handler act
     * on whichever sheet was opened most recently.
     */
    private BottomSheetDialog bsd1;
    private Button btn_save;
    /**
     * Loading-side texts; setZXData fills them from zxOrderFromBean with a 暂无 placeholder for
     * empty values.
     */
    private TextView tv_zhuang_address,tv_zhuang_name,tv_zhuang_phone,tv_zhuang_weight,tv_zhuang_price;
    /**
     * Unloading-side texts filled from zxOrderToBean; tv_xie_price shows the received net weight
     * and tv_xie_weight shows the deficit, as setZXData assigns them.
     */
    private TextView tv_xie_address,tv_xie_name,tv_xie_phone,tv_xie_weight,tv_xie_price;
    /**
     * Income, expense and profit totals, rewritten by setShouruAddFeiyong; tv_all_pay is also set
     * directly by refrashFeiYongData and deleteFeiYong.
     */
    private TextView tv_all_shouru,tv_all_pay,tv_all_lirun;
    private RecyclerView recycleView;
    private UserCarAdapter mCarAdapter;
    private Dialog mDialog;
    private LinearLayout ll_bottom;
    private Intent mIntent;
    /**
     * Two-column grid adapter over mInfoPayMoneyList, created in initrecycleView. setData and
     * refrashFeiYongData replace that list field, so they hand the new list to the adapter before
     * notifying it.
     */
    private PayMoneyAdapter mShopAdapter;
    /**
     * Null until showFeiYongDetail first runs; each opening of that sheet builds a new adapter
     * over mPayMoneyList, which is why refrashFeiYongData checks it for null.
     */
    private FeiYongDetailAdapter feiYongDetailAdapter;
    /**
     * Expense categories from FEIYING_LIST_URL. mPosition and each draft entry's position are
     * indexes into this list, so the draft entries refer to the category at the same index.
     */
    private List<PayMoneyBean> mAddPayList;
    private FeiYongAdapter feiyongAdapter;
    private FeiYongAddPayAdapter mAddpayAdapter;
    private RecyclerView addFeiYongRecycleView;
    /**
     * Every draft expense entry created in the current add-expense sheet, across all categories.
     * showAddZhiChu starts it empty each time, and addFeiYong submits the entries whose amount is
     * not blank.
     */
    private ArrayList<PayMoneyBean> biaoQianBeans;
    /**
     * The drafts whose position equals mPosition, rebuilt after each category click or new draft;
     * this list backs feiyongAdapter, so the sheet shows only the selected category's entries.
     */
    private ArrayList<PayMoneyBean> itemBiaoqianBeans;
    /**
     * Read once in onCreate, defaulting to "" when the setting is missing. It is sent as the
     * creator, sponsor, vehicle owner or driver id depending on the request.
     */
    private String userId;

    /**
     * Sets up the four-column category grid in the add-expense sheet and starts the category
     * fetch. A click on iv_close only shows a toast. Any other click marks exactly that category
     * as selected, stores its index in mPosition and refilters the drafts. For example, with three
     * categories, clicking index 1 leaves only item 1 selected, and itemBiaoqianBeans then holds
     * just the drafts whose position is 1.
     */
    private void initrecycleFeiYongView() {
        addFeiYongRecycleView.setHasFixedSize(true);
        addFeiYongRecycleView.setItemAnimator(new DefaultItemAnimator());
        addFeiYongRecycleView.addItemDecoration(new MyItemDecoration());
        addFeiYongRecycleView.addItemDecoration(new MyItemDecoration(0, 0));
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        addFeiYongRecycleView.setLayoutManager(manager);
        // The fetch is asynchronous. The adapter below is therefore built on the empty list
        // initFieYong has just assigned, and the parsed categories reach it later through
        // setmList.
        initFieYong();
        mAddpayAdapter = new FeiYongAddPayAdapter(mContext, R.layout.biao_qian_add_feiyong_item, mAddPayList);
        addFeiYongRecycleView.setAdapter(mAddpayAdapter);
        mAddpayAdapter.setOnItemClickListener((v, position) -> {
            if (v.getId() == R.id.iv_close) {
                ToastUtils.show(mContext, "" + position + "delete");

            } else {
                for (int i = 0; i < mAddPayList.size(); i++) {
                    if (i == position) {
                        mAddPayList.get(i).setSelector(true);
                    } else {
                        mAddPayList.get(i).setSelector(false);
                    }
                }
                mAddpayAdapter.setmList(mAddPayList);
                mAddpayAdapter.notifyDataSetChanged();
                // Kept after the sheet closes, since showAddZhiChu does not reset it; the
                // new-draft handler relies on it being something other than -1.
                mPosition = position;
                itemBiaoqianBeans.clear();
                for (int i = 0; i < biaoQianBeans.size(); i++) {
                    if (biaoQianBeans.get(i).getPosition() == mPosition) {
                        itemBiaoqianBeans.add(biaoQianBeans.get(i));
                    }
                }
                feiyongAdapter.setList(itemBiaoqianBeans);
                feiyongAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts an empty parameter map. On a positive code with array data, it replaces mAddPayList
     * with the parsed categories and refreshes the grid adapter. When there is no data, the server
     * message is shown; a non-positive code does nothing, and transport errors are only logged.
     */
    private void initFieYong() {
        mAddPayList = new ArrayList<>();
        Map<String, String> params = new HashMap();

        OkGo.<String>post(HYContent.FEIYING_LIST_URL)//
                .tag("FEIYING_LIST_URL")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult mAjaxResult = new IModel.AjaxResult(response.body());
                        int code = mAjaxResult.getCode();
                        // A positive code counts as success in every response handler in this
                        // activity; other codes skip the body.
                        if (code > 0) {
                            try {
                                com.alibaba.fastjson.JSONArray obj = mAjaxResult.getJSONArrayData();
                                if (obj != null) {
                                    mAddPayList = JSON.parseArray(
                                            JSON.toJSONString(obj), PayMoneyBean.class);
                                    mAddpayAdapter.setmList(mAddPayList);
                                    mAddpayAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.show(mContext, mAjaxResult.getMsg());
                                }
                            } catch (Exception e) {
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
     * Bill summary from the "transport" extra, null when the extra is absent. addFeiYong creates
     * it when a new bill id comes back, and getDetailData, initLastFieYong, refrashFeiYongData and
     * goSuccess all dereference it.
     */
    private DrawerOrderBean transport;
    private XuQiuListBean xuQiuBean;
    /**
     * state takes the values "edit", "carCreate", "orderCreate" or "createEdit" in this code and
     * picks both the load path and the save endpoint. source is passed unchanged to
     * DriverBottomDialog.
     */
    private String keyword, state, source;//来源
    /**
     * The expense records used by the detail sheet, by OrderUtil.splidStr and by the sums in
     * addFeiYong. It is a separate list object from mInfoPayMoneyList; refrashFeiYongData makes it
     * a copy, so removing an item from one leaves the other untouched.
     */
    private List<PayMoneyBean> mPayMoneyList = new ArrayList<>();
    private ImageView iv_wancheng;
    private CircleImageView iv_touxiang;
    private Button btn_select_tongji, btn_select_huanxing,btn_over_order;
    private LinearLayout ll_tongji;
    private RelativeLayout re_huanxing;
    private ZXOrderBean zxOrderFromBean, zxOrderToBean;
    /**
     * Mode codes handed to DialogUtil.showOrderDialog; showZXDialog treats ZHUANG_HUO_CODE as the
     * loading side and any other value as unloading.
     */
    private static final int ZHUANG_HUO_CODE = 0, XIE_HUO_CODE = 1;
    /**
     * Holds the keys "zhuangTime", "toHomeTime" and "state". The date pickers, setData and
     * addFeiYong write them, and the whole map goes to OrderUtil.splidStr.
     */
    private Map<String, String> config = new HashMap<>();
    /**
     * -1 means no category is selected, and the new-draft click refuses to act in that case;
     * otherwise it is an index into mAddPayList.
     */
    private int mPosition = -1;
    private TextView tv_bank_no, tv_car_user_name, tv_car_user_info, tv_car_no, tv_main_name, tv_fu_name, tv_zhuang_time, tv_to_home_time,
            tv_all_zhouzhuan, orderState;
    /**
     * Picker results and the stored loading time must match this pattern for the to-home
     * comparison; a string that fails to parse leaves its millisecond value at 0.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Expense total as a string. refrashFeiYongData sets it as a client-side sum, initLastFieYong
     * copies it from the server, and deleteFeiYong lowers it. The detail sheet displays it.
     */
    private String totalReimbursement;
    //报销记录列表
    private List<PayMoneyBean> mInfoPayMoneyList = new ArrayList<>();
    private UserCarBean userCarBean;
    private List<UserCarBean> mCarList = new ArrayList<>();
    /**
     * Null until setData or a driver pick fills them; addFeiYong replaces a null one with an empty
     * bean so its getters can be read.
     */
    private SeeDraverBean mainDraverBean, fuDraverBean;
    private TextView tv_all_payShou;
    private boolean isNullTransport = false;
    private ProgressDialog dialog;
    /**
     * Null until a load response is parsed; the save, finish and add-expense clicks return early
     * while it is null.
     */
    private InfoOrderBean bean;
    private TitileLayout tx_title;

    /**
     * Order matters here. The extras are read before initView because initView uses state and
     * transport for button visibility. initView must also run before any load, since the load
     * callbacks write into its views and into mShopAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mContext = this;
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        // Without the extra, transport stays null. initData then sends "" ids and the edit-only
        // loads must not run.
        if (getIntent().hasExtra("transport")) {
            transport = (DrawerOrderBean) getIntent().getSerializableExtra("transport");
        }

        state = getIntent().getStringExtra("state");
        source = getIntent().getStringExtra("source");
        // Bound after setContentView so the layout's views exist.
        ButterKnife.bind(this);
        initView();
        // Both edit loads call transport.getTransportBillId(), so "edit" needs the transport
        // extra. The two requests run independently, and neither waits for the other.
        if ("edit".equals(state)) {
            getDetailData();
            initLastFieYong();
            tx_title.setTitle("修改运输账单");

        } else {
            // initData reads xuQiuBean from the extras before its request is sent. isCaiGou below
            // therefore already sees it for "orderCreate".
            initData();
            tx_title.setTitle("创建运输账单");
        }
        if (isCaiGou()) {
            orderState.setText("采购单");
        } else {
            orderState.setText("运输单");
        }

    }

    /**
     * Loads the full bill by id without a progress dialog. A positive response with data becomes
     * `bean`, and setData then renders everything from it.
     */
    private void getDetailData() {
        Map<String, String> params = new HashMap();
        params.put("transportBillId", transport.getTransportBillId());

        OkGo.<String>post(HYContent.ORDER_DETAIL_URL)//
                .tag("ORDER_DETAIL_URL")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult mAjaxResult = new IModel.AjaxResult(response.body());
                        int code = mAjaxResult.getCode();
                        if (code > 0) {
                            try {
                                JSONObject obj = mAjaxResult.getData();
                                if (obj != null) {
                                    bean = JSON.parseObject(JSON.toJSONString(obj),
                                            InfoOrderBean.class);
                                    setData();
                                } else {
                                    ToastUtils.show(mContext, mAjaxResult.getMsg());
                                }
                            } catch (Exception e) {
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
     * Reloads page 1 of the bill's expense records and marks each with state 1. It sums their
     * amounts into totalReimbursement; for example, "120.5" and "30" give "150.5". It then copies
     * the records into mPayMoneyList and refreshes both lists. A non-numeric amount throws inside
     * the try, after mInfoPayMoneyList has already been replaced, and the rest of the update is
     * skipped.
     */
    private void refrashFeiYongData() {
        Map<String, String> params = new HashMap();
        params.put("transportBillId", transport.getTransportBillId());
        params.put("page", "1");

        OkGo.<String>post(HYContent.SEE_FEIYING_URL)//
                .tag("SEE_FEIYING_URL")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult mAjaxResult = new IModel.AjaxResult(response.body());
                        int code = mAjaxResult.getCode();
                        if (code > 0) {
                            try {
                                com.alibaba.fastjson.JSONArray obj = mAjaxResult.getJSONArrayData();
                                if (obj != null) {
                                    mInfoPayMoneyList = JSON.parseArray(
                                            JSON.toJSONString(obj), PayMoneyBean.class);
                                    double dd = 0;
                                    for (int i = 0; i < mInfoPayMoneyList.size(); i++) {
                                        mInfoPayMoneyList.get(i).setState(1);
                                        dd += Double.parseDouble(mInfoPayMoneyList.get(i).getReimbursementAmountYuan());
                                    }
                                    totalReimbursement = String.valueOf(dd);
                                    // A fresh copy, so the detail list and the grid list can
                                    // change separately.
                                    mPayMoneyList = new ArrayList<>(mInfoPayMoneyList);
                                    if (feiYongDetailAdapter != null) {
                                        feiYongDetailAdapter.setList(mPayMoneyList);
                                        feiYongDetailAdapter.notifyDataSetChanged();
                                    }
                                    mShopAdapter.setmList(mInfoPayMoneyList);
                                    mShopAdapter.notifyDataSetChanged();
                                    // setShouruAddFeiyong runs next and rewrites tv_all_pay from
                                    // OrderUtil.getFeiYong(mInfoPayMoneyList). It also reads bean,
                                    // so bean must already be loaded.
                                    tv_all_pay.setText(totalReimbursement);
                                    setShouruAddFeiyong();
                                } else {
                                    ToastUtils.show(mContext, mAjaxResult.getMsg());
                                }
                            } catch (Exception e) {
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
     * For an edited bill, takes totalReimbursement and the reimbursementRecordDataBaseList records
     * from one object response into mPayMoneyList. The grid list and the totals views are left
     * unchanged.
     */
    private void initLastFieYong() {
        Map<String, String> params = new HashMap();
        params.put("transportBillId", transport.getTransportBillId());

        OkGo.<String>post(HYContent.INIT_FEIYING_URL)//
                .tag("INIT_FEIYING_URL")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult mAjaxResult = new IModel.AjaxResult(response.body());
                        int code = mAjaxResult.getCode();
                        if (code > 0) {
                            try {
                                JSONObject obj = mAjaxResult.getData();
                                if (obj != null) {

                                    totalReimbursement = obj.getString("totalReimbursement");
                                    mPayMoneyList = JSON.parseArray(
                                            JSON.toJSONString(obj.getJSONArray("reimbursementRecordDataBaseList")), PayMoneyBean.class);
                                    feiYongDetailAdapter.notifyDataSetChanged();

                                } else {
                                    ToastUtils.show(mContext, mAjaxResult.getMsg());
                                }
                            } catch (Exception e) {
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
     * 获取信息
     */
    private void initData() {
        // Builds the starting bill for the non-edit states from the creator id, a vehicle
        // information id and a demand message id. Each id comes from the extras in its own state
        // and otherwise from transport, or "" when transport is null. The progress dialog is
        // hidden on both success and error.
        showProgress();
        Map<String, String> params = new HashMap();
        params.put("creatorBillUserId", userId);
        if ("carCreate".equals(state)) {
            String vehicleInformationId = getIntent().getStringExtra("vehicleInformationId");
            // The only place userCarBean is set; setData falls back to its drivers when the bill
            // names none.
            userCarBean = (UserCarBean) getIntent().getSerializableExtra("bean");
            params.put("vehicleOwnerVehicleInformationId", vehicleInformationId);
        } else {
            params.put("vehicleOwnerVehicleInformationId", transport == null ? "" : transport.getVehicleInformationId());
        }
        if ("orderCreate".equals(state)) {
            String tranportId = getIntent().getStringExtra("transportationSupplyAndDemandMsgId");
            // The only place xuQiuBean is set. setData reads its unit price for "orderCreate", and
            // isCaiGou treats a non-null value as a purchase bill.
            xuQiuBean = (XuQiuListBean) getIntent().getSerializableExtra("xuQiuBean");
            params.put("transportationSupplyAndDemandMsgId", tranportId);
        } else {
            params.put("transportationSupplyAndDemandMsgId", transport == null ? "" : transport.getTransportationSupplyAndDemandMsgId());

        }

        OkGo.<String>post(HYContent.INIT_ORDER_URL)//
                .tag("INIT_ORDER_URL")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult mAjaxResult = new IModel.AjaxResult(response.body());
                        int code = mAjaxResult.getCode();
                        if (code > 0) {
                            try {
                                JSONObject obj = mAjaxResult.getData();
                                if (obj != null) {
                                    bean = JSON.parseObject(JSON.toJSONString(obj),
                                            InfoOrderBean.class);
                                    setData();
                                } else {
                                    ToastUtils.show(mContext, mAjaxResult.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();
                    }
                });
    }

    /**
     * Needs bean to be set. It fills the owner, bank, plate and driver views and builds both
     * driver beans, with fallbacks. It copies the loading fields into zxOrderFromBean and the
     * unloading fields into zxOrderToBean, then resets the grid to bean's records. setZXData
     * finally renders both sides and the totals.
     */
    private void setData() {
        // A blank card number becomes the placeholder, and the text's compound drawables are
        // cleared in that case.
        String bankCardNo = StringUtils.isBlank(bean.getBankCardNo()) ? "暂无" : bean.getBankCardNo();
        if (bankCardNo.equals("暂无")) {
            tv_bank_no.setCompoundDrawables(null, null, null, null);
        }
        tv_bank_no.setText("银行卡：" + bankCardNo);
        if (!StringUtils.isEmpty(bean.getVehicleOwnerAvatarUrl())) {
            ImageLoader.getInstance().displayImage(bean.getVehicleOwnerAvatarUrl(), iv_touxiang);
        }

        String vehicleOwnerUserName = StringUtils.isBlank(bean.getVehicleOwnerUserName()) ? "暂无" : bean.getVehicleOwnerUserName();
        tv_car_user_name.setText("车主：" + vehicleOwnerUserName);
        tv_car_user_info.setText("开户行：" + bean.getBankCardOpeningBank());
        if (StringUtils.isBlank(bean.getLicensePlateNumber())) {
            tv_car_no.setText("暂无");
        } else {
            tv_car_no.setText(bean.getLicensePlateNumber());
        }
        // Driver sources in order: the bill's own ids, then the car passed in with "carCreate",
        // then the placeholder. For example, car drivers [A, B] with no bill drivers give main A
        // and copilot B. With only [A], a copilot bean is still created but has no id, and its
        // text is left as it was.
        if (!StringUtils.isEmpty(bean.getMainDriverUserId())) {
            mainDraverBean = new SeeDraverBean();
            mainDraverBean.setDriverName(bean.getMainDriverUserName());
            mainDraverBean.setDriverId(bean.getMainDriverUserId());
            tv_main_name.setText(bean.getMainDriverUserName());
        } else if (userCarBean != null) {//车主数据没有正式司机，从车辆信息获取司机数据
            mainDraverBean = new SeeDraverBean();
            List<UserCarBean.Drivers> drivers = userCarBean.getDrivers();
            if (drivers != null && drivers.size() > 0) {
                mainDraverBean.setDriverNick(drivers.get(0).getDriverNick());
                mainDraverBean.setDriverId(drivers.get(0).getDriverId());
                tv_main_name.setText(drivers.get(0).getDriverNick());
            }
        } else {
            tv_main_name.setText("暂无");
        }
        if (!StringUtils.isEmpty(bean.getCopilotUserId())) {
            fuDraverBean = new SeeDraverBean();
            fuDraverBean.setDriverName(bean.getCopilotUserName());
            fuDraverBean.setDriverId(bean.getCopilotUserId());
            tv_fu_name.setText(bean.getCopilotUserName());
        } else if (userCarBean != null) {//车主数据没有正式司机，从车辆信息获取司机数据
            fuDraverBean = new SeeDraverBean();
            List<UserCarBean.Drivers> drivers = userCarBean.getDrivers();
            if (drivers != null && drivers.size() > 1) {
                fuDraverBean.setDriverNick(drivers.get(1).getDriverNick());
                fuDraverBean.setDriverId(drivers.get(1).getDriverId());
                tv_fu_name.setText(drivers.get(1).getDriverNick());
            }
        } else {
            tv_fu_name.setText("暂无");
        }
        tv_zhuang_time.setText(StringUtils.isBlank(bean.getDepartureTime()) ? "暂无" : bean.getDepartureTime());
        tv_to_home_time.setText(StringUtils.isBlank(bean.getHomeTime()) ? "暂无" : bean.getHomeTime());
        // Either time can be null here; the to-home picker then refuses to open until a loading
        // time is chosen.
        config.put("zhuangTime", bean.getDepartureTime());
        config.put("toHomeTime", bean.getHomeTime());
        zxOrderFromBean = new ZXOrderBean();
        zxOrderFromBean.setLoadingAddress(bean.getLoadingAddress());//装货
        zxOrderFromBean.setLoadingContactName(bean.getLoadingContactName());
        zxOrderFromBean.setLoadingLatitude(bean.getLoadingLatitude());
        zxOrderFromBean.setLoadingLongitude(bean.getLoadingLongitude());
        zxOrderFromBean.setLoadingMapLocationJsonStr(bean.getLoadingMapLocationJsonStr());
        zxOrderFromBean.setLoadingPhone(bean.getLoadingPhone());
        zxOrderFromBean.setTransportationSupplyAndDemandMsgId(bean.getTransportationSupplyAndDemandMsgId());
        zxOrderFromBean.setFreightPaymentMethod(bean.getFreightPaymentMethod());
        zxOrderFromBean.setNetWeightReceived(bean.getNetWeightReceived());
        // For "orderCreate", the unit price comes from the demand record with commas removed;
        // "1,250.00" becomes "1250.00". It is written back into bean too, so later submissions
        // carry the cleaned value.
        if ("orderCreate".equals(state)) {
            String freightUnitPriceYuan = xuQiuBean.getFreightUnitPriceYuan();
            if (freightUnitPriceYuan != null && !StringUtils.isEmpty(freightUnitPriceYuan)) {
                freightUnitPriceYuan = freightUnitPriceYuan.replaceAll(",", "");
            }
            zxOrderFromBean.setFreightUnitPriceYuan(freightUnitPriceYuan);
            bean.setFreightUnitPriceYuan(freightUnitPriceYuan);
        } else {
            zxOrderFromBean.setFreightUnitPriceYuan(bean.getFreightUnitPriceYuan());
        }
        zxOrderFromBean.setNetPrimaryWeight(bean.getNetPrimaryWeight());
        zxOrderFromBean.setDeficitDeduction(bean.getDeficitDeduction());
        // A missing record list becomes an empty one, so the grid and OrderUtil's sums never
        // receive null. Every present record gets state 1.
        mInfoPayMoneyList = bean.getReimbursementRecordBases();
        if (mInfoPayMoneyList == null) {
            mInfoPayMoneyList = new ArrayList<>();
        } else {
            for (int i = 0; i < mInfoPayMoneyList.size(); i++) {
                mInfoPayMoneyList.get(i).setState(1);
            }
        }
        mShopAdapter.setList(mInfoPayMoneyList);
        mShopAdapter.notifyDataSetChanged();
        //***卸货**************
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
        setZXData();
    }

    /**
     * Finds the views, wires the back arrow to finish, and sets up the grid. It decides the finish
     * button from state and the "usettype" setting: only "edit" with "VehicleOwner" shows it. A
     * transport already in "Completed" state then shows the completed image and hides the finish
     * button whatever was decided before.
     */
    private void initView() {
        tv_all_zhouzhuan = (TextView) findViewById(R.id.tv_all_zhouzhuan);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        orderState = (TextView) findViewById(R.id.orderState);
        iv_wancheng = (ImageView) findViewById(R.id.iv_wancheng);
        tv_all_shouru = (TextView) findViewById(R.id.tv_all_shouru);
        tv_all_pay = (TextView) findViewById(R.id.tv_all_pay);
        tv_all_lirun = (TextView) findViewById(R.id.tv_all_lirun);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_over_order = (Button) findViewById(R.id.btn_over_order);
        piechart = (PieChartView) findViewById(R.id.piechart);
        String type = BaseApplication.mSettings.getString("usettype", "");
        if ("edit".equals(state)) {//司机不能完成订单，车主可以完成订单
            if ("".equals(type)) {
                btn_over_order.setVisibility(View.GONE);
            } else if ("Driver".equals(type)) {//司机 不能完成订单
                btn_over_order.setVisibility(View.GONE);
            } else if ("VehicleOwner".equals(type)) {//车主
                btn_over_order.setVisibility(View.VISIBLE);
            }
        } else {
            btn_over_order.setVisibility(View.GONE); //新建账单不能完成订单
        }
        iv_touxiang = (CircleImageView) findViewById(R.id.iv_touxiang);
        tv_car_user_name = (TextView) findViewById(R.id.tv_car_user_name);
        tv_bank_no = (TextView) findViewById(R.id.tv_bank_no);
        tv_car_user_info = (TextView) findViewById(R.id.tv_car_user_info);
        tv_car_no = (TextView) findViewById(R.id.tv_car_no);
        tv_main_name = (TextView) findViewById(R.id.tv_main_name);
        tv_fu_name = (TextView) findViewById(R.id.tv_fu_name);
        tv_zhuang_address = (TextView) findViewById(R.id.tv_zhuang_address);
        tv_zhuang_name = (TextView) findViewById(R.id.tv_zhuang_name);
        tv_zhuang_phone = (TextView) findViewById(R.id.tv_zhuang_phone);
        tv_zhuang_weight = (TextView) findViewById(R.id.tv_zhuang_weight);
        tv_zhuang_price = (TextView) findViewById(R.id.tv_zhuang_price);
        tv_xie_address = (TextView) findViewById(R.id.tv_xie_address);
        tv_xie_name = (TextView) findViewById(R.id.tv_xie_name);
        tv_xie_phone = (TextView) findViewById(R.id.tv_xie_phone);
        tv_xie_weight = (TextView) findViewById(R.id.tv_xie_weight);
        tv_xie_price = (TextView) findViewById(R.id.tv_xie_price);
        tx_title = (TitileLayout) findViewById(R.id.tx_title);
        tx_title.hideRight();
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });
        re_huanxing = (RelativeLayout) findViewById(R.id.re_huanxing);
        ll_tongji = (LinearLayout) findViewById(R.id.ll_tongji);
        btn_select_huanxing = (Button) findViewById(R.id.btn_select_huanxing);
        btn_select_tongji = (Button) findViewById(R.id.btn_select_tongji);
        tv_zhuang_time = (TextView) findViewById(R.id.tv_zhuang_time);
        tv_to_home_time = (TextView) findViewById(R.id.tv_to_home_time);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        // Must run here: setData and refrashFeiYongData call mShopAdapter, which this creates.
        initrecycleView();

        if (transport == null || !"Completed".equals(transport.getTransportBillState())) {
            iv_wancheng.setVisibility(View.GONE);

        } else {
            iv_wancheng.setVisibility(View.VISIBLE);
            btn_over_order.setVisibility(View.GONE);


        }

    }


    /**
     * Finish and save share one check: a non-empty plate number plus a main or copilot driver bean
     * that has a driver id. Either driver is enough. Finish sets isOverClick so a successful save
     * chains into goSuccess, and save clears it so the activity closes directly.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_detail) {//查看费用详情
            showFeiYongDetail();

        } else if (v.getId() == R.id.btn_select_tongji) {
            btn_select_tongji.setTextColor(getResources().getColor(R.color.bg_blue));
            btn_select_huanxing.setTextColor(getResources().getColor(R.color._616161));
            ll_tongji.setVisibility(View.VISIBLE);
            re_huanxing.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_select_huanxing) {
            btn_select_huanxing.setTextColor(getResources().getColor(R.color.bg_blue));
            btn_select_tongji.setTextColor(getResources().getColor(R.color._616161));
            ll_tongji.setVisibility(View.GONE);
            re_huanxing.setVisibility(View.VISIBLE);
        } else if (v.getId()==R.id.btn_over_order){//点击完成
            if (bean == null) {
                return;
            }
            // Set before the validation, so it stays true even when the toast below stops the
            // save.
            isOverClick=true;
            if (!StringUtils.isEmpty(bean.getLicensePlateNumber())
                    && mainDraverBean != null && !StringUtils.isEmpty(mainDraverBean.getDriverId())) {
                config.put("state", state);
                isNullTransport = false;
                // Builds the request from every piece of shared state; config's "state" is
                // refreshed first so the builder sees the current mode.
                Map<String, String> params = OrderUtil.splidStr(bean, mainDraverBean, fuDraverBean, mPayMoneyList, zxOrderFromBean, zxOrderToBean, config, transport);
                saveOrder(params);
            } else if (!StringUtils.isEmpty(bean.getLicensePlateNumber())
                    && fuDraverBean != null && !StringUtils.isEmpty(fuDraverBean.getDriverId())) {
                config.put("state", state);
                isNullTransport = false;
                Map<String, String> params = OrderUtil.splidStr(bean, mainDraverBean, fuDraverBean, mPayMoneyList, zxOrderFromBean, zxOrderToBean, config, transport);
                saveOrder(params);
            } else {
                ToastUtils.show(mContext, "车辆 以及司机 为必添项");
            }

        }else if (v.getId() == R.id.btn_save) {//点击保存
            isOverClick = false;
            if (bean == null) {
                return;
            }
            if (!StringUtils.isEmpty(bean.getLicensePlateNumber())
                    && mainDraverBean != null && !StringUtils.isEmpty(mainDraverBean.getDriverId())) {
                config.put("state", state);
                isNullTransport = false;
                Map<String, String> params = OrderUtil.splidStr(bean, mainDraverBean, fuDraverBean, mPayMoneyList, zxOrderFromBean, zxOrderToBean, config, transport);
                saveOrder(params);
            } else if (!StringUtils.isEmpty(bean.getLicensePlateNumber())
                    && fuDraverBean != null && !StringUtils.isEmpty(fuDraverBean.getDriverId())) {
                config.put("state", state);
                isNullTransport = false;
                Map<String, String> params = OrderUtil.splidStr(bean, mainDraverBean, fuDraverBean, mPayMoneyList, zxOrderFromBean, zxOrderToBean, config, transport);
                saveOrder(params);
            } else {
                ToastUtils.show(mContext, "车辆 以及司机 为必添项");
            }

        } else if (v.getId() == R.id.ll_car) {//点击选择车辆
            showCarManagerDiaolog();
        } else if (v.getId() == R.id.ll_main_driver) {//点击选择主司机
            selectDriver(1);
        } else if (v.getId() == R.id.ll_fu_driver) {//点击选择副司机
            selectDriver(2);
        } else if (v.getId() == R.id.ll_zhuang_time) {//装车时间
            // The empty second argument opens the picker with no reference time; the chosen text
            // goes to both the view and config so submission uses it.
            DateChooseWheelViewDialog mDateChooseWheelViewDialog = new DateChooseWheelViewDialog(mContext,
                    "", new DateChooseWheelViewDialog.DateChooseInterface() {

                @Override
                public void getDateTime(String time, boolean longTimeChecked) {
                    tv_zhuang_time.setText(time);
                    config.put("zhuangTime", time);
                }
            });
            mDateChooseWheelViewDialog.setDateDialogTitle("装车时间");
            mDateChooseWheelViewDialog.showDateChooseDialog();
        } else if (v.getId() == R.id.ll_to_home_time) {//到家时间
            //判断装车时间是否小于到家时间
            String zhuangTime = config.get("zhuangTime");
            // The to-home time is only checked against a stored loading time, so it cannot be
            // picked first.
            if (StringUtils.isEmpty(zhuangTime)) {
                Toast.makeText(mContext, "请先选择装车时间", Toast.LENGTH_SHORT).show();
                return;
            }

            DateChooseWheelViewDialog mDateChooseWheelViewDialog = new DateChooseWheelViewDialog(mContext,
                    zhuangTime, new DateChooseWheelViewDialog.DateChooseInterface() {

                @Override
                public void getDateTime(String time, boolean longTimeChecked) {
                    // zhuangTime is the value captured when the dialog opened. A loading time
                    // changed while it is open is not seen.
                    if (!StringUtils.isEmpty(zhuangTime)) {

                        // Both start at 0, so a failed parse changes the result. If the chosen
                        // time fails, 0 is below any valid loading time and the choice is
                        // rejected. If the loading time fails, any chosen time is accepted. Equal
                        // times pass because the test is strictly less-than.
                        long loadingTime = 0, dao_time = 0;
                        try {
                            loadingTime = sdf.parse(zhuangTime).getTime();
                            dao_time = sdf.parse(time).getTime();

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (dao_time < loadingTime) {
                            Toast.makeText(mContext, "到家时间必须大于装车时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        tv_to_home_time.setText(time);
                        config.put("toHomeTime", time);
                    } else {
                        Toast.makeText(mContext, "请先选择装车时间", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            mDateChooseWheelViewDialog.setDateDialogTitle("到家时间");
            mDateChooseWheelViewDialog.showDateChooseDialog();
        } else if (v.getId() == R.id.ll_zhuang) {//装货信息
            showZXDialog(ZHUANG_HUO_CODE);
        } else if (v.getId() == R.id.ll_xie) {//卸货信息
            showZXDialog(XIE_HUO_CODE);
        } else if (v.getId() == R.id.btn_feiyong) {//添加费用
            // Uses the same car-and-driver check as save, because addFeiYong may create the bill
            // itself and needs those ids.
            if (bean == null) {
                return;
            }
            if (!StringUtils.isEmpty(bean.getLicensePlateNumber())
                    && mainDraverBean != null && !StringUtils.isEmpty(mainDraverBean.getDriverId())) {
                showAddZhiChu();
            } else if (!StringUtils.isEmpty(bean.getLicensePlateNumber())
                    && fuDraverBean != null && !StringUtils.isEmpty(fuDraverBean.getDriverId())) {
                showAddZhiChu();
            } else {
                ToastUtils.show(mContext, "车辆 以及司机 为必添项");
            }

        } else if (v.getId() == R.id.tv_change) {//切换副司机
            // Only a confirmation reaches changedDriver; the local driver beans and texts are not
            // changed by it.
            DialogUtil.showTextDialog(mContext, "确定要切换司机吗", "确定后对方将成为主司机", false, new DialogUtil.OnDialogListener<Void>() {
                @Override
                public void onPositiveButtonClick(Void param) {
                    changedDriver();
                }

                @Override
                public void onNegativeButtonClick(Void param) {

                }
            });

        } else if (v.getId() == R.id.ll_zhouzhuan) {//周转
            // Starts the edit dialog from bean's turnover, or "0" when blank. A confirmed value
            // updates the text and bean, but the pie chart keeps its old turnover slice until
            // setShouruAddFeiyong runs again.
            DialogUtil.showEditTextDialog(mContext, "周转", StringUtils.isBlank(bean.getTotalTurnoverYuan()) ? "0" : bean.getTotalTurnoverYuan()
                    , new DialogUtil.OnDialogEvent<String>() {
                        @Override
                        public void onPositiveButtonClick(String param) {
                            tv_all_zhouzhuan.setText(param);
                            bean.setTotalTurnoverYuan(param);
                        }

                        @Override
                        public void onNegativeButtonClick(String param) {

                        }
                    });
        }
    }

    /**
     * True only between a finish click and the save response; saveOrder reads it to decide between
     * closing the order and simply finishing.
     */
    private boolean isOverClick = false;

    /**
     * Second step of the finish flow, run after the bill has been saved. It posts the owner id and
     * bill id, so transport must be non-null. On success it shows the message, sets result 100 and
     * closes the activity.
     */
    private void goSuccess() {
        showProgress();
        String path = HYContent.OVER_ORDER_URL;
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("vehicleOwnerId", bean.getVehicleOwnerUserId());
        extraParams.put("transportBillId", transport.getTransportBillId());
        OkGo.<String>post(path)
                .tag("OVER_ORDER_URL")
                .params(extraParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult mAjaxResult = new IModel.AjaxResult(response.body());
                        int code = mAjaxResult.getCode();
                        if (code > 0) {
                            try {
                                com.allefen.huoyun.util.ToastUtils.show(mContext, mAjaxResult.getMsg());
                                setResult(100);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();
                    }
                });
    }

    /**
     * @param param
     */
    private void saveOrder(Map<String, String> param) {
        // Chooses the endpoint from state: "edit" and "createEdit" update an existing bill, and
        // every other state creates one. "createEdit" is set by addFeiYong once a bill was created
        // with its first expenses, so a later save updates that bill instead of creating another.
        String path = "";
        String tag = "";
        showProgress();
        if ("edit".equals(state) || "createEdit".equals(state)) {
            tag = "SAVE_ORDER_URL";
            path = HYContent.SAVE_ORDER_URL;
        } else {
            tag = "CREATE_ORDER_URL";
            path = HYContent.CREATE_ORDER_URL;
        }
        OkGo.<String>post(path)//
                .tag(tag)
                .params(param)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult mAjaxResult = new IModel.AjaxResult(response.body());
                        int code = mAjaxResult.getCode();
                        if (code > 0) {
                            try {
                                // isOverClick is set by the finish button and cleared by the save
                                // button. While set, a successful save goes on to goSuccess
                                // instead of closing with result 100.
                                if (isOverClick){
                                    goSuccess();
                                }else {
                                    com.allefen.huoyun.util.ToastUtils.show(mContext, mAjaxResult.getMsg());
                                    setResult(100);
                                    finish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                com.allefen.huoyun.util.ToastUtils.show(mContext, mAjaxResult.getMsg());
                            }

                        } else {
                            // A non-positive code keeps the activity open and shows the server's
                            // message.
                            com.allefen.huoyun.util.ToastUtils.show(mContext, mAjaxResult.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();
                        com.allefen.huoyun.util.ToastUtils.show(mContext, "接口报错");
                    }
                });

    }

    /**
     * 选择车管理diaolog
     */
    private void showCarManagerDiaolog() {
        // Opens the car picker with an empty keyword and starts a load. The text watcher only
        // records the keyword, and the keyboard's search action reloads with it. initCarData is
        // called before mData and mCarAdapter exist; its response arrives after this method has
        // created both.
        keyword = "";
        initCarData();
        View mShopDialog = View.inflate(mContext, R.layout.hy_car_manager_dialog,
                null);
        EditText et_sousuo = (EditText) mShopDialog.findViewById(R.id.et_sousuo);
        et_sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !StringUtils.isBlank(s.toString())) {
                    keyword = s.toString();
                } else {
                    keyword = "";
                }
            }
        });
        et_sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(et_sousuo);
                    initCarData();
                    return true;
                }
                return false;
            }
        });
        ListView listView = (ListView) mShopDialog.findViewById(R.id.listView);

        mShopDialog.findViewById(R.id.btn_close).setOnClickListener(view -> {
            bsd1.hide();
            bsd1.cancel();
        });
        mData = new ArrayList<>();
        // The click index is used on mCarList. That matches the adapter rows because initCarData
        // fills mData from mCarList in the same order.
        mCarAdapter = new UserCarAdapter(mContext, mData, ((v, position) -> {
            if (v.getId() == R.id.ll_detail) {
                UserCarBean userCarBean = mCarList.get(position);
                // Cars whose status is "In_Transit" cannot be chosen. A chosen car writes its id
                // and plate into bean, so bean must be loaded.
                if ("In_Transit".equals(userCarBean.getVehicleStatus())) {
                    ToastUtils.show(mContext, "车辆运输中");
                    return;
                }
                bean.setVehicleInformationId(userCarBean.getId());
                bean.setLicensePlateNumber(userCarBean.getLicensePlateNumber());
                tv_car_no.setText(userCarBean.getLicensePlateNumber());
                bsd1.hide();
                bsd1.cancel();
            }

        }));
        listView.setAdapter(mCarAdapter);
        bsd1 = new BottomSheetDialog(mContext);
        // Posted so the lookup happens after the content is attached and the design_bottom_sheet
        // container exists; setHideable(false) keeps the sheet from being dragged away.
        mShopDialog.post(() -> {
            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) bsd1.findViewById(R.id.design_bottom_sheet));
            mDialogBehavior.setHideable(false);
        });
        bsd1.setContentView(mShopDialog);
        // Clears the container's background so the inflated layout's own background shows.
        bsd1.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bsd1.setCanceledOnTouchOutside(false);
        bsd1.show();
        bsd1.setCanceledOnTouchOutside(false);
    }

    private ArrayList<Object> mData;

    /**
     * 获取车辆信息列表
     */
    private void initCarData() {
        // Drivers query their cars by userId on GET_DEIVER_CAR_LIST; everyone else queries by
        // vehicleOwnerId with an empty state filter. Both send the current keyword and page 1.
        // Both lists are cleared before the code is checked, so the stored cars are emptied even
        // when the response is not a success.
        showProgress();
        String userType = BaseApplication.mSettings.getString("usettype", "");
        String path;
        Map<String, String> params = new HashMap();
        params.put("page", "1");
        if ("Driver".equals(userType)) {
            params.put("userId", userId);
            path = HYContent.GET_DEIVER_CAR_LIST;
        } else {
            params.put("vehicleOwnerId", userId);
            params.put("vehicleStateStr", "");
            path = HYContent.GET_CAR_LIST;
        }
        params.put("searchKeywords", keyword);
        OkGo.<String>post(path)//
                .tag("GET_CAR_LIST")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult mAjaxResult = new IModel.AjaxResult(response.body());
                        int code = mAjaxResult.getCode();
                        mCarList.clear();
                        mData.clear();
                        if (code > 0) {
                            try {
                                com.alibaba.fastjson.JSONArray jsonArray = mAjaxResult.getJSONArrayData();
                                if (jsonArray != null) {
                                    List<UserCarBean> list = JSON.parseArray(
                                            JSON.toJSONString(jsonArray), UserCarBean.class);
                                    mCarList.addAll(list);
                                    for (int i = 0; i < mCarList.size(); i++) {
                                        // Marks every loaded car, which the adapter receives as
                                        // its setNotSeeButtons flag.
                                        mCarList.get(i).setNotSeeButtons(true);
                                    }
                                    mData.addAll(mCarList);
                                    mCarAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.show(mContext, mAjaxResult.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();
                    }
                });
    }

    /**
     * 1，点击主司机，2，点击副司机
     *
     * @param type
     */
    private void selectDriver(int type) {
        // Passes both current driver beans, nulls included, so the dialog sees who holds each
        // seat. type 1 replaces the main driver and any other value the copilot. The lambda's bean
        // parameter is the picked driver and hides the bill field of the same name.
        List<SeeDraverBean> driverlist = new ArrayList<>();
        driverlist.add(mainDraverBean);
        driverlist.add(fuDraverBean);
        DriverBottomDialog mDriverBottomDialog = new DriverBottomDialog(type, source, driverlist);
        mDriverBottomDialog.showDialog(mContext);
        mDriverBottomDialog.setOnclickLisner(bean -> {
            if (type == 1) {
                mainDraverBean = new SeeDraverBean();
                mainDraverBean.setDriverNick(bean.getDriverNick());
                mainDraverBean.setDriverId(bean.getDriverId());
                tv_main_name.setText(bean.getDriverNick());
            } else {
                fuDraverBean = new SeeDraverBean();
                fuDraverBean.setDriverNick(bean.getDriverNick());
                fuDraverBean.setDriverId(bean.getDriverId());
                tv_fu_name.setText(bean.getDriverNick());
            }
        });
    }

    /**
     * 关闭键盘
     *
     * @param editText
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * 显示装卸货信息
     *
     * @param code
     */
    private void showZXDialog(int code) {
        // Before opening either side, copies the other side's weight in: received weight into the
        // loading bean, primary weight into the unloading bean. Each dialog therefore has both
        // values, and a confirmed dialog replaces the whole bean before setZXData re-renders.
        if (code == ZHUANG_HUO_CODE) {//装货
            if (zxOrderFromBean == null) {
                zxOrderFromBean = new ZXOrderBean();
            }
            zxOrderFromBean.setNetWeightReceived(zxOrderToBean == null ? "" : zxOrderToBean.getNetWeightReceived());
            DialogUtil.showOrderDialog(mContext, isCaiGou(), ZHUANG_HUO_CODE, zxOrderFromBean, new DialogUtil.OnDialogListener<ZXOrderBean>() {
                @Override
                public void onPositiveButtonClick(ZXOrderBean param) {
                    DialogUtil.dismissDialog();
                    zxOrderFromBean = param;
                    setZXData();
                }

                @Override
                public void onNegativeButtonClick(ZXOrderBean param) {

                }
            });
        } else {//卸货
            if (zxOrderToBean == null) {
                zxOrderToBean = new ZXOrderBean();
            }
            zxOrderToBean.setNetPrimaryWeight(zxOrderFromBean == null ? "" : zxOrderFromBean.getNetPrimaryWeight());
            DialogUtil.showOrderDialog(mContext, isCaiGou(), XIE_HUO_CODE, zxOrderToBean, new DialogUtil.OnDialogListener<ZXOrderBean>() {
                @Override
                public void onPositiveButtonClick(ZXOrderBean param) {
                    // The unloading confirm needs a loading weight that is non-empty, nonzero and
                    // at least the received weight. For example, loaded 30 with received 31 is
                    // rejected, while received 29.5 is accepted. The same message is shown in both
                    // failure cases.
                    String freightUnit = zxOrderFromBean.getNetPrimaryWeight();//装货
                    String weight = param.getNetWeightReceived();//卸货
                    if (StringUtils.isEmpty(freightUnit) || DialogUtil.paseDoudle(freightUnit) == 0) {
                        ToastUtils.show(mContext, "卸货重量不得高于装货重量");
                        return;
                    } else {
                        if (DialogUtil.paseDoudle(freightUnit) < DialogUtil.paseDoudle(weight)) {
                            ToastUtils.show(mContext, "卸货重量不得高于装货重量");
                            return;
                        }
                    }
                    DialogUtil.dismissDialog();
                    zxOrderToBean = param;
                    setZXData();
                }

                @Override
                public void onNegativeButtonClick(ZXOrderBean param) {

                }
            });
        }

    }

    /**
     * 设置装卸货信息
     */
    private void setZXData() {
        // Needs both zxOrderFromBean and zxOrderToBean to be non-null. It renders each field with
        // the 暂无 placeholder and then recomputes the deficit as primary weight minus received
        // weight, rounded half-up to 2 places. For example, "30" and "29.5" store "0.5". If either
        // weight fails to parse, including the placeholder, the catch keeps the previous deficit.
        String address = zxOrderFromBean.getLoadingAddress();
        address = StringUtils.isEmpty(address) ? "暂无" : address;
        tv_zhuang_address.setText("地址：" + address);
        String name = zxOrderFromBean.getLoadingContactName();
        name = StringUtils.isEmpty(name) ? "暂无" : name;
        tv_zhuang_name.setText("姓名：" + name);
        String phone = zxOrderFromBean.getLoadingPhone();
        phone = StringUtils.isEmpty(phone) ? "暂无" : phone;
        tv_zhuang_phone.setText("电话：" + phone);
        String price = zxOrderFromBean.getFreightUnitPriceYuan();
        price = StringUtils.isEmpty(price) ? "暂无" : price;
        tv_zhuang_price.setText("运输单价：" + price);
        String weight = zxOrderFromBean.getNetPrimaryWeight();
        weight = StringUtils.isEmpty(weight) ? "暂无" : weight;
        tv_zhuang_weight.setText("原发净重：" + weight);
        String address1 = zxOrderToBean.getLoadingAddress();
        address1 = StringUtils.isEmpty(address1) ? "暂无" : address1;
        tv_xie_address.setText("地址：" + address1);
        String name1 = zxOrderToBean.getLoadingContactName();
        name1 = StringUtils.isEmpty(name1) ? "暂无" : name1;
        tv_xie_name.setText("姓名：" + name1);
        String phone1 = zxOrderToBean.getLoadingPhone();
        phone1 = StringUtils.isEmpty(phone1) ? "暂无" : phone1;
        tv_xie_phone.setText("电话：" + phone1);
        String weight1 = zxOrderToBean.getNetWeightReceived();
        weight1 = StringUtils.isEmpty(weight1) ? "暂无" : weight1;
        tv_xie_price.setText("实收净重：" + weight1);
        double zhuang_where = 0, xie_weight = 0;
        try {
            zhuang_where = Double.parseDouble(weight);
            xie_weight = Double.parseDouble(weight1);
            // The BigDecimal is built from the double difference, so rounding applies to its exact
            // binary value rather than to a decimal string.
            BigDecimal b = new BigDecimal(zhuang_where - xie_weight);
            double deficitDeduction = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            zxOrderToBean.setDeficitDeduction(deficitDeduction + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String weightS = zxOrderToBean.getDeficitDeduction();
        weightS = StringUtils.isEmpty(weightS) ? "暂无" : weightS;
        tv_xie_weight.setText("亏扣：" + weightS);
        setShouruAddFeiyong();
    }

    /**
     * 设置收入 费用
     */
    private void setShouruAddFeiyong() {
        // Reads bean, so it must only run after a load. The income, profit and expense figures
        // come from OrderUtil using the two order beans and mInfoPayMoneyList. A blank turnover is
        // shown as "0", and a turnover that does not parse is charted as 0.
        double shouru = OrderUtil.getShouRu(zxOrderFromBean, zxOrderToBean);
        double lirun = OrderUtil.getLiRun(zxOrderFromBean, zxOrderToBean, mInfoPayMoneyList);
        double feiyong = OrderUtil.getFeiYong(mInfoPayMoneyList);
        String total = StringUtils.isBlank(bean.getTotalTurnoverYuan()) ? "0" : bean.getTotalTurnoverYuan();
        tv_all_zhouzhuan.setText(total);
        tv_all_shouru.setText(shouru + "");
        tv_all_pay.setText(feiyong + "");
        tv_all_lirun.setText(lirun + "");
        double dd_total = 0;
        try {
            dd_total = Double.parseDouble(total);
        } catch (Exception e) {

        }
        initPiechart(dd_total, shouru, feiyong, lirun);
    }

    /**
     * 切换司机
     */
    private void changedDriver() {
        // Posts the current user as sponsor and the bill id, or "" without a transport. The
        // server's message is shown whatever the code, and no local state changes.
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("sponsorId", userId);
        if (transport != null) {
            map.put("transportBillId", transport.getTransportBillId());
        } else {
            map.put("transportBillId", "");
        }

        OkGo.<String>post(HYContent.CHANGED_DRIVER)
                .tag("GET_DEFUALT_CAR_URL")
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult mAjaxResult = new IModel.AjaxResult(response.body());
                        ToastUtils.show(mContext, mAjaxResult.getMsg());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();
                    }
                });
    }

    /**
     * 显示费用详情
     */
    private void showFeiYongDetail() {
        // Rebuilds the expense-detail sheet each time over mPayMoneyList, showing
        // totalReimbursement. tv_all_payShou keeps this sheet's total view so deleteFeiYong can
        // update it. A delete tap on a row calls deleteFeiYong with that row's index.
        View c_chiyou = View.inflate(mContext,
                R.layout.feiyong_detail_dialog, null);
        tv_all_payShou = (TextView) c_chiyou.findViewById(R.id.tv_all_pay);
        tv_all_payShou.setText(totalReimbursement);
        LinearLayout ll_detail = (LinearLayout) c_chiyou.findViewById(R.id.ll_detail);
        ListView listView = (ListView) c_chiyou.findViewById(R.id.listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A touch scroll closes any open swipe menu through the shared SwipeLayoutManager.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    //关闭当前滑动menu
                    SwipeLayoutManager.getInstance().closeCurrentLayout();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        ImageView iv_close = (ImageView) c_chiyou.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> {
            bsd1.hide();
            bsd1.cancel();
        });

        feiYongDetailAdapter = new FeiYongDetailAdapter(mContext, mPayMoneyList);
        listView.setAdapter(feiYongDetailAdapter);
        feiYongDetailAdapter.setOnItemClickListener((v, position) -> {
            if (v.getId() == R.id.tv_delete) {
                deleteFeiYong(position);
            }
        });
        // Lets the parent take the gesture only while the list is at its top, so dragging there
        // moves the sheet and otherwise scrolls the list. Returning false leaves normal list
        // handling in place.
        listView.setOnTouchListener((v, event) -> {
            if (!listView.canScrollVertically(-1)) {
                //列表已在顶部，允许父布局拦截滑动事件
                listView.requestDisallowInterceptTouchEvent(false);
            } else {
                //列表还能向上滚动，禁止父布局拦截滑动事件
                listView.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        });
        View contentView = c_chiyou;
        bsd1 = new BottomSheetDialog(mContext);
        contentView.post(() -> {
            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) bsd1.findViewById(R.id.design_bottom_sheet));
            mDialogBehavior.setHideable(false);
        });
        bsd1.setContentView(contentView);
        bsd1.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bsd1.setCanceledOnTouchOutside(false);
        bsd1.show();
        bsd1.setCanceledOnTouchOutside(false);
    }

    /**
     * 删除费用
     *
     * @param position
     */
    private void deleteFeiYong(int position) {
        // position indexes mPayMoneyList. When the status is "success", the item's amount is
        // subtracted from the total ("150.5" minus "30" gives "120.5") and the row is removed.
        // refrashFeiYongData then reloads the records and total from the server. A total that
        // cannot be parsed throws inside the try and skips the whole local update.
        mAddPayList = new ArrayList<>();
        Map<String, String> params = new HashMap();
        params.put("reimbursementRecordId", mPayMoneyList.get(position).getReimbursementRecordId());

        OkGo.<String>post(HYContent.DELETE_FEIYING_URL)//
                .tag("DELETE_FEIYING_URL")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult mAjaxResult = new IModel.AjaxResult(response.body());
                        int code = mAjaxResult.getCode();
                        if (code > 0) {
                            try {
                                String msg = mAjaxResult.getStatus();
                                if ("success".equals(msg)) {
                                    double dd = Double.parseDouble(mPayMoneyList.get(position).getReimbursementAmountYuan());
                                    totalReimbursement = String.valueOf(Double.parseDouble(totalReimbursement) - dd);
                                    tv_all_pay.setText(totalReimbursement);
                                    tv_all_payShou.setText(totalReimbursement);
                                    mPayMoneyList.remove(position);
                                    feiYongDetailAdapter.setList(mPayMoneyList);
                                    feiYongDetailAdapter.notifyDataSetChanged();
                                    refrashFeiYongData();
                                }
                            } catch (Exception e) {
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
     * Builds the add-expense sheet. It fills the category grid, which also starts the category
     * fetch, starts empty draft lists, and adds a footer button that submits through addFeiYong.
     * Tapping the add-entry view appends a blank draft for the selected category.
     */
    private void showAddZhiChu() {
        View c_chiyou = View.inflate(mContext,
                R.layout.add_feiyong_qian, null);
        ImageView iv_close = (ImageView) c_chiyou.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> {
            bsd1.hide();
            bsd1.cancel();
        });
        addFeiYongRecycleView = (RecyclerView) c_chiyou.findViewById(R.id.addFeiYongRecycleView);
        View view = c_chiyou.findViewById(R.id.ll_add_leimu);
        initrecycleFeiYongView();

        ListView listView = (ListView) c_chiyou.findViewById(R.id.listView);
        biaoQianBeans = new ArrayList<>();
        itemBiaoqianBeans = new ArrayList<>();
        feiyongAdapter = new FeiYongAdapter(mContext, itemBiaoqianBeans);
        View mFooterView = LayoutInflater.from(mContext)
                .inflate(R.layout.bottom_btn_view, null);
        Button btn_add = (Button) mFooterView.findViewById(R.id.btn_add);
        listView.setAdapter(feiyongAdapter);
        listView.addFooterView(mFooterView);
        // Always keeps the parent from intercepting, so the draft list scrolls instead of dragging
        // the sheet.
        listView.setOnTouchListener((v, event) -> {
            listView.requestDisallowInterceptTouchEvent(true);
            return false;
        });
        view.setOnClickListener((v) -> {

            // mPosition may still hold a selection from an earlier opening of the sheet, since it
            // is not reset here.
            if (mPosition == -1) {
                ToastUtils.show(mContext, "请选择类目");
                return;
            }
            PayMoneyBean bean = new PayMoneyBean();
            bean.setFocus(false);
            bean.setSelector(false);
            bean.setReimbursementAmountYuan("");
            //某个类目个数
            PayMoneyBean payMoneyBean = mAddPayList.get(mPosition);
            mAddPayList.get(mPosition).setPayNumber(payMoneyBean.getPayNumber() + 1);
            mAddpayAdapter.notifyItemChanged(mPosition);
            bean.setPayNumber(payMoneyBean.getPayNumber());
            bean.setPosition(mPosition);
            bean.setReimbursementCategoryName(payMoneyBean.getReimbursementCategoryName());
            bean.setReimbursementCategoryId(payMoneyBean.getReimbursementCategoryId());
            biaoQianBeans.add(bean);
            itemBiaoqianBeans.clear();

            for (int i = 0; i < biaoQianBeans.size(); i++) {
                if (biaoQianBeans.get(i).getPosition() == mPosition) {
                    itemBiaoqianBeans.add(biaoQianBeans.get(i));
                }
            }

            feiyongAdapter.setList(itemBiaoqianBeans);
            feiyongAdapter.notifyDataSetChanged();
        });
        btn_add.setOnClickListener(view1 -> {
            addFeiYong();
        });

        bsd1 = new BottomSheetDialog(mContext);
        c_chiyou.post(() -> {
            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) bsd1.findViewById(R.id.design_bottom_sheet));
            mDialogBehavior.setHideable(false);
        });
        bsd1.setContentView(c_chiyou);
        bsd1.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bsd1.setCanceledOnTouchOutside(false);
        bsd1.show();
        bsd1.setCanceledOnTouchOutside(false);
    }

    /**
     * 添加费用
     */
    private void addFeiYong() {
        // Needs at least one draft and fills in null driver beans. Without a bill id it sends the
        // full bill (addresses, times, price, weights and totals computed by OrderUtil) so the
        // server can create the bill together with the expenses; with an id it sends only that id.
        // Owner, vehicle and driver fields are always sent, and drafts with a blank amount are
        // left out of jsonStr.
        if (biaoQianBeans == null || biaoQianBeans.size() <= 0) {
            ToastUtils.show(mContext, "暂无需要添加的费用明细");
            return;
        }
        if (mainDraverBean == null) {
            mainDraverBean = new SeeDraverBean();
        }
        if (fuDraverBean == null) {
            fuDraverBean = new SeeDraverBean();
        }
        Map<String, String> params = new HashMap();
        String name = BaseApplication.mSettings.getString(HYContent.NickName, "");//creatorBillUserName
        if (transport == null || StringUtils.isEmpty(transport.getTransportBillId())) {//没有账单id时，连同账单数据一起提交
            params.put("transportBillId", "");
            params.put("transportationSupplyAndDemandMsgId", bean.getTransportationSupplyAndDemandMsgId());
            params.put("loadingAddress", zxOrderFromBean.getLoadingAddress());
            params.put("loadingContactName", zxOrderFromBean.getLoadingContactName());
            params.put("loadingPhone", zxOrderFromBean.getLoadingPhone());
            params.put("loadingMapLocationJsonStr", "");
            params.put("unloadingAddress", zxOrderToBean.getLoadingAddress());
            params.put("unloadingContactName", zxOrderToBean.getLoadingContactName());
            params.put("unloadingPhone", zxOrderToBean.getLoadingPhone());
            params.put("unloadingMapLocationJsonStr", "");
            params.put("departureTimeStr", config.get("zhuangTime"));
            params.put("goHomeTimeStr", config.get("toHomeTime"));
            params.put("freightUnitPriceYuan", zxOrderFromBean.getFreightUnitPriceYuan());
            params.put("netPrimaryWeight", zxOrderFromBean.getNetPrimaryWeight());
            params.put("netWeightReceived", zxOrderToBean.getNetWeightReceived());
            params.put("deficitDeduction", zxOrderToBean.getDeficitDeduction());
            params.put("freightPaymentMethod", zxOrderFromBean.getFreightPaymentMethod());
            // Income, expense and profit here come from mPayMoneyList; the screen's totals use
            // mInfoPayMoneyList. cashOutlay and totalExpenditure get the same sum, and netIncome
            // repeats the freight figure.
            String actualFreightChargesStr = OrderUtil.getShouRu(zxOrderFromBean, zxOrderToBean) + "";
            params.put("actualFreightCharges", actualFreightChargesStr);
            String totalTurnoverYuan = bean.getTotalTurnoverYuan();
            params.put("totalTurnoverYuan", totalTurnoverYuan);
            String cashOutlay = OrderUtil.getFeiYong(mPayMoneyList) + "";
            params.put("cashOutlay", cashOutlay);
            String totalExpenditure = OrderUtil.getFeiYong(mPayMoneyList) + "";
            params.put("totalExpenditure", totalExpenditure);
            String netIncome = actualFreightChargesStr;
            params.put("netIncome", netIncome);
            String totalBalance = OrderUtil.getLiRun(zxOrderFromBean, zxOrderToBean, mPayMoneyList) + "";

            params.put("totalBalance", totalBalance);
        } else {
            params.put("transportBillId", transport.getTransportBillId());
        }
        params.put("creatorBillUserId", userId);
        params.put("creatorBillUserName", name);
        params.put("vehicleOwnerUserId", bean.getVehicleOwnerUserId());
        params.put("vehicleOwnerName", bean.getVehicleOwnerUserName());
        params.put("vehicleInformationId", bean.getVehicleInformationId());
        params.put("licensePlateNumber", bean.getLicensePlateNumber());
        params.put("mainDriverUserId", mainDraverBean.getDriverId());
        params.put("mainDriverUserName", mainDraverBean.getDriverNick());
        params.put("copilotUserId", fuDraverBean.getDriverId());
        params.put("copilotUserName", fuDraverBean.getDriverNick());
        String path = HYContent.ADD_FEIYING_URL;
        String tag = "ADD_FEIYING_URL";

//        reimbursementCategoryId 类目id
//        userId 司机ID
//        reimbursementAmount 报销金额
//        invoiceImg 发票图片
        org.json.JSONArray jsonArray = new org.json.JSONArray();
        // Each non-blank draft becomes an object with category id, user id, amount and an empty
        // invoice image. Drafts with amounts "200" and "" produce an array holding one object.
        for (int i = 0; i < biaoQianBeans.size(); i++) {
            if (StringUtils.isBlank(biaoQianBeans.get(i).getReimbursementAmountYuan())) {
                continue;
            }
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            try {
                jsonObject.put("reimbursementCategoryId", biaoQianBeans.get(i).getReimbursementCategoryId());
                jsonObject.put("userId", userId);
                jsonObject.put("reimbursementAmount", biaoQianBeans.get(i).getReimbursementAmountYuan());
                jsonObject.put("invoiceImg", "");
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("jsonStr", jsonArray.toString());
        OkGo.<String>post(path)//
                .tag(tag)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult mAjaxResult = new IModel.AjaxResult(response.body());
                        int code = mAjaxResult.getCode();
                        if (code > 0) {
                            bsd1.hide();
                            bsd1.dismiss();
                            mAddPayList = new ArrayList<>();
                            // On success the sheet is closed and the records reloaded. Without a
                            // prior bill, the returned id becomes a new transport and state
                            // becomes "createEdit", so refrashFeiYongData has an id to query and
                            // saveOrder updates this bill instead of creating a second one.
                            if (transport != null && !StringUtils.isEmpty(transport.getTransportBillId())) {
                                refrashFeiYongData();
                            } else { //账单随费用一起创建，记下新的账单id
                                transport = new DrawerOrderBean();
                                transport.setTransportBillId(mAjaxResult.getData().getString("transportBillId"));
                                //当前界面为创建
                                state = "createEdit";
                                config.put("state", state);
                                refrashFeiYongData();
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
     * Two-column grid of the bill's expense records; it starts on the empty mInfoPayMoneyList,
     * which setData and refrashFeiYongData later replace.
     */
    private void initrecycleView() {
        recycleView.setHasFixedSize(true);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.addItemDecoration(new MyItemDecoration());
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        recycleView.setLayoutManager(manager);
        mShopAdapter = new PayMoneyAdapter(mContext, R.layout.pay_money_item, mInfoPayMoneyList);
        recycleView.setAdapter(mShopAdapter);

    }


    /**
     * 加载中的 dialog
     */
    public void showProgress() {
        // Any dialog still showing is dismissed before the field is replaced.
        hideProgress();
        // Replaces the field with a new dialog; the hideProgress call first dismisses any dialog
        // still showing under the old reference.
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Result 90 with code 90 passes an "address" and "latlugStr" pair to DialogUtil. Request 190
     * reads the picked contact's name and phone through getPhoneContacts and passes them to
     * DialogUtil. A 190 result without data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 90 && resultCode == 90) {
            String address = data.getStringExtra("address");
            String latlugStr = data.getStringExtra("latlugStr");
            DialogUtil.setData(address, latlugStr);
        }
        if (requestCode == 190) {
            if (data == null) {
                return;
            }
            String[] strings = getPhoneContacts(data.getData());
            DialogUtil.setUserData(strings[0], strings[1]);
        }

    }

    /**
     * 总周转，总收入，总支出，利润，
     *
     * @param zhouZhuan
     * @param shouRu
     * @param feiYong
     * @param liRun
     */
    private void initPiechart(double zhouZhuan, double shouRu, double feiYong, double liRun) {
        // Draws four slices: turnover, income, expense and profit. A value of exactly 0 is drawn
        // as 1 so every label keeps a visible slice; turnover 0 with income 500, expense 200 and
        // profit 300 gives slices 1, 500, 200 and 300. The centre first shows the turnover slice's
        // label and value, and touching a slice shows that slice's label and value instead.
        piechart.setViewportCalculationEnabled(true);
        piechart.setChartRotationEnabled(false);//禁止旋转
        PieChartData pd = new PieChartData();
        pd.setHasLabelsOutside(false);//指示值展示在图的外部
        pd.setHasCenterCircle(true);//指示饼图中间为一个空心圆
        pd.setCenterCircleColor(getResources().getColor(R.color.white));//设置中间空心圆颜色
        pd.setCenterCircleScale(0.7f);//设置空心圆大小
        pd.setCenterText1Typeface(Typeface.create("typeface", Typeface.NORMAL));
        pd.setCenterText1Color(getResources().getColor(R.color.colorPrimary));
        pd.setCenterText1FontSize(16);
        pd.setCenterText2Color(getResources().getColor(R.color.xh_red));
        pd.setCenterText2FontSize(16);
        pd.setValueLabelsTextColor(Color.BLACK);//设置每块PieChart圆块中数据的文本颜色
        pd.setHasLabels(false);//不显示圆块数据
        // This second call sets the label text colour again, replacing the black set above; with
        // labels turned off, it only matters if labels are enabled.
        pd.setValueLabelsTextColor(getResources().getColor(R.color.white));//设置每块PieChart圆块中数据的文本颜色

        List<SliceValue> list = new ArrayList<>();
        if (zhouZhuan == 0) {
            SliceValue sliceValue = new SliceValue(Float.parseFloat("1"), getResources().getColor(R.color.bg_green));
            sliceValue.setLabel("总周转");
            list.add(sliceValue);
        } else {
            SliceValue sliceValue = new SliceValue((float) zhouZhuan, getResources().getColor(R.color.bg_green));
            sliceValue.setLabel("总周转");
            list.add(sliceValue);
        }
        if (shouRu == 0) {
            SliceValue sliceValue1 = new SliceValue(Float.parseFloat("1"), getResources().getColor(R.color.red_color));
            sliceValue1.setLabel("总收入");
            list.add(sliceValue1);
        } else {
            SliceValue sliceValue1 = new SliceValue((float) shouRu, getResources().getColor(R.color.red_color));
            sliceValue1.setLabel("总收入");
            list.add(sliceValue1);
        }
        if (feiYong == 0) {
            SliceValue sliceValue2 = new SliceValue(Float.parseFloat("1"), getResources().getColor(R.color.bg_blue));
            sliceValue2.setLabel("总支出");
            list.add(sliceValue2);
        } else {
            SliceValue sliceValue2 = new SliceValue((float) feiYong, getResources().getColor(R.color.bg_blue));
            sliceValue2.setLabel("总支出");
            list.add(sliceValue2);
        }
        if (liRun == 0) {
            SliceValue sliceValue3 = new SliceValue(Float.parseFloat("1"), getResources().getColor(R.color.xh_red));
            sliceValue3.setLabel("总利润");
            list.add(sliceValue3);
        } else {
            SliceValue sliceValue3 = new SliceValue((float) liRun, getResources().getColor(R.color.xh_red));
            sliceValue3.setLabel("总利润");
            list.add(sliceValue3);
        }

        pd.setValues(list);

        piechart.setPieChartData(pd);


        pd.setCenterText1("0 没有名字");

        // Overwrites the centre text set just above with the first slice, which is always the
        // turnover slice because it is added first.
        SliceValue sliceValue = list.get(0);
        pd.setCenterText1(String.valueOf(sliceValue.getLabel()));
        pd.setCenterText2(String.valueOf(sliceValue.getValue()));
        piechart.startDataAnimation();
        piechart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int arcIndex, SliceValue value) {
                pd.setCenterText1(String.valueOf(value.getLabelAsChars()));
                pd.setCenterText2("" + value.getValue());
                piechart.startDataAnimation();
            }

            @Override
            public void onValueDeselected() {

            }
        });
    }

    /**
     * 通过URI 获取联系人数据result[0] 持有的是姓名 result[1]持有的是电话号
     *
     * @param uri
     * @return
     */
    private String[] getPhoneContacts(Uri uri) {
        // Reads the display name and _ID from the first row of the returned contact. It then
        // queries the phone table by that contact id and takes the "data1" column of the first
        // phone row as the number. The result is null when the first query gives no cursor, and
        // contact[1] stays null when the contact has no phone row.
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String ContactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                            + ContactId, null, null);
            if (phone != null) {
                if (phone.moveToFirst()) {
                    contact[1] = phone.getString(phone
                            .getColumnIndex("data1"));
                }
                phone.close();
            }
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }


    /**
     * 是否为采购单
     *
     * @return
     */
    private boolean isCaiGou() {
        // True in "orderCreate" state, whenever xuQiuBean was loaded, or when the transport
        // carries a non-empty demand message id; otherwise the bill counts as a transport bill.
        if ("orderCreate".equals(state) || xuQiuBean != null) {
            return true;
        } else if (transport != null && !StringUtils.isEmpty(transport.getTransportationSupplyAndDemandMsgId())) {
            return true;
        }
        return false;

    }

}
