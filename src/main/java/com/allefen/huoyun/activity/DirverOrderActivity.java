/*
 * Shows a driver's transport bills as a paged, pull-to-refresh list with two tabs, one for
 * in-transit bills and one for completed bills, and can mix feed ads into the list. Every load
 * goes through initData, which reads the shared fields page, pullType, isInYunShu, islogin and
 * userId, so each caller sets those fields first. The response is parsed into mList, which holds
 * orders only. mList is then copied into mData, which also holds ads and backs the adapter.
 * Actions that need a login (opening a bill, scanning a QR code) check the stored flag first and
 * show a LoginDialog when it is false. A successful login triggers a reload from page 1.
 */
package com.allefen.huoyun.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.DrawerOrderAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.DrawerOrderBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.LoadingView;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.view.CustomView;
import com.allefen.huoyun.view.LoginDialog;
import com.allefen.huoyun.view.ProgressLayout;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;
import com.allefen.libslibrary.ChuanShanJiaBean;
import com.allefen.libslibrary.TTAdManagerHolder;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request code 100 is used for the bill screens and 10 for the scanner, and 7 is the camera
 * permission request code. A result code of 100 from a child screen means "reload", and this
 * screen returns 100 to its own caller when it closes.
 */
public class DirverOrderActivity extends BaseActivity {

    private TwinklingRefreshLayout list_refresh;

    private ListView listView;

    /**
     * 刷新数据的集合
     */
    private ArrayList<DrawerOrderBean> mList;

    /**
     * 适配器
     */
    private DrawerOrderAdapter mAdapter;

    /**
     * 页数
     */
    private int page = 1;

    /**
     * 刷新的方式/加载的方式
     */
    private String pullType = "pulldown";

    private LoadingView loadingView;//加载

    /**
     * 是否登录
     */
    private boolean islogin;

    /**
     * Sent as driverId when logged in and passed to the scanner as "toZxingID". It is re-read from
     * settings after a login through the dialog.
     */
    private String userId;

    /**
     * true requests transportBillState "In_Transit", false requests "Completed". Only the two tab
     * click handlers change it after onCreate.
     */
    private boolean isInYunShu;

    private RelativeLayout re_in_yunshu;
    private RelativeLayout re_over_fabu;
    private TextView tv_in_yunshu;
    private TextView tv_over_fabu;
    private ImageView iv_in_yunshu;
    private ImageView iv_over_fabu;

    private Intent mIntent;

    private ProgressDialog dialog;//进度条

