/*
 * Runs the vehicle-owner "my" page. Each onResume reads the login flag and user id from shared
 * settings; if logged in, initCarData posts the id to the car-info endpoint and setData fills the
 * name, avatar, vehicle, driver and transport-bill counters; if not, the counters are reset to
 * zero. Clicks open other activities, some only after a login check that opens a login dialog, and
 * three entries go through TTAdNativeUtil, whose onOver callback does the navigation. The loaded
 * owner id also feeds a QR code bitmap that the handler rebuilds with the avatar as logo and that
 * the QR dialog saves or shares. Event-bus events load a banner ad (index 4) or finish a login
 * started from this page (index 1000).
 */
package com.allefen.huoyun.fragment;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.IInterface.IBannerLiu;
import com.allefen.huoyun.IInterface.IChuanShanJiaOver;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.CarListActivity;
import com.allefen.huoyun.activity.CarMainInfoActivity;
import com.allefen.huoyun.activity.DeiverMainInfoActivity;
import com.allefen.huoyun.activity.DrawNativeExpressVideoActivity;
import com.allefen.huoyun.activity.JoinCarActivity;
import com.allefen.huoyun.activity.KeFuActivity;
import com.allefen.huoyun.activity.MessageActivity;
import com.allefen.huoyun.activity.SelectDriverActivity;
import com.allefen.huoyun.activity.SelectorRoleActivity;
import com.allefen.huoyun.activity.TongJiActivity;
import com.allefen.huoyun.activity.XuQiuMainInfoActivity;
import com.allefen.huoyun.activity.YiJianActivity;
import com.allefen.huoyun.activity.YunShuOrderActivity;
import com.allefen.huoyun.activity.carManager.CarManagerActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CarManagerBean;
import com.allefen.huoyun.util.EventBuilder;
import com.allefen.huoyun.util.EventManager;
import com.allefen.huoyun.util.GetBitmapByURL;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ImageUtil;
import com.allefen.huoyun.util.LoadingView;
import com.allefen.huoyun.util.LoginSource;
import com.allefen.huoyun.util.QrCodeUtil;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TTAdNativeUtil;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.util.WChartUtil;
import com.allefen.huoyun.view.LoginDialog;
import com.allefen.huoyun.view.ProgressLayout;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;
import com.allefen.libslibrary.ChuanShanJiaBean;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

public class HYMyNewFragment extends BaseFragment implements View.OnClickListener, IChuanShanJiaOver {

    private static final String TAG = "HYDriverMyFragment";
    /**
     * Shared by every navigation branch; each branch overwrites it just before starting the
     * activity, so it carries nothing from one click to the next.
     */
    private Intent mIntent;
    private TwinklingRefreshLayout list_refresh;
    private LoadingView loadingView;
    private boolean isShow;
    /**
     * Cached copy of the "isloginac" setting, re-read on every onResume and set to true by the
     * login dialog callback; it gates pull-to-refresh and the login-only click targets.
     */
    private boolean islogin;
    private TextView tv_car_number, tv_order_number, tv_driver_number;
    private TextView tv_driver_all, tv_driver_midden, tv_driver_xian, tv_order_all, tv_order_midden, tv_order_xian,
            tv_car_all, tv_car_midden, tv_car_xian;
    private LinearLayout ll_caiwu;
    private TextView tv_type, tv_name;
    private SimpleDraweeView iv_head;
    /**
     * Role string from the "usettype" setting; it picks the role label, whether the QR button is
     * visible, and which profile page iv_user_info opens.
     */
    private String userType;
    /**
     * Sent as vehicleOwnerId by initCarData; it is an empty string when the setting is missing.
     */
    private String userId;
    private LoginDialog loginDialog;
    /**
     * QR payload built in setData from the owner id; both QR builders in the handler encode this
     * same value.
     */
    private String uid;
    /**
     * True when a save was started by the share button; it is passed to ImageUtil.createFile and
     * checked against handler message 1263, so only that path reaches goFenXiang.
     */
    private boolean isFenXiang;
    /**
     * Current QR image: a plain code from setData, later replaced by the logo version when the
     * avatar arrives; the dialog shows it and goSave writes it.
     */
    private Bitmap bitmap;
    private Context mContext;
    /**
     * File written by the latest goSave, and the file goFenXiang shares.
     */
    private File path;
    private Bitmap mSignBitmap;
    private TTFullScreenVideoAd mttFullVideoAd;
    private boolean mHasShowDownloadActive = false;
    /**
     * Hosts at most one banner ad view; it is hidden whenever no ad is loaded.
     */
    private FrameLayout mExpressContainer;

