/*
 * Shows a driver's paged list of transport bills, switching between an in-transit tab and a
 * completed tab, and mixes native express ads into the list. Refresh, load-more, tab switches,
 * resume, login and bus events each set page and pullType and then call initData, which posts the
 * query and merges the reply into mList. mList holds only parsed orders, while mData, the list the
 * adapter reads, is rebuilt from mList on each successful reply, with ads inserted at random
 * positions when ads are enabled. Login state, user id and the ad flags are reread from shared
 * settings at resume and at clicks. Item clicks, the scan button and the create button open other
 * activities, with a login dialog shown first when the user is not logged in.
 */
package com.allefen.huoyun.fragment;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.allefen.huoyun.activity.EditBillInfoActivity;
import com.allefen.huoyun.activity.JoinCarActivity;
import com.allefen.huoyun.activity.OrderDetailNewActivity;
import com.allefen.huoyun.adapter.DrawerOrderAdapter;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.DrawerOrderBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.EventBuilder;
import com.allefen.huoyun.util.EventManager;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.LoadingView;
import com.allefen.huoyun.util.LoginSource;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.WChartUtil;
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

import org.greenrobot.eventbus.Subscribe;

/**
 * description:司机运单列表Fragment
 */


public class HYDrawerOrderFragment extends BaseFragment {

