/*
 * Shows the signed-in owner's vehicles as a paged list that can be filtered by state and keyword,
 * and lets the user edit, delete or dispatch a vehicle. Every load goes through initData, which
 * posts the page, owner id, state filter and keyword. Depending on pullType, it either replaces or
 * appends to the parallel lists mList and mData. Refresh, tab clicks, search, resume, login and
 * delete all reset to page 1 with "pulldown" first, while load-more moves to the next page with
 * "pullup". Between onCreate and onDestroy the fragment is registered on EventManager, where it
 * handles a banner-ad event and a WeChat login result.
 */
package com.allefen.huoyun.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.IInterface.IBannerLiu;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.AddCarActivity;
import com.allefen.huoyun.activity.EditBillInfoActivity;
import com.allefen.huoyun.adapter.UserCarAdapter;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.UserCarBean;
import de.hdodenhof.circleimageview.CircleImageView;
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
 * Implements OnClickListener for the three state tabs wired in initView.
 */
public class HYCarFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set to the host activity in onCreate, so any use before onCreate sees null.
     */
    Context mContext;
    /**
     * Rows handed to UserCarAdapter; the adapter reads this same list, so changes show after
     * notifyDataSetChanged.
     */
    private List<Object> mData;
    private ListView listView;
    private UserCarAdapter mAdapter;
    /**
     * Parsed beans that click handlers index by adapter position; it is filled in the same order
     * as mData so that position i names the same vehicle in both.
     */
    List<UserCarBean> mList;
    private TwinklingRefreshLayout list_refresh;
    /**
     * 1-based page sent to the server. Reset to 1 on refresh, search, tab, resume and delete;
     * incremented on load-more.
     */
    private int page = 1;
    /**
     * "pulldown" makes the next successful load clear both lists and end the refresh animation;
     * any other value appends and ends load-more instead.
     */
    private String pullType = "pulldown";
    private TitileLayout tx_title;
    private CircleImageView iv_touxiang;
    private TextView tv_phone;
    private TextView tv_name;
    private TextView tv_bind_car;
    Intent mIntent;
    /**
     * Re-read from settings on resume and after login; sent as vehicleOwnerId only while islogin
     * is true.
     */
    private String userId;
    /**
     * Mirrors the "isloginac" setting and decides whether row and title clicks open a login dialog
     * or act directly.
     */
    private boolean islogin;
    private LoginDialog loginDialog;
    private EditText et_sousuo;
    /**
     * Latest non-blank text in the search box, or "" for blank; sent with every load, not only on
     * a search action.
     */
    private String keyword = "";
    private LoadingView loadingView;
    private ProgressDialog dialog;
    private TextView tv_all;
    private TextView tv_kongxian;
    private TextView tv_midden;
    private ImageView iv_all;
    private ImageView iv_kongxian;
    private ImageView iv_midden;
    private ScrollView scrollView;
    private TextView oldMpney;
    /**
     * State filter sent to the server: "" for all, "leave_unused" or "In_Transit", set by onClick.
     */
    private String vehicleStateStr = "";
    private boolean isShow;
    private boolean aBoolean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Registering here rather than in onResume keeps one subscription for the fragment's life,
        // matched by unregister in onDestroy.
        initBusEvents();
    }

    private void initBusEvents() {
        EventManager.init(new EventManager.Setup() {
            @Override
            public EventBuilder getEventSetup() {

                return new EventBuilder();
            }

        });
        EventManager.register(this);
    }

    @Subscribe
    public void event(ShowGuidEvent event) {
        // Index 2 may show the banner ad and index 1000 carries a WeChat login code; other indexes
        // are only logged.
        Log.d("car", "onEventMainThread收到了消息：" + event.getIndex());
        if (event.getIndex() == 2) {
            // The banner loads only when the ad switch is on, the first-run flag is false and the
            // user has not closed this screen's banner before.
            boolean isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
            boolean isShowChuanshanjia = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
            boolean isShowBanner = BaseApplication.mSettings.getBoolean(HYContent.CAR_IS_SHOW_BANNER, true);
            if (isShowChuanshanjia && !isFirst && isShowBanner) {
                // Hidden while loading, so a failed or slow load leaves no empty space.
                mExpressContainer.setVisibility(View.GONE);
                new TTAdNativeUtil(mContext, 4, "carMy",null).loadListAd(ChuanShanJiaBean.BANNER_ID, (int) UIUtils.getScreenWidthDp(mContext), new IBannerLiu() {
                    @Override
                    public void onDrawLiuSuccess(Object resp) {
                        // Keeps the ad view so it stays reachable after it is added to the
                        // container.
                        data = resp;
                        mExpressContainer.removeAllViews();
                        mExpressContainer.setVisibility(View.VISIBLE);
                        mExpressContainer.addView((View) resp);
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
                        // Persisting false makes later index-2 events skip the banner for good,
                        // because the check above reads this key.
                        BaseApplication.editor.putBoolean(HYContent.CAR_IS_SHOW_BANNER, false);
                        BaseApplication.editor.commit();
                    }
                });
            }
        } else if (event.getIndex() == 1000) {
            String code = event.getCode();
            // The login source stored when a dialog was opened here; other screens write other
            // names, so only a login started from this fragment is completed here.
            String aCcar = BaseApplication.mSettings.getString("wchar_login_state", "");
            if (!StringUtils.isEmpty(aCcar)) {
                if (LoginSource.CAR.getName().equals(aCcar)) {
                    WChartUtil.getWChartToken(code, mContext, new WChartUtil.IWchartLogin() {

                        @Override
                        public void onSuccess() {
                            if (loginDialog != null) {

                                loginDialog.dismiss();
                            }
                            // Re-reads userId and the login flag from settings and reloads page 1
                            // with the new owner.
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
        // Inflated without a parent, so the root's layout params come from the host container when
        // it is attached.
        View root = inflater.inflate(R.layout.hy_car_manager_fragment, null);
        initView(root);
        return root;
    }

    @Override
    public void onResume() {
        // Every return to the screen discards paging and reloads the first page, picking up edits
        // made in AddCarActivity or EditBillInfoActivity.
        super.onResume();
        pullType = "pulldown";
        page = 1;
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        initData();
    }

    /**
     * Holds the banner ad view; hidden until an ad load succeeds.
     */
    private FrameLayout mExpressContainer;

    private void initView(View root) {
        et_sousuo = root.findViewById(R.id.et_sousuo);
        tv_all = root.findViewById(R.id.tv_all);
        iv_all = root.findViewById(R.id.iv_all);
        tv_kongxian = root.findViewById(R.id.tv_kongxian);
        View ll_midden = root.findViewById(R.id.ll_midden);
        View ll_kongxian = root.findViewById(R.id.ll_kongxian);
        View ll_all = root.findViewById(R.id.ll_all);
        ll_midden.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_kongxian.setOnClickListener(this);
        iv_kongxian = root.findViewById(R.id.iv_kongxian);
        tv_midden = root.findViewById(R.id.tv_midden);
        iv_midden = root.findViewById(R.id.iv_midden);
        mExpressContainer = (FrameLayout) root.findViewById(R.id.express_container);
        et_sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input counts as no keyword, so it is never sent as a search
                // term.
                if (editable != null) {
                    if (!StringUtils.isBlank(editable.toString())) {
                        keyword = editable.toString();
                    } else {
                        keyword = "";
                    }
                } else {
                    keyword = "";
                }
            }
        });
        // Only the keyboard's search action starts a search; other actions return false and keep
        // their default handling.
        et_sousuo.setOnEditorActionListener((TextView.OnEditorActionListener) (v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(et_sousuo);
                pullType = "pulldown";
                page = 1;
                initData();
                // Returning true consumes the action so the IME does not handle it again.
                return true;
            }
            return false;
        });
        loadingView = root.findViewById(R.id.loading_v);
        View noResult = root.findViewById(R.id.noresult_view);
        noResult.setVisibility(View.GONE);
        // Created before the adapter below, which holds onto this list instance.
        mData = new ArrayList<>();
        listView = root.findViewById(R.id.listView);
        // The ListView shows noResult by itself whenever the adapter is empty.
        listView.setEmptyView(noResult);
        list_refresh = root.findViewById(R.id.list_refresh);
        tx_title = root.findViewById(R.id.tx_title);
        // 设置下拉刷新样式
        ProgressLayout headerView = new ProgressLayout(mContext);
        list_refresh.setHeaderView(headerView);
        list_refresh.setOverScrollRefreshShow(false);
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                // mList is kept until the reply arrives, so rows and beans stay in step. The
                // pulldown branch of initData empties it together with mData.
                page = 1;
                // Re-read because a login may have happened elsewhere since the last load.
                islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
                initData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                // Advanced before the request; initData's onError undoes it if the request fails.
                page++;
                initData();

            }
        });
        mList = new ArrayList<>();
        mAdapter = new UserCarAdapter(mContext, mData, (v, i) -> {
            // Any row click while logged out opens the login dialog instead of acting on the row.
            if (!islogin) {
                // Tags the coming WeChat login as started here, so the index-1000 event handler
                // accepts it.
                BaseApplication.editor.putString("wchar_login_state", LoginSource.CAR.getName());
                BaseApplication.editor.commit();
                loginDialog = new LoginDialog();
                loginDialog.showLoginDialog(mContext);
                loginDialog.setOnclickLisner(data -> {
                    // On login the flag is persisted and the list reloads from page 1 for the new
                    // owner.
                    BaseApplication.editor.putBoolean("isloginac", true);
                    BaseApplication.editor.commit();
                    userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                    islogin = true;
                    pullType = "pulldown";
                    page = 1;
                    initData();
                });
            } else {
                // Read before the switch so the dialog callbacks below still have the id and
                // plate, even if mList is reloaded while a dialog is open.
                String vehicleInformationId = mList.get(i).getId();
                String licensePlateNumber = mList.get(i).getLicensePlateNumber();
                switch (v.getId()) {
                    // These four views all open the edit screen with the clicked bean.
                    case R.id.ll_edit:
                    case R.id.no_drivers_view:
                    case R.id.ll_detail:
                    case R.id.recycleView:
                        // 编辑
                        mIntent = new Intent(mContext, AddCarActivity.class);
                        mIntent.putExtra("bean", mList.get(i));
                        startActivity(mIntent);
                        break;
                    case R.id.ll_delete:
                        // Deletion runs only after the user confirms; cancel does nothing.
                        DialogUtil.showTextDialog(mContext, "提示", "您确定要删除车牌为:" + licensePlateNumber + "车辆吗？", false, new DialogUtil.OnDialogListener<Void>() {
                            @Override
                            public void onPositiveButtonClick(Void aVoid) {
                                deleteCar(vehicleInformationId);
                            }

                            @Override
                            public void onNegativeButtonClick(Void aVoid) {

                            }
                        });
                        break;
                    case R.id.ll_lahuo:
                        DialogUtil.showTextDialog(mContext, "提示", "您确定要安排当前车辆拉货吗？", false, new DialogUtil.OnDialogListener<Void>() {
                            @Override
                            public void onPositiveButtonClick(Void aVoid) {
                                mIntent = new Intent(mContext, EditBillInfoActivity.class);
                                // The extras tell EditBillInfoActivity to create a new bill from
                                // this vehicle, with the bean as its source data.
                                mIntent.putExtra("state", "carCreate");
                                mIntent.putExtra("source", "car");
                                mIntent.putExtra("vehicleInformationId", vehicleInformationId);
                                mIntent.putExtra("bean", (Serializable) mList.get(i));
                                startActivity(mIntent);
                            }

                            @Override
                            public void onNegativeButtonClick(Void aVoid) {

                            }
                        });
                        break;
                }
            }
        });
        listView.setAdapter(mAdapter);
        tx_title.setRightText("车辆添加");
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onLeftClick() {
                // The back arrow closes the whole host activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onRightClick() {
                // Adding a car needs a login; otherwise the same login-then-reload flow as a row
                // click runs.
                if (islogin) {
                    addCar();
                } else {
                    LoginDialog dialog = new LoginDialog();
                    dialog.showLoginDialog(mContext);
                    dialog.setOnclickLisner(data -> {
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
        });
    }

    final void deleteCar(String vehicleInformationId) {
        // Shows the loading view until the request returns, whether it succeeds or fails.
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("vehicleOwnerVehicleInformationId", vehicleInformationId);
        OkGo.<String>post(HYContent.DELETE_CAR).params(params).tag("DELETE_CAR").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                loadingView.setVisibility(View.GONE);
                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                // A positive code means success, and the list reloads from page 1 so the deleted
                // car disappears; a non-positive code only hides the loading view.
                if (ajaxResult.getCode() > 0) {
                    ToastUtils.show(mContext, ajaxResult.getMsg());
                    page = 1;
                    pullType = "pulldown";
                    initData();
                }

            }

            @Override
            public void onError(Response<String> response) {
                // Ends whichever refresh gesture the last load used, so a spinner left running is
                // stopped.
                if (pullType.equals("pulldown")) {
                    list_refresh.finishRefreshing();
                } else {
                    list_refresh.finishLoadmore();
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whatever way it was shown.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void addCar() {
        mIntent = new Intent(mContext, AddCarActivity.class);
        startActivity(mIntent);

    }


    private Object data;

    /**
     * All loads go through here; page, pullType, keyword, vehicleStateStr and islogin must be set
     * first, because the request reads them when sent and the reply reads pullType when it
     * arrives.
     */
    private void initData() {
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        if (islogin) {
            params.put("vehicleOwnerId", userId);
        } else {
            // While logged out the owner id is sent empty rather than a stale userId.
            params.put("vehicleOwnerId", "");
        }
        params.put("vehicleStateStr", vehicleStateStr);
        params.put("searchKeywords", keyword);
        OkGo.<String>post(HYContent.GET_CAR_LIST).params(params).tag("GET_CAR_LIST").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                loadingView.setVisibility(View.GONE);
                // Both lists are emptied only when the reply arrives, so the old rows stay on
                // screen during a refresh.
                if (pullType.equals("pulldown")) {
                    list_refresh.finishRefreshing();
                    mList.clear();
                    mData.clear();
                } else {
                    list_refresh.finishLoadmore();
                }
                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                // A non-positive code leaves the lists as they were after the clear above, which
                // for a refresh means an empty list.
                if (ajaxResult.getCode() > 0) {
                    try {
                        JSONArray objects = ajaxResult.getJSONArrayData();
                        if (objects != null) {

                            String s = JSON.toJSONString(objects);
                            List<UserCarBean> orderList = JSON.parseArray(s, UserCarBean.class);
                            // mList always gets the new beans, but mData and the adapter get them
                            // only when !isShow || aBoolean holds.
                            mList.addAll(orderList);
                            if (!isShow || aBoolean) {
                                mData.addAll(orderList);
                                mAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // A successful code with no data array ends paging here, and the
                            // server's message is shown as a toast.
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
                    list_refresh.finishLoadmore();
                    // Undoes the increment from onLoadMore, so the next load-more asks for the
                    // same page again: a failed request for page 3 sets page back to 2.
                    page--;
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    public void showProgress() {
        // A new dialog is made on each call, and the field keeps only the latest one.
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        // Does nothing if showProgress has never run.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Any tab click starts a fresh first-page load under the new filter.
        pullType = "pulldown";
        page = 1;
        switch (v.getId()) {
            case R.id.ll_all:
                // Empty filter asks the server for vehicles in every state.
                vehicleStateStr = "";
                iv_all.setVisibility(View.VISIBLE);
                iv_kongxian.setVisibility(View.INVISIBLE);
                iv_midden.setVisibility(View.INVISIBLE);
                // The selected tab gets the main color, 14sp bold text and a visible indicator;
                // the other two revert to 12sp, normal weight and a hidden indicator.
                tv_all.setTextColor(getResources().getColor(R.color.main_color_new_1));
                tv_kongxian.setTextColor(getResources().getColor(R.color.black_color_4c));
                tv_midden.setTextColor(getResources().getColor(R.color.black_color_4c));
                tv_all.setTextSize(14f);
                tv_kongxian.setTextSize(12f);
                tv_midden.setTextSize(12f);
                tv_all.getPaint().setFakeBoldText(true);
                tv_kongxian.getPaint().setFakeBoldText(false);
                tv_midden.getPaint().setFakeBoldText(false);
                initData();
                break;
            case R.id.ll_kongxian:
                // Filter value for idle vehicles, sent as vehicleStateStr.
                vehicleStateStr = "leave_unused";
                iv_all.setVisibility(View.INVISIBLE);
                iv_kongxian.setVisibility(View.VISIBLE);
                iv_midden.setVisibility(View.INVISIBLE);
                tv_all.setTextColor(getResources().getColor(R.color.black_color_4c));
                tv_kongxian.setTextColor(getResources().getColor(R.color.main_color_new_1));
                tv_midden.setTextColor(getResources().getColor(R.color.black_color_4c));
                tv_all.setTextSize(12f);
                tv_kongxian.setTextSize(14f);
                tv_midden.setTextSize(12f);
                tv_all.getPaint().setFakeBoldText(false);
                tv_kongxian.getPaint().setFakeBoldText(true);
                tv_midden.getPaint().setFakeBoldText(false);
                initData();
                break;
            case R.id.ll_midden:
                // Filter value for vehicles in transit, sent as vehicleStateStr.
                vehicleStateStr = "In_Transit";
                iv_all.setVisibility(View.INVISIBLE);
                iv_kongxian.setVisibility(View.INVISIBLE);
                iv_midden.setVisibility(View.VISIBLE);
                tv_all.setTextColor(getResources().getColor(R.color.black_color_4c));
                tv_kongxian.setTextColor(getResources().getColor(R.color.black_color_4c));
                tv_midden.setTextColor(getResources().getColor(R.color.main_color_new_1));
                tv_all.setTextSize(12f);
                tv_kongxian.setTextSize(12f);
                tv_midden.setTextSize(14f);
                tv_all.getPaint().setFakeBoldText(false);
                tv_kongxian.getPaint().setFakeBoldText(false);
                tv_midden.getPaint().setFakeBoldText(true);
                initData();
                break;
        }
    }
    @Override
    public void onDestroy() {
        // Matches the register in onCreate; events that arrive after this no longer reach the
        // fragment.
        EventManager.unregister(this);
        super.onDestroy();

    }
}
