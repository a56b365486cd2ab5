/*
 * Shows the vehicle owner's drivers in a paged, pull-to-refresh list that can be filtered by
 * driver state and searched by keyword. Every reload goes through initData, which posts the shared
 * page, filter, keyword and owner id and then replaces or extends mList according to pullType.
 * onResume, the refresh callbacks, the search key, the filter tabs, a successful delete and a
 * successful login all reset to page 1 and reload. Clicks on list items and on the title's right
 * button first require login; once logged in they delete or call a driver, return a chosen driver,
 * or show a QR code that can be saved or shared. A Handler links the avatar download and
 * image-save steps back to the QR bitmap and the share intent.
 */
package com.allefen.huoyun.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.IInterface.IBannerLiu;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.SelectDriverAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.SeeDraverBean;
import de.hdodenhof.circleimageview.CircleImageView;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.EventBuilder;
import com.allefen.huoyun.util.EventManager;
import com.allefen.huoyun.util.GetBitmapByURL;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ImageUtil;
import com.allefen.huoyun.util.LoadingView;
import com.allefen.huoyun.util.LoginSource;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.QrCodeUtil;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TTAdNativeUtil;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.util.WChartUtil;
import com.allefen.huoyun.view.BottomSheetDialog;
import com.allefen.huoyun.view.LoginDialog;
import com.allefen.huoyun.view.ProgressLayout;
import com.allefen.huoyun.view.RefreshListenerAdapter;
import com.allefen.huoyun.view.TwinklingRefreshLayout;
import com.allefen.libslibrary.ChuanShanJiaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

/**
 * 选择司机列表
 */
public class SelectDriverActivity extends BaseActivity {
    /**
     * Pull-to-refresh wrapper around the list; its refresh callback reloads page 1 and its
     * load-more callback asks for the next page.
     */
    private TwinklingRefreshLayout list_refresh;
    private ListView listView;
    /**
     * Either "pulldown" or "pullup". It is read when a response arrives, to decide whether to
     * clear mList and which refresh animation to finish.
     */
    private String pullType = "pulldown";
    /**
     * Built once in initView over mList, so the adapter and this activity share one list instance.
     */
    private SelectDriverAdapter mAdapter;
    /**
     * Backing list of the adapter. A pulldown response clears it and a pullup response appends to
     * it.
     */
    private List<SeeDraverBean> mList;
    private Context mContext;
    /**
     * Page number sent to the server, starting at 1. Load-more increments it before the request
     * and a failed load-more decrements it again, so a retry asks for the same page.
     */
    private int page = 1;

    private TextView oldMpney;

    private CircleImageView iv_touxiang;
    private EditText et_sousuo;
    /**
     * Text and indicator views of the three filter tabs (all, idle, in transit); onClick
     * highlights one pair and dims the other two.
     */
    private View tv_all, iv_all, tv_kongxian, iv_kongxian, tv_midden, iv_midden;
    //司机状态
    /**
     * (全部：空，空闲“leave_unused”，运输中“In_Transit”)
     */
    private String driverStateStr;

    /**
     * Search text sent as searchKeywords. A blank entry is stored as "", and it only takes effect
     * on the next reload, such as the IME search action.
     */
    private String keyword;
    private LoadingView loadingView;
    private Intent mIntent;
    /**
     * Owner id sent as vehicleOwnerId while logged in. It is re-read from settings in onResume and
     * after login.
     */
    private String userId;
    /**
     * QR bitmap shown in the right-button dialog and saved by goSave. It is replaced by the
     * handler and by the right-click path.
     */
    private Bitmap bitmap;
    /**
     * QR content string that bitmap was built from; the right-click path compares against it to
     * decide whether to rebuild.
     */
    private String uid;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_bind_car;
    private LoginDialog loginDialog;
    private FrameLayout mExpressContainer;
    private Button mCreativeButton;
    private TTAdNative mTTAdNative;
    /**
     * Login flag read from the "isloginac" setting. When it is false, every item click and
     * right-title click opens the login dialog instead.
     */
    private boolean isLogin;
    /**
     * File written by the latest goSave; goFenXiang builds its content URI from this field, so it
     * must be set first.
     */
    private File path;
    private Bitmap mSignBitmap;
    private ProgressDialog dialog;
    private TitileLayout tx_title;
    private ScrollView scrollView;
    private String driverPhone;
    //是否分享
    private boolean isFenXiang;
    //0，查看状态。1.主驾驶状态。2副驾驶状态
    private int selector; //为0就是 查看司机状态


