/*
 * Shows a paged list of XuQiuListBean entries fetched by POST from HYContent.SHI_CHANG_DA_TING,
 * optionally mixed with feed ads from the TTAdNative SDK placed at random rows. Pull-to-refresh
 * and load-more set page and pullType; initData then requests that page and rebuilds mData, the
 * adapter's list, from mList, which holds beans only. On a pull-down, ads already in mData are
 * destroyed; on a load-more, they are put back in at new positions. In ad mode the progress dialog
 * opened by canSeeAd is closed by the ad callbacks rather than by a successful list load. Bus
 * events, the login dialog and a successful delete reload through initData, while a title-bar QR
 * scan posts the scanned URL and opens JoinCarActivity.
 */
package com.allefen.huoyun.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.JoinCarActivity;
import com.allefen.huoyun.activity.XuQiuDetailActivity;
import com.allefen.huoyun.activity.XuqiuFabuActivity;
import com.allefen.huoyun.activity.fastMakeMoney.DuiBiActivity;
import com.allefen.huoyun.adapter.CaiGouAdapter;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.XuQiuListBean;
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

public class HYDriverOrderFragment extends BaseFragment {
    /**
     * One-based page sent to the server. Refresh, onResume and bus event 11 reset it to 1,
     * load-more increments it, and initData's onError steps it back when a load-more fails.
     */
    private int page = 1;
    /**
     * Either "pulldown" or "pullup". initData reads it to choose between replacing and appending,
     * and to pick which refresh indicator to stop.
     */
    private String pullType = "pulldown";
    private ListView listView;
    private TwinklingRefreshLayout list_refresh;

