/*
 * Shows the owner's vehicles as a paged list with pull-to-refresh, filtered by state tabs and a
 * search keyword, with row actions to edit, delete or assign a vehicle. Every load goes through
 * initData, which reads the shared fields page, pullType, isLogin, userId, vehicleStateStr and
 * keyword, so callers set those fields first and then call it. Login state is the "isloginac"
 * preference, read again in onResume and on pull-down. While it is false, row, search and add
 * actions open a LoginDialog whose callback marks the user logged in and reloads. onCreate also
 * sets up an optional banner ad and an event-bus subscription that completes a login code through
 * WChartUtil.
 */
package com.allefen.huoyun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.IInterface.IBannerLiu;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.UserCarAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.UserCarBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.EventBuilder;
import com.allefen.huoyun.util.EventManager;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.LoadingView;
import com.allefen.huoyun.util.LoginSource;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TTAdNativeUtil;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.util.WChartUtil;
import com.allefen.huoyun.view.LoginDialog;
import com.allefen.huoyun.view.ProgressLayout;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;
import com.allefen.libslibrary.ChuanShanJiaBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 车辆列表
 */

public class CarListActivity extends BaseActivity {
    private ListView listView;
    /**
     * Typed copy of the loaded vehicles. It is filled and cleared together with mData, so an
     * adapter position picks the same bean in both lists, which the row click handler relies on.
     */
    List<UserCarBean> mList;
    /**
     * The list handed to UserCarAdapter. It holds the same beans, in the same order, as mList.
     */
    private List<Object> mData;
    private TwinklingRefreshLayout list_refresh;
    /**
     * Either "pulldown", which replaces the list starting from page 1, or "pullup", which appends
     * the next page. The request callbacks read it to decide whether to clear the lists and which
     * refresh animation to finish.
     */
    private String pullType = "pulldown";
    /**
     * Mirror of the "isloginac" preference. While it is false, vehicleOwnerId is sent empty and
     * the user actions open the login dialog instead.
     */
    private boolean isLogin;
    /**
     * 1-based page number sent with the list request. It is incremented on load-more and rolled
     * back when that load fails.
     */
    private int page = 1;
    private UserCarAdapter mAdapter;
    Intent mIntent;
    private TitileLayout tx_title;
    private String userId;
    private EditText et_sousuo;
    /**
     * Search text kept current by the text watcher. It is empty when the box is blank and is sent
     * as searchKeywords.
     */
    private String keyword = "";
    private LoadingView loadingView;
    private TextView tv_all, tv_kongxian, tv_midden;
    private ImageView iv_all, iv_kongxian, iv_midden;
    /**
     * State filter set by the tabs in onClick: empty for all vehicles, otherwise "leave_unused" or
     * "In_Transit".
     */
    private String vehicleStateStr = "";
    /**
     * Dialog opened from search or a row. The login event handler dismisses it once the token
     * exchange succeeds.
     */
    private LoginDialog loginDialog;
    private FrameLayout mExpressContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_list);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        mContext = this;
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        initView();
        boolean isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        boolean is_show_chuanshanjia = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        boolean isShow = BaseApplication.mSettings.getBoolean(HYContent.CAR_ACTIVITY_IS_SHOW_BANNER, true);
        // The banner is requested only when the ad switch preference is on, ISFirst is false, and
        // the user has not closed this screen's banner before (that flag defaults to true). The
        // container stays hidden until an ad view arrives.
        if (is_show_chuanshanjia && !isFirst && isShow) {
            mExpressContainer.setVisibility(View.GONE);
            TTAdNativeUtil adUtil = new TTAdNativeUtil(mContext, 4, "carMy", null);
            adUtil.loadListAd(ChuanShanJiaBean.BANNER_ID, (int) (UIUtils.getScreenWidthDp(mContext)), new IBannerLiu() {
                @Override
                public void onDrawLiuSuccess(Object o) {
                    // Removing old children first means a repeated load replaces the ad instead of
                    // stacking a second one.
                    mExpressContainer.removeAllViews();
                    mExpressContainer.addView((View) o);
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
                    // Persisting false keeps the banner off on later visits, because the check in
                    // onCreate reads this same key.
                    BaseApplication.editor.putBoolean(HYContent.CAR_ACTIVITY_IS_SHOW_BANNER, false);
                    BaseApplication.editor.commit();
                }
            });
        }
        //初始化订阅的事件
        initBusEvents();
    }
    /**
     * Initialises EventManager with an EventBuilder supplier and registers this activity, so that
     * event(ShowGuidEvent) receives posts. onDestroy unregisters it.
     */
    private void initBusEvents() {
        EventManager.init(() -> new EventBuilder()
        );
        EventManager.register(this);
    }
    /**
     * 接收事件
     *
     * @param messageEvent
     */
    @Subscribe
    public void event(ShowGuidEvent messageEvent) {
        Log.d("car", "onEventMainThread收到了消息：" + messageEvent.getIndex());
        // Index 1000 carries a login authorisation code. It is handled only when the stored
        // "wchar_login_state" names this screen, so codes from logins started on other screens are
        // ignored here.
        if (messageEvent.getIndex() == 1000) {
            String code = messageEvent.getCode();
            String wchar_login_state = BaseApplication.mSettings.getString("wchar_login_state", "");
            if (!StringUtils.isEmpty(wchar_login_state)) {
                if (LoginSource.CAR_ACTIVITY.getName().equals(wchar_login_state)) {
                    WChartUtil.getWChartToken(code, mContext, new WChartUtil.IWchartLogin() {
                        @Override
                        public void onSuccess() {
                            if (loginDialog != null) {
                                loginDialog.dismiss();
                            }
                            // Calling onResume re-reads userId and isloginac and reloads page 1,
                            // so the list reflects the new login.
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
    private void initView() {
        mExpressContainer = findViewById(R.id.express_container);
        tv_all = (TextView) findViewById(R.id.tv_all);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        tv_kongxian = (TextView) findViewById(R.id.tv_kongxian);
        iv_kongxian = (ImageView) findViewById(R.id.iv_kongxian);
        tv_midden = (TextView) findViewById(R.id.tv_midden);
        iv_midden = (ImageView) findViewById(R.id.iv_midden);
        et_sousuo = (EditText) findViewById(R.id.et_sousuo);
        et_sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only input resets the keyword to empty. A search with an
                // empty box therefore sends an empty searchKeywords for the current tab.
                if (s != null && !StringUtils.isBlank(s.toString())) {
                    keyword = s.toString();
                } else {
                    keyword = "";
                }
            }
        });
        // Only the IME search action triggers a request. Other actions return false so the
        // editor's default handling still runs.
        et_sousuo.setOnEditorActionListener((textView, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    hideKeyboard(et_sousuo);
                    pullType = "pulldown";
                    page = 1;
                    if (!isLogin) {
                        // Records this screen as the login source so the event handler accepts the
                        // resulting code.
                        BaseApplication.editor.putString("wchar_login_state", LoginSource.CAR_ACTIVITY.getName());
                        BaseApplication.editor.commit();
                        LoginDialog dialog = loginDialog = new LoginDialog();
                        dialog.showLoginDialog(mContext);
                        // After a dialog login, mark the session as logged in, reload the owner id
                        // and fetch page 1 with the current keyword and tab.
                        dialog.setOnclickLisner(data -> {
                            BaseApplication.editor.putBoolean("isloginac", true);
                            BaseApplication.editor.commit();
                            userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                            pullType = "pulldown";
                            isLogin = true;
                            initData();
                        });
                        return true;
                    } else {
                        initData();
                    }
                    return true;
                default:
                    return false;
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loading_v);
        View emptyView = findViewById(R.id.noresult_view);
        // The empty view starts hidden. After setEmptyView, the ListView shows it on its own
        // whenever the adapter has no rows.
        emptyView.setVisibility(View.GONE);
        mData = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(emptyView);
        list_refresh = (TwinklingRefreshLayout) findViewById(R.id.list_refresh);
        tx_title = (TitileLayout) findViewById(R.id.tx_title);
        ProgressLayout header = new ProgressLayout(mContext);
        list_refresh.setHeaderView(header);
        list_refresh.setOverScrollRefreshShow(false);
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                mList.clear();
                mData.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                isLogin = BaseApplication.mSettings.getBoolean("isloginac", false);
                initData();
            }
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                // Example: on page 2, a load-more asks for page 3. If that request fails,
                // initData's onError sets page back to 2.
                page = page + 1;
                initData();
            }
        });
        mList = new ArrayList<>();
        // Row click handler. Every action requires login, and after that check the position
        // indexes mList, which matches the adapter's mData order.
        mAdapter = new UserCarAdapter(mContext, mData, (view, position) -> {
            if (!isLogin) {
                loginDialog = new LoginDialog();
                loginDialog.showLoginDialog(mContext);
                loginDialog.setOnclickLisner(data -> {
                    BaseApplication.editor.putBoolean("isloginac", true);
                    BaseApplication.editor.commit();
                    userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                    isLogin = true;
                    pullType = "pulldown";
                    page = 1;
                    initData();
                });
                return;
            }
            // The id is captured here, so a delete confirmed later still targets the clicked row
            // even if the lists reload in the meantime.
            String id = mList.get(position).getId();
            String licensePlateNumber = mList.get(position).getLicensePlateNumber();
            switch (view.getId()) {
                // The edit, detail and other grouped views all open AddCarActivity, passing the
                // selected bean as "bean".
                case R.id.ll_edit:
                case R.id.no_drivers_view:
                case R.id.ll_detail:
                case R.id.recycleView:
                    mIntent = new Intent(mContext, AddCarActivity.class);
                    mIntent.putExtra("bean", mList.get(position));
                    startActivity(mIntent);
                    break;
                case R.id.ll_delete: {
                    // Deletion runs only from the positive button of this confirmation; the
                    // negative button does nothing.
                    DialogUtil.showTextDialog(mContext, "提示", "您确定要删除车牌为:" + licensePlateNumber + "车辆吗？", false, new DialogUtil.OnDialogListener<Void>() {
                        @Override
                        public void onPositiveButtonClick(Void data) {
                            deleteCar(id);
                        }
                        @Override
                        public void onNegativeButtonClick(Void data) {

                        }
                    });
                }
                break;
                case R.id.ll_lahuo: {
                    DialogUtil.showTextDialog(mContext, "提示", "您确定要安排当前车辆拉货吗？", false, new DialogUtil.OnDialogListener<Void>() {
                        @Override
                        public void onPositiveButtonClick(Void data) {
                            // Opens the bill editor with state "carCreate" and source "car",
                            // passing the vehicle id and the bean of the clicked position.
                            mIntent = new Intent(mContext, EditBillInfoActivity.class);
                            mIntent.putExtra("state", "carCreate");
                            mIntent.putExtra("source", "car");
                            mIntent.putExtra("vehicleInformationId", id);
                            mIntent.putExtra("bean", (Serializable) mList.get(position));
                            startActivity(mIntent);
                        }
                        @Override
                        public void onNegativeButtonClick(Void data) {

                        }
                    });
                }
                break;
            }
        });
        listView.setAdapter(mAdapter);
        tx_title.setRightText("车辆添加");
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Adding a vehicle also needs login. The dialog callback reloads page 1 instead of
                // opening AddCarActivity.
                if (!isLogin) {
                    LoginDialog dialog = new LoginDialog();
                    dialog.showLoginDialog(mContext);
                    dialog.setOnclickLisner(data -> {
                        BaseApplication.editor.putBoolean("isloginac", true);
                        BaseApplication.editor.commit();
                        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                        pullType = "pulldown";
                        page = 1;
                        isLogin = true;
                        initData();
                    });
                    return;
                }
                mIntent = new Intent(mContext, AddCarActivity.class);
                startActivity(mIntent);
            }

            @Override
            public void onTitleClick() {
            }
        });
    }
    /**
     * Posts the vehicle id to DELETE_CAR while the loading view is shown. On a positive result
     * code it shows the server message and reloads page 1. On a non-positive code it only hides
     * the loading view.
     */
    final void deleteCar(String id) {
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("vehicleOwnerVehicleInformationId", id);
        PostRequest<String> request = OkGo.<String>post(HYContent.DELETE_CAR)
                .params(map)
                .tag("DELETE_CAR");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                loadingView.setVisibility(View.GONE);
                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                if (ajaxResult.getCode() > 0) {
                    ToastUtils.show(mContext, ajaxResult.getMsg());
                    page = 1;
                    pullType = "pulldown";
                    initData();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On a network error it finishes whichever refresh animation matches the current
                // pullType and hides the loading view, leaving the list unchanged.
                if (pullType.equals("pulldown")) {
                    list_refresh.finishRefreshing();
                } else {
                    list_refresh.finishLoadmore();
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles the three filter tabs. The chosen tab gets its visible indicator, the main colour
     * and 14sp bold text, while the others get 12sp regular text in the grey colour. Each tab also
     * sets vehicleStateStr and reloads from page 1, so results are never appended to another
     * filter's pages.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_all:
                vehicleStateStr = "";
                iv_all.setVisibility(View.VISIBLE);
                iv_kongxian.setVisibility(View.INVISIBLE);
                iv_midden.setVisibility(View.INVISIBLE);
                tv_all.setTextColor(getResources().getColor(R.color.main_color_new_1));
                tv_kongxian.setTextColor(getResources().getColor(R.color.black_color_4c));
                tv_midden.setTextColor(getResources().getColor(R.color.black_color_4c));
                tv_all.setTextSize(14);
                tv_kongxian.setTextSize(12);
                tv_midden.setTextSize(12);
                tv_all.getPaint().setFakeBoldText(true);
                tv_kongxian.getPaint().setFakeBoldText(false);
                tv_midden.getPaint().setFakeBoldText(false);
                pullType = "pulldown";
                page = 1;
                initData();
                break;
            case R.id.ll_kongxian:
                vehicleStateStr = "leave_unused";
                iv_all.setVisibility(View.INVISIBLE);
                iv_kongxian.setVisibility(View.VISIBLE);
                iv_midden.setVisibility(View.INVISIBLE);
                tv_all.setTextColor(getResources().getColor(R.color.black_color_4c));
                tv_kongxian.setTextColor(getResources().getColor(R.color.main_color_new_1));
                tv_midden.setTextColor(getResources().getColor(R.color.black_color_4c));
                tv_all.setTextSize(12);
                tv_kongxian.setTextSize(14);
                tv_midden.setTextSize(12);
                tv_all.getPaint().setFakeBoldText(false);
                tv_kongxian.getPaint().setFakeBoldText(true);
                tv_midden.getPaint().setFakeBoldText(false);
                pullType = "pulldown";
                page = 1;
                initData();
                break;
            case R.id.ll_midden:
                vehicleStateStr = "In_Transit";
                iv_all.setVisibility(View.INVISIBLE);
                iv_kongxian.setVisibility(View.INVISIBLE);
                iv_midden.setVisibility(View.VISIBLE);
                tv_all.setTextColor(getResources().getColor(R.color.black_color_4c));
                tv_kongxian.setTextColor(getResources().getColor(R.color.black_color_4c));
                tv_midden.setTextColor(getResources().getColor(R.color.main_color_new_1));
                tv_all.setTextSize(12);
                tv_kongxian.setTextSize(12);
                tv_midden.setTextSize(14);
                tv_all.getPaint().setFakeBoldText(false);
                tv_kongxian.getPaint().setFakeBoldText(false);
                tv_midden.getPaint().setFakeBoldText(true);
                pullType = "pulldown";
                page = 1;
                initData();
                break;
        }
    }

    /**
     * Runs on every return to this screen, including back from AddCarActivity or the bill editor.
     * It re-reads the login state and owner id and reloads page 1, so changes made elsewhere
     * appear without a manual refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        pullType = "pulldown";
        page = 1;
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        isLogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        initData();
    }

    /**
     * Builds the list request from the shared fields and posts it. On success, a pull-down
     * replaces the contents of both lists and a pull-up appends to them.
     */
    private void initData() {
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        // Without login, the owner id is sent as an empty string rather than the stored user id.
        if (isLogin) {
            map.put("vehicleOwnerId", userId);
        } else {
            map.put("vehicleOwnerId", "");
        }
        map.put("vehicleStateStr", vehicleStateStr);
        map.put("searchKeywords", keyword);
        OkGo.<String>post(HYContent.GET_CAR_LIST)
                .params(map)
                .tag("GET_CAR_LIST")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        loadingView.setVisibility(View.GONE);
                        // On pull-down the lists are cleared before the result code is checked, so
                        // a response with a non-positive code leaves both backing lists empty.
                        if (pullType.equals("pulldown")) {
                            list_refresh.finishRefreshing();
                            mList.clear();
                            mData.clear();
                        } else {
                            list_refresh.finishLoadmore();
                        }
                        IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                        if (ajaxResult.getCode() > 0) {
                            try {
                                JSONArray data = ajaxResult.getJSONArrayData();
                                if (data != null) {
                                    // The array is serialised back to JSON text and parsed again
                                    // with fastjson to get typed UserCarBean objects, which are
                                    // then added to both lists.
                                    String js = JSON.toJSONString(data);
                                    List<UserCarBean> list = JSON.parseArray(js, UserCarBean.class);
                                    mList.addAll(list);
                                    mData.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // A positive code with no data array shows the server message
                                    // instead of changing the list.
                                    ToastUtils.show(mContext, ajaxResult.getMsg());
                                }
                            } catch (Exception e) {
                                // A parse failure adds nothing to either list and is only printed.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (pullType.equals("pulldown")) {
                            list_refresh.finishRefreshing();
                        } else {
                            list_refresh.finishLoadmore();
                            // Rolling page back means the next load-more asks again for the page
                            // that failed.
                            page = page - 1;
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Hides the soft keyboard for the window holding the search box. The flag 0 means the hide
     * carries no extra conditions.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy pairs with initBusEvents, so the bus stops
        // delivering to this activity once it is destroyed.
        EventManager.unregister(this);
        super.onDestroy();
    }
}