    /**
     * mContext is set before registering on the bus, because the event handler and every later
     * method use it as the Context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        initBusEvents();
    }

    private void initBusEvents() {
        // The builder factory is handed to EventManager before register; the matching unregister
        // runs in onDestroy, so this fragment receives events only while it exists.
        EventManager.init(() -> new EventBuilder());
        EventManager.register(this);
    }


    /**
     * Only index 4 (banner) and index 1000 (login code) are handled; any other index is ignored.
     */
    @Subscribe
    public void event(ShowGuidEvent event) {
        Log.d("car", "onEventMainThread收到了消息：" + event.getIndex());
        if (event.getIndex() == 4) {
            boolean isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
            boolean isShowChuanshanjia = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
            boolean isShowBanner = BaseApplication.mSettings.getBoolean(HYContent.CAR_MY_IS_SHOW_BANNER, true);
            // The banner loads only when ads are on, this is not a first launch, and the user has
            // not closed it. The close flag defaults to true, so on a fresh install with ads on
            // and ISFirst false the ad is requested.
            if (isShowChuanshanjia && !isFirst && isShowBanner) {
                // Hidden while the request runs, so an empty container takes no space until
                // onDrawLiuSuccess shows it.
                mExpressContainer.setVisibility(View.GONE);
                new TTAdNativeUtil(mContext, 4, "carMy", null)
                        .loadListAd(ChuanShanJiaBean.BANNER_ID, (int) UIUtils.getScreenWidthDp(mContext), new IBannerLiu() {
                            @Override
                            public void onDrawLiuSuccess(Object view) {
                                // Clearing first keeps a single ad view even when several index-4
                                // events arrive.
                                mExpressContainer.removeAllViews();
                                mExpressContainer.addView((View) view);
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
                                // Persisting false makes the check above fail on later events, so
                                // a closed banner stays off; commit writes it synchronously.
                                BaseApplication.editor.putBoolean(HYContent.CAR_MY_IS_SHOW_BANNER, false);
                                BaseApplication.editor.commit();
                            }
                        });

            }
        } else if (event.getIndex() == 1000) {
            String code = event.getCode();
            // Continues only logins that setOnLogin tagged with CAR_MY_HOME; an empty or different
            // state returns without exchanging the code.
            String loginState = BaseApplication.mSettings.getString("wchar_login_state", "");
            if (StringUtils.isEmpty(loginState)) {
                return;
            }
            if (LoginSource.CAR_MY_HOME.getName().equals(loginState)) {
                WChartUtil.getWChartToken(code, mContext, new WChartUtil.IWchartLogin() {
                    @Override
                    public void onSuccess() {
                        if (null != loginDialog) {
                            loginDialog.dismiss();
                        }
                        // WChartUtil calls back only for a VehicleOwner; onResume re-reads login
                        // state and user id from settings and reloads the owner data.
                        userType = BaseApplication.mSettings.getString("usettype", "");
                        tv_type.setText("车主");
                        onResume();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

    /**
     * Main-looper handler shared by two flows: 1234 carries the avatar bitmap requested in setData
     * (obj may be null), and 1263 arrives through the handler given to ImageUtil.createFile in
     * saveSign.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1234) {
                // With no avatar the plain code is rebuilt and the method returns, keeping the
                // same 500 size that setData uses.
                if (msg.obj == null) {
                    bitmap = QrCodeUtil.createQRCode(uid, 500);
                    return;
                }
                // The avatar is passed through GetBitmapByURL.setBitMap before being used as the
                // logo.
                Bitmap bitmap1 = GetBitmapByURL.setBitMap((Bitmap) msg.obj);
                bitmap = QrCodeUtil.createQRCodeWithLogo(uid, 500, bitmap1);
            }
            // The save button clears isFenXiang, so a 1263 after a plain save does not open
            // sharing.
            if (msg.what == 1263 && isFenXiang) {
                goFenXiang();
            }
        }
    };

    /**
     * 创建View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hy_my_new_fragment, null);
        initView(view);
        return view;
    }

    /**
     * Binds the counters and click targets, sets up pull-to-refresh and labels the role from
     * settings; data itself is loaded later in onResume.
     */
    private void initView(View view) {
        tv_car_number = (TextView) view.findViewById(R.id.tv_car_number);
        tv_driver_number = (TextView) view.findViewById(R.id.tv_driver_number);
        tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
        loadingView = (LoadingView) view.findViewById(R.id.loading_v);
        mExpressContainer = (FrameLayout) view.findViewById(R.id.express_container);
        // Starts the ad container empty so the first index-4 event decides what it shows.
        mExpressContainer.removeAllViews();
        tv_car_midden = (TextView) view.findViewById(R.id.tv_car_midden);
        list_refresh = (TwinklingRefreshLayout) view.findViewById(R.id.list_refresh);
        // Pull-down refresh only: load-more is off, and the refresh header is not shown on
        // overscroll.
        ProgressLayout header = new ProgressLayout(mContext);
        list_refresh.setHeaderView(header);
        list_refresh.setOverScrollRefreshShow(false);
        list_refresh.setEnableLoadmore(false);
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // When not logged in, a pull opens the login dialog and ends the refresh at once;
                // otherwise both initCarData callbacks end it.
                if (!islogin) {
                    setOnLogin();
                    list_refresh.finishRefreshing();
                    return;
                }
                initCarData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            }
        });
        tv_car_xian = (TextView) view.findViewById(R.id.tv_car_xian);
        tv_car_all = (TextView) view.findViewById(R.id.tv_car_all);
        tv_driver_midden = (TextView) view.findViewById(R.id.tv_driver_midden);
        tv_driver_xian = (TextView) view.findViewById(R.id.tv_driver_xian);
        tv_driver_all = (TextView) view.findViewById(R.id.tv_driver_all);
        tv_order_midden = (TextView) view.findViewById(R.id.tv_order_midden);
        tv_order_xian = (TextView) view.findViewById(R.id.tv_order_xian);
        tv_order_all = (TextView) view.findViewById(R.id.tv_order_all);

        ll_caiwu = (LinearLayout) view.findViewById(R.id.ll_caiwu);
        View iv_message = view.findViewById(R.id.iv_message);
        list_refresh.setVisibility(View.VISIBLE);

        iv_message.setOnClickListener(this);
        View iv_set = view.findViewById(R.id.iv_set);
        iv_set.setOnClickListener(this);

        View ll_huowu = view.findViewById(R.id.ll_huowu);
        ll_huowu.setOnClickListener(this);
        View re_car = view.findViewById(R.id.re_car);
        View ll_car_all = view.findViewById(R.id.ll_car_all);
        ll_car_all.setOnClickListener(this);
        re_car.setOnClickListener(this);
        View ll_bank_card = view.findViewById(R.id.ll_bank_card);
        View re_driver = view.findViewById(R.id.re_driver);
        View ll_driver_all = view.findViewById(R.id.ll_driver_all);
        ll_bank_card.setOnClickListener(this);
        re_driver.setOnClickListener(this);
        ll_driver_all.setOnClickListener(this);
        ll_caiwu.setOnClickListener(this);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        iv_head = (SimpleDraweeView) view.findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        LinearLayout ll_lirun = (LinearLayout) view.findViewById(R.id.ll_lirun);
        // This row skips onClick and always opens the video page, with no login check.
        ll_lirun.setOnClickListener((v) -> {
            mIntent = new Intent(mContext, DrawNativeExpressVideoActivity.class);
            startActivity(mIntent);
        });
        LinearLayout ll_yijian = (LinearLayout) view.findViewById(R.id.ll_yijian);
        LinearLayout ll_bangzhu = (LinearLayout) view.findViewById(R.id.ll_bangzhu);
        View iv_user_info = view.findViewById(R.id.iv_user_info);
        iv_user_info.setOnClickListener(this);
        LinearLayout ll_kefu = (LinearLayout) view.findViewById(R.id.ll_kefu);
        View iv_ewm = view.findViewById(R.id.iv_ewm);
        View re_go_fabu = view.findViewById(R.id.re_go_fabu);
        ll_yijian.setOnClickListener(this);
        ll_bangzhu.setOnClickListener(this);
        ll_kefu.setOnClickListener(this);
        re_go_fabu.setOnClickListener(this);
        View ll_jizhang = view.findViewById(R.id.ll_jizhang);
        View ll_order_all = view.findViewById(R.id.ll_order_all);
        ll_jizhang.setOnClickListener(this);
        ll_order_all.setOnClickListener(this);
        // Purchaser and Driver hide the QR button and VehicleOwner shows it; an empty role is
        // labelled "未选择", and any other value leaves the label and button as the layout sets them.
        // onResume does not redo this, so only the login callbacks change the label later.
        userType = BaseApplication.mSettings.getString("usettype", "");
        if ("".equals(userType)) {
            tv_type.setText("未选择");
        } else if ("Purchaser".equals(userType)) {
            tv_type.setText("需求方");
            iv_ewm.setVisibility(View.GONE);
        } else if ("Driver".equals(userType)) {
            tv_type.setText("司机");
            iv_ewm.setVisibility(View.GONE);
        } else if ("VehicleOwner".equals(userType)) {
            tv_type.setText("车主");
            iv_ewm.setVisibility(View.VISIBLE);
        }

        iv_ewm.setOnClickListener(this);
        View re_changeUser = view.findViewById(R.id.re_changeUser);
        re_changeUser.setOnClickListener(this);
    }

    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                Toast.makeText(mContext, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 7);
            return;
        }
        // 二维码配置
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);//是否播放扫描声音
        config.setShake(true);//是否震动
        config.setDecodeBarCode(false);//是否扫描条形码
        config.setReactColor(R.color.main_color);//设置扫描框四个角的颜色
        config.setFrameLineColor(R.color.white);//设置扫描框边框颜色
        config.setFullScreenScan(false);//设为false则只会在扫描框中扫描
        config.setShowFlashLight(true);//显示补光灯
        config.setShowAlbum(true);
        config.setShowbottomLayout(false);//是否显示最下面一栏布局
        //跳到扫码页面并传递参数
        Intent intent = new Intent(mContext, CaptureActivity.class);
        intent.putExtra("zxingConfig", config);
        intent.putExtra("toZxingID", userId);
        startActivityForResult(intent, 10);
    }

