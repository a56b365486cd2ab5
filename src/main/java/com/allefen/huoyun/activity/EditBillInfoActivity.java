/*
 * Lets a user create or edit a transport bill. onCreate chooses fresh or intent-supplied beans
 * from the "state" extra, and onResume loads the form once, from either the init endpoint or the
 * detail endpoint. setData then copies the returned InfoOrderBean into the text views, the driver
 * holders and the freight price. Click handlers update the bean, the driver beans, zxOrderFromBean
 * and the config map, and btn_next merges them through OrderUtil.splidStr into the parameters for
 * saveOrder. While the stored login flag is false, any click shows a login dialog instead; a
 * WeChat login that arrives through the event bus clears loaded so the form reloads.
 */
package com.allefen.huoyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.OrderUtil.OrderUtil;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.DrawerOrderBean;
import com.allefen.huoyun.bean.InfoOrderBean;
import com.allefen.huoyun.bean.SeeDraverBean;
import com.allefen.huoyun.bean.UserCarBean;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.bean.ZXOrderBean;
import com.allefen.huoyun.util.DateChooseWheelViewDialog;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.EventBuilder;
import com.allefen.huoyun.util.EventManager;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.LoginSource;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.WChartUtil;
import com.allefen.huoyun.view.BankCardBottomDialog;
import com.allefen.huoyun.view.CarBottomDialog;
import com.allefen.huoyun.view.DriverBottomDialog;
import com.allefen.huoyun.view.LoginDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class EditBillInfoActivity extends BaseActivity {

    private String userId;
    private TextView tv_card_no, tv_yinhang, tv_main_name, tv_fu_name, tv_zhouzhuanfei, tv_fache_time, tv_fache_dizhi;
    private TextView tv_car_no;
    /**
     * Server form data, replaced by initData or getDetailData on each successful load; the bank
     * card, turnover, vehicle and save handlers read and update it.
     */
    private InfoOrderBean bean;
    /**
     * Driver holders, set from the server ids, from the vehicle's driver list, or from the driver
     * dialog; either can stay null when nothing applies.
     */
    private SeeDraverBean mainDraverBean, fuDraverBean;
    /**
     * New and empty for the three create states, otherwise taken from the intent; its
     * transportBillId picks the bill for the detail request.
     */
    private DrawerOrderBean transport;
    private View loading_v;
    private Intent mIntent;
    private XuQiuListBean xuQiuBean;
    /**
     * The from-bean receives the freight unit price and the loading address with its coordinates;
     * the to-bean is only passed on to splidStr here.
     */
    private ZXOrderBean zxOrderFromBean, zxOrderToBean;
    /**
     * Keys written in this class: zhuangTime, toHomeTime, bankCardId and state.
     */
    private Map<String, String> config = new HashMap<>();//入参配置
    private ProgressDialog dialog;
    /**
     * Only assigned in the "carCreate" state; setData falls back to its driver list when the
     * server returns no drivers.
     */
    private UserCarBean userCarBean;
    /**
     * State values checked here are "carCreate", "create", "orderCreate", "edit" and "createEdit".
     */
    private String state, source, keyword;
    private TitileLayout titleView;
    private LoginDialog loginDialog;
    private boolean loaded;//表单只加载一次，从选地址等页面回来时保留已填的内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        setContentView(R.layout.activity_edit_bill_info);
        mContext = EditBillInfoActivity.this;
        source = getIntent().getStringExtra("source");
        state = getIntent().getStringExtra("state");
        // The three create states start from empty beans; any other state, "edit" included,
        // expects them as serializable intent extras.
        if ("carCreate".equals(state) || "create".equals(state) || "orderCreate".equals(state)) {
            transport = new DrawerOrderBean();
            zxOrderFromBean = new ZXOrderBean();
            zxOrderToBean = new ZXOrderBean();
        } else {
            transport = (DrawerOrderBean) getIntent().getSerializableExtra("transport");
            zxOrderFromBean = (ZXOrderBean) getIntent().getSerializableExtra("zxOrderFromBean");
            zxOrderToBean = (ZXOrderBean) getIntent().getSerializableExtra("zxOrderToBean");
        }
        initView();
        initBusEvents();
    }

    private void initBusEvents() {
        // Registers this activity so the @Subscribe method receives ShowGuidEvent posts; onDestroy
        // unregisters it.
        EventManager.init(() -> new EventBuilder());
        EventManager.register(this);
    }

    @Subscribe
    public void event(ShowGuidEvent event) {
        Log.d("car", "onEventMainThread收到了消息：" + event.getIndex());
        // Index 1000 carries a login code, which is only used when the stored login source is
        // CAR_DETAIL, the value onClick writes before it shows the login dialog.
        if (event.getIndex() == 1000) {//code
            String code = event.getCode();
            String states = BaseApplication.mSettings.getString("wchar_login_state", "");
            if (!StringUtils.isEmpty(states)) {
                if (LoginSource.CAR_DETAIL.getName().equals(states)) {
                    WChartUtil.getWChartToken(code, mContext, new WChartUtil.IWchartLogin() {
                        @Override
                        public void onSuccess() {
                            if (loginDialog != null) loginDialog.dismiss();
                            // Clearing loaded before calling onResume directly makes the form load
                            // again with the user id saved by the login.
                            loaded = false;
                            onResume();
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginDialog != null) loginDialog.dismiss();
        // Read before the loaded check so the id reflects a login finished while the screen was
        // away; "-1" is used when nothing is stored.
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "-1");
        if (loaded) return;
        loaded = true;
        // Only "edit" fetches an existing bill; every other state, "createEdit" included, requests
        // fresh form data.
        if ("edit".equals(state)) {
            getDetailData();
            titleView.setTitle("修改运输账单");
        } else {
            initData();
            titleView.setTitle("创建运输账单");
        }
    }

    private void initView() {
        titleView = (TitileLayout) findViewById(R.id.titleView);
        tv_car_no = findViewById(R.id.tv_car_no);
        tv_card_no = findViewById(R.id.tv_card_no);
        tv_yinhang = findViewById(R.id.tv_yinhang);
        tv_main_name = findViewById(R.id.tv_main_name);
        tv_fu_name = findViewById(R.id.tv_fu_name);
        tv_zhouzhuanfei = findViewById(R.id.tv_zhouzhuanfei);
        tv_fache_time = findViewById(R.id.tv_fache_time);
        tv_fache_dizhi = findViewById(R.id.tv_fache_dizhi);
        // The existing comment says the right title button is hidden for editing.
        titleView.hideRight();//修改 隐藏
        titleView.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                // Result 100 is also set by onBackPressed and after a successful save, so the
                // caller sees the same code on every exit.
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
    }

    /**
     * 初始化
     */
    private void initData() {
        showProgress();
        // Each id comes from the intent in its matching create state, otherwise from transport, or
        // is empty when transport is null. For example, "orderCreate" takes the message id from
        // the intent and the vehicle id from the fresh DrawerOrderBean.
        Map<String, String> map = new HashMap<>();
        map.put("creatorBillUserId", userId);
        if ("carCreate".equals(state)) {//物流车辆管理中创建
            String id = getIntent().getStringExtra("vehicleInformationId");
            userCarBean = (UserCarBean) getIntent().getSerializableExtra("bean");
            map.put("vehicleOwnerVehicleInformationId", id);
        } else {
            map.put("vehicleOwnerVehicleInformationId", transport == null ? "" : transport.getVehicleInformationId());
        }
        if ("orderCreate".equals(state)) {//来自我要开单
            String id = getIntent().getStringExtra("transportationSupplyAndDemandMsgId");
            xuQiuBean = (XuQiuListBean) getIntent().getSerializableExtra("xuQiuBean");
            map.put("transportationSupplyAndDemandMsgId", id);
        } else {
            map.put("transportationSupplyAndDemandMsgId", transport == null ? "" : transport.getTransportationSupplyAndDemandMsgId());
        }
        PostRequest request = (PostRequest) OkGo.post(HYContent.INIT_ORDER_URL).params(map);
        // The tag names the request for OkGo's tag-based operations.
        request.tag("INIT_ORDER_URL");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                hideProgress();
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                // A positive code counts as success; the data object is written back to JSON text
                // and parsed into InfoOrderBean. With a non-positive code the progress dialog
                // closes and nothing is shown.
                if (result.getCode() > 0) {
                    try {
                        JSONObject data = result.getData();
                        if (data != null) {
                            String dataStr = JSON.toJSONString(data);
                            bean = JSON.parseObject(dataStr, InfoOrderBean.class);
                            setData();
                        } else {
                            com.allefen.huoyun.util.ToastUtils.show(mContext, result.getMsg());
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
     * 详情
     */
    private void getDetailData() {
        // Unlike initData, no progress dialog is shown for this request.
        Map<String, String> map = new HashMap<>();
        map.put("transportBillId", transport.getTransportBillId());
        PostRequest request = (PostRequest) OkGo.post(HYContent.ORDER_DETAIL_URL).params(map);
        request.tag("ORDER_DETAIL_URL");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                if (result.getCode() > 0) {
                    try {
                        JSONObject data = result.getData();
                        if (data != null) {
                            String dataStr = JSON.toJSONString(data);
                            bean = JSON.parseObject(dataStr, InfoOrderBean.class);
                            setData();
                        } else {
                            com.allefen.huoyun.util.ToastUtils.show(mContext, result.getMsg());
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

    private void setData() {
        // Blank server values are shown as "暂无".
        String cardNo = StringUtils.isBlank(bean.getBankCardNo()) ? "暂无" : bean.getBankCardNo();
        tv_card_no.setText(cardNo);
        tv_yinhang.setText(bean.getBankCardOpeningBank());
        if (StringUtils.isBlank(bean.getLicensePlateNumber())) {
            if ("carCreate".equals(state)) {
                tv_car_no.setText(userCarBean.getLicensePlateNumber());
            }
            tv_car_no.setText("暂无");
        } else {
            tv_car_no.setText(bean.getLicensePlateNumber());
        }
        // A main driver id from the server wins; otherwise the first driver of the vehicle passed
        // in for "carCreate" is used, and the second one for the copilot below.
        if (!StringUtils.isEmpty(bean.getMainDriverUserId())) {
            mainDraverBean = new SeeDraverBean();
            mainDraverBean.setDriverNick(bean.getMainDriverUserName());
            mainDraverBean.setDriverId(bean.getMainDriverUserId());
            tv_main_name.setText(bean.getMainDriverUserName());
        } else {
            if (userCarBean != null) {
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
        }
        // 副司机
        if (!StringUtils.isEmpty(bean.getCopilotUserId())) {
            fuDraverBean = new SeeDraverBean();
            fuDraverBean.setDriverName(bean.getCopilotUserName());
            fuDraverBean.setDriverNick(bean.getCopilotUserName());
            // The copilot bean also gets driverName, which the main driver bean does not.
            fuDraverBean.setDriverId(bean.getCopilotUserId());
            tv_fu_name.setText(bean.getCopilotUserName());
        } else {
            if (userCarBean != null) {
                fuDraverBean = new SeeDraverBean();
                List<UserCarBean.Drivers> drivers = userCarBean.getDrivers();
                if (drivers != null && drivers.size() > 1) {
                    fuDraverBean.setDriverNick(drivers.get(1).getDriverNick());
                    fuDraverBean.setDriverName(drivers.get(1).getDriverNick());
                    fuDraverBean.setDriverId(drivers.get(1).getDriverId());
                    tv_fu_name.setText(drivers.get(1).getDriverNick());
                }
            } else {
                tv_fu_name.setText("暂无");
            }
        }
        String totalTurnoverYuan = bean.getTotalTurnoverYuan();
        // An empty turnover is shown as "0", while the bean keeps its empty value until the
        // turnover dialog is confirmed.
        if (StringUtils.isEmpty(totalTurnoverYuan)) tv_zhouzhuanfei.setText("0");
        else
            tv_zhouzhuanfei.setText(totalTurnoverYuan);
        String loadingAddress = bean.getLoadingAddress();
        if (StringUtils.isEmpty(loadingAddress)) tv_fache_dizhi.setText("暂无");
        else
            tv_fache_dizhi.setText(loadingAddress);

        tv_fache_time.setText(StringUtils.isBlank(bean.getDepartureTime()) ? "暂无" : bean.getDepartureTime());
        // Both times go into config here, so splidStr receives them even if the time picker is
        // never opened.
        config.put("zhuangTime", bean.getDepartureTime());
        config.put("toHomeTime", bean.getHomeTime());
        // For "orderCreate" the price comes from the demand bean with commas stripped, so
        // "1,200.50" becomes "1200.50", and it is written to both beans. In other states the
        // server price is copied into zxOrderFromBean.
        if ("orderCreate".equals(state)) {//来自我要开单
            String freightUnitPrice = xuQiuBean.getFreightUnitPriceYuan();
            if (freightUnitPrice != null) {
                if (!StringUtils.isEmpty(freightUnitPrice)) {
                    freightUnitPrice = freightUnitPrice.replaceAll(",", "");
                }
            }
            zxOrderFromBean.setFreightUnitPriceYuan(freightUnitPrice);
            bean.setFreightUnitPriceYuan(freightUnitPrice);
        } else {
            zxOrderFromBean.setFreightUnitPriceYuan(bean.getFreightUnitPriceYuan());
        }
    }

    public void onClick(View view) {
        // Every click goes through this login check first, including the save button.
        boolean isloginac = BaseApplication.mSettings.getBoolean("isloginac", false);
        if (!isloginac) {
            // Records CAR_DETAIL as the login source so the event handler accepts the code that
            // comes back, then drops this click.
            BaseApplication.editor.putString("wchar_login_state", LoginSource.CAR_DETAIL.getName());
            BaseApplication.editor.commit();
            loginDialog = new LoginDialog();
            loginDialog.showLoginDialog(mContext);
            // Once the dialog reports a login, the flag is stored, the user id is reloaded and
            // initData runs again under the create title.
            loginDialog.setOnclickLisner(data -> {
                BaseApplication.editor.putBoolean("isloginac", true);//微信 登录 s
                BaseApplication.editor.commit();
                userId = BaseApplication.mSettings.getString(HYContent.UserId, "-1");
                initData();
                titleView.setTitle("创建运输账单");
            });
            return;
        }
        if (view.getId() == R.id.re_chepaihao) {
            showCarManagerDiaolog();
        } else if (view.getId() == R.id.re_zhusiji) {//主司机
            selectDriver(1);
        } else if (view.getId() == R.id.re_fusiji) {//副司机
            selectDriver(2);
        } else if (view.getId() == R.id.re_fache_shijian) {//选择时间
            final DateChooseWheelViewDialog mDateChooseWheelViewDialog = new DateChooseWheelViewDialog(mContext,
                    "", (s, b) -> {
                        tv_fache_time.setText(s);
                        config.put("zhuangTime", s);
                    });
            mDateChooseWheelViewDialog.setDateDialogTitle("装车时间");
            mDateChooseWheelViewDialog.showDateChooseDialog();
        } else if (view.getId() == R.id.re_fache_dizhi) {//发车地址
            mIntent = new Intent(mContext, DinaWeiActivity.class);
            // The chosen address comes back through onActivityResult under LOCATION_CODE.
            startActivityForResult(mIntent, LOCATION_CODE);
        } else if (view.getId() == R.id.re_yinhang || view.getId() == R.id.re_yinhangka) {//选择银行卡
            String cert = BaseApplication.mSettings.getString("usettype", "");
            // The dialog is kept in a field so onActivityResult can refresh its list.
            dialog1 = new BankCardBottomDialog(cert);
            dialog1.setOnclickLisner(bean -> {
                tv_yinhang.setText(bean.getBankName());
                tv_card_no.setText(bean.getCardholderNumber());
                config.put("bankCardId", bean.getId());
                // Updating the form bean as well keeps the bank fields consistent with what is
                // sent on save.
                this.bean.setBankCardNo(bean.getCardholderNumber());
                this.bean.setBankCardOpeningBank(bean.getBankName());
            });
            dialog1.showDialog(mContext);
        } else if (view.getId() == R.id.re_zhouzhuanfei) {//周转费
            // The current turnover, or "0", is the dialog's starting value; confirming writes it
            // to both the view and the bean.
            DialogUtil.showZhuZhuanDialog(mContext, "周转费", StringUtils.isEmpty(bean.getTotalTurnoverYuan()) ? "0" : bean.getTotalTurnoverYuan(), new DialogUtil.OnDialogEvent<String>() {
                @Override
                public void onPositiveButtonClick(String data) {
                    tv_zhouzhuanfei.setText(data);
                    bean.setTotalTurnoverYuan(data);
                }

                @Override
                public void onNegativeButtonClick(String data) {
                }
            });
        } else if (view.getId() == R.id.btn_next) {//创建、保存
            // Saving needs a plate number and at least one driver id, main or copilot. For
            // example, a plate with no main driver and copilot id "7" passes; no plate fails at
            // once.
            if (!StringUtils.isEmpty(bean.getLicensePlateNumber())) {
                if (mainDraverBean == null || StringUtils.isEmpty(mainDraverBean.getDriverId())) {
                    if (fuDraverBean == null || StringUtils.isEmpty(fuDraverBean.getDriverId())) {
                        com.allefen.huoyun.util.ToastUtils.show(mContext, "车辆 以及司机 为必添项");
                        return;
                    }
                }
                // The current state goes into config just before the parameters are built.
                config.put("state", state);
                Map<String, String> param = OrderUtil.splidStr(bean, mainDraverBean, fuDraverBean, new ArrayList<>(), zxOrderFromBean, zxOrderToBean, config, transport);
                saveOrder(param);
            } else {
                com.allefen.huoyun.util.ToastUtils.show(mContext, "车辆 以及司机 为必添项");
            }
        }
    }

    /**
     * 创建修改  订单 保存
     */
    private void saveOrder(Map<String, String> map) {
        showProgress();
        String url;
        String urlStr;
        // "edit" and "createEdit" post to the save endpoint; all other states post to the create
        // endpoint.
        if ("edit".equals(state) || "createEdit".equals(state)) {
            url = HYContent.SAVE_ORDER_URL;
            urlStr = "SAVE_ORDER_URL";
        } else {
            url = HYContent.CREATE_ORDER_URL;
            urlStr = "CREATE_ORDER_URL";
        }
        PostRequest request = (PostRequest) OkGo.post(url).params(map);
        request.tag(urlStr);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                hideProgress();
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                if (result.getCode() > 0) {
                    try {
                        // A new bill from "carCreate" or "create" opens its detail screen in
                        // "edit" state, with a bean holding only the new id and the source
                        // defaulting to "car". Other states show the message and return result
                        // 100.
                        if ("carCreate".equals(state) || "create".equals(state)) {
                            JSONObject data = result.getData();
                            String string = data.getString("transportBillId");
                            mIntent = new Intent(mContext, OrderDetailNewActivity.class);
                            mIntent.putExtra("state", "edit");
                            mIntent.putExtra("source", StringUtils.isBlank(source) ? "car" : source);
                            DrawerOrderBean bean = new DrawerOrderBean();
                            bean.setTransportBillId(string);
                            mIntent.putExtra("transport", bean);
                            startActivity(mIntent);
                            finish();
                        } else {
                            com.allefen.huoyun.util.ToastUtils.show(mContext, result.getMsg());
                            setResult(100);
                            finish();
                        }
                    } catch (Exception e) {
                        // If reading the response fails, the server message is still shown.
                        e.printStackTrace();
                        com.allefen.huoyun.util.ToastUtils.show(mContext, result.getMsg());
                    }
                } else {
                    com.allefen.huoyun.util.ToastUtils.show(mContext, result.getMsg());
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
     * Code 1 picks the main driver and any other code picks the copilot; both current holders,
     * possibly null, are passed to the dialog.
     */
    private void selectDriver(int code) {
        List<SeeDraverBean> list = new ArrayList<>();
        list.add(mainDraverBean);
        list.add(fuDraverBean);
        DriverBottomDialog driverBottomDialog = new DriverBottomDialog(code, source, list);
        driverBottomDialog.showDialog(mContext);
        driverBottomDialog.setOnclickLisner(bean -> {
            // The selection replaces the holder with a new bean holding only the nick and id.
            if (code == 1) {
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
     * 选择车辆
     */
    private void showCarManagerDiaolog() {
        CarBottomDialog dialog = new CarBottomDialog();
        dialog.showDialog(mContext);
        // Storing the plate in the bean is what lets the save check pass.
        dialog.setOnclickLisner(bean -> {
            this.bean.setVehicleInformationId(bean.getId());
            this.bean.setLicensePlateNumber(bean.getLicensePlateNumber());
            tv_car_no.setText(bean.getLicensePlateNumber());
        });
    }

    /**
     * Each call creates a new dialog and replaces the reference, so hideProgress closes only the
     * most recent one.
     */
    public void showProgress() {
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private BankCardBottomDialog dialog1;

    private void hideKeyboard(EditText v) {
        // Hides the soft keyboard for the window that holds the given field.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Request code for the address picker started from the departure-address row.
     */
    private static final int LOCATION_CODE = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with result code 90, an address and a "longitude,latitude" string;
        // "116.40,39.90" splits into longitude "116.40" and latitude "39.90".
        if (requestCode == LOCATION_CODE && resultCode == 90) {
            String address = data.getStringExtra("address");
            String latlugStr = data.getStringExtra("latlugStr");
            tv_fache_dizhi.setText(address);
            zxOrderFromBean.setLoadingAddress(address);
            String[] split = latlugStr.split(",");
            zxOrderFromBean.setLoadingLongitude(split[0]);
            zxOrderFromBean.setLoadingLatitude(split[1]);
        }
        if (requestCode == 100 && resultCode == 100) {
            // Request and result code 100 refresh the bank card dialog's data, if one was opened.
            if (dialog1 != null) dialog1.upData();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(100);
        super.onBackPressed();
        finish();
    }
}
