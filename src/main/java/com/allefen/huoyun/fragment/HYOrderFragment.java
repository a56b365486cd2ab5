/*
 * Shows a vehicle owner's transport orders in a pull-to-refresh list with two tabs, under a header
 * with two counts, all loaded by two POST requests. onResume, tab clicks, refresh gestures, bus
 * events and the return from request 100 each set page and pullType and then call initData, and in
 * most cases initCarMainInfo too. They only do so while the stored login flag is set. initData
 * collects parsed orders in mList and rebuilds mData, the adapter's list, from them. When the ad
 * settings allow it, native express ads are mixed in at random positions, either reused from mData
 * or newly loaded. Both request callbacks read pullType to pick which refresh animation to finish.
 */
package com.allefen.huoyun.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.EditBillInfoActivity;
import com.allefen.huoyun.activity.OrderDetailNewActivity;
import com.allefen.huoyun.adapter.DrawerOrderAdapter;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CarMainBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Registers itself on the event bus in onCreate and unregisters in onDestroy, so event() only
 * receives posts between those two calls.
 */
public class HYOrderFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    private ListView listView;
    private TwinklingRefreshLayout list_refresh;
    private LoadingView loadingView;
    /**
     * Selects the bill state initData asks for: true sends In_Transit, false sends Completed.
     */
    private boolean isInYunShu = true;

    /**
     * Holds only orders, in server order; it grows across load-more pages and is emptied on a
     * pulldown refresh.
     */
    private ArrayList<DrawerOrderBean> mList;
    private DrawerOrderAdapter mAdapter;

    private RelativeLayout re_over_fabu;
    private RelativeLayout re_in_yunshu;
    private TextView tv_in_yunshu, tv_over_fabu;
    private ImageView iv_in_yunshu, iv_over_fabu;

    private Intent mIntent;
    /**
     * One-based page number sent with the list request; onLoadMore raises it before the request is
     * made.
     */
    private int page = 1;
    /**
     * Either "pulldown" or "pullup"; the callbacks only compare against "pulldown", so any other
     * value is treated as load-more.
     */
    private String pullType = "pulldown";
    private String userId;
    private TextView tv_main_number, tv_stop_number;
    /**
     * Mirrors the "isloginac" setting; every loading path checks it, so nothing is requested while
     * it is false.
     */
    private boolean islogin;

    /**
     * The adapter shows this list: the orders of mList with zero or more TTNativeExpressAd objects
     * inserted among them, so code reading it by position must check the element type.
     */
    private ArrayList<Object> mData;//联合数据源

    /**
     * Read from HYContent.ISFirst; ads are mixed in only while this is false and isShow is true.
     */
    private boolean aBoolean;
    private boolean isShow;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Reads the saved settings before any view exists; the login flag is not read here but in
     * onResume and on clicks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        aBoolean = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        isShow = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        //注册
        initBusEvents();
    }

    private void initBusEvents() {
        EventManager.init(EventBuilder::new);
        EventManager.register(this);
    }

    /**
     * Index 1 reloads both requests if logged in. Index 1000 carries a code and is acted on only
     * when "wchar_login_state" holds the CAR_ORDER name, which the item click in initView stores
     * before opening the login dialog, so logins started elsewhere are ignored here.
     */
    @Subscribe
    public void event(ShowGuidEvent event) {
        Log.d("car", "onEventMainThread收到了消息：" + event.getIndex());
        //执行操作
        if (event.getIndex() == 1) {
            if (islogin) {
                initData();
                initCarMainInfo();
            }
        } else if (event.getIndex() == 1000) {
            //登录
            String code = event.getCode();
            String string = BaseApplication.mSettings.getString("wchar_login_state", "");
            if (!StringUtils.isEmpty(string) && LoginSource.CAR_ORDER.getName().equals(string)) {
                WChartUtil.getWChartToken(code, mContext, new WChartUtil.IWchartLogin() {
                    @Override
                    public void onSuccess() {
                        if (loginDialog != null)
                            loginDialog.dismiss();
                        // Calling onResume directly rereads the settings, including the login
                        // flag, and reloads page one.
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
     * Runs on every return to the fragment, so the list is reloaded from page one each time rather
     * than kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        aBoolean = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        isShow = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        pullType = "pulldown";
        page = 1;
        if (islogin) {
            initData();
            initCarMainInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.huo_yun_order_fragment, null);
        initView(view);
        return view;
    }

    /**
     * One dialog is shared by both requests; each shows it and the first response to arrive
     * dismisses it.
     */
    private ProgressDialog dialog;

    /**
     * 获取首页的数据
     */
    private void initCarMainInfo() {
        // Only a positive result code with a data object updates the two header counts; a null
        // data object shows the server message instead, and parse exceptions are printed and
        // ignored.
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        OkGo.<String>post(HYContent.USER_TOP_URL)
                .params(map)
                .tag("USER_TOP_URL")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if (result.getCode() > 0) {
                            try {
                                JSONObject data = result.getData();
                                if (data != null) {
                                    CarMainBean carMainBean = JSON.parseObject(JSON.toJSONString(data), CarMainBean.class);
                                    tv_main_number.setText(carMainBean.getInTransitCount() + "");
                                    tv_stop_number.setText(carMainBean.getLeaveUnused() + "");
                                } else {
                                    ToastUtils.show(mContext, result.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failure here also finishes the refresh or load-more animation chosen
                        // by pullType, so it can end the gesture before the list request answers.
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
     * Creates the dialog on first use and reuses it afterwards.
     */
    public void showProgress() {
        if (dialog == null) {
            dialog = ProgressDialog.createDialog(mContext);
        }
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Requests one page of orders for the current tab. The response replaces mList on pulldown or
     * appends to it on pullup, then mData is rebuilt with or without ads.
     */
    private void initData() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("vehicleOwnerId", userId);
        if (isInYunShu) {
            map.put("transportBillState", "In_Transit");
        } else {
            map.put("transportBillState", "Completed");
        }
        OkGo.<String>post(HYContent.CAR_USER_ORDER_LIST)
                .params(map)
                .tag("CAR_USER_ORDER_LIST")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();

                        // Ads already in the list are collected before mData is rebuilt so they
                        // can be placed again instead of requesting new ones.
                        List<TTNativeExpressAd> list = new ArrayList<>();
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i) instanceof TTNativeExpressAd) {
                                list.add((TTNativeExpressAd) mData.get(i));
                            }
                        }

                        if (pullType.equals("pulldown")) {
                            list_refresh.finishRefreshing();
                            // mList is emptied only when the response arrives, so after a tab
                            // switch the old rows stay on screen until then.
                            mList.clear();
                        } else {
                            list_refresh.finishLoadmore();
                        }
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        // Only a positive code counts as success. Otherwise a pulldown shows the
                        // cleared list and paging starts again from the first page.
                        if (result.getCode() > 0) {
                            try {
                                JSONArray jsonArray = result.getJSONArrayData();
                                if (jsonArray != null) {
                                    List<DrawerOrderBean> orderBeanList = JSON.parseArray(JSON.toJSONString(jsonArray), DrawerOrderBean.class);
                                    mList.addAll(orderBeanList);
                                    //true为显示
                                    if (isShow && !aBoolean) {
                                        if (list.size() > 0) {//之前添加过广告
                                            mData.clear();
                                            mData.addAll(mList);
                                            // size equals mList.size() here because mData was just
                                            // refilled from mList, so the index below falls in 0
                                            // to mList.size()-1.
                                            int size = mData.size();

                                            for (TTNativeExpressAd ttNativeExpressAd : list) {
                                                // Example: with 10 orders and Math.random()
                                                // returning 0.37, i = (int) 3.7 + 10 - 10 = 3, so
                                                // the ad goes to index 3 and the order there moves
                                                // to 4; the index stays in range because mData only
                                                // grows.
                                                int i = (int) (Math.random() * mList.size()) + size - mList.size();
                                                // With no orders the ad is appended, so the list
                                                // then holds only ads.
                                                if (mList.size() == 0) {
                                                    mData.add(ttNativeExpressAd);
                                                } else {
                                                    mData.add(i, ttNativeExpressAd);
                                                }
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            // No ad was in the list yet, so the new orders are
                                            // shown only once the ad request answers; loadListAd
                                            // rebuilds mData in each of its callbacks.
                                            loadListAd();
                                        }
                                    } else {
                                        mData.clear();
                                        mData.addAll(mList);
                                        mAdapter.setList(mData);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A positive code with no data array shows the server message
                                    // and leaves mData as it was.
                                    ToastUtils.show(mContext, result.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A parse failure still rebuilds mData from whatever mList holds,
                                // so on load-more the earlier pages stay visible.
                                mData.clear();
                                mData.addAll(mList);
                                mAdapter.notifyDataSetChanged();
                                ToastUtils.show(mContext, "加载失败");
                            }
                        } else if (pullType.equals("pulldown")) {
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                            page = 0;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (pullType.equals("pulldown")) {
                            list_refresh.finishRefreshing();
                        } else {
                            list_refresh.finishLoadmore();
                            // Undoes the increment from onLoadMore so the same page is asked for
                            // next time.
                            page--;
                        }
                        hideProgress();
                    }
                });
    }

    /**
     * Kept as a field so event() can dismiss it once a login finishes.
     */
    private LoginDialog loginDialog;

    /**
     * Binds the views, refresh listeners, item clicks and tab buttons, and creates mList, mData
     * and the adapter; the adapter is built around mData, so later code changes mData in place and
     * then notifies the adapter.
     */
    private void initView(View v) {
        TitileLayout titileLayout = v.findViewById(R.id.tx_title);
        tv_main_number = v.findViewById(R.id.tv_main_number);
        tv_stop_number = v.findViewById(R.id.tv_stop_number);
        loadingView = v.findViewById(R.id.loading_v);
        View empty = v.findViewById(R.id.noresult_view);
        empty.setVisibility(View.GONE);
        listView = v.findViewById(R.id.listView);
        // ListView shows the empty view whenever the adapter has no rows and hides it otherwise.
        listView.setEmptyView(empty);
        list_refresh = v.findViewById(R.id.list_refresh);
        ProgressLayout headerView = new ProgressLayout(mContext);
        list_refresh.setHeaderView(headerView);
        list_refresh.setOverScrollRefreshShow(false);
        ((CustomView) v.findViewById(R.id.btn_create_order)).SetLintiner(new CustomView.OnclickLintiner() {
            @Override
            public void onclickLinsner() {
                // Creating an order needs confirmation; only the positive button opens the editor.
                DialogUtil.showTextDialog(mContext, "提示", "您确定安排拉货吗？", false, new DialogUtil.OnDialogListener<Void>() {
                    @Override
                    public void onPositiveButtonClick(Void data) {
                        //立即发布
                        goToMainActivity();
                    }

                    @Override
                    public void onNegativeButtonClick(Void data) {

                    }
                });
            }
        });
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                // mList is emptied now, but mData and the screen keep the old rows until a
                // response rebuilds them.
                mList.clear();
                page = 1;
                if (islogin) {
                    initData();
                } else {
                    list_refresh.finishRefreshing();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                // The page is advanced before the request and is stepped back if the request
                // fails.
                page++;
                if (islogin) {
                    initData();
                } else {
                    list_refresh.finishLoadmore();
                }
            }
        });
        mList = new ArrayList<>();
        mData = new ArrayList<>();
        mAdapter = new DrawerOrderAdapter(mContext, mData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The flag is read again so a login finished elsewhere counts without waiting for
            // onResume.
            islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
            if (!islogin) {
                // Marks this screen as where the login started, so event() acts on the code that
                // index 1000 brings back.
                BaseApplication.editor.putString("wchar_login_state", LoginSource.CAR_ORDER.getName());
                BaseApplication.editor.commit();
                loginDialog = new LoginDialog();
                loginDialog.showLoginDialog(mContext);
                // When the dialog reports a login, the flag is saved and both requests reload page
                // one.
                loginDialog.setOnclickLisner(data -> {
                    BaseApplication.editor.putBoolean("isloginac", true);
                    BaseApplication.editor.commit();
                    islogin = true;
                    userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                    pullType = "pulldown";
                    page = 1;
                    initData();
                    initCarMainInfo();
                });
            } else {
                // Ad rows are in mData too; clicking one does nothing.
                if (!(mData.get(position) instanceof DrawerOrderBean)) return;

                DrawerOrderBean bean = (DrawerOrderBean) mData.get(position);
                String vehicleInformationId = bean.getVehicleInformationId();
                String id1 = bean.getTransportBillId();
                mIntent = new Intent(mContext, OrderDetailNewActivity.class);
                mIntent.putExtra("state", "edit");
                mIntent.putExtra("source", "car");
                mIntent.putExtra("vehicleInformationId", vehicleInformationId);
                mIntent.putExtra("transportBillId", id1);
                mIntent.putExtra("transport", bean);
                // Request code 100 makes onActivityResult reload both requests when the detail
                // screen closes.
                startActivityForResult(mIntent, 100);
            }
        });
        titileLayout.hideRight();
        titileLayout.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        // The two tab buttons restyle the labels and indicators, set isInYunShu and reload page
        // one of the chosen bill state.
        re_over_fabu = v.findViewById(R.id.re_over_fabu);
        re_in_yunshu = v.findViewById(R.id.re_in_yunshu);
        tv_in_yunshu = v.findViewById(R.id.tv_in_yunshu);
        tv_over_fabu = v.findViewById(R.id.tv_over_fabu);
        iv_in_yunshu = v.findViewById(R.id.iv_in_yunshu);
        iv_over_fabu = v.findViewById(R.id.iv_over_fabu);
        re_over_fabu.setOnClickListener(v1 -> {
            tv_over_fabu.setTextColor(Color.parseColor("#D47E50"));
            tv_in_yunshu.setTextColor(Color.parseColor("#4C4C4C"));
            tv_in_yunshu.setTextSize(12);
            tv_over_fabu.setTextSize(14);
            iv_over_fabu.setVisibility(View.VISIBLE);
            iv_in_yunshu.setVisibility(View.INVISIBLE);
            isInYunShu = false;
            pullType = "pulldown";
            page = 1;
            if (islogin) {
                initData();
            }
        });
        re_in_yunshu.setOnClickListener(v12 -> {
            tv_over_fabu.setTextColor(Color.parseColor("#4C4C4C"));
            tv_over_fabu.setTextSize(12);
            tv_in_yunshu.setTextColor(Color.parseColor("#D47E50"));
            tv_in_yunshu.setTextSize(14);
            iv_over_fabu.setVisibility(View.INVISIBLE);
            iv_in_yunshu.setVisibility(View.VISIBLE);
            isInYunShu = true;
            pullType = "pulldown";
            page = 1;
            if (islogin) {
                initData();
            }
        });
    }

    /**
     * If the ad settings allow it, shows the held reward video when one exists and then drops the
     * reference, so each video is shown at most once; otherwise it opens the order editor
     * directly.
     */
    private void canSeeAd() {
        aBoolean = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        if (BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false) && !aBoolean) {
            if (mttRewardVideoAd != null) {
                mttRewardVideoAd.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            }
            mttRewardVideoAd = null;
        } else {
            goToMainActivity();
        }
    }

    /**
     * Any result for request code 100 reloads page one, whatever resultCode is; the detail screen
     * and the create screen both use that code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            pullType = "pulldown";
            page = 1;
            islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
            if (islogin) {
                initData();
                initCarMainInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens the editor in create mode; request 100 makes the list reload when it closes.
     */
    private void goToMainActivity() {
        mIntent = new Intent(mContext, EditBillInfoActivity.class);
        mIntent.putExtra("state", "create");
        mIntent.putExtra("source", "car");
        startActivityForResult(mIntent, 100);
    }

    /**
     * Asks the ad SDK for one native express ad sized 350 by 168. Each callback rebuilds mData
     * from mList first, so the orders appear whether or not an ad arrives.
     */
    private void loadListAd() {
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(mContext);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ChuanShanJiaBean.XIN_XI_LIU_ID)
                .setExpressViewAcceptedSize(350, 168)
                .setOrientation(2)
                .setAdCount(1)
                .build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // On an ad error the orders are shown without any ad.
                mData.clear();
                mData.addAll(mList);
                mAdapter.notifyDataSetChanged();
                Log.e("DONG!", s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // With no ad returned, the orders are still shown, just without an ad.
                if (ads == null || ads.isEmpty()) {
                    mData.clear();
                    mData.addAll(mList);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                mData.clear();
                mData.addAll(mList);
                bindAdListener(ads);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Inserts each ad at a random index among the orders already in mData, then attaches logging
     * listeners and starts rendering; the adapter is refreshed again on render success so the
     * finished ad view is drawn.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        // size is taken before any insertion, so each ad's index stays in 0 to mList.size()-1 even
        // as mData grows.
        int size = mData.size();

        for (TTNativeExpressAd expressAd : ads) {
            //从list随机出广告要显示的位置
            int i = (int) (Math.random() * mList.size()) + size - mList.size();
            if (mList.size() == 0) {
                mData.add(expressAd);
            } else {
                mData.add(i, expressAd);
            }


            expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Log.e("DONG", "广告被点击");
                }

                @Override
                public void onAdShow(View view, int type) {
                    Log.e("DONG", "广告展示");
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    Log.e("DONG", "onRenderFail");
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    Log.e("DONG", "渲染成功");
                    mAdapter.notifyDataSetChanged();
                }
            });
            // render() starts rendering; the outcome reaches onRenderSuccess or onRenderFail
            // above.
            expressAd.render();
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initBusEvents, so no event reaches this fragment after it
        // is destroyed.
        EventManager.unregister(this);
        super.onDestroy();
    }
}
