/*
 * Backs the profile page for the purchaser role. It shows the user's name and avatar fetched from
 * the server, labels the stored role, and sends each tile tap to its own screen. onCreate reads
 * the user id from shared settings and builds the ad loader. Every onResume and every
 * pull-to-refresh re-runs initData, which posts that id with OkGo and fills in the name and the
 * Fresco avatar on success. The help tile can first show a full-screen video ad through loadAd;
 * both a closed ad and a failed load lead to openHelp. startQrCode and onActivityResult are paired
 * by request code 10 to pass scanned text on.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.CarMainInfoActivity;
import com.allefen.huoyun.activity.DeiverMainInfoActivity;
import com.allefen.huoyun.activity.DrawLiuActivity;
import com.allefen.huoyun.activity.JoinCarActivity;
import com.allefen.huoyun.activity.KeFuActivity;
import com.allefen.huoyun.activity.MessageActivity;
import com.allefen.huoyun.activity.PlayVideoWebViewActivity;
import com.allefen.huoyun.activity.SelectorRoleActivity;
import com.allefen.huoyun.activity.XuQiuMainInfoActivity;
import com.allefen.huoyun.activity.XuQiuOrderActivity;
import com.allefen.huoyun.activity.XuQiuOrderSiginListActivity;
import com.allefen.huoyun.activity.YiJianActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.XuQiuManagerBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.view.ProgressLayout;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;
import com.allefen.libslibrary.ChuanShanJiaBean;
import com.allefen.libslibrary.TTAdManagerHolder;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Most click handlers share the single mIntent field and overwrite it just before each start, so
 * nothing should rely on its value between taps.
 */
public class HYXuQiuMyFragment extends BaseFragment {
    private TextView tv_type;
    private ProgressDialog dialog;
    private Intent mIntent;
    private Context mContext;
    /**
     * Read once in initView from the "usettype" setting. The role label and the user-info click
     * both branch on its four recognised values; any other value leaves the label at its layout
     * default and makes the click do nothing.
     */
    private String userType;
    private TextView tv_name;
    private SimpleDraweeView iv_head;
    private TwinklingRefreshLayout list_refresh;
    /**
     * Set in onCreate, which runs before onCreateView and onResume, so initData always has it.
     * When no id is stored it is an empty string, and that empty string is still sent as
     * purchaserId.
     */
    private String userId;
    //-----------穿山甲广告-------------
    private boolean isShow;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Cleared when an ad object arrives and set again when the SDK reports that the video is
     * cached.
     */
    private boolean mIsLoaded = false;
    /**
     * Records whether a download-in-progress callback has been seen since the last idle report.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Chooses between the sized template slot and the plain slot in loadAd.
     */
    private boolean mIsExpress = false;
    private boolean isRead = false;
    private static final int PERMISSION_READ_AND_CAMERA = 100;
    private long startTime;
    private static final String TAG = "HYDriverMyFragment";

