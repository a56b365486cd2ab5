/*
 * Runs the signed-in user's profile tab. On each resume it reads the login flag and user id from
 * shared settings. When logged in, it posts the id to the driver-info endpoint and fills the name,
 * avatar, status, first plate and owner fields from the reply; otherwise it shows an empty state
 * with a login button. View references are bound once in initView, before onResume uses them, and
 * role-dependent labels and routes use the user type read at that moment. Event-bus messages can
 * trigger an ad banner load or finish a code-based login that re-runs onResume, and several menu
 * rows open their screen only when an ad helper calls onOver.
 */
package com.allefen.huoyun.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.IInterface.IBannerLiu;
import com.allefen.huoyun.IInterface.IChuanShanJiaOver;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.CarMainInfoActivity;
import com.allefen.huoyun.activity.DeiverMainInfoActivity;
import com.allefen.huoyun.activity.DirverOrderActivity;
import com.allefen.huoyun.activity.DrawNativeExpressVideoActivity;
import com.allefen.huoyun.activity.JoinCarActivity;
import com.allefen.huoyun.activity.KeFuActivity;
import com.allefen.huoyun.activity.MessageActivity;
import com.allefen.huoyun.activity.SelectorRoleActivity;
import com.allefen.huoyun.activity.XuQiuMainInfoActivity;
import com.allefen.huoyun.activity.YiJianActivity;
import com.allefen.huoyun.activity.YunShuOrderActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.DrvierBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.EventBuilder;
import com.allefen.huoyun.util.EventManager;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.LoginSource;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TTAdNativeUtil;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.util.WChartUtil;
import com.allefen.huoyun.view.ProgressLayout;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;
import com.allefen.libslibrary.ChuanShanJiaBean;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements IChuanShanJiaOver so that TTAdNativeUtil instances created with this fragment as
 * their listener can report back through onOver with the source tag they were given.
 */
public class HYDriverMyFragment extends BaseFragment implements IChuanShanJiaOver {


