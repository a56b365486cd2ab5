/*
 * Drives the app's home screen. onCreate reads the stored user id and role, registers for bus
 * events and, on API 23 and later, asks for permissions and then takes one location fix.
 * onCreateView builds the views. initData then posts the user id to the main menu URL and spreads
 * the reply over a banner carousel, four image tiles, a purchase list, a transport bill list and a
 * two-line income and spending chart. Pull-to-refresh, a login from the bill list and a result
 * code of 100 from launched screens all repeat that request. A role-dependent icon grid and
 * several links open other screens, and a banner ad fills a container unless the user closed it,
 * which is remembered in settings.
 */
package com.allefen.huoyun.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.IInterface.IBannerLiu;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.CarListActivity;
import com.allefen.huoyun.activity.DirverOrderActivity;
import com.allefen.huoyun.activity.DrawNativeExpressVideoActivity;
import com.allefen.huoyun.activity.EditBillInfoActivity;
import com.allefen.huoyun.activity.JieDanActivity;
import com.allefen.huoyun.activity.OrderDetailNewActivity;
import com.allefen.huoyun.activity.SelectDriverActivity;
import com.allefen.huoyun.activity.TongJiActivity;
import com.allefen.huoyun.activity.XuQiuDetailActivity;
import com.allefen.huoyun.activity.XuQiuOrderActivity;
import com.allefen.huoyun.activity.XuQiuOrderSiginListActivity;
import com.allefen.huoyun.activity.YunShuOrderActivity;
import com.allefen.huoyun.activity.fastMakeMoney.DuiBiActivity;
import com.allefen.huoyun.activity.fastMakeMoney.FastMakeMoneyListActivity;
import com.allefen.huoyun.adapter.CaiGouAdapter;
import com.allefen.huoyun.adapter.DrawerOrderAdapter;
import com.allefen.huoyun.adapter.GoadViewAdapter;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CfdList;
import com.allefen.huoyun.bean.DrawerOrderBean;
import com.allefen.huoyun.bean.GoldCouponType;
import com.allefen.huoyun.bean.HeadBean;
import com.allefen.huoyun.bean.TongJiBean;
import com.allefen.huoyun.bean.VideoList;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.EventBuilder;
import com.allefen.huoyun.util.EventManager;
import com.allefen.huoyun.util.GlideRoundTransform;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.LoadingView;
import com.allefen.huoyun.util.MyItemDecoration;
import com.allefen.huoyun.util.PermissionUtils;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.ScreenUtil;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.allefen.huoyun.util.TTAdNativeUtil;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.util.Utils;
import com.allefen.huoyun.view.LoginDialog;
import com.allefen.huoyun.view.ProgressLayout;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;
import com.allefen.libslibrary.ChuanShanJiaBean;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
public class HYHeadFragment extends BaseFragment implements View.OnClickListener, MZBannerView.BannerPageClickListener {
    /**
     * Set from getActivity() in onCreate, so it is null until then; used for every Intent, dialog,
     * adapter and ad request below.
     */
    private Context mContext;
    private MZBannerView mMZBanner;
    private boolean aBoolean;
    /**
     * Banner pages; the list is cleared and refilled in place on each load and indexed by
     * onPageClick.
     */
    private List<CfdList> list_banner = new ArrayList<>();
    /**
     * Created lazily by showProgress and reused, so repeated loads show the same dialog instead of
     * stacking new ones.
     */
    private ProgressDialog dialog;
    private RecyclerView re_grid;
    /**
     * Parses the server's year-month-day completion time; sdf1 then turns the parsed date into the
     * month-day text used as an x-axis label.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
    private GoadViewAdapter goldCouponTypeAdapter;
    /**
     * Grid entries; this same list object is handed to goldCouponTypeAdapter, so initRecycleData
     * refills it in place and the grid click handler indexes into it by position.
     */
    private List<GoldCouponType> goldCouponTypeList = new ArrayList<>();
    private ListView listView;
    /**
     * Role read from the settings key "usettype"; the values "Driver" and "Purchaser" change what
     * the grid and the links open, and any other value gets the owner screens.
     */
    private String userType;
    /**
     * Shared by every launch path; it only ever holds the last Intent built.
     */
    private Intent mIntent;
    /**
     * Backs caiGouAdapter and both click handlers of the purchase list, so it is only mutated in
     * place (clear, addAll) and never replaced; click handlers cast its items to XuQiuListBean.
     */
    private List<Object> mCaiGouList;
    private CaiGouAdapter caiGouAdapter;
    /**
     * Last transport bill list from the server; mData holds the copy the adapter actually shows.
     */
    private List<DrawerOrderBean> mList = new ArrayList<>();
    private ListView yunshuListView;
    private PermissionUtils permissionUtils;
    private String userId;
    /**
     * Chart rows filled in onSuccess, one map per statistics entry with "taskNum" holding the
     * spending amount as text and "month" the month-day label; tuBiaoListTwo holds the income
     * amount at the same index.
     */
    private List<Map<String, Object>> tuBiaoList = new ArrayList<>();
    private List<Map<String, Object>> tuBiaoListTwo = new ArrayList<>();
    private boolean isFirst = true;
    /**
     * Spending points, one per chart row; mPointValueTwos holds the income points and mAxisXValues
     * the x labels, and all three are cleared and rebuilt on each chart update.
     */
    private List<PointValue> mPointValues = new ArrayList<PointValue>();
    private List<PointValue> mPointValueTwos = new ArrayList<PointValue>();
    private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
    private LineChartView lineChart;
    /**
     * Holds the single banner ad view; initChaPing hides it until an ad view arrives.
     */
    private FrameLayout mExpressContainer;
    private ScrollView scrollView;
    private DrawerOrderAdapter mAdapter;
    /**
     * Backs mAdapter; mutated in place so the adapter and the bill list click handler see the same
     * rows.
     */
    private List<Object> mData;
    private boolean isShow;
    private SimpleDraweeView iv_chezhuwuyou;
    private TTAdNative mTTAdNative;
    private SimpleDraweeView iv_youshimiaodong;
    private SimpleDraweeView iv_sijizhushou;
    private SimpleDraweeView iv_haohuo;
    private TwinklingRefreshLayout list_refresh;
    private LoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Settings are read here, before onCreateView runs, so initRecycleData in initView builds
        // the grid from the role stored at this point.
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        aBoolean = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        isShow = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        // Only on API 23 and later does a permission request run, and only its callback starts
        // setLocation; older platforms take no location fix here.
        if (Build.VERSION.SDK_INT >= 23) {
            permissionUtils = new PermissionUtils(getActivity(), getContext());
            permissionUtils.requestMultiPermissions((runnable) -> {
                setLocation();
            });
        }
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        userType = BaseApplication.mSettings.getString("usettype", "");
        // The instance is not stored, and its callback ignores both the code and the message.
        TTAdNativeUtil ttAdNativeUtil = new TTAdNativeUtil(mContext, 2, "chaping", (code, message) -> {
        });
        initBusEvents();
    }


    /**
     * Installs the builder factory before registering; onDestroy unregisters, so every
     * registration made here is paired with one removal.
     */
    private void initBusEvents() {
        EventManager.init(() -> {
            return new EventBuilder();
        });
        EventManager.register(this);
    }

    @Subscribe
    public void event(ShowGuidEvent showMine) {
        Log.d("car", "onEventMainThread收到了消息：" + showMine.getIndex());
        if (showMine.getIndex() == 0) {
            initChaPing();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built before initData and initChaPing run, because their callbacks touch
        // list_refresh, the adapters, the banner and mExpressContainer, which initView assigns.
        View view = inflater.inflate(R.layout.huo_head_fragment, null);
        initView(view);
        initData();
        initChaPing();
        return view;
    }

    /**
     * 插屏广告
     */
    private void initChaPing() {
        // Hidden first so an older ad does not stay on screen while a new one loads, or when
        // loading is skipped below.
        mExpressContainer.setVisibility(View.GONE);
        // Reads true unless onCloseBanner stored false; once the user closes the ad, no later call
        // loads another, across launches, because the flag lives in settings.
        if (!BaseApplication.mSettings.getBoolean(HYContent.HEAD_IS_SHOW_BANNER, true)) {
            return;
        }
        TTAdNativeUtil ttAdNativeUtil = new TTAdNativeUtil(mContext, 4, "carMy", null);
        // The ad width is the screen width in dp truncated to an int, so a 392.7 dp screen asks
        // for a 392 dp wide ad.
        ttAdNativeUtil.loadListAd(ChuanShanJiaBean.BANNER_ID, (int) UIUtils.getScreenWidthDp(mContext), new IBannerLiu() {
            @Override
            public void onDrawLiuSuccess(Object view) {
                // Replaces whatever the container held, so it never holds more than one ad view.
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
                mExpressContainer.setVisibility(View.GONE);
                // Persists the close so the early return in initChaPing skips later loads.
                BaseApplication.editor.putBoolean(HYContent.HEAD_IS_SHOW_BANNER,false);
                BaseApplication.editor.commit();

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Role and user id are re-read because a login or role change elsewhere updates the
        // settings; the grid entries built by initRecycleData are not rebuilt here, only the
        // values the click handlers compare.
        userType = BaseApplication.mSettings.getString("usettype", "");
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        re_grid.setVisibility(View.VISIBLE);
    }

    private void initData() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The tag names this request so OkGo can find it by tag; the body carries only the user
        // id, which is "" when none is stored.
        PostRequest<String> request = (PostRequest<String>) OkGo.<String>post(HYContent.MAIN_MEUN_URL).params(params).tag("MAIN_MEUN_URL");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Progress and the pull-to-refresh spinner end on every reply, before the code is
                // checked, so a reply with code 0 or below leaves the screen unchanged without any
                // message.
                hideProgress();
                list_refresh.finishRefreshing();
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                if (result.getCode() > 0) {
                    try {
                        JSONObject jsonObject = result.getData();
                        // A success code with no data object shows the server's message instead of
                        // updating anything.
                        if (jsonObject != null) {
                            HeadBean headBean = JSON.parseObject(JSON.toJSONString(jsonObject), HeadBean.class);
                            List<CfdList> cfdLists = headBean.getCfdList();
                            List<VideoList> videoLists = headBean.getVideoList();
                            // Entries 0 to 3 feed the four tiles in this order: chezhuwuyou,
                            // youshimiaodong, haohuo, sijizhushou. Extra entries are ignored and
                            // missing ones leave the old image. The video list is read before
                            // anything else, so an exception here, a null list among them, skips
                            // every update below through the catch.
                            for (int i = 0; i < videoLists.size(); i++) {
                                if (i == 0) {
                                    // Passing the old controller lets Fresco reuse it for the new
                                    // URI instead of building a fresh one.
                                    AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(videoLists.get(i).getImg()).setOldController(iv_chezhuwuyou.getController()).build();
                                    iv_chezhuwuyou.setController(draweeController);
                                } else if (i == 1) {
                                    AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(videoLists.get(i).getImg()).setOldController(iv_youshimiaodong.getController()).build();
                                    iv_youshimiaodong.setController(draweeController);
                                } else if (i == 2) {
                                    AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(videoLists.get(i).getImg()).setOldController(iv_haohuo.getController()).build();
                                    iv_haohuo.setController(draweeController);
                                } else if (i == 3) {
                                    AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(videoLists.get(i).getImg()).setOldController(iv_sijizhushou.getController()).build();
                                    iv_sijizhushou.setController(draweeController);
                                }
                            }
                            list_banner.clear();
                            list_banner.addAll(cfdLists);
                            // The banner gets a new BannerViewHolder per page from this factory.
                            mMZBanner.setPages(list_banner, () -> new BannerViewHolder());
                            // The purchase list is emptied even when the reply carries none, so a
                            // reply without it clears the shown purchases.
                            mCaiGouList.clear();
                            if (headBean.getTsadmdblist() != null) {
                                mCaiGouList.addAll(headBean.getTsadmdblist());
                            }
                            caiGouAdapter.notifyDataSetChanged();
                            // Unlike the purchase list, a null bill list leaves the rows from the
                            // previous load on screen.
                            if (headBean.getTransportBillBases() != null) {
                                mList = headBean.getTransportBillBases();
                                mData.clear();
                                mData.addAll(mList);
                                mAdapter.setList(mData);
                                mAdapter.notifyDataSetChanged();
                                // Called only when bill rows arrived, so the purchase list height
                                // is also recalculated only then.
                                setListHeight();

                            }
                            if (headBean.getTsadList() != null) {
                                List<TongJiBean> tongJiBeans = headBean.getTsadList();
                                tuBiaoList.clear();
                                tuBiaoListTwo.clear();
                                // A completion time that is null or not in year-month-day form
                                // throws inside this loop; the catch then leaves the chart as it
                                // was while the row lists stay partly refilled.
                                for (int i = 0; i < tongJiBeans.size(); i++) {
                                    Map<String, Object> map = new HashMap<>();
                                    String creatTime = tongJiBeans.get(i).getTransportBillCompleteTime();
                                    String date = sdf1.format(sdf.parse(creatTime));
                                    // A null amount counts as 0, as in the statistics screen.
                                    map.put("taskNum", tongJiBeans.get(i).getPayY() == null ? "0" : tongJiBeans.get(i).getPayY());
                                    map.put("month", date);
                                    tuBiaoList.add(map);
                                    Map<String, Object> map1 = new HashMap<>();
                                    map1.put("taskNum", tongJiBeans.get(i).getIncomeY() == null ? "0" : tongJiBeans.get(i).getIncomeY());
                                    map1.put("month", date);
                                    tuBiaoListTwo.add(map1);
                                }
                                // Runs only when the reply has a statistics list; otherwise the
                                // chart keeps its previous data or stays hidden.
                                initTuBiao();
                            }
                        } else {
                            ToastUtils.show(mContext, result.getMsg());
                        }
                        hideProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideProgress();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                hideProgress();
                // A failed request only stops the spinners; the screen keeps its previous content
                // and no message is shown.
                list_refresh.finishRefreshing();
            }
        });
    }

    /**
     * Both ListViews sit inside a ScrollView, so they are given explicit heights from
     * Utils.getTotalHeightofListView to show every row rather than scrolling on their own.
     */
    private void setListHeight() {
        scrollView.scrollTo(0, 0);
        // Waits 100 ms so the rows from the latest notifyDataSetChanged are available before
        // measuring; scrolling to the top before and after keeps the page at its start after the
        // lists grow.
        scrollView.postDelayed(() -> {
            int height = Utils.getTotalHeightofListView(listView);
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = height;
            listView.setLayoutParams(layoutParams);

            height = Utils.getTotalHeightofListView(yunshuListView);
            layoutParams = yunshuListView.getLayoutParams();
            // The bill list gets 100 px on top of the measured height, so a measured 600 px
            // becomes 700 px.
            layoutParams.height = height + 100;
            yunshuListView.setLayoutParams(layoutParams);
            scrollView.scrollTo(0, 0);
        }, 100);
    }

    private void initView(View view) {
        TitileLayout titleLayout = view.findViewById(R.id.tx_title);
        titleLayout.setTitle("榕运宝");
        list_refresh = view.findViewById(R.id.list_refresh);
        ProgressLayout headerView = new ProgressLayout(mContext);
        list_refresh.setHeaderView(headerView);
        lineChart = view.findViewById(R.id.chart);
        // Only pull-to-refresh is used: load-more is disabled, so the empty onLoadMore below is
        // never needed.
        list_refresh.setOverScrollRefreshShow(false);
        list_refresh.setEnableLoadmore(false);
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh repeats the whole home request; onSuccess and onError both call
                // finishRefreshing to end the gesture.
                initData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

            }
        });
        scrollView = view.findViewById(R.id.scrollView);
        mExpressContainer = view.findViewById(R.id.express_container);
        // Starts empty so initChaPing decides whether an ad is shown.
        mExpressContainer.removeAllViews();
        view.findViewById(R.id.iv_fast_make_money).setOnClickListener(this);
        iv_haohuo = view.findViewById(R.id.iv_haohuo);
        iv_haohuo.setOnClickListener(this);
        iv_sijizhushou = view.findViewById(R.id.iv_sijizhushou);
        iv_sijizhushou.setOnClickListener(this);
        iv_youshimiaodong = view.findViewById(R.id.iv_youshimiaodong);
        iv_youshimiaodong.setOnClickListener(this);
        iv_chezhuwuyou = view.findViewById(R.id.iv_chezhuwuyou);
        iv_chezhuwuyou.setOnClickListener(this);
        titleLayout.hideRight();
        titleLayout.hideLeft();
        titleLayout.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });
        re_grid = view.findViewById(R.id.re_grid);
        re_grid.setHasFixedSize(true);
        re_grid.setItemAnimator(new DefaultItemAnimator());
        re_grid.addItemDecoration(new MyItemDecoration());
        // Fills goldCouponTypeList and sets the grid's layout manager before the adapter is
        // attached to that same list.
        initRecycleData();
        goldCouponTypeAdapter = new GoadViewAdapter(mContext, R.layout.goad_recycle_item, goldCouponTypeList);
        re_grid.setAdapter(goldCouponTypeAdapter);
        goldCouponTypeAdapter.setOnItemClickListener((view1, position) -> {
            GoldCouponType goldCouponType = goldCouponTypeList.get(position);
            // Entries are matched by their id string, as set in initRecycleData: 0 to 4 for the
            // owner and driver grid, 10 to 13 for the purchaser grid.
            if ("0".equals(goldCouponType.getId())) {
                // userType comes from getString with a default of "", so it is not null here
                // unless a null was stored.
                if (userType.equals("Driver")) {//司机首页
                    mIntent = new Intent(mContext, DirverOrderActivity.class);
                    // Request code 100 is passed, but onActivityResult reloads on a result code of
                    // 100, whatever the request code.
                    startActivityForResult(mIntent, 100);
                } else {
                    mIntent = new Intent(mContext, YunShuOrderActivity.class);
                    startActivityForResult(mIntent, 100);
                }
            } else if ("1".equals(goldCouponType.getId())) {
                // Purchasers and drivers get the identity prompt from showDialog instead of the
                // statistics screen; only other roles reach TongJiActivity. onClick applies the
                // same rule to tv_caiwu_more.
                if ("Purchaser".equals(userType)) {
                    showDialog("caigou");
                } else if ("Driver".equals(userType)) {
                    showDialog("tongji");
                } else {
                    mIntent = new Intent(mContext, TongJiActivity.class);
                    startActivity(mIntent);
                }

            } else if ("2".equals(goldCouponType.getId())) {
                if ("Driver".equals(userType)) {
                    showDialog("tongji");
                } else {
                    mIntent = new Intent(mContext, CarListActivity.class);
                    startActivityForResult(mIntent, 100);
                }
            } else if ("3".equals(goldCouponType.getId())) {
                if ("Driver".equals(userType)) {
                    showDialog("Driver");
                } else {
                    mIntent = new Intent(mContext, SelectDriverActivity.class);
                    // "select" is passed as 2 to the driver picker.
                    mIntent.putExtra("select", 2);
                    startActivityForResult(mIntent, 100);
                }

            } else if ("4".equals(goldCouponType.getId())) {
                startVideoActivity();
            } else if ("10".equals(goldCouponType.getId())) {
                // Entries 10, 11 and 12 open the same list screen with searchIndex "drafts",
                // "published" or "in_transit".
                mIntent = new Intent(mContext, XuQiuOrderSiginListActivity.class);
                mIntent.putExtra("searchIndex", "drafts");
                startActivity(mIntent);
            } else if ("11".equals(goldCouponType.getId())) {
                mIntent = new Intent(mContext, XuQiuOrderSiginListActivity.class);
                mIntent.putExtra("searchIndex", "published");
                startActivity(mIntent);
            } else if ("12".equals(goldCouponType.getId())) {
                mIntent = new Intent(mContext, XuQiuOrderSiginListActivity.class);
                mIntent.putExtra("searchIndex", "in_transit");
                startActivity(mIntent);
            } else if ("13".equals(goldCouponType.getId())) {
                mIntent = new Intent(mContext, XuQiuOrderActivity.class);
                startActivity(mIntent);
            }
        });
        view.findViewById(R.id.tv_jiedan_more).setOnClickListener(this);
        view.findViewById(R.id.tv_fast_make_money).setOnClickListener(this);
        view.findViewById(R.id.tv_caiwu_more).setOnClickListener(this);
        view.findViewById(R.id.tv_yunshuzhangdan_more).setOnClickListener(this);
        mMZBanner = view.findViewById(R.id.banner_normal);
        // Started before any pages exist; onSuccess supplies the pages later through setPages.
        mMZBanner.start();
        mMZBanner.setBannerPageClickListener(this);
        listView = view.findViewById(R.id.listView);
        mCaiGouList = new ArrayList<>();
        // The adapter reports which child view was tapped: the row body re_item_view opens the
        // detail screen with source "driver", and every other child view opens DuiBiActivity with
        // the same item.
        caiGouAdapter = new CaiGouAdapter(mContext, true, mCaiGouList, (v, postion) -> {
            if (v.getId() == R.id.re_item_view) {
                mIntent = new Intent(mContext, XuQiuDetailActivity.class);
                mIntent.putExtra("bean", (XuQiuListBean) mCaiGouList.get(postion));
                mIntent.putExtra("source", "driver");
                startActivity(mIntent);

            } else {
                mIntent = new Intent(mContext, DuiBiActivity.class);
                mIntent.putExtra("bean", (XuQiuListBean) mCaiGouList.get(postion));
                startActivity(mIntent);
            }

        });
        listView.setAdapter(caiGouAdapter);
        // A plain row tap takes the same path as a tap on re_item_view.
        listView.setOnItemClickListener((AdapterView<?> parent, View view2, int position, long id) -> {
            mIntent = new Intent(mContext, XuQiuDetailActivity.class);
            mIntent.putExtra("bean", (XuQiuListBean) mCaiGouList.get(position));
            mIntent.putExtra("source", "driver");
            startActivity(mIntent);
        });

        yunshuListView = view.findViewById(R.id.yunshuListView);
        mList = new ArrayList<>();
        mData = new ArrayList<>();
        mAdapter = new DrawerOrderAdapter(mContext, mData);
        yunshuListView.setAdapter(mAdapter);
        yunshuListView.setOnItemClickListener((parent, view22, position, id) -> {
            // Without the stored "isloginac" flag, a tap only shows the login dialog and returns;
            // the bill is not opened, even after login succeeds.
            if (!BaseApplication.mSettings.getBoolean("isloginac", false)) {
                LoginDialog loginDialog = new LoginDialog();
                loginDialog.showLoginDialog(mContext);
                // On login the flag is saved, the user id is re-read from settings, and the page
                // reloads so the lists belong to that user.
                loginDialog.setOnclickLisner((data) -> {
                    BaseApplication.editor.putBoolean("isloginac", true);
                    BaseApplication.editor.commit();
                    userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                    initData();
                });
                return;
            }
            // Rows that are not DrawerOrderBean are ignored; the detail screen opens in edit mode
            // with the vehicle and bill ids plus the whole bean, and request code 100.
            if (mData.get(position) instanceof DrawerOrderBean) {
                DrawerOrderBean bean = (DrawerOrderBean) mData.get(position);
                String vehicleInformationId = bean.getVehicleInformationId();
                String transportBillId = bean.getTransportBillId();
                mIntent = new Intent(mContext, OrderDetailNewActivity.class);
                mIntent.putExtra("state", "edit");
                mIntent.putExtra("source", "car");
                mIntent.putExtra("vehicleInformationId", vehicleInformationId);
                mIntent.putExtra("transportBillId", transportBillId);
                mIntent.putExtra("transport", bean);
                startActivityForResult(mIntent, 100);
            }
        });
    }

    /**
     * Shared target for banner taps, the four image tiles and grid entry 4.
     */
    private void startVideoActivity() {
        mIntent = new Intent(mContext, DrawNativeExpressVideoActivity.class);
        startActivity(mIntent);
    }

    private void showDialog(String source) {
        // The prompt text is fixed whatever source is passed, and neither button handler performs
        // any action.
        DialogUtil.showAlertDialog(mContext, "提示", "请切换车主身份", new DialogUtil.OnDialogListener<Void>() {
            @Override
            public void onNegativeButtonClick(Void data) {

            }

            @Override
            public void onPositiveButtonClick(Void data) {

            }
        });
    }

    private void initRecycleData() {
        // Built once from the role read in onCreate; onResume does not call this again.
        goldCouponTypeList.clear();
        if (userType.equals("Purchaser")) {
            GoldCouponType goldCouponType = new GoldCouponType();
            goldCouponType.setDataId("10");
            // The icon "URL" stores a drawable resource id as text, so the adapter has to turn it
            // back into a resource.
            goldCouponType.setIconUrl(R.mipmap.caogaoxiang_icon + "");
            goldCouponType.setId("10");
            goldCouponType.setText("草稿箱");
            goldCouponTypeList.add(goldCouponType);

            GoldCouponType goldCouponType1 = new GoldCouponType();
            goldCouponType1.setDataId("11");
            goldCouponType1.setIconUrl(R.mipmap.yifabu_icon + "");
            goldCouponType1.setId("11");
            goldCouponType1.setText("已发布");
            goldCouponTypeList.add(goldCouponType1);

            GoldCouponType goldCouponType2 = new GoldCouponType();
            goldCouponType2.setDataId("12");
            goldCouponType2.setIconUrl(R.mipmap.jinxingzhong_icon + "");
            goldCouponType2.setId("12");
            goldCouponType2.setText("进行中");
            goldCouponTypeList.add(goldCouponType2);

            GoldCouponType goldCouponType3 = new GoldCouponType();
            goldCouponType3.setDataId("13");
            goldCouponType3.setIconUrl(R.mipmap.caiji_icon + "");
            goldCouponType3.setId("13");
            goldCouponType3.setText("我的采购单");
            goldCouponTypeList.add(goldCouponType3);
            // The column count is the entry count capped at 4, so the four purchaser entries fill
            // a single row of four.
            GridLayoutManager manager = new GridLayoutManager(mContext, goldCouponTypeList.size() <= 4 ? goldCouponTypeList.size() : 4);
            re_grid.setLayoutManager(manager);
        } else {
            GoldCouponType goldCouponType = new GoldCouponType();
            goldCouponType.setDataId("0");
            goldCouponType.setIconUrl(R.mipmap.yunshu_zhangdan + "");
            goldCouponType.setId("0");
            goldCouponType.setText("运输账单");
            goldCouponTypeList.add(goldCouponType);

            GoldCouponType goldCouponType2 = new GoldCouponType();
            goldCouponType2.setDataId("1");
            goldCouponType2.setIconUrl(R.mipmap.caiwutongji + "");
            goldCouponType2.setId("1");
            goldCouponType2.setText("财务统计");
            goldCouponTypeList.add(goldCouponType2);

            GoldCouponType goldCouponType3 = new GoldCouponType();
            goldCouponType3.setDataId("2");
            goldCouponType3.setIconUrl(R.mipmap.cheliang_xinxi + "");
            goldCouponType3.setId("2");
            goldCouponType3.setText("车辆管理");
            goldCouponTypeList.add(goldCouponType3);

            GoldCouponType goldCouponType4 = new GoldCouponType();
            goldCouponType4.setDataId("3");
            goldCouponType4.setIconUrl(R.mipmap.dirver_big_icon + "");
            goldCouponType4.setId("3");
            goldCouponType4.setText("司机管理");
            goldCouponTypeList.add(goldCouponType4);

            GoldCouponType goldCouponType5 = new GoldCouponType();
            goldCouponType5.setDataId("4");
            goldCouponType5.setIconUrl(R.mipmap.lirun_big_icon + "");
            goldCouponType5.setId("4");
            goldCouponType5.setText("利润最大");
            goldCouponTypeList.add(goldCouponType5);

            // With the cap at 5, the five entries here also fill a single row, of five.
            GridLayoutManager manager = new GridLayoutManager(mContext, goldCouponTypeList.size() <= 5 ? goldCouponTypeList.size() : 5);
            re_grid.setLayoutManager(manager);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_jiedan_more) {
            mIntent = new Intent(mContext, JieDanActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == R.id.tv_caiwu_more) {
            if ("Purchaser".equals(userType)) {
                showDialog("caigou");
            } else if ("Driver".equals(userType)) {
                showDialog("tongji");
            } else {
                mIntent = new Intent(mContext, TongJiActivity.class);
                startActivity(mIntent);
            }

        } else if (v.getId() == R.id.tv_yunshuzhangdan_more) {
            // Follows the same role rule as grid entry 0.
            if (userType.equals("Driver")) {//司机首页
                mIntent = new Intent(mContext, DirverOrderActivity.class);
                startActivityForResult(mIntent, 100);
            } else {
                mIntent = new Intent(mContext, YunShuOrderActivity.class);
                startActivityForResult(mIntent, 100);
            }
        } else if (v.getId() == R.id.tv_fast_make_money || v.getId() == R.id.iv_fast_make_money) {
            mIntent = new Intent(mContext, FastMakeMoneyListActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == R.id.iv_haohuo) {
            startVideoActivity();
        } else if (v.getId() == R.id.iv_sijizhushou) {
            startVideoActivity();
        } else if (v.getId() == R.id.iv_youshimiaodong) {
            startVideoActivity();
        } else if (v.getId() == R.id.iv_chezhuwuyou) {
            startVideoActivity();
        }
    }


    public void showProgress() {
        // The dialog is created once and reused; hideProgress does nothing when it was never
        // created.
        if (dialog == null)
            dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Opens the bill editor in create mode with request code 100, so a result code of 100 from it
     * reloads the page.
     */
    private void goToMainActivity() {
        mIntent = new Intent(mContext, EditBillInfoActivity.class);
        mIntent.putExtra("state", "create");
        mIntent.putExtra("source", "car");
        startActivityForResult(mIntent, 100);
    }

    @Override
    public void onPageClick(View view, int i) {
        // Guards against a tap before any pages have loaded; every page then opens the same video
        // screen, whatever its index.
        if (list_banner == null || list_banner.size() <= 0)
            return;
        list_banner.get(i).getWebUrl();
        startVideoActivity();
    }


    /**
     * Inner class, so onBind can read mContext to convert 10 dp into the corner radius in pixels.
     */
    public class BannerViewHolder implements MZViewHolder<CfdList> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_homeitem, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, CfdList data) {
            // 数据绑定
            try {
                // Rounded corners with a 10 dp radius, with all four flags passed to
                // setExceptCorner as false.
                GlideRoundTransform transformation = new GlideRoundTransform(context, ScreenUtil.dpToPx(mContext, 10f));
                transformation.setExceptCorner(false, false, false, false);
                // Decoded at 322 by 144 px and kept out of the memory cache; a load error is
                // printed and the page keeps whatever it showed.
                Glide.with(context)
                        .load(data.getImgUrl())
                        .asBitmap()
                        .override(322, 144)
                        .skipMemoryCache(true)
                        .transform(transformation)
                        .into(mImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void setLocation() {
        // The client is local and referenced only by its listener, which destroys it after the
        // first callback, so this takes a single fix per call.
        AMapLocationClient mLocationClient = new AMapLocationClient(getContext());
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The values are stored as text, and any null address or city becomes the string
                // "null" through the + "" concatenation.
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                BaseApplication.editor.putString(HYContent.Latitude, latitude + "");
                BaseApplication.editor.putString(HYContent.Longitude, longitude + "");
                BaseApplication.editor.putString("address", aMapLocation.getAddress() + "");
                BaseApplication.editor.putString("city", aMapLocation.getCity() + "");
                // commit writes synchronously, so other screens reading these keys afterwards see
                // the new fix.
                BaseApplication.editor.commit();
                mLocationClient.onDestroy();
            }
        });
        //声明AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
//设置是否只定位一次
        mLocationOption.setOnceLocation(true);
//设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
//设置是否允许模拟位置，不允许模拟位置
        mLocationOption.setMockEnable(false);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
//启动定位
        mLocationClient.startLocation();
    }


    private void initTuBiao() {
        // Order matters: initLineChart reads the labels and points that the two calls before it
        // rebuild.
        getAxisXLables();//获取x轴的标注
        getAxisPoints();//获取坐标点
        initLineChart();//初始化
    }


    /**
     * 折线图样式设置
     */
    private void initLineChart() {
        List<Line> lines = new ArrayList<Line>();

        // The green line draws spending, from mPointValues; the blue line below draws income, from
        // mPointValueTwos.
        Line line = new Line(mPointValues).setColor(getResources().getColor(R.color.green));  //折线的颜色（绿色）


        line.setShape(ValueShape.CIRCLE);//折线图上每个数据点的形状  （这里是圆形 ）
        line.setCubic(false);//曲线是否平滑
        line.setPointRadius(3);//设置描点半径大小
        line.setStrokeWidth(1); //设置线的宽度
        line.setFilled(true);//是否填充曲线的面积
        // Point labels stay hidden until a point is touched, and each label carries both amounts.
        line.setHasLabelsOnlyForSelected(true);//隐藏数据，触摸可以显示
        line.setHasLines(true);//是否用线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(true);//是否显示圆点


        Line line2 = new Line(mPointValueTwos).setColor(getResources().getColor(R.color.bg_blue));  //折线的颜色（蓝色）
        line2.setShape(ValueShape.CIRCLE);
        line2.setCubic(false);//曲线是否平滑，即是曲线还是折线
        line2.setPointRadius(3);//设置描点半径大小
        line2.setStrokeWidth(1);
        line2.setFilled(true);//是否填充曲线的面积
        line2.setHasLabelsOnlyForSelected(true);
        line2.setHasLines(true);
        line2.setHasPoints(true);//是否显示圆点


        lines.add(line);
        lines.add(line2);

        LineChartData data = new LineChartData();
        data.setLines(lines);

        //坐标轴
        Axis axisX = new Axis(); //X轴
        axisX.setHasTiltedLabels(false);  //X坐标轴字体是斜的显示还是直的，true是斜的显示
        axisX.setTextColor(Color.parseColor("#323232"));  //设置字体颜色
        axisX.setLineColor(Color.parseColor("#bebebe"));

        axisX.setTextSize(10);//设置字体大小
        // Three characters fit a month-day label such as "05-12" only if the chart shortens it or
        // widens the space; the limit is passed to the library as given.
        axisX.setMaxLabelChars(3); //X轴标注最多字符数
        axisX.setHasLines(true);
        axisX.setValues(mAxisXValues);  //填充X轴的坐标名称
        data.setAxisXBottom(axisX); //x 轴在底部
        axisX.setHasLines(true); //x 轴分割线
        Axis axisY = new Axis();  //Y轴
        axisY.setName("");//y轴标注
        axisY.setTextSize(10);//设置字体大小
        axisY.setMaxLabelChars(5);//Y轴标注最多字符数

        axisY.setLineColor(Color.parseColor("#bebebe"));
        axisY.setTextColor(Color.parseColor("#323232"));
        axisY.setHasLines(true);
        data.setAxisYLeft(axisY);  //Y轴设置在左边


        //设置行为属性，支持缩放、滑动以及平移
        lineChart.setInteractive(true);
        // Zoom and container scrolling are both horizontal, so a long series is panned sideways
        // rather than squeezed.
        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
        // The viewport copies the full extent, so top and bottom follow the data; only left and
        // right are fixed.
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.left = 0;
        // Showing x from 0 to 12 puts the first 13 points on screen; with 30 rows, rows 13 to 29
        // are reached by scrolling.
        v.right = 12;
        lineChart.setCurrentViewport(v);
    }


    /**
     * X 轴的显示
     */
    public void getAxisXLables() {
        // Each row gets one AxisValue at x = i with its month-day text, matching the x of its two
        // points in getAxisPoints.
        mAxisXValues.clear();
        for (int i = 0; i < tuBiaoList.size(); i++) {
            String date = tuBiaoList.get(i).get("month") + "";
            mAxisXValues.add(new AxisValue(i).setLabel(date));
        }
    }

    /**
     * 图表的每个点的显示
     */
    private void getAxisPoints() {
        mPointValues.clear();
        mPointValueTwos.clear();
        for (int i = 0; i < tuBiaoList.size(); i++) {
            // tuBiaoListTwo is read at the same index as tuBiaoList; both are filled in one loop
            // in onSuccess, so they always have the same size. onSuccess stores a null amount as
            // "0"; any other text that is not a number throws NumberFormatException out to the
            // catch in onSuccess.
            float taskNum = (float) Double.parseDouble(tuBiaoList.get(i).get("taskNum") + "");
            float taskNumTwo = (float) Double.parseDouble(tuBiaoListTwo.get(i).get("taskNum") + "");
            // Both points get the same label, income first and then spending. For example, payY
            // "12.5" and a null incomeY give the points (i, 12.5) and (i, 0.0), both labelled
            // "总收入:0.0\n，总支出:12.5".
            mPointValues.add(new PointValue(i, taskNum).setLabel("总收入:" + taskNumTwo + "\n，总支出:" + taskNum));//支出
            mPointValueTwos.add(new PointValue(i, taskNumTwo).setLabel("总收入:" + taskNumTwo + "\n，总支出:" + taskNum));//收入
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Reloads on the result code, not the request code, so any screen started from here that
        // returns 100 refreshes the page.
        if (resultCode == 100) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, pairing the registration made in
        // initBusEvents.
        EventManager.unregister(this);
        super.onDestroy();
    }
}