    private CaiGouAdapter mAdapter;
    /**
     * Beans gathered across pages, without ads. onItemClick indexes into this list directly.
     */
    private ArrayList<XuQiuListBean> mList;
    /**
     * Backing list handed to CaiGouAdapter. It holds the beans of mList plus any TTNativeExpressAd
     * objects, so once an ad is inserted its positions no longer match mList's.
     */
    private List<Object> mData = new ArrayList<>();
    /**
     * Scratch list that initData reuses to hold the ads taken out of mData before the list is
     * rebuilt.
     */
    private ArrayList<Object> itemList = new ArrayList<>();
    private Context mContext;
    private Intent mIntent;
    private LoadingView loadingView;
    private LoginDialog loginDialog;
    private boolean islogin;
    private String userId;
    private ProgressDialog dialog;
    private TTAdNative mTTAdNative;
    /**
     * Read from the fragment arguments. When true, the title bar shows a back button that finishes
     * the host activity.
     */
    private boolean isActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        mContext = getActivity();
        // Arguments are optional; without the isActivity key the field stays false.
        if (getArguments() != null && getArguments().containsKey("isActivity")) {
            isActivity = getArguments().getBoolean("isActivity");
        }
        // Registering in onCreate pairs with the unregister call in onDestroy.
        initBusEvents();
    }

    private void initBusEvents() {
        // EventManager is given a factory for EventBuilder before this fragment registers as a
        // subscriber.
        EventManager.init(() -> new EventBuilder());
        EventManager.register(this);
    }

    @Subscribe
    public void event(ShowGuidEvent event) {
        Log.d("car", "onEventMainThread收到了消息：" + event.getIndex());
        // Index 11 reloads from page 1 as a pull-down would, and index 1000 carries a WeChat login
        // code. Any other index is ignored.
        if (event.getIndex() == 11) {
            pullType = "pulldown";
            page = 1;
            initData();
        } else if (event.getIndex() == 1000) {
            String code = event.getCode();
            String wchar_login_state = BaseApplication.mSettings.getString("wchar_login_state", "");
            // The code is exchanged only when the stored login state names
            // LoginSource.DRIVER_ORDER, so a login started under another source is not handled
            // here.
            if (!StringUtils.isEmpty(wchar_login_state) && LoginSource.DRIVER_ORDER.getName().equals(wchar_login_state)) {
                WChartUtil.getWChartToken(code, mContext, new WChartUtil.IWchartLogin() {
                    @Override
                    public void onSuccess() {
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        // onResume is called directly to reset paging, re-read the login flag and
                        // userId, and reload the list.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hy_driver_order_fragment, null);
        initView(view);
        // Paging is reset here, but no request is sent; the first load comes from onResume, which
        // runs after the view is created.
        page = 1;
        pullType = "pulldown";
        // canSeeAd opens the progress dialog before any data has been requested.
        canSeeAd();
        return view;
    }

    /**
     * Cached by canSeeAd. initData reads them to decide whether ads are put back after a load.
     */
    private boolean isShow;
    private boolean isFirst;

    /**
     * Always shows the progress dialog. When the stored is_show_chuanshanjia flag is true and
     * HYContent.ISFirst is false, it also creates the ad client and schedules loadListAd.
     */
    private void canSeeAd() {
        showProgress();
        isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        isShow = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        if (isShow && !isFirst) {
            //step2: 创建TTAdNative对象，用于调用广告请求接口
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
            TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);//android 6.0需要主动申请权限，可以在activity的初始化中执行
            // The ad load waits 500 ms on the main handler. onDestroy removes the pending runnable
            // if the fragment is destroyed before it runs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShow && !isFirst) {
                        loadListAd();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        // Every return to the fragment reloads page 1 as a pull-down, so the list is rebuilt
        // rather than kept.
        super.onResume();
        pullType = "pulldown";
        page = 1;
        islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        initData();
    }

    /**
     * Posts the current page with an empty searchKeywords and merges the reply into mList and
     * mData according to pullType.
     */
    private void initData() {
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("page", "" + page);
        stringMap.put("searchKeywords", "");
        PostRequest<String> shi_chang_da_ting = (PostRequest<String>) OkGo.<String>post(HYContent.SHI_CHANG_DA_TING)
                .params(stringMap).tag("SHI_CHANG_DA_TING");
        shi_chang_da_ting.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                loadingView.setVisibility(View.GONE);
                // The ads now in mData are collected first, because mData is about to be rebuilt
                // from mList.
                itemList.clear();
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i) instanceof TTNativeExpressAd) {
                        itemList.add(mData.get(i));
                    }
                }
                if (pullType.equals("pulldown")) {
                    list_refresh.finishRefreshing();
                    mList.clear();
                    // A pull-down starts a fresh list, so earlier ads are dropped and destroyed
                    // here and none are reinserted below.
                    for (Object ad : itemList) {
                        ((TTNativeExpressAd) ad).destroy();
                    }
                    mData.removeAll(itemList);
                    mAdapter.notifyDataSetChanged();
                    itemList.clear();
                } else {
                    // A load-more keeps mList and the collected ads, so the new page is appended
                    // and the ads are spread again over all the beans.
                    list_refresh.finishLoadmore();
                }
                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                // Only a positive code counts as success. Any other code only hides the loading
                // view and the progress dialog and leaves the list as it was.
                if (ajaxResult.getCode() > 0) {
                    try {
                        JSONArray jsonArray = ajaxResult.getJSONArrayData();
                        if (jsonArray != null) {
                            // The array is serialised back to a JSON string and then parsed into
                            // XuQiuListBean objects.
                            List<XuQiuListBean> listBeans = com.alibaba.fastjson.JSON.parseArray(JSON.toJSONString(jsonArray), XuQiuListBean.class);

                            mList.addAll(listBeans);
                            // In ad mode the progress dialog stays open here. It is closed by the
                            // ad callbacks in loadListAd or bindAdListener.
                            if (isShow && !isFirst) {
                                mData.clear();
                                mData.addAll(mList);
                                int size = mData.size();
                                // 已加载的广告随机放回新列表中
                                for (TTNativeExpressAd ad : (List<TTNativeExpressAd>) (List) itemList) {
                                    // size was read right after mData was refilled from mList, so
                                    // size equals mList.size() and the index falls in [0,
                                    // mList.size()). For example, with 20 beans temp is 0..19.
                                    // add() inserts the ad before the bean at that slot, so every
                                    // bean stays in the list.
                                    int temp = (int) (Math.random() * mList.size()) + size - mList.size();
                                    // With no beans there is no slot to insert before, so the ad
                                    // is appended instead.
                                    if (mList.size() == 0) {
                                        mData.add(ad);
                                    } else {
                                        mData.add(temp, ad);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                hideProgress();
                                mData.clear();
                                mData.addAll(mList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A success code with no data array ends loading. A pull-down empties
                            // mData, and the server message is shown as a toast.
                            hideProgress();
                            if (pullType.equals("pulldown")) {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            ToastUtils.show(mContext, ajaxResult.getMsg());
                        }
                    } catch (Exception e) {
                        // Parsing errors are printed and otherwise swallowed, leaving mList and
                        // mData as they stood when the failure happened.
                        e.printStackTrace();
                    }
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onError(Response<String> response) {
                hideProgress();
                if (pullType.equals("pulldown")) {
                    list_refresh.finishRefreshing();
                } else {
                    list_refresh.finishLoadmore();
                    // Undoes the increment made by onLoadMore so the next load-more asks for the
                    // same page again. For example, a failed request for page 3 leaves page at 2,
                    // and the retry asks for 3.
                    page--;
                }
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Binds the views, wires the refresh callbacks that drive paging, and connects the adapter and
     * list clicks to the detail screens.
     */
    private void initView(View view) {
        TitileLayout navBar = view.findViewById(R.id.tx_title);
        loadingView = view.findViewById(R.id.loading_v);
        View noResultView = view.findViewById(R.id.noresult_view);
        noResultView.setVisibility(View.GONE);
        listView = view.findViewById(R.id.listView);
        // The ListView shows noResultView whenever the adapter reports no rows.
        listView.setEmptyView(noResultView);
        list_refresh = view.findViewById(R.id.list_refresh);
        ProgressLayout headerView = new ProgressLayout(mContext);
        list_refresh.setHeaderView(headerView);
        list_refresh.setOverScrollRefreshShow(false);
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // page is advanced before the request is sent; initData's onError steps it back if
                // the request fails.
                pullType = "pullup";
                page++;
                initData();
            }

        });
        // mList holds only beans, while the adapter is given mData, which may also hold ads. The
        // click handlers below index mData by the adapter position and ignore ad rows.
        mList = new ArrayList<>();
        // The adapter callback tells clicks apart by view id. re_item_view opens the detail screen
        // with source "driver", and any other id opens DuiBiActivity.
        mAdapter = new CaiGouAdapter(mContext, false, mData, (v, position) -> {
            if (v.getId() == R.id.re_item_view) {
                mIntent = new Intent(mContext, XuQiuDetailActivity.class);
                mIntent.putExtra("bean", (XuQiuListBean) mData.get(position));
                mIntent.putExtra("source", "driver");
                startActivity(mIntent);
            } else {
                mIntent = new Intent(mContext, DuiBiActivity.class);
                mIntent.putExtra("bean", (XuQiuListBean) mData.get(position));
                startActivity(mIntent);
            }

        });
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // Ad rows are skipped because only a bean can be put into the detail intent.
            if (!(mData.get(position) instanceof XuQiuListBean)) {
                return;
            }
            mIntent = new Intent(mContext, XuQiuDetailActivity.class);
            mIntent.putExtra("bean", (XuQiuListBean) mData.get(position));
            mIntent.putExtra("source", "driver");
            startActivity(mIntent);

        });
        // The right button is hidden, and the back button is shown only when isActivity is true.
        navBar.hideRight();
        if (isActivity) {
            navBar.showLeft();
        } else {
            navBar.hideLeft();
        }
        navBar.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onLeftClick() {
                getActivity().finish();
            }

            @Override
            public void onRightClick() {
                // The login flag is read again from preferences at click time instead of being
                // taken from the field.
                islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
                if (islogin) {
                    startQrCode();
                } else {
                    loginDialog = new LoginDialog();
                    loginDialog.showLoginDialog(mContext);
                    loginDialog.setOnclickLisner(data -> {
                        // A successful dialog login is stored as isloginac true. It is followed by
                        // a pull-down reload using the page value as it stands.
                        BaseApplication.editor.putBoolean("isloginac", true);
                        BaseApplication.editor.commit();
                        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                        islogin = true;
                        pullType = "pulldown";
                        initData();
                    });
                }

            }
        });
    }

    /**
     * Opens the scanner only once the camera permission is held. Otherwise it requests the
     * permission with code 7 and returns, and onRequestPermissionsResult calls it again if the
     * permission is granted.
     */
    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The rationale toast appears only when the system says an explanation should be
            // shown; the permission request is made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                Toast.makeText(mContext, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    7);
            return;
        }

        // 二维码扫码
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);//是否播放扫描声音
        config.setShake(true);//是否震动
        config.setDecodeBarCode(false);//是否扫描条形码
        config.setReactColor(R.color.main_color);//设置扫描框四个角的颜色
        config.setFrameLineColor(R.color.white);//设置扫描框边框颜色
        config.setFullScreenScan(false);//是否全屏扫描
        config.setShowFlashLight(true);//显示手电灯切换按钮
        config.setShowAlbum(true);//显示相册
        config.setShowbottomLayout(false);
        Intent intent = new Intent(mContext, CaptureActivity.class);
        intent.putExtra("zxingConfig", config);
        // The user id is passed to the scanner as toZxingID, and request code 10 matches the
        // result in onActivityResult.
        intent.putExtra("toZxingID", userId);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理二维码扫描结果
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanned text is posted to as a URL, but only on this app's server. Only if
                // that request succeeds is it forwarded unchanged to JoinCarActivity as scanStr.
                String scanResult = data.getExtras().getString("codedContent");
                // For example, a link on another host, or BASE_URL on its own without the trailing
                // slash, is rejected here with a toast.
                if (!scanResult.startsWith(HYContent.BASE_URL + "/")) {
                    ToastUtils.show(mContext, "二维码无效");
                    return;
                }
                // The request carries no parameters and the response body is never read, so any
                // successful response opens JoinCarActivity.
                PostRequest<String> stringPostRequest = (PostRequest<String>) OkGo.<String>post(scanResult)
                        .params(new HashMap<>());
                stringPostRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Intent intent = new Intent(mContext, JoinCarActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("scanStr", scanResult);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.show(mContext, "操作失败");
                        hideProgress();
                    }
                });
            }

        }

    }

    /**
     * The dialog is created on first use and reused for every later call.
     */
    public void showProgress() {
        if (dialog == null) {
            dialog = ProgressDialog.createDialog(mContext);
        }
        dialog.show();
    }

    /**
     * Does nothing when showProgress has never been called.
     */
    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7) {
            // An empty grantResults array, as when the request is interrupted, is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {
                Toast.makeText(mContext, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles row button clicks by view id. position indexes mList, the list without ads, not the
     * adapter's mData.
     */
    public void onItemClick(View v, int position) {
        String id = mList.get(position).getId();
        if (v.getId() == R.id.btn_delete) {
            delete(id);
        } else if (v.getId() == R.id.btn_edit) {
            mIntent = new Intent(mContext, XuqiuFabuActivity.class);
            mIntent.putExtra("source", "edit");
            mIntent.putExtra("id", id);
            startActivity(mIntent);
        } else if (v.getId() == R.id.ll_detail) {
            mIntent = new Intent(mContext, XuQiuDetailActivity.class);
            mIntent.putExtra("bean", mList.get(position));
            mIntent.putExtra("source", "driver");
            startActivity(mIntent);
        }
    }

    /**
     * Posts the id as tsadmId to HYContent.DELETE_CAIGOUDAN. A positive code resets page to 1 and
     * reloads; pullType is left as it was, and in initData it decides whether the old list is
     * cleared first.
     */
    private void delete(String ID) {
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("tsadmId", ID);
        PostRequest<String> shi_chang_da_ting = (PostRequest<String>) OkGo.<String>post(HYContent.DELETE_CAIGOUDAN)
                .params(params).tag("DELETE_CAIGOUDAN");
        shi_chang_da_ting.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                if (ajaxResult.getCode() > 0) {
                    ToastUtils.show(mContext, "删除采购单成功");
                    page = 1;
                    initData();
                } else {
                    ToastUtils.show(mContext, "删除采购单失败");
                }

            }

            @Override
            public void onError(Response<String> response) {
                // The failure path stops whichever refresh indicator pullType says is running and
                // hides the loading view.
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
     * Requests one express feed ad at 350 by 168 dp. Both callbacks stop the load-more indicator,
     * and the load callback binds any ads returned.
     */
    private void loadListAd() {
        //step4:创建feed广告请求类型参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ChuanShanJiaBean.XIN_XI_LIU_ID) //广告位id
                .setExpressViewAcceptedSize(350, 168)  //期望模板广告view的size,单位dp
                .setOrientation(2)
                .setAdCount(1) //请求广告数量
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (list_refresh != null) {
                    list_refresh.finishLoadmore();
                }
                // Without an ad the beans are pushed into mData if it is still empty, so the list
                // appears and the progress dialog opened by canSeeAd is dismissed.
                if (mData.isEmpty()) {
                    mData.addAll(mList);
                }
                mAdapter.notifyDataSetChanged();
                hideProgress();
                Log.e("DONG!", message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (list_refresh != null) {
                    list_refresh.finishLoadmore();
                }
                // An empty ad result leaves mData untouched and only hides the progress dialog.
                if (ads == null || ads.isEmpty()) {
                    hideProgress();
                    return;
                }
                // The beans are put into mData first if it is still empty, so bindAdListener has
                // rows to place the ad among.
                if (mData.isEmpty()) {
                    mData.addAll(mList);
                }
                bindAdListener(ads);
            }
        });
    }

    /**
     * Inserts each ad at a random row among the beans, refreshes the adapter, closes the progress
     * dialog, and then renders the ad.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        int size = mData.size();
        for (TTNativeExpressAd ad : ads) {
            // size is read once before the loop, so temp falls in [size - mList.size(), size). For
            // example, with 20 beans and 2 ads already in mData, size is 22 and temp falls in
            // 2..21. With no beans the ad is appended.
            int temp = (int) (Math.random() * mList.size()) + size - mList.size();
            if (mList.size() == 0) {
                mData.add(ad);
            } else {
                mData.add(temp, ad);
            }

            mAdapter.notifyDataSetChanged();
            hideProgress();

            // The listener is attached before render() so the render result reaches it. A
            // successful render refreshes the adapter so the row can show the rendered view.
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    mAdapter.notifyDataSetChanged();
                }
            });
            ad.render();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops bus events from reaching the fragment while it is being torn
        // down.
        EventManager.unregister(this);
        super.onDestroy();
        if (mData != null) {
            // Every ad still present in mData is destroyed along with the fragment.
            for (Object ad : mData) {
                if (ad != null && ad instanceof TTNativeExpressAd) {
                    ((TTNativeExpressAd) ad).destroy();
                }
            }
        }
        // Removes the delayed loadListAd runnable if the fragment is destroyed within 500 ms of
        // canSeeAd.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Main-looper handler used for the delayed ad load. As a field initializer it is created when
     * the fragment object is constructed, so it exists before onCreateView uses it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

}