    /**
     * Builds the QR from the stored user id, starts the avatar download that can put a logo into
     * it, sets up the views, optionally loads a banner ad, and registers for bus events. The first
     * data load comes from onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        setContentView(R.layout.activity_select_driver);
        mContext = this;
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        // The QR content is this URL with the user id as read here. It is rebuilt before the QR
        // dialog shows if userId has changed since.
        uid = "https://service.example/phone/bindingRelationship.do?userId=" + userId;
        // A plain QR of 500 px is built at once so the dialog has an image even if the avatar
        // message never arrives.
        bitmap = QrCodeUtil.createQRCode(uid, 500);
        String avatarUrl = BaseApplication.mSettings.getString(HYContent.AvatarUrl, "");
        // Starts the avatar fetch with handler; the what == 1234 branch of handler rebuilds
        // bitmap, adding a logo when the message carries one.
        GetBitmapByURL.getBitmap(avatarUrl, handler);
        initView();
        boolean isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        boolean chuanshanjia = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        boolean is_show_banner = BaseApplication.mSettings.getBoolean(HYContent.DIRVER_ACTIVITY_IS_SHOW_BANNER, false);
        // The ad loads only when all three settings agree; for example, after onCloseBanner stores
        // false, later launches skip the ad entirely.
        if (chuanshanjia && !isFirst && is_show_banner) {//不是第一次进入并且打开了穿山甲开关
            // The container stays hidden until the ad renders, so an error or a slow load leaves
            // no empty gap.
            mExpressContainer.setVisibility(View.GONE);
            TTAdNativeUtil utill = new TTAdNativeUtil(mContext, 4, "carMy", null);

            utill.loadListAd(ChuanShanJiaBean.BANNER_ID, (int) UIUtils.getScreenWidthDp(mContext), new IBannerLiu() {
                @Override
                public void onDrawLiuSuccess(Object data) {
                    mExpressContainer.removeAllViews();
                    mExpressContainer.addView((View) data);
                    mExpressContainer.setVisibility(View.VISIBLE);
                }

                //渲染异常时的回调
                @Override
                public void onDrawLiuError() {
                    mExpressContainer.removeAllViews();
                    mExpressContainer.setVisibility(View.GONE);
                }

                @Override
                public void onCloseBanner() {
                    mExpressContainer.removeAllViews();
                    mExpressContainer.setVisibility(View.GONE);
                    // Persisting false here means the banner stays off on this screen until
                    // something sets the flag again.
                    BaseApplication.editor.putBoolean(HYContent.DIRVER_ACTIVITY_IS_SHOW_BANNER, false);
                    BaseApplication.editor.commit();
                }
            });
        }
        // Registration must be paired with the unregister call in onDestroy.
        initBusEvents();
    }

    private void initBusEvents() {
        EventManager.init(() -> new EventBuilder());
        EventManager.register(this);
    }

    /**
     * Handles login results delivered over the event bus. Only index 1000 is acted on, and only
     * when the stored login source is this screen. This stops a login started elsewhere from being
     * finished here.
     */
    @Subscribe
    public void event(ShowGuidEvent event) {
        Log.d("car", "onEventMainThread收到了消息：" + event.getIndex());
        if (event.getIndex() == 1000) {
            String data = event.getCode();
            String state = BaseApplication.mSettings.getString("wchar_login_state", "");
            if (!StringUtils.isEmpty(state)) {
                if (LoginSource.DRIVER_ACTIVITY.getName().equals(state)) {
                    // Trades the received code for a token. On success the open login dialog is
                    // closed and onResume is called directly to re-read the login flag and user id
                    // and reload page 1. Errors are ignored.
                    WChartUtil.getWChartToken(data, mContext, new WChartUtil.IWchartLogin() {
                        @Override
                        public void onSuccess() {
                            if (loginDialog != null) {
                                loginDialog.dismiss();
                            }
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

    /**
     * Looks up the views and connects the search box, refresh layout, adapter click handler and
     * title buttons. The title text and the right button depend on selector, which must be set
     * before this runs.
     */
    private void initView() {
        tv_all = findViewById(R.id.tv_all);
        iv_all = findViewById(R.id.iv_all);
        tv_kongxian = findViewById(R.id.tv_kongxian);
        mExpressContainer = findViewById(R.id.express_container);
        mExpressContainer.removeAllViews();
        iv_kongxian = findViewById(R.id.iv_kongxian);
        tv_midden = findViewById(R.id.tv_midden);
        iv_midden = findViewById(R.id.iv_midden);
        et_sousuo = findViewById(R.id.et_sousuo);
        findViewById(R.id.ib_close).setVisibility(View.INVISIBLE);
        // Only records the keyword. Typing does not reload; the search action on the keyboard
        // does.
        et_sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || StringUtils.isBlank(s.toString())) {
                    keyword = "";
                } else {
                    keyword = s.toString();
                }
            }
        });
        et_sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(et_sousuo);
                    pullType = "pulldown";
                    page = 1;
                    initData();
                    return true;
                }
                return false;
            }
        });
        loadingView = findViewById(R.id.loading_v);
        View noresultView = findViewById(R.id.noresult_view);
        noresultView.setVisibility(View.GONE);
        listView = findViewById(R.id.listView);
        // The list shows noresultView by itself whenever the adapter is empty, so no manual
        // toggling is needed after a load.
        listView.setEmptyView(noresultView);
        list_refresh = findViewById(R.id.list_refresh);
        tx_title = findViewById(R.id.tx_title);
        tx_title.setVisibility(View.VISIBLE);
        ProgressLayout progressLayout = new ProgressLayout(mContext);
        list_refresh.setHeaderView(progressLayout);
        list_refresh.setOverScrollRefreshShow(false);
        // Pull-down also re-reads the login flag, so a login stored elsewhere is seen without
        // leaving the screen.
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pullType = "pulldown";
                isLogin = BaseApplication.mSettings.getBoolean("isloginac", false);
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                page += 1;
                initData();
            }
        });
        mList = new ArrayList<>();
        // One click callback serves all item children. It tells them apart by view id, after first
        // checking for login.
        mAdapter = new SelectDriverAdapter(selector, mContext, mList, (itemView, position) -> {
            /**
             * onclick event
             */
            int id = itemView.getId();
            // The login source is stored before the dialog opens so the bus event handler can
            // match it. The dialog's own success callback sets the flag and reloads page 1.
            if (!isLogin) {//登录
                BaseApplication.editor.putString("wchar_login_state", LoginSource.DRIVER_ACTIVITY.getName());
                BaseApplication.editor.commit();
                loginDialog = new LoginDialog();
                loginDialog.showLoginDialog(mContext);
                loginDialog.setOnclickLisner(data1 -> {
                    BaseApplication.editor.putBoolean("isloginac", true);
                    BaseApplication.editor.commit();
                    isLogin = true;
                    userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                    pullType = "pulldown";
                    page = 1;
                    initData();
                });
                return;
            }
            if (id == R.id.ll_detail) {
                // Tapping a row returns the driver only in choose-primary (1) or choose-secondary
                // (2) mode. It sets result code 100 with the bean under "bean" and finishes. In
                // view mode (0) the tap does nothing.
                if (selector == 1 || selector == 2) {
                    SeeDraverBean bean = mList.get(position);
                    mIntent = new Intent();
                    mIntent.putExtra("bean", bean);
                    setResult(100, mIntent);
                    finish();
                }
            } else if (id == R.id.iv_more) {
                //删除
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog("car");
                // The bottom sheet callback opens a confirm dialog, and confirming it calls
                // deleteById. Each step waits for the user.
                bottomSheetDialog.showDialog(mContext);
                bottomSheetDialog.setOnclickLisner(data -> {
                    // The row is looked up by the position captured at click time, when the
                    // sheet's callback fires.
                    String vehicleOwnerAndDriverId = mList.get(position).getId();
                    String driverId = mList.get(position).getDriverId();
                    DialogUtil.showConfirmDialog(mContext, "提示", "确定要删除(" + mList.get(position).getDriverNick() + ")司机吗？", new DialogUtil.OnDialogListener<Void>() {
                        @Override
                        public void onPositiveButtonClick(Void obj) {
                            deleteById(vehicleOwnerAndDriverId, driverId);
                        }

                        @Override
                        public void onNegativeButtonClick(Void obj) {
                        }
                    });

                });
            } else if (id == R.id.iv_phone) {
                // The phone number is stored in a field so call() can use it later, either at once
                // or after the permission callback.
                driverPhone = mList.get(position).getDriverPhone();
                // If permission is missing, the request is sent and call() runs later from
                // onRequestPermissionsResult with request code 10111.
                if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
                    call();
                }
            }

        });
        listView.setAdapter(mAdapter);
        tx_title.hideRight();
        // selector 0 is management mode and the only one with a right title button; 1 and 2 only
        // change the title.
        if (selector == 0) {
            tx_title.setTitle("司机管理");
            tx_title.showRight();
            tx_title.setRightText("司机添加");
        } else if (selector == 1) {
            tx_title.setTitle("选择主驾驶");
            tx_title.hideRight();
        } else {
            tx_title.setTitle("选择副驾驶");
            tx_title.hideRight();
        }

        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onRightClick() {
                // Not logged in: this is the same login flow as the item click, and the reload
                // happens after login succeeds.
                if (!isLogin) {//登录
                    BaseApplication.editor.putString("wchar_login_state", LoginSource.DRIVER_ACTIVITY.getName());
                    BaseApplication.editor.commit();
                    loginDialog = new LoginDialog();
                    loginDialog.showLoginDialog(mContext);
                    loginDialog.setOnclickLisner(data -> {
                        BaseApplication.editor.putBoolean("isloginac", true);
                        BaseApplication.editor.commit();
                        isLogin = true;
                        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
                        pullType = "pulldown";
                        page = 1;
                        initData();
                    });
                } else {
                    //显示二维码，可保存或分享给微信好友
                    String currentUid = "https://service.example/phone/bindingRelationship.do?userId=" + userId;
                    // The QR is rebuilt only when the id has changed since the last build. For
                    // example, an id of "" at creation and "42" after login gives a new string and
                    // so a new plain 500 px code with no avatar logo.
                    if (!currentUid.equals(uid)) {
                        uid = currentUid;
                        bitmap = QrCodeUtil.createQRCode(uid, 500);
                    }
                    // The dialog can only be closed by its buttons: it is not cancelable, and
                    // outside touches are disabled once it shows.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    dialog.setCancelable(false);
                    View LoginView = LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null);
                    Dialog alertDialog1 = dialog.setView(LoginView).create();
                    Window window = alertDialog1.getWindow();
                    // Without a window the dialog cannot be styled, so nothing is shown.
                    if (window == null) {
                        return;
                    }
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setWindowAnimations(R.style.style_dialog);
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.gravity = Gravity.CENTER;
                    window.setAttributes(layoutParams);
                    alertDialog1.show();
                    alertDialog1.setCanceledOnTouchOutside(false);
                    ImageButton closeDialog = LoginView.findViewById(R.id.btn_close);
                    Button chongzhi = LoginView.findViewById(R.id.btn_chongzhi);
                    TextView fenxiang = LoginView.findViewById(R.id.btn_fenxiang);
                    ImageView iv_view = LoginView.findViewById(R.id.iv_view);
                    iv_view.setImageBitmap(bitmap);
                    // Save and share both go through goSave. The only difference is isFenXiang,
                    // which must be set before goSave because it is passed on to the file writer
                    // and checked by the handler.
                    chongzhi.setOnClickListener(v -> {
                        isFenXiang = false;
                        goSave();
                        alertDialog1.dismiss();
                    });
                    fenxiang.setOnClickListener(view -> {
                        isFenXiang = true;
                        goSave();
                        alertDialog1.dismiss();
                    });
                    closeDialog.setOnClickListener(v -> alertDialog1.dismiss());
                }
            }
        });
    }

    /**
     * Writes bitmap to a new JPEG in the app's external files directory. A random UUID name means
     * repeated saves never overwrite each other. With no bitmap it shows a toast and writes
     * nothing.
     */
    private void goSave() {
        if (bitmap == null) {
            ToastUtils.show(mContext, "no picture");
            return;
        }

        UUID uuid = UUID.randomUUID();
        // The field path is set here and read later by goFenXiang, so sharing uses the file from
        // the latest save.
        path = new File(mContext.getExternalFilesDir(null), uuid + ".jpg");
        saveSign(bitmap, path);
    }

    private void goFenXiang() {
        Uri contentUri;
        //通过FileProvider获取文件Uri
        contentUri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileImageProvider", path);
        // The image goes out through a FileProvider content URI with the ".fileImageProvider"
        // authority suffix, not a file path. The matching provider must be declared for the app.
        Intent shareIntent = new Intent();
        // The component is set explicitly, so the send targets that single activity, wrapped in a
        // chooser titled for sharing.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, "分享给微信好友"));
    }


    /**
     * Handles the three filter tabs. Each sets driverStateStr ("" for all, "leave_unused" or
     * "In_Transit"), makes its own indicator visible with 14 sp bold accent text, dims the other
     * two to 12 sp plain, and reloads page 1.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_all:
                //全部
                iv_all.setVisibility(View.VISIBLE);
                iv_kongxian.setVisibility(View.INVISIBLE);
                iv_midden.setVisibility(View.INVISIBLE);
                ((TextView) tv_all).setTextColor(getResources().getColor(R.color.main_color_new_1));
                ((TextView) tv_kongxian).setTextColor(getResources().getColor(R.color.black_color_4c));
                ((TextView) tv_midden).setTextColor(getResources().getColor(R.color.black_color_4c));

                ((TextView) tv_all).setTextSize(14);
                ((TextView) tv_kongxian).setTextSize(12);
                ((TextView) tv_midden).setTextSize(12);
                ((TextView) tv_all).getPaint().setFakeBoldText(true);
                ((TextView) tv_kongxian).getPaint().setFakeBoldText(false);
                ((TextView) tv_midden).getPaint().setFakeBoldText(false);

                // An empty state means no filter.
                driverStateStr = "";
                pullType = "pulldown";
                page = 1;
                initData();
                break;
            case R.id.ll_kongxian:
                //空闲
                driverStateStr = "leave_unused";
                // Every branch sets the same views, so all three text and indicator pairs stay
                // consistent whichever tab was active before.
                iv_all.setVisibility(View.INVISIBLE);
                iv_kongxian.setVisibility(View.VISIBLE);
                iv_midden.setVisibility(View.INVISIBLE);
                ((TextView) tv_all).setTextColor(getResources().getColor(R.color.black_color_4c));
                ((TextView) tv_kongxian).setTextColor(getResources().getColor(R.color.main_color_new_1));
                ((TextView) tv_midden).setTextColor(getResources().getColor(R.color.black_color_4c));

                ((TextView) tv_all).setTextSize(12);
                ((TextView) tv_kongxian).setTextSize(14);
                ((TextView) tv_midden).setTextSize(12);
                ((TextView) tv_all).getPaint().setFakeBoldText(false);
                ((TextView) tv_kongxian).getPaint().setFakeBoldText(true);
                ((TextView) tv_midden).getPaint().setFakeBoldText(false);

                pullType = "pulldown";
                page = 1;
                initData();
                break;
            case R.id.ll_midden:
                //运输中
                driverStateStr = "In_Transit";
                iv_all.setVisibility(View.INVISIBLE);
                iv_kongxian.setVisibility(View.INVISIBLE);
                iv_midden.setVisibility(View.VISIBLE);
                ((TextView) tv_all).setTextColor(getResources().getColor(R.color.black_color_4c));
                ((TextView) tv_kongxian).setTextColor(getResources().getColor(R.color.black_color_4c));
                ((TextView) tv_midden).setTextColor(getResources().getColor(R.color.main_color_new_1));

                ((TextView) tv_all).setTextSize(12);
                ((TextView) tv_kongxian).setTextSize(12);
                ((TextView) tv_midden).setTextSize(14);
                ((TextView) tv_all).getPaint().setFakeBoldText(false);
                ((TextView) tv_kongxian).getPaint().setFakeBoldText(false);
                ((TextView) tv_midden).getPaint().setFakeBoldText(true);

                pullType = "pulldown";
                page = 1;
                initData();
                break;
        }
    }


    /**
     * Runs on each return to the screen. It re-reads login state and user id and reloads page 1,
     * so changes made elsewhere show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pullType = "pulldown";
        page = 1;
        isLogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        initData();
    }

    /**
     * Keeps the bitmap in mSignBitmap and passes the handler and the share flag on to the file
     * writer. Exceptions are only printed, so a failed save gives the user no message.
     */
    private void saveSign(final Bitmap signBitmap, final File path) {
        try {
            mSignBitmap = signBitmap;
            ImageUtil.createFile(mContext, path, mSignBitmap, handler,isFenXiang);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handler on the main thread that links background work back into the activity. Message 1234
     * rebuilds bitmap, and 1263 starts the share only if the last button pressed was share.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1234) {
                // A null obj gives a plain QR of the current uid. Otherwise the bitmap in obj is
                // processed by setBitMap and embedded as the logo.
                if (msg.obj == null) {
                    bitmap = QrCodeUtil.createQRCode(uid, 500);
                } else {
                    Bitmap mBitMap = GetBitmapByURL.setBitMap((Bitmap) msg.obj);
                    bitmap = QrCodeUtil.createQRCodeWithLogo(uid, 500, mBitMap);
                }
            }
            if (msg.what == 1263 && isFenXiang) {
                goFenXiang();
            }
        }
    };
    /*检查当前权限*/
    public boolean checkReadPermission(String permission, int requestCode) {
        // Returns true only if the permission is already granted. Otherwise it starts a request
        // with requestCode and returns false, and the caller must continue in
        // onRequestPermissionsResult.
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        return flag;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the call-permission request code is handled; results for other codes are ignored.
        if (requestCode == 10111) {
            // An empty result array, which Android delivers when the request is interrupted,
            // is treated like a denial and does not call call().
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mContext, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
            } else {
                call();
            }
        }
    }
    /**
     * 调用拨打电话
     */
    @SuppressLint("MissingPermission")
    private void call() {
        // The call starts only after the user confirms the dialog showing driverPhone.
        DialogUtil.showAlertDialog(mContext, "呼叫", driverPhone, new DialogUtil.OnDialogListener<Void>() {
            @Override
            public void onPositiveButtonClick(Void obj) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverPhone));
                // Permission is checked again at confirm time, since it may have been revoked
                // while the dialog was open. Without it the tap quietly does nothing.
                int permissionFlag = checkSelfPermission(Manifest.permission.CALL_PHONE);
                if (permissionFlag != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }

            @Override
            public void onNegativeButtonClick(Void obj) {

            }
        });
    }
    /**
     * 根据司机信息ID删除司机
     *
     * @param vehicleOwnerAndDriverId 车主和司机关系ID
     */
    final void deleteById(String vehicleOwnerAndDriverId, String driverId) {
        // Posts both ids and shows the loading view until a response arrives.
        loadingView.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("vehicleOwnerAndDriverId", vehicleOwnerAndDriverId);
        params.put("driverId", driverId);

        OkGo.<String>post(HYContent.DELETE_DRIVER_INFO)
                .params(params)
                .tag("DELETE_DRIVER_INFO")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> result) {
                        loadingView.setVisibility(View.GONE);
                        IModel.AjaxResult ajax = new IModel.AjaxResult(result.body());
                        // A positive code means success and triggers a reload of page 1. The
                        // server message is shown as a toast for any code that comes back.
                        if (ajax.getCode() > 0) {
                            pullType = "pulldown";
                            page = 1;
                            initData();
                        }
                        ToastUtils.show(mContext, ajax.getMsg());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.show(mContext, "删除失败");
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Builds the request from the shared fields page, isLogin, userId, driverStateStr and
        // keyword, and posts it. The response is merged according to pullType at the time the
        // response arrives.
        loadingView.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // When logged out, an empty owner id is sent.
        if (isLogin) {
            params.put("vehicleOwnerId", userId);
        } else {
            params.put("vehicleOwnerId", "");

        }
        params.put("driverStateStr", driverStateStr);
        params.put("searchKeywords", keyword);

        OkGo.<String>post(HYContent.SEE_DRIVER_INFO)
                .params(params)
                .tag("SEE_DRIVER_INFO")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> result) {
                        loadingView.setVisibility(View.GONE);
                        // A pulldown response clears mList before the code is checked, so a
                        // refresh that fails on the server side leaves the list empty.
                        if (pullType.equals("pulldown")) {
                            list_refresh.finishRefreshing();
                            mList.clear();
                        } else {
                            list_refresh.finishLoadmore();
                        }
                        // The list is filled only for a positive code. A null data array shows the
                        // server message instead.
                        IModel.AjaxResult ajax = new IModel.AjaxResult(result.body());
                        if (ajax.getCode() > 0) {
                            try {
                                JSONArray list = ajax.getJSONArrayData();
                                if (list != null) {
                                    // The array is turned into JSON text and parsed again into
                                    // beans. A parse failure is only printed, so the list stays as
                                    // it was after the clear.
                                    List<SeeDraverBean> mbean = JSON.parseArray(JSON.toJSONString(list), SeeDraverBean.class);
                                    mList.addAll(mbean);
                                    mAdapter.setmList(mList);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.show(mContext, ajax.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network error a load-more also undoes the page increment. For
                        // example, page 3 fails and page goes back to 2, so the next load-more
                        // asks for 3 again.
                        if (pullType.equals("pulldown")) {
                            list_refresh.finishRefreshing();
                        } else {
                            list_refresh.finishLoadmore();
                            page -= 1;
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Each call creates a new dialog and replaces the field, so hideProgress closes only the
     * latest one.
     */
    public void showProgress() {
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Hides the soft keyboard using the edit text's window token.
     */
    private void hideKeyboard(EditText e) {
        InputMethodManager imm = (InputMethodManager) e.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(e
                .getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no bus event reaches an activity that is being
        // destroyed.
        EventManager.unregister(this);
        super.onDestroy();
    }
}