    /**
     * Handles request 10 only when it returns RESULT_OK: the scanner's codedContent extra is
     * forwarded as scanStr to JoinCarActivity, and every other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10&& resultCode == Activity.RESULT_OK) {
            String scan = data.getExtras().getString("codedContent");
            Intent intent1 = new Intent(mContext, JoinCarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("scanStr", scan);
            intent1.putExtras(bundle);
            startActivity(intent1);
        }
    }

    /**
     * Opens role selection with source "my" so the target can tell where it was opened from.
     */
    private void ChangeRoal() {
        mIntent = new Intent(mContext, SelectorRoleActivity.class);
        mIntent.putExtra("source", "my");
        startActivity(mIntent);
    }

    /**
     * Dialog that shows the QR bitmap with share and save actions; it cannot be cancelled by back
     * or by touching outside, so only its buttons close it.
     */
    private void showEWMDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setView(view)
                .create();
        // Without a window the dialog cannot be styled, so nothing is shown.
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.style_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // 控件
        ImageButton btn_close = (ImageButton) view.findViewById(R.id.btn_close);
        Button btn_chongzhi = (Button) view.findViewById(R.id.btn_chongzhi);
        TextView btn_fenxiang = (TextView) view.findViewById(R.id.btn_fenxiang);
        ImageView iv_view = (ImageView) view.findViewById(R.id.iv_view);
        // Shows the bitmap as it is at opening; a later logo rebuild replaces the field, not this
        // view.
        iv_view.setImageBitmap(bitmap);
        // Share keeps the dialog open; the actual share waits for handler message 1263.
        btn_fenxiang.setOnClickListener(v -> {
            isFenXiang = true;
            goSave();
        });
        // Save dismisses the dialog right away and does not wait for the file write.
        btn_chongzhi.setOnClickListener(v -> {
            isFenXiang = false;
            goSave();
            dialog.dismiss();
        });
        btn_close.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * A null bitmap means no owner data has loaded yet, so only a toast is shown.
     */
    private void goSave() {
        if (bitmap == null) {
            ToastUtils.show(mContext, "no picture");
            return;
        }
        // A random name per save means repeated saves create new files in the app's external files
        // directory instead of overwriting one.
        UUID uuid = UUID.randomUUID();
        path = new File(mContext.getExternalFilesDir(null), uuid + ".jpg");
        saveSign(bitmap);
    }