    private static final String TAG = "HYDriverMyFragment";
    private View ll_no_data;
    private Intent mIntent;
    private View tv_go_login;
    private TextView tv_type, tv_name;
    private String userType;
    private Context mContext;
    /**
     * Refreshed from settings on every onResume, so it reflects the latest stored login flag
     * rather than the value at creation.
     */
    private boolean isLogin;
    private String userId;
    /**
     * Last successfully parsed driver-info reply; it is replaced only when a load returns a
     * positive code and is otherwise left as it was.
     */
    private DrvierBean huoYunBean;
    /**
     * Created lazily by the first showProgress call and reused for every later load.
     */
    private ProgressDialog dialog;
    private SimpleDraweeView iv_head;
    private TwinklingRefreshLayout list_refresh;
    private TextView tv_car_user_phone;
    private TextView tv_car_user_name;
    private TextView tv_chepaihao;
    private TextView tv_state;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; views, toasts, intents and callbacks below all use this activity
        // context instead of calling getActivity again.
        mContext = getActivity();
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        initBusEvents();
    }

    /**
     * 初始化事件总线并注册
     */
    private void initBusEvents() {
        // The bus is initialised with a builder factory before registering, and this registration
        // pairs with the unregister in onDestroy, so events arrive for the fragment's whole
        // lifetime.
        EventManager.init(() -> new EventBuilder());
        EventManager.register(this);
    }


    @Subscribe
    public void event(ShowGuidEvent event) {
        Log.d("car", "onEventMainThread收到了消息：" + event.getIndex());
        // Index 12 starts the banner load and index 1000 carries a login code; any other index is
        // only logged.
        if (event.getIndex() == 12) {
            boolean isfirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
            boolean is_show_banner = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
            boolean isShowBanner = BaseApplication.mSettings.getBoolean(HYContent.DIRVER_MY_IS_SHOW_BANNER, true);
            //穿山甲
            if (is_show_banner && !isfirst && isShowBanner) {

                // The banner loads only when the global ad switch is on, the first-launch flag is
                // off and this screen's own flag is still true. That flag defaults to true, so a
                // fresh install shows the banner. The container stays hidden until an ad view
                // actually arrives.
                mExpressContainer.setVisibility(View.GONE);
                // The width in dp is truncated to an int for the request, so a screen of 392.7 dp
                // asks for a 392-wide ad.
                float expressViewWidth = UIUtils.getScreenWidthDp(mContext);
                new TTAdNativeUtil(mContext, 4, "carMy", null)
                        .loadListAd(ChuanShanJiaBean.BANNER_ID, (int) expressViewWidth, new IBannerLiu() {
                            @Override
                            public void onDrawLiuSuccess(Object object) {
                                // Clearing first keeps at most one ad view in the container when
                                // several index-12 events arrive.
                                mExpressContainer.removeAllViews();
                                mExpressContainer.addView((View) object);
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
                                // Closing persists this screen's flag as false, so later index-12
                                // events skip the load entirely until the setting changes.
                                BaseApplication.editor.putBoolean(HYContent.DIRVER_MY_IS_SHOW_BANNER, false);
                                BaseApplication.editor.commit();
                            }
                        });
            }
        } else if (event.getIndex() == 1000) {
            String code = event.getCode();
            String loginState = BaseApplication.mSettings.getString("wchar_login_state", "");
            // The code is exchanged only when the stored login state names this screen as the
            // login source; codes from a login started elsewhere are ignored here.
            if (!StringUtils.isEmpty(loginState) && LoginSource.DRIVER_MY_HOME.getName().equals(loginState)) {
                WChartUtil.getWChartToken(code, mContext, new WChartUtil.IWchartLogin() {
                    @Override
                    public void onSuccess() {
                        // Calling onResume directly re-reads the login flag and user id, so that
                        // if the exchange stored new login values, the tab switches to the loaded
                        // profile.
                        onResume();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Login is re-checked on each resume because it can change while another activity is in
        // front, for example after the login screen finishes.
        isLogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        if (isLogin) {
            initDriverData();

            ll_no_data.setVisibility(View.GONE);
            list_refresh.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
            list_refresh.setVisibility(View.GONE);
            // The listener is set afresh on each logged-out resume. It starts the login activity
            // by explicit component name and then finishes the host activity, so returning does
            // not land back on this tab.
            tv_go_login.setOnClickListener(v -> {
                ComponentName componentName = new ComponentName(
                        "com.allefen.huoyunproject",
                        "com.allefen.huoyunproject.HYLoginActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                startActivity(intent);
                getActivity().finish();
            });
        }

    }


    private void initDriverData() {
        // The progress dialog is shown before the request and hidden in both callbacks. The
        // refresh indicator is finished in both as well, which also ends a pull-to-refresh started
        // from initView.
        showProgress();
        Map<String, String> map = new HashMap<>();
        // The id comes from settings and is an empty string when none is stored; it is sent as is.
        map.put("driveId", userId);
        OkGo.<String>post(HYContent.DRIVER_INFO).params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                Log.d("user", response.body());
                int code = result.getCode();
                hideProgress();
                // A positive code means success. Zero or a negative code leaves every field as it
                // was but still ends the refresh below.
                if (code > 0) {
                    huoYunBean = JSONObject.toJavaObject(result.getData(), DrvierBean.class);
                    List<DrvierBean.VehicleInformationList> vehicleInformationList = huoYunBean.getVehicleInformationList();
                    // Only the first vehicle's plate is shown. A null or empty list shows the
                    // unbound-vehicle text, so a driver with two vehicles sees just the first
                    // one's plate.
                    if (vehicleInformationList != null && vehicleInformationList.size() != 0) {
                        tv_chepaihao.setText(vehicleInformationList.get(0).getLicensePlateNumber());
                    } else {
                        tv_chepaihao.setText("未绑定车辆");
                    }
                    tv_car_user_name.setText(huoYunBean.getVehicleOwnerNick());
                    // An empty or missing owner phone is shown as blank text rather than whatever
                    // the reply held.
                    if (StringUtils.isEmpty(huoYunBean.getVehicleOwnerPhone())){
                        tv_car_user_phone.setText("");
                    }else{
                        tv_car_user_phone.setText(huoYunBean.getVehicleOwnerPhone());
                    }

                    // A missing driver state falls back to the idle label.
                    if (!StringUtils.isEmpty(huoYunBean.getDriverStateStr())) {
                        tv_state.setText(huoYunBean.getDriverStateStr());
                    } else {
                        tv_state.setText("空闲中");
                    }
                    tv_name.setText(huoYunBean.getDriverNick());
                    // Passing the old controller lets Fresco reuse it when the same avatar view is
                    // refreshed on each load.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(huoYunBean.getDriverAvatarUrl()).setOldController(iv_head.getController()).build();
                    iv_head.setController(controller);
                }
                list_refresh.finishRefreshing();
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.show(mContext, "操作失败");
                hideProgress();
                list_refresh.finishRefreshing();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout_ parameters are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.hy_my_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View rootView) {
        tv_chepaihao = rootView.findViewById(R.id.tv_chepaihao);
        tv_state = rootView.findViewById(R.id.tv_state);
        ll_no_data = rootView.findViewById(R.id.ll_no_data);
        tv_car_user_phone = rootView.findViewById(R.id.tv_car_user_phone);
        tv_car_user_name = rootView.findViewById(R.id.tv_car_user_name);
        // The container is emptied at creation so a recreated view starts without an ad until the
        // next index-12 event.
        mExpressContainer = rootView.findViewById(R.id.express_container);
        mExpressContainer.removeAllViews();

        tv_go_login = rootView.findViewById(R.id.tv_go_login);
        list_refresh = rootView.findViewById(R.id.list_refresh);
        final ProgressLayout headerView = new ProgressLayout(mContext);
        list_refresh.setHeaderView(headerView);
        //设置是否允许越界
        list_refresh.setOverScrollRefreshShow(false);
        //关闭“加载更多”
        list_refresh.setEnableLoadmore(false);
        // Pull-to-refresh reloads the same driver info as onResume. Load-more is disabled above,
        // which is why onLoadMore is left empty.
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                initDriverData();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

            }
        });
        rootView.findViewById(R.id.iv_message).setOnClickListener(v -> {
            mIntent = new Intent(mContext, MessageActivity.class);
            startActivity(mIntent);
        });

        View ll_siji = rootView.findViewById(R.id.ll_siji);
        ll_siji.setOnClickListener(v -> {
            startQrCode();
        });
        tv_type = rootView.findViewById(R.id.tv_type);
        // The role is read once when the view is built, so every role check below keeps using this
        // value until the view is recreated.
        userType = BaseApplication.mSettings.getString("usettype", "");
        tv_name = rootView.findViewById(R.id.tv_name);
        iv_head = rootView.findViewById(R.id.iv_head);
        // An empty role shows an unknown-role toast. Driver, Purchaser and VehicleOwner each open
        // their own profile screen, and any other value does nothing.
        iv_head.setOnClickListener(v -> {
            if ("".equals(userType)) {
                ToastUtils.show(mContext, "未知角色");
            } else if ("Driver".equals(userType)) {
                mIntent = new Intent(mContext, DeiverMainInfoActivity.class);
                startActivity(mIntent);
            } else if ("Purchaser".equals(userType)) {
                mIntent = new Intent(mContext, XuQiuMainInfoActivity.class);
                startActivity(mIntent);
            }  else if ("VehicleOwner".equals(userType)) {
                mIntent = new Intent(mContext, CarMainInfoActivity.class);
                startActivity(mIntent);
            }
        });
        LinearLayout ll_yijian = rootView.findViewById(R.id.ll_yijian);
        ll_yijian.setOnClickListener(v -> {

            // This row does not open its screen directly. The helper gets this fragment as its
            // listener, and the feedback screen opens only when onOver reports the "yijian"
            // source.
            new TTAdNativeUtil(mContext, 1, "yijian", this);

        });
        LinearLayout ll_caiwu = rootView.findViewById(R.id.ll_caiwu);
        ll_caiwu.setOnClickListener(v -> {
            // Both buttons have empty handlers, so the dialog only tells the user to switch to the
            // owner role.
            DialogUtil.showAlertDialog(
                    mContext,
                    "提示",
                    "请切换车主身份",
                    new DialogUtil.OnDialogListener<Void>() {
                        @Override
                        public void onPositiveButtonClick(Void aVoid) {

                        }

                        @Override
                        public void onNegativeButtonClick(Void aVoid) {

                        }
                    }
            );
        });
        LinearLayout ll_lirun = rootView.findViewById(R.id.ll_lirun);
        ll_lirun.setOnClickListener(v -> {
            // Unlike help, this row opens the video screen directly without going through the ad
            // helper.
            mIntent = new Intent(mContext, DrawNativeExpressVideoActivity.class);
            startActivity(mIntent);

        });
        LinearLayout ll_bangzhu = rootView.findViewById(R.id.ll_bangzhu);
        ll_bangzhu.setOnClickListener(v -> {
            // Tagged "help", so onOver routes the finished flow to the same video screen as the
            // row above.
            new TTAdNativeUtil(mContext, 1, "help", this);

        });
        LinearLayout ll_huowu = rootView.findViewById(R.id.ll_huowu);
        ll_huowu.setOnClickListener(v -> {
            mIntent = new Intent(mContext, DirverOrderActivity.class);
            startActivity(mIntent);
        });
        // Same role routing as the avatar click above.
        rootView.findViewById(R.id.iv_user_info).setOnClickListener(v -> {
            if ("".equals(userType)) {
                ToastUtils.show(mContext, "未知角色");
            } else if ("Driver".equals(userType)) {
                mIntent = new Intent(mContext, DeiverMainInfoActivity.class);
                startActivity(mIntent);
            } else if ("Purchaser".equals(userType)) {
                mIntent = new Intent(mContext, XuQiuMainInfoActivity.class);
                startActivity(mIntent);
            }  else if ("VehicleOwner".equals(userType)) {
                mIntent = new Intent(mContext, CarMainInfoActivity.class);
                startActivity(mIntent);
            }
        });
        LinearLayout ll_kefu = rootView.findViewById(R.id.ll_kefu);
        ll_kefu.setOnClickListener(v -> {
            // Tagged "kefu", so onOver opens the customer-service screen once the helper reports
            // back.
            new TTAdNativeUtil(mContext, 1, "kefu", this);

        });

        View iv_ewm = rootView.findViewById(R.id.iv_ewm);
        // The QR icon is shown only for VehicleOwner and hidden for Purchaser and Driver. An empty
        // role keeps the layout's own visibility.
        if ("".equals(userType)) {
            tv_type.setText("未知");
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

        View re_changeUser = rootView.findViewById(R.id.re_changeUser);
        re_changeUser.setOnClickListener(v -> ChangeRoal());

        View ll_jizhang = rootView.findViewById(R.id.ll_jizhang);
        ll_jizhang.setOnClickListener(v -> {
            // Driver goes to driver orders; every other role, including an empty one, goes to
            // transport orders.
            if ("Driver".equals(userType)) {
                mIntent = new Intent(mContext, DirverOrderActivity.class);
                startActivity(mIntent);
            } else {
                mIntent = new Intent(mContext, YunShuOrderActivity.class);
                startActivity(mIntent);
            }
        });

    }

    private FrameLayout mExpressContainer;
    private static final int PERMISSION_READ_AND_CAMERA = 1002;

    //开始扫码
    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission, a hint is toasted only when the system says a rationale
            // should be shown, then the request is made and the method returns, so scanning does
            // not start on this tap.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                Toast.makeText(mContext, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 7);
            return;
        }
        // The scanner is set to QR codes only, since barcode decoding is off, with beep,
        // vibration, flashlight and album picking enabled.
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);//是否播放扫描声音
        config.setShake(true);//是否震动
        config.setDecodeBarCode(false);//是否扫描条形码
        config.setReactColor(R.color.main_color);//设置扫描框四个角的颜色
        config.setFrameLineColor(R.color.white);//设置扫描框边框颜色
        config.setFullScreenScan(false);//是否全屏扫描
        config.setShowFlashLight(true);
        config.setShowAlbum(true);
        config.setShowbottomLayout(false);

        Intent intent = new Intent(mContext, CaptureActivity.class);
        intent.putExtra("zxingConfig", config);
        // The user id travels with the scan request under "toZxingID".
        intent.putExtra("toZxingID", userId);
        // Request code 10 must match the check in onActivityResult, or the scan result is dropped.
        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with request code 10 is handled. The decoded text is passed
        // unchanged to the join screen under "scanStr".
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            String r_id = data.getExtras().getString("codedContent");
            Intent intent0 = new Intent(mContext, JoinCarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("scanStr", r_id);
            intent0.putExtras(bundle);
            startActivity(intent0);
        }
    }

    private void ChangeRoal() {
        mIntent = new Intent(mContext, SelectorRoleActivity.class);
        // The "my" source tag is passed to the role selector.
        mIntent.putExtra("source", "my");
        startActivity(mIntent);
    }


    /**
     * The login flag and role are cleared and committed before the login activity starts, so any
     * screen reading settings afterwards sees a logged-out state.
     */
    private void loginOut() {
        BaseApplication.editor.putBoolean("isloginac", false);
        BaseApplication.editor.putString("usettype", "");
        BaseApplication.editor.commit();
        ComponentName componentName = new ComponentName(
                "com.allefen.huoyunproject",
                "com.allefen.huoyunproject.HYLoginActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("source", "user");
        startActivity(intent);
        getActivity().finish();
    }


    public void showProgress() {
        // A single dialog is created on first use and reused, so repeated refreshes show the same
        // instance.
        if (dialog == null) {
            dialog = ProgressDialog.createDialog(mContext);
        }
        dialog.show();
    }

    public void hideProgress() {
        // The null check lets hideProgress run safely from callbacks even if showProgress was
        // never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here ends the registration made in onCreate, so no bus events reach the
        // fragment after it is destroyed.
        EventManager.unregister(this);
        super.onDestroy();
    }


    @Override
    public void onOver(int index, String source) {
        // The source tag picks the screen: "help" opens the video screen, "kefu" customer service
        // and "yijian" feedback. Any other tag does nothing, and the index argument is not used.
        if ("help".equals(source)) {
            mIntent = new Intent(mContext, DrawNativeExpressVideoActivity.class);
            startActivity(mIntent);
        } else if ("kefu".equals(source)) {
            mIntent = new Intent(mContext, KeFuActivity.class);
            startActivity(mIntent);
        } else if ("yijian".equals(source)) {
            mIntent = new Intent(mContext, YiJianActivity.class);
            startActivity(mIntent);
        }
    }
}