    /**
     * Items are either DrawerOrderBean or TTNativeExpressAd, so every reader checks the type
     * before casting.
     */
    private ArrayList<Object> mData;//订单与穿山甲广告数据
    private Context mContext;
    /**
     * Ads are inserted only when isShow is true and isFirst is false. Both values are read once in
     * onCreate.
     */
    private boolean isFirst;
    private boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dirver_order);
        mContext = this;
        // These settings are read once here. islogin is re-read in onResume and before each
        // login-gated action, so a login made elsewhere is picked up.
        islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        isShow = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);


        // initView must run before initData, because it creates mList, mData, the adapter and the
        // refresh layout that the load callbacks use.
        initView();
        isInYunShu = true;
        pullType = "pulldown";
        page = 1;
        initData();

    }

    private void initView() {
        TitileLayout titileLayout = ((TitileLayout) findViewById(R.id.tx_title));
        loadingView = ((LoadingView) findViewById(R.id.loading_v));
        View noView = findViewById(R.id.noresult_view);
        noView.setVisibility(View.GONE);
        listView = ((ListView) findViewById(R.id.listView));
        // The no-result view stays hidden until the adapter reports zero items, and the ListView
        // then shows it in place of the list.
        listView.setEmptyView(noView);

        ((CustomView) findViewById(R.id.btn_create_order)).SetLintiner(new CustomView.OnclickLintiner() {
            @Override
            public void onclickLinsner() {

                // Opens the bill editor only after the user confirms the dialog; the negative
                // button does nothing.
                DialogUtil.showTextDialog(mContext, "提示", "您确定要创建运输账单吗？", false, new DialogUtil.OnDialogListener<Void>() {
                    @Override
                    public void onPositiveButtonClick(Void result) {
                        goToMainActivity();
                    }

                    @Override
                    public void onNegativeButtonClick(Void result) {

                    }
                });


            }
        });

        list_refresh = ((TwinklingRefreshLayout) findViewById(R.id.list_refresh));
        ProgressLayout headerView = new ProgressLayout(mContext);
        list_refresh.setHeaderView(headerView);
        list_refresh.setOverScrollRefreshShow(false);
        // A pull-down resets to page 1 and clears mList, while a load-more moves to the next page.
        // If a load-more request fails, onError moves page back one, so the next attempt asks for
        // the same page again.
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                mList.clear();
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                page++;
                initData();
            }
        });
        mList = new ArrayList<>();
        mData = new ArrayList<>();
        // The adapter is built on mData, so later changes to mData followed by
        // notifyDataSetChanged update the list.
        mAdapter = new DrawerOrderAdapter(mContext, mData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            //跳转运单详情
            islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
            // Without a stored login, a tap only opens the login dialog, and the tapped bill is
            // not opened even after the login succeeds.
            if (!islogin) {

                LoginDialog loginDialog = new LoginDialog();
                loginDialog.showLoginDialog(mContext);

                // After a successful login the flag is saved and userId is reloaded. The list is
                // then fetched again from page 1 so it shows this driver's bills.
                loginDialog.setOnclickLisner(result -> {
                    BaseApplication.editor.putBoolean("isloginac", true);
                    BaseApplication.editor.commit();
                    userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                    islogin = true;

                    pullType = "pulldown";
                    page = 1;
                    initData();


                });

                return;
            }

            // 广告条目不跳转
            if(!(mData.get(position) instanceof DrawerOrderBean)){
                return;
            }

            DrawerOrderBean bean = (DrawerOrderBean) mData.get(position);
            String vehicleInformationId = bean.getVehicleInformationId();
            String transportBillId = bean.getTransportBillId();
            mIntent = new Intent(mContext, OrderDetailNewActivity.class);
            //edit  去编辑货源信息
            //create  创建货源信息
            mIntent.putExtra("state", "edit");
            mIntent.putExtra("source", "driver");
            mIntent.putExtra("vehicleInformationId", vehicleInformationId);
            mIntent.putExtra("transportBillId", transportBillId);
            mIntent.putExtra("transport", bean);
            // When the detail screen returns result code 100, onActivityResult reloads the list
            // from page 1.
            startActivityForResult(mIntent, 100);


        });
        titileLayout.hideRight();
        titileLayout.setRightText("扫一扫");
        titileLayout.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                // Returns 100, the same code this screen itself treats as "reload" from its child
                // screens.
                setResult(100);
                finish();
            }

            @Override
            public void onRightClick() {
                islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
                if (islogin) {
                    startQrCode();
                } else {
                    //请先登录
                    LoginDialog loginDialog = new LoginDialog();
                    loginDialog.showLoginDialog(mContext);

                    loginDialog.setOnclickLisner(result -> {
                        BaseApplication.editor.putBoolean("isloginac", true);
                        BaseApplication.editor.commit();
                        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                        islogin = true;
                        pullType = "pulldown";
                        page = 1;
                        initData();


                    });

                }
            }

            @Override
            public void onTitleClick() {

            }
        });

        re_over_fabu = (RelativeLayout) findViewById(R.id.re_over_fabu);
        re_in_yunshu = (RelativeLayout) findViewById(R.id.re_in_yunshu);
        tv_in_yunshu = (TextView) findViewById(R.id.tv_in_yunshu);
        tv_over_fabu = (TextView) findViewById(R.id.tv_over_fabu);
        iv_in_yunshu = (ImageView) findViewById(R.id.iv_in_yunshu);
        iv_over_fabu = (ImageView) findViewById(R.id.iv_over_fabu);
        // Switching tabs updates the colours and the indicator, then reloads page 1 with the new
        // bill state. Existing rows are replaced only when the response arrives.
        re_over_fabu.setOnClickListener(v -> {
            tv_over_fabu.setTextColor(getResources().getColor(R.color.main_color_new_1));
            tv_in_yunshu.setTextColor(getResources().getColor(R.color.black));
            iv_over_fabu.setVisibility(View.VISIBLE);
            iv_in_yunshu.setVisibility(View.INVISIBLE);
            isInYunShu = false;
            page = 1;
            pullType = "pulldown";
            initData();
        });
        re_in_yunshu.setOnClickListener(v -> {
            tv_over_fabu.setTextColor(getResources().getColor(R.color.black));
            tv_in_yunshu.setTextColor(getResources().getColor(R.color.main_color_new_1));
            iv_over_fabu.setVisibility(View.INVISIBLE);
            iv_in_yunshu.setVisibility(View.VISIBLE);
            isInYunShu = true;
            page = 1;
            pullType = "pulldown";
            initData();
        });
    }

    private void goToMainActivity() {
        mIntent = new Intent(mContext, EditBillInfoActivity.class);
        //edit  去编辑货源信息
        //create  创建货源信息
        mIntent.putExtra("state", "create");
        mIntent.putExtra("source", "driver");
        // Shares request code 100 with the detail screen, so either screen can trigger a reload by
        // returning 100.
        startActivityForResult(mIntent, 100);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the flag current after returning from other screens, because initData sends an
        // empty driverId when the flag is false.
        islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
    }

    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(mContext, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_SHORT).show();
            }
            // Request code 7 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 7);
            return;
        }

        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);//是否播放扫描声音 默认为true
        config.setShake(true);//是否震动  默认为true
        // Only QR codes are decoded here because barcode decoding is turned off.
        config.setDecodeBarCode(false);//是否扫描条形码 默认为true
        config.setReactColor(R.color.main_color); ///识别区域识别成功后变成的颜色
        config.setFrameLineColor(R.color.white);//识别区域边框线条颜色
        config.setFullScreenScan(false);//是否全屏扫描  默认为true  设为false则只会在识别框中扫描
        config.setShowFlashLight(true);
        config.setShowAlbum(true);
        config.setShowbottomLayout(false);
        Intent intent = new Intent(mContext, CaptureActivity.class);
        intent.putExtra("zxingConfig", config);
        intent.putExtra("toZxingID", userId);
        // Request code 10 is handled in onActivityResult, which forwards the text read from the
        // scan.
        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both values must be 100; a bill screen closed with any other result code leaves the list
        // as it is.
        if (requestCode == 100 && resultCode == 100) {
            pullType = "pulldown";
            page = 1;
            initData();

        }

        // The scanner returns the decoded text under "codedContent", and it is passed on to
        // JoinCarActivity as "scanStr".
        if (requestCode == 10 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("codedContent");
            Intent intent = new Intent(mContext, JoinCarActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("scanStr", scanResult);
            intent.putExtras(bundle1);
            startActivity(intent);

        }

    }

    /**
     * 显示弹出框
     *
     */
    public void showProgress() {
        // The dialog is created on first use and reused after that.
        if (dialog == null)
            dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    /**
     * 关闭弹出框
     */
    public void hideProgress() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7) {
            // An empty grantResults array, which can happen when the request is interrupted, is
            // treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {

                Toast.makeText(mContext, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
            }
        }

    }

    //类型   运输中  已完成
    private void initData() {

        // The loading view is hidden again in both onSuccess and onError.
        loadingView.setVisibility(View.VISIBLE);

        Map<String, String> datas = new HashMap<>();

        datas.put("page", page + "");//页码
        if (isInYunShu) {
            datas.put("transportBillState", "In_Transit");
        } else {
            datas.put("transportBillState", "Completed");
        }

        // A logged-out user sends an empty driverId rather than a stale id.
        if (islogin) {
            datas.put("driverId", userId);
        } else {
            datas.put("driverId", "");
        }


        // The tag groups every list request under one name, which OkGo can use to cancel them
        // together.
        OkGo.<String>post(HYContent.DRAWER_ORDER_LIST)
                .params(datas)
                .tag("DRAWER_ORDER_LIST")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        loadingView.setVisibility(View.GONE);
                        // 保留已加载的广告，重新插入到新列表中
                        List<TTNativeExpressAd> ads = new ArrayList<>();
                        for (int i = 0; i < mData.size(); i++) {
                            if(mData.get(i) instanceof  TTNativeExpressAd){
                                ads.add((TTNativeExpressAd) mData.get(i));
                            }
                        }
                        // On pull-down, mList is cleared only now that the response has arrived,
                        // so a tab switch keeps the old rows visible until the new ones are ready.
                        if (pullType.equals("pulldown")) {
                            list_refresh.finishRefreshing();
                            mList.clear();
                        } else {
                            list_refresh.finishLoadmore();
                        }

                        IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                        // When the code is zero or negative, nothing is parsed and mData and the
                        // adapter stay as they were.
                        if (ajaxResult.getCode() > 0) {
                            try {
                                JSONArray jsonArray = ajaxResult.getJSONArrayData();
                                if (jsonArray != null) {
                                    // The array is turned back into JSON text so fastjson can bind
                                    // it to DrawerOrderBean.
                                    List<DrawerOrderBean> searchBeans = JSON.parseArray(JSON.toJSONString(jsonArray), DrawerOrderBean.class);
                                    mList.addAll(searchBeans);
                                        // When ads are disabled or isFirst is set, the list shows
                                        // orders only.
                                        if(isShow && !isFirst){
                                            if (ads.size() > 0){
                                                mData.clear();
                                                mData.addAll(mList);
                                                int index = mData.size();
                                                for (TTNativeExpressAd ad: ads) {
                                                    // Because index equals mList.size() after the copy,
                                                    // adIndex is a random position in [0,
                                                    // mList.size()-1]. For example, with 10 orders and a
                                                    // random value of 0.37, adIndex = 3 + 10 - 10 = 3.
                                                    // index is fixed before the loop, so each ad lands
                                                    // within the order range.
                                                    int adIndex = (int)(Math.random()*mList.size()) + index - mList.size();
                                                    // With no orders, the ad is simply appended and
                                                    // becomes the only row.
                                                    if(mList.size() == 0){
                                                        mData.add(ad);
                                                    }else{
                                                        mData.add(adIndex,ad);
                                                    }
                                                }
                                                mAdapter.notifyDataSetChanged();
                                            }else {
                                                // When no ads were kept, a new one is requested.
                                                // mData keeps its old contents until loadListAd's
                                                // callback rebuilds it.
                                                loadListAd();
                                            }
                                        }else {
                                            hideProgress();
                                            mData.clear();
                                            mData.addAll(mList);
                                            mAdapter.setList(mData);
                                            mAdapter.notifyDataSetChanged();
                                        }

                                } else {
                                    ToastUtils.show(mContext, ajaxResult.getMsg());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }


                    @Override
                    public void onError(Response<String> response) {
                        // A failed pull-down keeps the current page number. A failed load-more
                        // moves page back one, because onLoadMore had already moved it forward.
                        if (pullType.equals("pulldown"))
                            list_refresh.finishRefreshing();
                        else {
                            list_refresh.finishLoadmore();
                            page--;
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * 穿山甲广告加载
     *
     */
    private void loadListAd(){
        //step2:创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        //step3:创建信息流广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ChuanShanJiaBean.XIN_XI_LIU_ID)
                .setExpressViewAcceptedSize(350,168)
                .setOrientation(2)
                .setAdCount(1)
                .build();
        //step4:请求广告
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // When the ad fails to load, the list falls back to orders only, so the new page
                // still appears.
                mData.clear();
                mData.addAll(mList);
                mAdapter.notifyDataSetChanged();
                hideProgress();
                Log.e("DONG!",message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is handled like a failure, and the list shows orders
                // only.
                if (ads == null || ads.isEmpty()) {
                    mData.clear();
                    mData.addAll(mList);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                mData.clear();
                mData.addAll(mList);
                bindAdListener(ads);
            }
        });
    }

    //step5:设置广告互动监听回调
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        // mData holds only orders at this point, so index equals mList.size() and each ad gets a
        // random slot among them, as in initData.
        int index = mData.size();

        for (TTNativeExpressAd ad: ads) {
            // 随机插入到本次列表数据中
            int adIndex = (int)(Math.random()*mList.size()) + index - mList.size();
            if(mList.size() == 0){
                mData.add(ad);
            }else{
                mData.add(adIndex,ad);
            }
            // Called once for each ad; dismissing an already closed dialog is harmless.
            hideProgress();

            // The click and show callbacks only log. The render callbacks refresh the adapter so
            // the ad row is drawn once its view is ready or has failed.
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Log.e("DONG","广告被点击");
                }

                @Override
                public void onAdShow(View view, int type) {
                    Log.e("DONG","广告展示");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.e("DONG", "onRenderFail");
                    mAdapter.notifyDataSetChanged();

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Log.e("DONG", "渲染成功");
                    mAdapter.notifyDataSetChanged();

                }
            });
            // Rendering is asynchronous, and the list is refreshed from onRenderSuccess or
            // onRenderFail.
            ad.render();

        }
    }


    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() so that the caller receives 100 and
        // reloads.
        setResult(100);
        super.onBackPressed();
        this.finish();
    }
}
