/*
 * Shows the vehicle owner's transport orders in a pull-to-refresh list with two tabs (in transit
 * and completed), under a header with two counts that come from a separate request. initData posts
 * the page number, owner id and state filter, and its callback rebuilds mList (orders only) and
 * mData (orders plus any express ads), which is the list the adapter draws from. The fields page,
 * pullType and isInYunShu are shared state: the refresh listener, tab clicks, login callback and
 * onActivityResult set them before each initData call, and the callback reads pullType to decide
 * between replacing and appending. Requests go out only while the stored login flag is true, and a
 * child returning result 100 for request 100 triggers a full reload.
 */
package com.allefen.huoyun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.DrawerOrderAdapter;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CarMainBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YunShuOrderActivity extends AppCompatActivity {

    private TitileLayout tx_title;
    private TwinklingRefreshLayout list_refresh;
    private ListView listView;
    private Context mContext;
    private String userId;
    /**
     * Orders only, accumulated across pages; mData is rebuilt from it after every successful load.
     */
    private ArrayList<DrawerOrderBean> mList;
    private ProgressDialog dialog;
    private boolean isLogin;
    private DrawerOrderAdapter mAdapter;
    /**
     * Selects the transportBillState filter sent by initData: true sends In_Transit, false sends
     * Completed.
     */
    private boolean isInYunShu = true;
    /**
     * One-based page number; reset to 1 for every fresh load and incremented by load-more.
     */
    private int page = 1;
    /**
     * Either "pulldown" (replace the list) or "pullup" (append the next page); the request
     * callbacks read it to pick which refresh animation to finish.
     */
    private String pullType = "pulldown";
    /**
     * Holds DrawerOrderBean and TTNativeExpressAd items mixed together, so every reader must check
     * the type of an element before using it.
     */
    private ArrayList<Object> mData;
    private Intent mIntent;
    private RelativeLayout re_in_yunshu;
    private ImageView iv_in_yunshu;
    private ImageView iv_over_fabu;
    private TextView tv_in_yunshu;
    private TextView tv_over_fabu;
    private RelativeLayout re_over_fabu;
    private LoadingView loadingView;
    private TextView tv_main_number;
    private TextView tv_stop_number;
    /**
     * Stored "first time" flag; while it is true, initData shows orders without ads.
     */
    private boolean aBoolean;
    private boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.huo_yun_order_fragment);
        mContext = this;
        // userId must be read before initData and initCarMainInfo, because both send it as a
        // request parameter.
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        initView();
        isLogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        pullType = "pulldown";
        page = 1;
        if (isLogin) {
            initData();
            initCarMainInfo();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // These flags are read again on every resume, so changes made in other screens are seen by
        // the next initData callback.
        aBoolean = BaseApplication.mSettings.getBoolean(HYContent.ISFirst,false);//读取，是否是第一次
        isShow = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        isLogin = BaseApplication.mSettings.getBoolean("isloginac", false);
    }
    /**
     * 货车主页头部信息
     */
    private void initCarMainInfo() {
        showProgress();
        // Only the user id is sent; the response fills the in-transit and unused counts in the
        // header.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        PostRequest<String> request = (PostRequest<String>) OkGo.
                <String>post(HYContent.USER_TOP_URL).
                        params(map).tag("USER_TOP_URL");

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                hideProgress();
                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());

                // A positive code counts as success; other codes are ignored silently, with no
                // toast.
                if (ajaxResult.getCode() > 0) {
                    JSONObject data = null;
                    try {
                        data = ajaxResult.getData();
                        if (data != null) {
                            // Serialising the JSONObject and parsing it again converts the untyped
                            // data into a CarMainBean.
                            CarMainBean carMainBean = JSON.parseObject(JSON.toJSONString(data),CarMainBean.class);
                            tv_main_number.setText(carMainBean.getInTransitCount()+"");
                            tv_stop_number.setText(carMainBean.getLeaveUnused()+"");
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
                // Whichever refresh gesture is in progress is ended, so the refresh layout does
                // not stay in its loading state after a failure.
                if (pullType.equals("pulldown")) {
                    list_refresh.finishRefreshing();
                } else {
                    list_refresh.finishLoadmore();
                }
                hideProgress();
            }
        });
    }

    /**
     * 请求数据
     */
    private void initData() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        // The map holds only strings, so the page number is sent as text, for example "2".
        map.put("page", page + "");
        map.put("vehicleOwnerId", userId);
        if (isInYunShu) {
            map.put("transportBillState", "In_Transit");
        } else {
            map.put("transportBillState", "Completed");
        }
        PostRequest<String> request = (PostRequest<String>) OkGo.<String>
                post(HYContent.CAR_USER_ORDER_LIST).
                params(map).tag("CAR_USER_ORDER_LIST");

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                hideProgress();
                // Ads already in the list are collected before the order list is rebuilt, so a
                // reload can reuse them without requesting new ones.
                List<TTNativeExpressAd> mAdListMlist = new ArrayList<>();

                for(int i=0;i<mData.size();i++){
                    if(mData.get(i)instanceof TTNativeExpressAd){
                        mAdListMlist.add((TTNativeExpressAd)mData.get(i));
                    }
                }
                // A pull-down load replaces the orders, while a load-more keeps them and appends
                // the new page below.
                if (pullType.equals("pulldown")) {
                    list_refresh.finishRefreshing();
                    mList.clear();
                } else {
                    list_refresh.finishLoadmore();
                }
                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());

                if (ajaxResult.getCode() > 0) {
                    JSONArray data = null;
                    try {
                        data = ajaxResult.getJSONArrayData();
                        if (data != null) {
                            List<DrawerOrderBean> lists = JSON.parseArray(JSON.toJSONString(data), DrawerOrderBean.class);
                            mList.addAll(lists);
                            // Ads are mixed in only when the stored show-ads flag is true and the
                            // first-time flag is false; otherwise the list shows orders only.
                            if(isShow && !aBoolean){
                                if(mAdListMlist.size()>0){
                                    mData.clear();
                                    mData.addAll(mList);
                                    // mData was just refilled from mList, so adSize equals
                                    // mList.size() and the offset adSize - mList.size() is zero.
                                    int adSize = mData.size();
                                    // 已有广告随机插入到列表中
                                    for (TTNativeExpressAd adModel : mAdListMlist) {
                                        // Picks an insert index from 0 to size-1; with 10 orders
                                        // and Math.random() returning 0.37, the ad goes to index
                                        // 3.
                                        int random = (int) (Math.random() * mList.size()) + adSize - mList.size();
                                        // With no orders there is no range to pick from, so the ad
                                        // is appended and ends up as the only row.
                                        if(mList.size()==0){
                                            mData.add(adModel);
                                        }else{
                                            mData.add(random,adModel);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }else {
                                    // No cached ads exist, so a new ad is requested; that
                                    // request's callbacks rebuild mData and refresh the adapter.
                                    loadListAd();
                                }
                            }else{
                                mData.clear();
                                mData.addAll(mList);
                                // Keeps the adapter pointed at mData before notifying it, because
                                // the ad paths change mData in place and rely on the adapter
                                // already holding it.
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
                if (pullType.equals("pulldown")) {
                    list_refresh.finishRefreshing();
                } else {
                    // Rolls back the increment made by onLoadMore, so the same page is requested
                    // again next time; for example 3 goes to 4, fails and returns to 3.
                    page--;
                    list_refresh.finishLoadmore();
                }
                hideProgress();
            }
        });
    }

    private void initView() {
        tx_title = findViewById(R.id.tx_title);
        tv_main_number = findViewById(R.id.tv_main_number);
        tv_stop_number = findViewById(R.id.tv_stop_number);
        loadingView = findViewById(R.id.loading_v);
        View noResultView = findViewById(R.id.noresult_view);
        noResultView.setVisibility(View.GONE);
        listView = findViewById(R.id.listView);
        // The list shows the no-result view on its own whenever the adapter is empty, so the view
        // starts hidden.
        listView.setEmptyView(noResultView);
        list_refresh = findViewById(R.id.list_refresh);
        ProgressLayout headerView = new ProgressLayout(mContext);
        list_refresh.setHeaderView(headerView);
        list_refresh.setOverScrollRefreshShow(false);

        ((CustomView) findViewById(R.id.btn_create_order)).SetLintiner(new CustomView.OnclickLintiner() {
            @Override
            public void onclickLinsner() {
                // Asks for confirmation before opening the create-bill screen; cancelling does
                // nothing.
                DialogUtil.showTextDialog(mContext, "提示", "您确定安排拉货吗？", false, new DialogUtil.OnDialogListener<Void>() {
                    @Override
                    public void onPositiveButtonClick(Void mDataContainer) {
                        goToMainActivity();
                    }

                    @Override
                    public void onNegativeButtonClick(Void mDataContainer) {

                    }
                });
            }
        });
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                // Both the page and the order list are reset; if the user is logged out the
                // gesture just ends without a request.
                mList.clear();
                page = 1;
                if (isLogin) {
                    initData();
                } else {
                    list_refresh.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                // The page is raised before the request and lowered again by the error callback if
                // the request fails.
                page++;
                if (isLogin) {
                    initData();
                } else {
                    list_refresh.finishLoadmore();
                }
            }
        });
        mList = new ArrayList<>();
        mData = new ArrayList<>();
        // The adapter is given mData itself, so changing that list in place and calling
        // notifyDataSetChanged is enough to redraw.
        mAdapter = new DrawerOrderAdapter(mContext, mData);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The stored flag is read on every click, not the cached isLogin field, so a login
            // made elsewhere takes effect right away.
            if (!BaseApplication.mSettings.getBoolean("isloginac", false)) {
                LoginDialog loginDialog = new LoginDialog();
                loginDialog.showLoginDialog(mContext);
                loginDialog.setOnclickLisner(dialog1 -> {
                    // After the dialog's callback the login flag is saved, userId is re-read and
                    // the first page of the current tab is reloaded.
                    BaseApplication.editor.putBoolean("isloginac", true);
                    BaseApplication.editor.commit();
                    userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                    isLogin = true;
                    page = 1;
                    pullType = "pulldown";
                    initData();
                });
            } else {
                // Taps on ad rows are ignored; only order rows open the detail screen.
                if(mData.get(position) instanceof DrawerOrderBean){
                    DrawerOrderBean carOrderBean = (DrawerOrderBean)mData.get(position);
                    String vehicleInformationId = carOrderBean.getVehicleInformationId();
                    String transportBillId = carOrderBean.getTransportBillId();
                    mIntent = new Intent(mContext, OrderDetailNewActivity.class);
                    mIntent.putExtra("state", "edit");
                    mIntent.putExtra("source", "car");
                    mIntent.putExtra("vehicleInformationId", vehicleInformationId);
                    mIntent.putExtra("transportBillId", transportBillId);
                    mIntent.putExtra("transport", carOrderBean);
                    // Request code 100 pairs with onActivityResult, which reloads the orders and
                    // header when the detail screen returns 100.
                    startActivityForResult(mIntent, 100);
                }

            }
        });

        tx_title.hideRight();
        tx_title.showLeft();
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                // Result 100 is returned to the caller both here and in onBackPressed.
                setResult(100);
                finish();
            }

            @Override
            public void onTitleClick() {

            }
        });
        re_over_fabu = findViewById(R.id.re_over_fabu);
        re_in_yunshu = findViewById(R.id.re_in_yunshu);
        tv_in_yunshu = findViewById(R.id.tv_in_yunshu);
        tv_over_fabu = findViewById(R.id.tv_over_fabu);
        iv_in_yunshu = findViewById(R.id.iv_in_yunshu);
        iv_over_fabu = findViewById(R.id.iv_over_fabu);
        // Switching tabs restyles both labels and indicators, then reloads page 1 with the new
        // state filter; a pulldown type makes the callback replace the old tab's rows.
        re_over_fabu.setOnClickListener(view -> {
            tv_over_fabu.setTextColor(Color.parseColor("#D47E50"));
            tv_in_yunshu.setTextColor(Color.parseColor("#4C4C4C"));
            tv_in_yunshu.setTextSize(12);
            tv_over_fabu.setTextSize(14);
            iv_over_fabu.setVisibility(View.VISIBLE);
            iv_in_yunshu.setVisibility(View.INVISIBLE);
            isInYunShu = false;
            page = 1;
            pullType = "pulldown";
            if (isLogin) {
                initData();
            }

        });
        re_in_yunshu.setOnClickListener(view -> {
            tv_over_fabu.setTextColor(Color.parseColor("#4C4C4C"));
            tv_over_fabu.setTextSize(12);
            tv_in_yunshu.setTextColor(Color.parseColor("#D47E50"));
            tv_in_yunshu.setTextSize(14);
            iv_over_fabu.setVisibility(View.INVISIBLE);
            iv_in_yunshu.setVisibility(View.VISIBLE);
            isInYunShu = true;
            page = 1;
            pullType = "pulldown";
            if (isLogin) {
                initData();
            }
        });
    }
    /**
     * Opens the bill editor in create mode with request code 100, so a finished bill that returns
     * result 100 refreshes this list.
     */
    private void goToMainActivity() {
        mIntent = new Intent(mContext, EditBillInfoActivity.class);
        mIntent.putExtra("state","create");
        mIntent.putExtra("source","car");
        startActivityForResult(mIntent,100);

    }
    /**
     * Requests one express ad of 350 by 168 dp for the ad slot id held in ChuanShanJiaBean.
     */
    private void loadListAd() {
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);

        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ChuanShanJiaBean.XIN_XI_LIU_ID) //广告位id
                .setExpressViewAcceptedSize(350, 168) //期望模板广告view的size,单位dp
                .setOrientation(2)
                .setAdCount(1) //请求广告数量为1
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message){
                // On failure the list falls back to orders only, so a failed ad request still
                // shows the fetched page.
                mData.clear();
                mData.addAll(mList);
                mAdapter.notifyDataSetChanged();
                Log.e("DONG!",message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty ad list shows the orders only.
                if (ads == null || ads.isEmpty()) {
                    mData.clear();
                    mData.addAll(mList);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                // mData is reset to the orders before the ads are inserted, which is what makes
                // the offset in bindAdListener zero.
                mData.clear();
                mData.addAll(mList);
                bindAdListener(ads);
            }
        });
    }
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        int adSize = mData.size();
        // 广告随机插入到列表中并渲染
        for (TTNativeExpressAd adModel : ads) {
            // Same index rule as in initData: with 4 orders the ad lands at index 0 to 3, or is
            // appended when there are no orders.
            int random = (int) (Math.random() * mList.size()) + adSize - mList.size();
            if(mList.size()==0){
                mData.add(adModel);
            }else{
                mData.add(random,adModel);
            }

            adModel.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                    Log.e("DONG","onRenderFail");
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Log.e("DONG","渲染成功");
                    // The adapter is refreshed only when rendering succeeds, so the ad row can
                    // draw its rendered view.
                    mAdapter.notifyDataSetChanged();
                }
            });
            // Rendering starts after the listener is set, so the callback above receives the
            // result.
            adModel.render();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 100; the login flag is re-read first
        // because the child screen may have changed it.
        if (requestCode == 100 && resultCode==100) {
            isLogin = BaseApplication.mSettings.getBoolean("isloginac", false);
            pullType = "pulldown";
            page = 1;
            if (isLogin) {
                initData();
                initCarMainInfo();
            }
        }
    }

    /**
     * The dialog is created on first use and reused after that.
     */
    public void showProgress() {
        if (dialog == null) {
            dialog = ProgressDialog.createDialog(mContext);
        }
        dialog.show();
    }

    /**
     * Safe to call before any progress dialog has been shown, since a null dialog is skipped.
     */
    public void hideProgress() {
        if (dialog != null)
            dialog.dismiss();
    }
    @Override
    public void onBackPressed() {
        // Sets result 100 before the default back handling finishes the activity, so the caller
        // receives it.
        setResult(100);
        super.onBackPressed();
        finish();
    }
}