    private ListView listView;
    private RelativeLayout re_in_yunshu;
    private RelativeLayout re_over_fabu;
    private TextView tv_in_yunshu;
    private TextView tv_over_fabu;
    private ImageView iv_in_yunshu;
    private ImageView iv_over_fabu;
    /**
     * True selects the "In_Transit" query and false the "Completed" one; set by the two tabs and
     * defaulted to true in onCreateView.
     */
    private boolean isInYunShu;
    /**
     * One-based page number sent to the server; reset to 1 by refresh, tab switch, resume and
     * login, raised by load-more and stepped back when a load-more request fails.
     */
    private int page = 1;
    private TwinklingRefreshLayout list_refresh;
    private Context mContext;
    private String userId;
    private DrawerOrderAdapter mAdapter;
    /**
     * Parsed orders only, accumulated across load-more pages and cleared when a pulldown reply
     * arrives or a refresh starts.
     */
    private ArrayList<DrawerOrderBean> mList;
    private Intent mIntent;
    private ProgressDialog dialog;
    private LoginDialog loginDialog;
    private LoadingView loadingView;
    /**
     * Read in onResume; ads are mixed into the list only when isShow is true and isFirst is false.
     */
    private boolean isFirst;
    private boolean isShow;
    /**
     * The adapter's rows, mixing DrawerOrderBean and TTNativeExpressAd items, so a list position
     * does not map directly to an index in mList.
     */
    private ArrayList<Object> mData;
    /**
     * Mirrors the "isloginac" setting; when false the query sends an empty driverId.
     */
    private boolean islogin;
    /**
     * "pulldown" makes a reply replace mList and end the refresh animation; any other value
     * appends and ends the load-more animation.
     */
    private String pullType = "pulldown";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        mContext = getActivity();
        initBusEvents();
    }

    /**
     * Registers for ShowGuidEvent delivery to event(); onDestroy unregisters, so this pairing must
     * stay with onCreate and onDestroy.
     */
    private void initBusEvents() {
        EventManager.init(() -> {
            //初始化事件构造器
            return new EventBuilder();
        });
        EventManager.register(this);
    }

    /**
     * Index 11 reloads the first page; index 1000 carries a login code that is exchanged only when
     * the stored login source is DRIVER_ORDER, which the item-click handler writes before showing
     * its dialog, so codes meant for other screens are ignored here.
     */
    @Subscribe
    public void event(ShowGuidEvent event) {
        Log.d("car", "onEventMainThread收到了消息：" + event.getIndex());
        if (event.getIndex() == 11) {
            pullType = "pulldown";
            page = 1;
            initData();
        } else if (event.getIndex() == 1000) {
            String code = event.getCode();
            String loginState = BaseApplication.mSettings.getString("wchar_login_state", "");
            if (!StringUtils.isEmpty(loginState)) {
                if (LoginSource.DRIVER_ORDER.getName().equals(loginState)) {
                    WChartUtil.getWChartToken(code, mContext, new WChartUtil.IWchartLogin() {
                        @Override
                        public void onSuccess() {
                            if (null != loginDialog)
                                loginDialog.dismiss();
                            // Calling onResume rereads islogin and userId from settings and
                            // reloads page 1, so the list switches to the logged-in driver's
                            // orders.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only views are built here; the first load happens in onResume, which runs after this and
        // relies on initView having created mList, mData, the adapter and loadingView.
        View view = inflater.inflate(R.layout.hy_drawer_order_fragment, null);
        initView(view);
        isInYunShu = true;
        pullType = "pulldown";
        islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        return view;
    }

    /**
     * Posts page, bill state and driverId; the callback parses the reply into mList and rebuilds
     * mData, or leaves the refresh to the ad callbacks when a fresh ad is needed.
     */
    private void initData() {
        loadingView.setVisibility(View.VISIBLE);

        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        if (isInYunShu) {
            map.put("transportBillState", "In_Transit");
        } else {
            map.put("transportBillState", "Completed");
        }
        if (islogin) {
            map.put("driverId", userId);
        } else {
            map.put("driverId", "");
        }

        OkGo.<String>post(HYContent.DRAWER_ORDER_LIST)
                .params(map)
                .tag("DRAWER_ORDER_LIST")
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        loadingView.setVisibility(View.GONE);
                        // Ads already in mData are collected before the rebuild so a refresh can
                        // re-insert them instead of requesting new ones.
                        List<TTNativeExpressAd> list = new ArrayList<>();
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i) instanceof TTNativeExpressAd) {
                                list.add(((TTNativeExpressAd) mData.get(i)));
                            }
                        }
                        // mList is cleared only when the reply arrives, so on pulldown the old
                        // rows stay visible until then; load-more replies append.
                        if ((pullType).equals("pulldown")) {
                            list_refresh.finishRefreshing();
                            mList.clear();
                        } else {
                            list_refresh.finishLoadmore();
                        }

                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());

                        // A code of zero or below skips the update, and mData with the adapter
                        // keep their previous rows.
                        if (result.getCode() > 0) {

                            try {
                                JSONArray jsonArray = result.getJSONArrayData();
                                if (null != jsonArray) {
                                    // The JSON array is serialised and parsed again to map each
                                    // element onto DrawerOrderBean.
                                    List<DrawerOrderBean> mTempList = JSON.parseArray(JSON.toJSONString(jsonArray), DrawerOrderBean.class);
                                    mList.addAll(mTempList);
                                    if (isShow && !isFirst) {
                                        if (list.size() > 0) {
                                            /** 保留已加载的广告，重新随机插入刷新后的列表*/
                                            mData.clear();
                                            mData.addAll(mList);
                                            // Here index equals mList.size() because mData was
                                            // just filled from mList, so random123 reduces to
                                            // floor(random × n) in 0..n-1; with 10 orders and a
                                            // random value of 0.37 it is 3 and the ad goes before
                                            // the fourth order. Index is not updated as ads are
                                            // added, so every ad lands within the first n
                                            // positions.
                                            int index = mData.size();
                                            for (TTNativeExpressAd ad : list) {
                                                int random123 = (int) (Math.random() * mList.size()) + index - mList.size();
                                                // With no orders the range is empty and the ad is
                                                // simply appended.
                                                if (mList.size() == 0) {
                                                    mData.add(ad);
                                                } else {
                                                    mData.add(random123, ad);
                                                }
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            // With no ads kept, a fresh ad is requested and mData
                                            // is rebuilt in the ad callbacks, not here.
                                            loadListAd();
                                        }
                                    } else {
                                        // With ads off, mData is just the orders; setList hands
                                        // the same list object to the adapter.
                                        mData.clear();
                                        mData.addAll(mList);
                                        mAdapter.setList(mData);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A success code without a data array shows the server's
                                    // message instead.
                                    ToastUtils.show(mContext, result.getMsg());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed load-more undoes its page increment so the next pull-up asks
                        // for the same page again; a failed pulldown leaves page at 1.
                        if ((pullType).equals("pulldown")) {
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
     * Binds views and listeners and creates mList, mData and the adapter, which every later load
     * depends on.
     */
    private void initView(View view) {
        TitileLayout titileLayout = (TitileLayout) view.findViewById(R.id.tx_title);
        loadingView = (LoadingView) view.findViewById(R.id.loading_v);
        View noResultView = view.findViewById(R.id.noresult_view);
        noResultView.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.listView);
        // The ListView shows noResultView by itself whenever the adapter has no rows.
        listView.setEmptyView(noResultView);
        CustomView btnCreateOrder = (CustomView) view.findViewById(R.id.btn_create_order);
        btnCreateOrder.SetLintiner(new CustomView.OnclickLintiner() {
            @Override
            public void onclickLinsner() {
                // Asks for confirmation before opening the bill editor in create mode.
                DialogUtil.showTextDialog(mContext, "提示", "您确定要创建运输账单吗？", false, new DialogUtil.OnDialogListener<Void>() {
                    @Override
                    public void onPositiveButtonClick(Void data) {
                        goToMainActivity();
                    }

                    @Override
                    public void onNegativeButtonClick(Void data) {

                    }
                });
            }
        });

        list_refresh = (TwinklingRefreshLayout) view.findViewById(R.id.list_refresh);
        ProgressLayout mView = new ProgressLayout(mContext);
        list_refresh.setHeaderView(mView);
        list_refresh.setOverScrollRefreshShow(false);
        // A pull-down clears mList at once and requests page 1.
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                mList.clear();
                page = 1;
                initData();

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                // The page is advanced before the request and is stepped back if the request
                // fails.
                page++;
                initData();
            }
        });

        mList = new ArrayList<>();
        mData = new ArrayList<>();
        // The adapter is bound to mData, so later changes to mData appear after
        // notifyDataSetChanged.
        mAdapter = new DrawerOrderAdapter(mContext, mData);
        listView.setAdapter(mAdapter);
        //adapter的item点击
        listView.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view1, position, id) -> {
            // Login state is reread on each click because it may have changed in another screen.
            islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
            if (!islogin) {
                // Stores DRIVER_ORDER as the login source so event() accepts the code that comes
                // back for this screen.
                BaseApplication.editor.putString("wchar_login_state", LoginSource.DRIVER_ORDER.getName());
                BaseApplication.editor.commit();
                loginDialog = new LoginDialog();
                loginDialog.showLoginDialog(mContext);
                // After login succeeds, marks the user logged in, rereads userId and reloads the
                // first page.
                loginDialog.setOnclickLisner(data -> {
                    BaseApplication.editor.putBoolean("isloginac", true);
                    BaseApplication.editor.commit();
                    userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                    islogin = true;
                    pullType = "pulldown";
                    page = 1;
                    initData();
                });
            } else {
                // Ad rows share positions with orders, so only DrawerOrderBean rows open the
                // detail screen.
                if (mData.get(position) instanceof DrawerOrderBean) {
                    DrawerOrderBean bean = (DrawerOrderBean) mData.get(position);
                    String vehicleInformationId = bean.getVehicleInformationId();
                    String transportBillId = bean.getTransportBillId();
                    mIntent = new Intent(mContext, OrderDetailNewActivity.class);
                    mIntent.putExtra("state", "edit");
                    mIntent.putExtra("source", "driver");
                    mIntent.putExtra("vehicleInformationId", vehicleInformationId);
                    mIntent.putExtra("transportBillId", transportBillId);
                    mIntent.putExtra("transport", bean);
                    startActivity(mIntent);
                }
            }

        });
        titileLayout.hideRight();
        titileLayout.setRightText("扫一扫");
        titileLayout.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }

            @Override
            public void onRightClick() {
                // Scanning requires login; without it a login dialog is shown and the list reloads
                // after login.
                islogin = BaseApplication.mSettings.getBoolean("isloginac", false);

                if (islogin) {
                    startQrCode();
                } else {
                    LoginDialog dialog = new LoginDialog();
                    dialog.showLoginDialog(mContext);
                    dialog.setOnclickLisner(data -> {
                        BaseApplication.editor.putBoolean("isloginac", true);
                        BaseApplication.editor.commit();
                        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                        islogin = true;
                        pullType = "pulldown";
                        initData();
                    });
                }

            }

            @Override
            public void onTitleClick() {

            }
        });

        re_over_fabu = (RelativeLayout) view.findViewById(R.id.re_over_fabu);
        re_in_yunshu = (RelativeLayout) view.findViewById(R.id.re_in_yunshu);
        tv_in_yunshu = (TextView) view.findViewById(R.id.tv_in_yunshu);
        tv_over_fabu = (TextView) view.findViewById(R.id.tv_over_fabu);
        iv_in_yunshu = (ImageView) view.findViewById(R.id.iv_in_yunshu);
        iv_over_fabu = (ImageView) view.findViewById(R.id.iv_over_fabu);
        // Each tab recolours its label, moves the indicator, sets isInYunShu and reloads page 1
        // for that state.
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

    @Override
    public void onResume() {
        super.onResume();
        if (null != loginDialog) {
            loginDialog.dismiss();
        }
        isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        isShow = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        page = 1;
        pullType = "pulldown";
        islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        initData();
    }

    private void goToMainActivity() {
        // Opens the bill editor in "create" mode with "driver" as the source.
        mIntent = new Intent(mContext, EditBillInfoActivity.class);
        mIntent.putExtra("state", "create");
        mIntent.putExtra("source", "driver");
        startActivity(mIntent);
    }

    /**
     * Without camera permission, requests it with code 7 and returns; onRequestPermissionsResult
     * calls back in once granted. With permission, starts the scanner for request code 10 and
     * passes userId as "toZxingID".
     */
    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                Toast.makeText(mContext, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 7);
            return;
        }

        // 二维码扫码
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);
        config.setShake(true);
        // Bar-code decoding is switched off in the scanner configuration.
        config.setDecodeBarCode(false);
        config.setReactColor(R.color.main_color);
        config.setFrameLineColor(R.color.white);
        config.setFullScreenScan(false);
        config.setShowFlashLight(true);
        config.setShowAlbum(true);
        config.setShowbottomLayout(false);
        Intent intent = new Intent(mContext, CaptureActivity.class);

        intent.putExtra("zxingConfig", config);
        intent.putExtra("toZxingID", userId);

        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            pullType = "pulldown";
            page = 1;
            initData();
        }
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                String content = data.getExtras().getString("codedContent");
                Intent intent = new Intent(mContext, JoinCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("scanStr", content);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    public void showProgress() {
        // The dialog is created once and reused on later calls.
        if (null == dialog)
            dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        if (null != dialog)
            dialog.dismiss();
    }

    /**
     * 接受系统回调的权限处理结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 7 matches the request made in startQrCode; when granted, startQrCode runs again,
        // now passes the check and opens the scanner.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 申请成功
                startQrCode();
            } else {
                Toast.makeText(mContext, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requests one express ad with an accepted size of 350×168; the reply arrives asynchronously
     * and the callbacks, not the caller, rebuild mData and refresh the adapter.
     */
    private void loadListAd() {
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ChuanShanJiaBean.XIN_XI_LIU_ID) //广告位id 信息流
                .setExpressViewAcceptedSize(350, 168)
                .setOrientation(2)
                .setAdCount(1)
                .build();
        //调用广告位请求接口
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On ad failure the list falls back to orders only.
                mData.clear();
                mData.addAll(mList);
                mAdapter.notifyDataSetChanged();
                Log.e("DONG!", message);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty ad answer shows the orders without ads and returns early.
                if (ads == null || ads.isEmpty()) {
                    mData.clear();
                    mData.addAll(mList);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                // mData is rebuilt from the current orders before insertion so the ad lands among
                // them.
                mData.clear();
                mData.addAll(mList);
                bindAdListener(ads);
            }

        });
    }

    /**
     * Inserts each ad with the same random-position rule as the reply handler, then renders it;
     * the adapter is refreshed when rendering succeeds so the ad row gets its rendered view.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        int index = mData.size();
        for (final TTNativeExpressAd ad : ads) {
            int random123 = (int) (Math.random() * mList.size()) + index - mList.size();
            if (mList.size() == 0) {
                mData.add(ad);
            } else {
                mData.add(random123, ad);
            }

            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Log.e("DONG", "广告被点击");
                }

                @Override
                public void onAdShow(View view, int type) {
                    Log.e("DONG", "广告展示");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.e("DONG", "onRenderFail");

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    //返回view的宽高 单位 dp
                    Log.e("DONG", "渲染成功");
                    mAdapter.notifyDataSetChanged();
                }
            });
            // render() triggers the listener set above, and mData already holds the ad by then.
            ad.render();
        }
    }

    @Override
    public void onDestroy() {
        // Ends the bus registration made in onCreate.
        EventManager.unregister(this);
        super.onDestroy();
    }
}