    /**
     * Runs before onCreateView, so mContext and userId are ready when initView and initData use
     * them. The ad loader is built from the shared holder once per fragment instance, right after
     * the holder is asked to request any permissions it needs from the host activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        //------穿山甲--------
        //step1:创建TTAdNative对象，用于调用广告请求接口,单例模式
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(getActivity());
        mTTAdNative = ttAdManager.createAdNative(getActivity());
    }

    /**
     * Reloads the ad switch and the profile each time the page comes back, so a name or avatar
     * changed on another screen appears without a manual pull. Each call shows the progress dialog
     * until the request ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        //判断是否是首次打开
        boolean isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        isShow = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against container.
        View view = inflater.inflate(R.layout.hy_xuqiu_my_fragment, null);
        initView(view);
        return view;
    }

    /**
     * userType is captured here only once, so the role label and the user-info routing change only
     * after the view is rebuilt, not on resume.
     */
    private void initView(View view) {
        view.findViewById(R.id.iv_message).setOnClickListener(v -> {
            mIntent = new Intent(mContext, MessageActivity.class);
            startActivity(mIntent);
        });
        view.findViewById(R.id.ll_caogao).setOnClickListener(view1 -> {
            //草稿,点击之后进入订单
            mIntent = new Intent(mContext, XuQiuOrderSiginListActivity.class);
            // The three order-list tiles open the same activity and differ only in searchIndex:
            // drafts, published or in_transit.
            mIntent.putExtra("searchIndex", "drafts");
            startActivity(mIntent);
        });
        list_refresh = (TwinklingRefreshLayout) view.findViewById(R.id.list_refresh);
        ProgressLayout headerView = new ProgressLayout(mContext);
        list_refresh.setHeaderView(headerView);
        list_refresh.setOverScrollRefreshShow(false);
        // Load-more is turned off, so only pulling down triggers a reload.
        list_refresh.setEnableLoadmore(false);
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            // A pull re-runs the same request as onResume. Both of initData's callbacks call
            // finishRefreshing to stop the header, and the progress dialog also appears on top of
            // the pull header.
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //刷新数据
                initData();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            }
        });
        view.findViewById(R.id.ll_yifabu).setOnClickListener(view1 -> {
            //已发布的订单
            mIntent = new Intent(mContext, XuQiuOrderSiginListActivity.class);
            mIntent.putExtra("searchIndex", "published");
            startActivity(mIntent);
        });
        view.findViewById(R.id.ll_jinxingzhong).setOnClickListener(view1 -> {
            //进行中的订单
            mIntent = new Intent(mContext, XuQiuOrderSiginListActivity.class);
            mIntent.putExtra("searchIndex", "in_transit");
            startActivity(mIntent);
        });
        view.findViewById(R.id.ll_caiji).setOnClickListener(view1 -> {
            //已采集
            mIntent = new Intent(mContext, XuQiuOrderActivity.class);
            startActivity(mIntent);
        });
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        // The key spelling "usettype" has to match whatever screen stores the role. loginOut in
        // this class resets the same key.
        userType = BaseApplication.mSettings.getString("usettype", "");
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        iv_head = (SimpleDraweeView) view.findViewById(R.id.iv_head);
        iv_head.setOnClickListener(view1 -> {
            //点击查看用户的个人信息
            mIntent = new Intent(mContext, XuQiuMainInfoActivity.class);
            startActivity(mIntent);
        });
        LinearLayout ll_yijian = (LinearLayout) view.findViewById(R.id.ll_yijian);
        ll_yijian.setOnClickListener(view1 -> {
            // Both flags are read at click time. The switch on and ISFirst false opens
            // DrawLiuActivity; anything else opens YiJianActivity. For example, with the switch on
            // but ISFirst true, the plain feedback screen opens. A missing ISFirst counts as
            // false.
            boolean isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
            if (BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false) && !isFirst) {
                mIntent = new Intent(mContext, DrawLiuActivity.class);
                startActivity(mIntent);
            } else {
                mIntent = new Intent(mContext, YiJianActivity.class);
                startActivity(mIntent);
            }
        });
        LinearLayout ll_bangzhu = (LinearLayout) view.findViewById(R.id.ll_bangzhu);
        ll_bangzhu.setOnClickListener(view1 -> {
            //帮助的界面,全屏插屏广告
            //全屏广告位
            boolean isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
            // isShow is the value cached in onResume, while isFirst is read fresh. In the ad path
            // the help page opens when the ad closes, however it ends, or when the ad fails to
            // load.
            if (isShow && !isFirst) {
                // The help page is not opened here on this path; loadAd's callbacks open it later.
                loadAd(ChuanShanJiaBean.QUAN_PING_ID, 1);
            } else {
                openHelp();
            }
        });
        view.findViewById(R.id.iv_user_info).setOnClickListener(view1 -> {
            //点击查看用户的个人信息,是否角色切换,进入到用户界面
            if ("".equals(userType)) {
                ToastUtils.show(mContext, "未知角色");
            } else if ("Driver".equals(userType)) {
                //司机,点击后会查看到自己的个人信息界面
                mIntent = new Intent(mContext, DeiverMainInfoActivity.class);
                startActivity(mIntent);
            } else if ("Purchaser".equals(userType)) {
                //需求方，点击后会查看到自己的个人信息界面
                mIntent = new Intent(mContext, XuQiuMainInfoActivity.class);
                startActivity(mIntent);
            } else if ("VehicleOwner".equals(userType)) {
                //车主，点击后会查看到自己的个人信息界面
                mIntent = new Intent(mContext, CarMainInfoActivity.class);
                startActivity(mIntent);
            }
        });
        LinearLayout ll_kefu = (LinearLayout) view.findViewById(R.id.ll_kefu);
        ll_kefu.setOnClickListener(view1 -> {
            mIntent = new Intent(mContext, KeFuActivity.class);
            startActivity(mIntent);
        });
        //车主出现二维码
        View ewm_view = view.findViewById(R.id.iv_ewm);
        //用户类型没有角色时显示未知
        if ("".equals(userType)) {
            tv_type.setText("未知");
        } else if ("Purchaser".equals(userType)) {
            tv_type.setText("需求方");
            ewm_view.setVisibility(View.GONE);
        } else if ("Driver".equals(userType)) {
            tv_type.setText("司机");
            ewm_view.setVisibility(View.GONE);
        } else if ("VehicleOwner".equals(userType)) {
            tv_type.setText("车主");
            ewm_view.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.re_changeUser).setOnClickListener(view1 -> {
            // Role selection opens on top without finishing this fragment's activity, so returning
            // triggers onResume and a profile reload.
            ChangeRoal();//跳转至角色选择界面
        });
    }

    //开启扫码页面
    private void startQrCode() {
        // 获取相机权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission it only asks for it and returns; the scan does not start
            // on this call. The rationale toast shows only when the system reports that a
            // rationale is due. The request goes through the activity, so its result for code 7
            // arrives at the activity's permission callback, not this fragment's.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                Toast.makeText(mContext, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 7);
            return;
        }
        //二维码扫描,扫码
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);
        config.setShake(true);
        // QR only, because bar-code decoding is off. Beep, vibration, flashlight and album buttons
        // are on, and the colours are passed as resource ids.
        config.setDecodeBarCode(false);
        config.setReactColor(R.color.main_color);
        config.setFrameLineColor(R.color.white);
        config.setFullScreenScan(false);
        config.setShowFlashLight(true);
        config.setShowAlbum(true);
        config.setShowbottomLayout(false);
        Intent intent = new Intent(mContext, CaptureActivity.class);
        intent.putExtra("zxingConfig", config);
        intent.putExtra("toZxingID", userId);//传入接收扫码页面的参数
        // Request code 10 must match the check in onActivityResult, or the scan result is ignored.
        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request 10 is handled. The codedContent text is repackaged
        // as scanStr for the join screen; any other code or a cancelled scan does nothing.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanStr = bundle.getString("codedContent");//扫码返回的结果拿到
            //跳转至扫码加入的页面，传参数
            Intent intent = new Intent(mContext, JoinCarActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("scanStr", scanStr);
            intent.putExtras(bundle1);
            startActivity(intent);
        }
    }

    private void ChangeRoal() {
        mIntent = new Intent(mContext, SelectorRoleActivity.class);
        // Passes "my" as the source extra to the role screen.
        mIntent.putExtra("source", "my");//跳转至角色选择界面
        startActivity(mIntent);
    }

    /**
     * 实现退出登录功能
     */
    private void loginOut() {
        // The login flag and role are cleared, and commit writes them synchronously before the
        // login screen starts, so that screen already sees the logged-out state.
        BaseApplication.editor.putBoolean("isloginac", false);
        BaseApplication.editor.putString("usettype", "");
        BaseApplication.editor.commit();
        // The login activity is addressed by explicit package and class names rather than a class
        // reference. The host activity is then finished, so Back does not return to this page.
        ComponentName componentName = new ComponentName("com.allefen.huoyunproject", "com.allefen.huoyunproject.HYLoginActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("source", "user");//跳转至登录页面
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 请求获取数据
     */
    private void initData() {
        // The dialog is shown first, and each callback hides it and finishes the pull header. A
        // request that never calls back leaves both on screen.
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("purchaserId", userId);
        OkGo.<String>post(HYContent.CaiGouFang_INFO)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult load = new IModel.AjaxResult(response.body());
                        Log.d("user", response.body());
                        // A positive code means success, and the data is converted to
                        // XuQiuManagerBean with fastjson; a null bean shows the failure toast.
                        // With a zero or negative code nothing is shown, but the spinner and
                        // header are still cleared.
                        if (load.getCode() > 0) {
                            XuQiuManagerBean manager = JSONObject.toJavaObject(load.getData(), XuQiuManagerBean.class);
                            if (manager != null) {
                                tv_name.setText(manager.getEmployeeName());//更新用户名称
                                // Passing the old controller lets Fresco reuse it, because the
                                // avatar URL is set again on every resume and refresh.
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(manager.getEmployeeAvatarUrl())//设置uri
                                        .setOldController(iv_head.getController())
                                        .build();
                                iv_head.setController(controller);
                            } else {
                                ToastUtils.show(mContext, "操作失败");
                            }
                        }
                        list_refresh.finishRefreshing();
                        hideProgress();

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network or HTTP failure the name and avatar keep whatever the last
                        // successful load set.
                        ToastUtils.show(mContext, "操作失败");
                        hideProgress();
                        list_refresh.finishRefreshing();
                    }
                });
    }

    /**
     * The dialog is created on first use and then reused, so repeated refreshes show the same
     * instance.
     */
    public void showProgress() {
        if (dialog == null) {
            dialog = ProgressDialog.createDialog(mContext);
        }
        dialog.show();
    }

    /**
     * Does nothing if showProgress has never run.
     */
    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Opens the help page. */
    private void openHelp() {
        // Reached by three paths: the ad switch is off or ISFirst is set, the ad fails to load, or
        // the shown ad is closed. The URL is built from HYContent.BASE_URL.
        mIntent = new Intent(mContext, PlayVideoWebViewActivity.class);
        mIntent.putExtra("source", "help");
        mIntent.putExtra("webUrl", HYContent.BASE_URL + "/jkws/bz.html");
        startActivity(mIntent);
    }

    //--------------------------------------穿山甲广告-------------------------------------
    private void loadAd(String codeId, int orientation) {
        //创建全屏广告请求参数AdSlot
        AdSlot adSlot;
        // Template slots need an expected view size in dp; 500 by 500 is sent here.
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp
            float expressViewWidth = 500;
            float expressViewHeight = 500;
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .build();
        }
        //step4:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Callback --> onError: " + code + ", " + message);
                // Even when the ad fails to load, the user still reaches the help page.
                openHelp();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "Callback --> onFullScreenVideoAdLoad");
                //视频素材加载完毕，在此处进行渲染操作
                mttFullVideoAd = ad;
                // Reset here because a fresh ad has not been cached yet; onFullScreenVideoCached
                // sets it.
                mIsLoaded = false;
                //设置广告互动监听回调
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> FullVideoAd close");
                        //广告关闭后跳转至帮助页面
                        openHelp();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "Callback --> FullVideoAd skipped");
                    }
                });
                //设置下载监听
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Reset on idle so the next active download is noticed again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        // The flag flips once per active run; later progress callbacks only log.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                    }
                });
                // Shown on the host activity right after listeners are attached; this depends on
                // getActivity() still returning the host when the callback fires. The field is
                // then cleared, so only the listeners' own references keep the ad.
                mttFullVideoAd.showFullScreenVideoAd(getActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                mttFullVideoAd = null;
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.e(TAG, "Callback --> onFullScreenVideoCached");
                // This can arrive after the ad has already started showing, since showing does not
                // wait for it.
                mIsLoaded = true;
            }
        });
    }

    /**
     * Maps an ad type number to a readable label. Exactly 0, 1 and 2 have their own label; any
     * other value, negative ones included, gets the unknown label with the number appended.
     */
    private String getAdType(int type) {
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the express ad only if one is held; otherwise nothing is destroyed here.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