    private void goFenXiang() {
        // The authority is the package name plus ".fileImageProvider"; it must match a
        // FileProvider declared for the app, or getUriForFile throws.
        Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileImageProvider", path);
        Intent shareIntent = new Intent();
        // The send intent targets a fixed component of another app and is wrapped in a chooser.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, "分享给微信好友"));
    }

    /**
     * Keeps the bitmap in mSignBitmap and hands file writing to ImageUtil; any exception is caught
     * and printed, and the caller gets no signal.
     */
    private void saveSign(Bitmap bitmap) {
        try {
            mSignBitmap = bitmap;
            ImageUtil.createFile(mContext, path, mSignBitmap, handler, isFenXiang);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****
     *  初始化车主数据
     *
     */
    private void initCarData() {
        // The loading overlay is shown here and hidden in both callbacks, which also end any
        // active pull refresh.
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("vehicleOwnerId", userId);
        OkGo.<String>post(HYContent.CAR_INFO)
                .params(hashMap)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        Log.d("user", response.body());
                        // A positive code counts as success; any other code leaves the page
                        // unchanged but still ends refresh and loading.
                        if (result.getCode() > 0) {
                            CarManagerBean bean = JSONObject.toJavaObject(result.getData(), CarManagerBean.class);
                            if (null != bean) {
                                setData(bean);
                            }
                        }
                        list_refresh.finishRefreshing();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.show(mContext, "操作失败");
                        list_refresh.finishRefreshing();
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Fills the header and counters from one car-info reply and prepares the QR bitmap for the
     * dialog.
     */
    private void setData(CarManagerBean bean) {
        tv_name.setText(bean.getVehicleOwnerNick());
        // Passing the old controller lets Fresco reuse the existing one when the avatar URL is set
        // again.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(bean.getVehicleOwnerAvatarUrl()).setOldController(iv_head.getController()).build();
        iv_head.setController(controller);
        // 生成二维码
        uid = "https://app.example/phone/bindingRelationship.do?userId=" + bean.getVehicleOwnerId();
        bitmap = QrCodeUtil.createQRCode(uid, 500);
        GetBitmapByURL.getBitmap(bean.getVehicleOwnerAvatarUrl(), handler);
        // Each count is joined to "" so setText gets a String; an int argument would be read as a
        // string resource id. Total vehicles, drivers and bills appear twice, in the number row
        // and in the "all" row.
        tv_car_number.setText("" + bean.getVehicleDriverTransportBill().getVehicleStateData().getVehicleCount());
        tv_driver_number.setText("" + bean.getVehicleDriverTransportBill().getDriverStateData().getDriverCount());
        tv_order_number.setText("" + bean.getVehicleDriverTransportBill().getTransportBillStateData().getTransportBillCount());
        tv_car_midden.setText("" + bean.getVehicleDriverTransportBill().getVehicleStateData().getVehicleInTransitCount());
        tv_car_xian.setText("" + bean.getVehicleDriverTransportBill().getVehicleStateData().getVehicleLeaveUnusedCount());
        tv_car_all.setText("" + bean.getVehicleDriverTransportBill().getVehicleStateData().getVehicleCount());
        tv_driver_midden.setText("" + bean.getVehicleDriverTransportBill().getDriverStateData().getDriverInTransitCount());
        tv_driver_xian.setText("" + bean.getVehicleDriverTransportBill().getDriverStateData().getDriverLeaveUnusedCount());
        tv_driver_all.setText("" + bean.getVehicleDriverTransportBill().getDriverStateData().getDriverCount());
        tv_order_midden.setText("" + bean.getVehicleDriverTransportBill().getTransportBillStateData().getTransportBillInTransitCount());
        tv_order_xian.setText("" + bean.getVehicleDriverTransportBill().getTransportBillStateData().getTransportBillCompletedCount());
        tv_order_all.setText("" + bean.getVehicleDriverTransportBill().getTransportBillStateData().getTransportBillCount());
    }

    /**
     * Re-reads the login flag and user id on every resume, and is also called after a successful
     * login from event 1000 to reload data.
     */
    @Override
    public void onResume() {
        super.onResume();
        BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        isShow = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        // Unlike the login callback, this does not refresh userType or the role label.
        islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        // 请求车主信息
        if (islogin) {
            initCarData();
        } else {
            // Logged-out state: logo avatar, "未登录" and every counter set to zero.
            iv_head.setImageResource(R.mipmap.logo_image);
            tv_name.setText("未登录");
            tv_car_number.setText("0");
            tv_driver_number.setText("0");
            tv_order_number.setText("0");
            tv_driver_all.setText("0");
            tv_driver_midden.setText("0");
            tv_driver_xian.setText("0");
            tv_order_all.setText("0");
            tv_order_midden.setText("0");
            tv_order_xian.setText("0");
            tv_car_all.setText("0");
            tv_car_midden.setText("0");
            tv_car_xian.setText("0");
            tv_car_number.setText("0");
        }
    }

    /**
     * Unregisters before super so no event reaches the fragment while it is being destroyed.
     */
    @Override
    public void onDestroy() {
        EventManager.unregister(this);
        super.onDestroy();
    }


    /**
     * Dispatches by view id. iv_set, iv_head, ll_bank_card, iv_user_info, iv_ewm and re_changeUser
     * first require login and open the login dialog otherwise; the rest navigate directly. Ids
     * with no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_message) { // 消息页面
            mIntent = new Intent(mContext, MessageActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.iv_set) { // 车主信息
            if (!islogin) {
                setOnLogin();
                return;
            }
            mIntent = new Intent(mContext, CarMainInfoActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.iv_head) { // 车主信息
            if (!islogin) {
                setOnLogin();
                return;
            }
            mIntent = new Intent(mContext, CarMainInfoActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.ll_huowu) { // 运输订单
            mIntent = new Intent(mContext, YunShuOrderActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.re_car || id == R.id.ll_car_all) {
            mIntent = new Intent(mContext, CarListActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.ll_bank_card) {
            if (!islogin) {
                setOnLogin();
                return;
            }
            mIntent = new Intent(mContext, CarManagerActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.re_driver || id == R.id.ll_driver_all) {
            mIntent = new Intent(mContext, SelectDriverActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.ll_caiwu) { // 财务统计
            mIntent = new Intent(mContext, TongJiActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.iv_user_info) { // 个人信息
            if (!islogin) {
                setOnLogin();
                return;
            }
            // 跳转到对应的页面
            if ("".equals(userType)) {
                // Only the three known roles open a profile page; any other non-empty role does
                // nothing.
                ToastUtils.show(mContext, "未选择");
            } else if ("Driver".equals(userType)) {
                mIntent = new Intent(mContext, DeiverMainInfoActivity.class);
                startActivity(mIntent);
            } else if ("Purchaser".equals(userType)) {
                mIntent = new Intent(mContext, XuQiuMainInfoActivity.class);
                startActivity(mIntent);
            } else if ("VehicleOwner".equals(userType)) {
                mIntent = new Intent(mContext, CarMainInfoActivity.class);
                startActivity(mIntent);
            }
        } else if (id == R.id.ll_yijian) { // 意见反馈
            // The helper is not kept; it reports back through onOver with the tag "yijian", "help"
            // or "kefu", and that callback opens the page.
            new TTAdNativeUtil(mContext, 1, "yijian", this);
        } else if (id == R.id.ll_bangzhu) {
            new TTAdNativeUtil(mContext, 1, "help", this);
        } else if (id == R.id.ll_kefu) {
            new TTAdNativeUtil(mContext, 1, "kefu", this);
        } else if (id == R.id.re_go_fabu) {
            mIntent = new Intent(mContext, YunShuOrderActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.ll_jizhang) {
            mIntent = new Intent(mContext, YunShuOrderActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.ll_order_all) {
            mIntent = new Intent(mContext, YunShuOrderActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.iv_ewm) { // 二维码
            if (!islogin) {
                setOnLogin();
                return;
            }
            showEWMDialog();
        } else if (id == R.id.re_changeUser) { // 切换身份
            if (!islogin) {
                setOnLogin();
                return;
            }
            ChangeRoal();
        }
    }

    /**
     * Opens the login dialog and, when it reports success, marks the user logged in and loads the
     * owner data.
     */
    private void setOnLogin() {
        // Written before the dialog opens so that a later index-1000 event knows the login came
        // from this page.
        BaseApplication.editor.putString("wchar_login_state", LoginSource.CAR_MY_HOME.getName());
        BaseApplication.editor.commit();
        loginDialog = new LoginDialog();
        loginDialog.showLoginDialog(mContext);
        // Sets both the setting and the cached flag, re-reads role and id, relabels the role
        // (without changing the QR button) and reloads the data.
        loginDialog.setOnclickLisner(data -> {
            BaseApplication.editor.putBoolean("isloginac", true);
            BaseApplication.editor.commit();
            islogin = true;
            userType = BaseApplication.mSettings.getString("usettype", "");
            userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
            if ("".equals(userType)) {
                tv_type.setText("未选择");
            } else if ("Purchaser".equals(userType)) {
                tv_type.setText("需求方");
            } else if ("Driver".equals(userType)) {
                tv_type.setText("司机");
            } else if ("VehicleOwner".equals(userType)) {
                tv_type.setText("车主");
            }
            initCarData();
        });
    }


    /**
     * Maps the tag passed to TTAdNativeUtil to a page: help opens DrawNativeExpressVideoActivity,
     * kefu opens KeFuActivity, and yijian opens YiJianActivity. The where argument is not used,
     * and unknown tags open nothing.
     */
    @Override
    public void onOver(int where, String type) {
        if ("help".equals(type)) {
            mIntent = new Intent(mContext, DrawNativeExpressVideoActivity.class);
            startActivity(mIntent);
        } else if ("kefu".equals(type)) {
            mIntent = new Intent(mContext, KeFuActivity.class);
            startActivity(mIntent);
        } else if ("yijian".equals(type)) {
            mIntent = new Intent(mContext, YiJianActivity.class);
            startActivity(mIntent);
        }
    }
}
