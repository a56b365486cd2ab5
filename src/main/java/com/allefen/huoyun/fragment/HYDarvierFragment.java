/*
 * Shows a vehicle owner's drivers as a paged list. The list comes from the server through OkGo and
 * can be narrowed by a driver-state tab and a search keyword. Every load goes through initData,
 * which reads the shared fields page, pullType, driverStateStr, keyword, islogin and userId.
 * Callers therefore set pullType and page first, and the response then either replaces or extends
 * mList, which the adapter shares. Row taps return a driver to the calling activity, delete one
 * after two confirmations, or dial one once CALL_PHONE is granted. The title's right button opens
 * a login dialog when logged out, or a QR-code dialog whose bitmap the handler builds from uid and
 * the avatar.
 */
package com.allefen.huoyun.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.IInterface.IBannerLiu;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.SeeDrawerAdapter;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.SeeDraverBean;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

public class HYDarvierFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The adapter is given this same list instance, so clearing or adding here and then calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private List<SeeDraverBean> mList;
    /**
     * "pulldown" makes the next response replace the list with page 1; "pullup" makes it append
     * the next page. initData reads it at the moment the request starts.
     */
    private String pullType = "pulldown";
    /**
     * A one-based page number sent to the server. onLoadMore raises it before the request. Every
     * refresh, search, tab change or successful delete resets it to 1.
     */
    private int page = 1;
    private TwinklingRefreshLayout list_refresh;
    private ListView listView;
    private SeeDrawerAdapter mAdapter;
    private EditText et_sousuo;
    /**
     * Stays null until the search text first changes. After that it holds "" for blank input or
     * the raw typed text, and is sent as searchKeywords.
     */
    private String keyword;
    private LoadingView loadingView;

    private TextView tv_all,tv_kongxian,tv_midden,oldMpney;
    private ImageView iv_all,iv_kongxian,iv_midden;
    /**
     * The state filter sent with each load: "" for all drivers, "leave_unused" for the idle tab
     * and "In_Transit" for the in-transit tab. It is set only in onClick.
     */
    private String driverStateStr = "";

    private String userId;
    private TitileLayout tx_title;
    private LoginDialog loginDialog;
    /**
     * Built in onCreate from the userId read there, and built again after a login from this
     * screen. The QR code encodes this string.
     */
    private String uid;
    /**
     * The QR code shown in the add-driver dialog. It stays null until the handler has processed a
     * message with what 1234, and the save button checks for that.
     */
    private Bitmap bitmap;

    private Intent mIntent;
    private FrameLayout mExpressContainer;
    private Button mCreativeButton;
    /**
     * Looked up by the same view id as mExpressContainer, so both fields point at one container; a
     * dislike choice therefore empties the express banner area.
     */
    private FrameLayout mBannerContainer;
    /**
     * A copy of the "isloginac" preference. It is reread in onResume, on pull-down refresh and on
     * the title's right click, and decides whether userId is sent as vehicleOwnerId.
     */
    private boolean islogin;
    private Context mContext;
    private ProgressDialog dialog;
    /**
     * The phone number of the last row whose phone icon was tapped. It is kept in a field so
     * call() can still use it after an asynchronous permission result.
     */
    private String driverPhone;

    /**
     * Taken from the "selector" argument, or 0 when absent. It is passed to the adapter, and only
     * the values 1 and 2 make a row tap return the driver to the caller.
     */
    private int selector;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        // userId must be read before uid is built because the QR URL embeds it; it is "" when no
        // user id has been saved.
        userId = BaseApplication.mSettings.getString(HYContent.UserId,"");
        uid = "https://huoyun.example/phone/bindingRelationship.do?userId=" + userId;
        // Starts an avatar fetch that reports back through handler. The handler turns a message
        // with what 1234 into the QR bitmap, with the avatar as its logo when one came back.
        GetBitmapByURL.getBitmap(BaseApplication.mSettings.getString(HYContent.AvatarUrl,""), handler);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("selector")) {
            selector = bundle.getInt("selector");
        }else {
            selector = 0;
        }
        // Registered here and unregistered in onDestroy, so bus events reach this fragment for its
        // whole lifetime.
        initBusEvents();
    }

    private void initBusEvents() {
        // The builder factory is installed before registering, so EventManager can deliver events
        // to this object's @Subscribe method.
        EventManager.init(() -> new EventBuilder());
        EventManager.register(this);
    }
    @Subscribe
    public void event(ShowGuidEvent busEvent){
        Log.d("car","onEventMainThread收到了消息："+busEvent.getIndex());
        if(busEvent.getIndex()==3){
            boolean isFsrt = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
            boolean isShowChuanShanJia = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
            boolean DIRVER_IS_SHOW_BANNER = BaseApplication.mSettings.getBoolean(HYContent.DIRVER_IS_SHOW_BANNER, true);
            // The banner loads only when "is_show_chuanshanjia" is true, ISFirst is false and
            // DIRVER_IS_SHOW_BANNER is still true (its default). Once the user closes the banner,
            // that last flag stays false.
            if(isShowChuanShanJia && !isFsrt && DIRVER_IS_SHOW_BANNER){
                // The container stays hidden until an ad view arrives, so a slow or failed load
                // leaves no empty gap in the layout.
                mExpressContainer.setVisibility(View.GONE);
                TTAdNativeUtil ttAdNativeUtil=new TTAdNativeUtil(mContext,4,"carMy",null);
                // The screen width in dp is passed so the ad is laid out to fill the width.
                ttAdNativeUtil.loadListAd(ChuanShanJiaBean.BANNER_ID, (int) UIUtils.getScreenWidthDp(mContext), new IBannerLiu() {
                    @Override
                    public void onDrawLiuSuccess(Object bannerView) {
                        mExpressContainer.removeAllViews();
                        mExpressContainer.addView((View) bannerView);
                        mExpressContainer.setVisibility(View.VISIBLE);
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
                        // Persisting false makes every later index-3 event skip the ad load, even
                        // after the app restarts.
                        BaseApplication.editor.putBoolean(HYContent.DIRVER_IS_SHOW_BANNER,false);
                        BaseApplication.editor.commit();
                    }
                });
            }
        }else if (busEvent.getIndex() == 1000){
            String code = busEvent.getCode();
            String wchar_login_state = BaseApplication.mSettings.getString("wchar_login_state", "");
            // The code is used only when the login was started from this screen; onRightClick
            // marks that by storing LoginSource.CAR_DRIVER's name under "wchar_login_state".
            if (!StringUtils.isEmpty(wchar_login_state) && LoginSource.CAR_DRIVER.getName().equals(wchar_login_state)) {
                WChartUtil.getWChartToken(code,mContext, new WChartUtil.IWchartLogin() {
                    @Override
                    public void onSuccess() {
                        if (loginDialog != null){
                            loginDialog.dismiss();
                        }
                        // onResume rereads userId and islogin and reloads page 1, so the list
                        // switches to the newly logged-in owner.
                        onResume();
                        // userId was just refreshed by onResume above, so the rebuilt uid, and the
                        // QR made from it, carry the new user.
                        uid = "https://huoyun.example/phone/bindingRelationship.do?userId=" + userId;
                        GetBitmapByURL.getBitmap(BaseApplication.mSettings.getString(HYContent.AvatarUrl,""), handler);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }

    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // initView must wire every field before the view is returned, because the onResume load
        // and all list callbacks use those fields.
        View convertView = inflater.inflate(R.layout.hy_drawer_fragment, null);
        initView(convertView);
        return convertView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen reloads from the first page and replaces the list, rather
        // than keeping the pages loaded before.
        pullType = "pulldown";
        page = 1;
        userId = BaseApplication.mSettings.getString(HYContent.UserId,"");
        islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
        initData();
    }

    private void initView(View convertView) {
        tv_all=convertView.findViewById(R.id.tv_all);
        iv_all=convertView.findViewById(R.id.iv_all);
        tv_kongxian=convertView.findViewById(R.id.tv_kongxian);
        iv_kongxian=convertView.findViewById(R.id.iv_kongxian);
        tv_midden=convertView.findViewById(R.id.tv_midden);
        iv_midden=convertView.findViewById(R.id.iv_midden);
        mExpressContainer=(FrameLayout)convertView.findViewById(R.id.express_container);
        mExpressContainer.removeAllViews();

        convertView.findViewById(R.id.ll_all).setOnClickListener(this);
        convertView.findViewById(R.id.ll_midden).setOnClickListener(this);
        convertView.findViewById(R.id.ll_kongxian).setOnClickListener(this);

        et_sousuo=convertView.findViewById(R.id.et_sousuo);
        // This container is the same one the ad code uses as mExpressContainer.
        mBannerContainer=(FrameLayout)convertView.findViewById(R.id.express_container);
        convertView.findViewById(R.id.ib_close).setVisibility(View.INVISIBLE);

        et_sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input made only of whitespace becomes "", so it searches the same as an empty
                // box.
                if(editable==null||StringUtils.isBlank(editable.toString())){
                    keyword="";
                }else{
                    keyword=editable.toString();
                }
            }
        });

        et_sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean flag = false;
                // Only the keyboard's search action starts a query; returning true consumes it,
                // while any other action returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(et_sousuo);
                    pullType="pulldown";
                    page=1;
                    initData();
                    flag = true;
                }
                return flag;
            }
        });

        loadingView = (LoadingView)convertView.findViewById(R.id.loading_v);
        View noresult_view = convertView.findViewById(R.id.noresult_view);
        noresult_view.setVisibility(View.GONE);
        listView = (ListView)convertView.findViewById(R.id.listView);
        listView.setEmptyView(noresult_view);
        list_refresh = (TwinklingRefreshLayout)convertView.findViewById(R.id.list_refresh);
        tx_title = (TitileLayout)convertView.findViewById(R.id.tx_title);
        tx_title.setVisibility(View.VISIBLE);
        ProgressLayout header = new ProgressLayout(mContext);
        list_refresh.setHeaderView(header);
        // Refresh starts only from the pull-down gesture, not from overscrolling the list.
        list_refresh.setOverScrollRefreshShow(false);
        list_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                pullType="pulldown";
                // The login state is reread so a pull-down after logging in elsewhere sends the
                // right vehicleOwnerId.
                islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
                page=1;
                initData();
            }
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pullType = "pullup";
                // page is raised before the request. If this load fails while no other load has
                // changed page, onError in initData puts it back.
                page++;
                initData();
            }
        });
        mList = new ArrayList<>();
        // The callback receives the tapped child view and the row position, and branches on the
        // view's id.
        mAdapter = new SeeDrawerAdapter(selector,mContext, mList, (v, position) -> {
            switch (v.getId()){
                case R.id.ll_detail://进入详情
                   // With selector 1 or 2 the tapped driver goes back to the calling activity
                   // under result code 100 and this activity finishes; with any other selector the
                   // tap does nothing.
                   if (selector == 1 || selector == 2){
                       SeeDraverBean currBean = mList.get(position);
                       mIntent = new Intent();
                       mIntent.putExtra("bean",currBean);
                       getActivity().setResult(100,mIntent);
                       getActivity().finish();
                   }
                    break;
                case R.id.iv_more://删除司机
                    // Deleting takes two steps: a bottom sheet choice, then a confirm dialog that
                    // shows the driver's nick. Only a positive answer calls deleteById.
                    final BottomSheetDialog sheetDialog = new BottomSheetDialog("car");
                    sheetDialog.showDialog(mContext);
                    sheetDialog.setOnclickLisner(sheetBean -> {
                        // Both ids are read when the sheet choice is made, and the confirm
                        // callback uses these copies.
                        String vehicleOwnerAndDriverId = mList.get(position).getId();
                        String driverId = mList.get(position).getDriverId();
                        DialogUtil.showConfirmDialog(mContext, "提示", "确定要删除("+mList.get(position).getDriverNick()+")司机吗？", new DialogUtil.OnDialogListener<Void>() {
                            @Override
                            public void onPositiveButtonClick(Void variable) {
                                deleteById(vehicleOwnerAndDriverId,driverId);
                            }

                            @Override
                            public void onNegativeButtonClick(Void variable) {
                            }
                        });
                    });
                    break;
                case R.id.iv_phone://打电话
                    driverPhone = mList.get(position).getDriverPhone();
                    // Returns true only if CALL_PHONE is already granted. Otherwise a request with
                    // code 10111 goes out, and onRequestPermissionsResult calls call() if it is
                    // granted.
                    if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)){
                        call();
                    }
                    break;
            }
        });
        listView.setAdapter(mAdapter);
        tx_title.showRight();
        tx_title.setRightText("司机添加");
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }
            @Override
            public void onRightClick() {
                // The state is reread here because a login may have finished since the last load.
                islogin = BaseApplication.mSettings.getBoolean("isloginac", false);
                if(!islogin){
                    // Marks this screen as the login source, so the index-1000 event handler
                    // accepts the code for this fragment.
                    BaseApplication.editor.putString("wchar_login_state",LoginSource.CAR_DRIVER.getName());
                    BaseApplication.editor.commit();
                    loginDialog = new LoginDialog();
                    loginDialog.showLoginDialog(mContext);
                    // On login success the same refresh runs as after an event login: the flag is
                    // saved, uid is rebuilt, the avatar is fetched again and page 1 is reloaded.
                    loginDialog.setOnclickLisner(loginBean -> {
                        //登录成功
                        BaseApplication.editor.putBoolean("isloginac", true);
                        BaseApplication.editor.commit();
                        userId = BaseApplication.mSettings.getString(HYContent.UserId,"");
                        uid = "https://huoyun.example/phone/bindingRelationship.do?userId=" + userId;
                        GetBitmapByURL.getBitmap(BaseApplication.mSettings.getString(HYContent.AvatarUrl,""), handler);
                        islogin = true;
                        pullType = "pulldown";
                        page = 1;
                        initData();
                    });
                    // The QR dialog is shown only to a logged-in user; a logged-out tap ends here
                    // after opening the login dialog.
                    return ;
                }
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View view = inflater.inflate(R.layout.dialog_view, null, false);
                // Neither the back key nor a touch outside closes the dialog; only its close or
                // save buttons do.
                final Dialog builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setView(view)
                        .create();
                Window window = builder.getWindow();
                // Without a window the dialog cannot be styled, so nothing is shown.
                if (window == null) return;
                // 设置背景色
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setWindowAnimations(R.style.style_dialog); //设置动画
                // 设置位置
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.gravity = Gravity.CENTER;
                window.setAttributes(attributes);
                builder.show();
                builder.setCanceledOnTouchOutside(false);
                ImageButton btn_close = view.findViewById(R.id.btn_close);
                Button btn_chongzhi = view.findViewById(R.id.btn_chongzhi);
                ImageView imageViewLil = (ImageView) view.findViewById(R.id.iv_view);
                // bitmap may still be null if the handler has not yet built the QR code, and the
                // save button then only shows a toast.
                imageViewLil.setImageBitmap(bitmap);
                btn_chongzhi.setOnClickListener(view1 -> {
                    if (bitmap == null){
                        ToastUtils.show(mContext,"no picture");
                        return;
                    }
                    // A random UUID name in the app's external files directory gives each save a
                    // new file, so earlier saves are never overwritten.
                    UUID uuid = UUID.randomUUID();
                    File desFile = new File(mContext.getExternalFilesDir(null), uuid + ".jpg");
                    saveSign(bitmap, desFile);
                    builder.dismiss();
                });
                btn_close.setOnClickListener(view2 -> builder.dismiss());
            }
            @Override
            public void onTitleClick() {
            }
        });
    }

    /**
     * Keeps the bitmap in mSignBitmap and hands it, the target file and the handler to
     * ImageUtil.createFile. Any exception thrown there is printed and the dialog still closes.
     */
    private void saveSign(Bitmap bitmap, File desFile) {
        try {
            mSignBitmap = bitmap;
            ImageUtil.createFile(mContext, desFile, mSignBitmap, handler, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 创建文件方法
    private void createFile(String path) {

        // Compresses mSignBitmap as a JPEG into memory, writes the bytes to path, then reports the
        // outcome and publishes the file to the gallery. mSignBitmap must be set beforehand.
        ByteArrayOutputStream out=null;
        boolean saved = false;
        try {
            out = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG quality, traded against file size.
            mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            byte[] bitmapBytes = out.toByteArray();
            if(bitmapBytes!=null){
                // try-with-resources closes the file stream even when the write throws.
                try (FileOutputStream outstream = new FileOutputStream(new File(path))) {
                    outstream.write(bitmapBytes);
                }
                // saved becomes true only after the write completes; an IOException leaves it
                // false, and the finally block shows the failure toast.
                saved = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                if(out!=null)out.close();
                // The toast is chosen in finally so both the success and failure paths report to
                // the user.
                if (!saved) {
                    Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                } else {
                Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();

                // 其次把文件插入到系统图库
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                            BitmapFactory.decodeFile(new File(path).getAbsolutePath()), new File(path).getName(), null);
                // 最后通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The media-scanner broadcast uses a file URI so the gallery picks up the new
                // file.
                Uri uri = Uri.fromFile(new File(path));
                intent.setData(uri);
                getActivity().sendBroadcast(intent);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks first with a dialog showing driverPhone. Only the positive button starts ACTION_CALL,
     * which is reached only after CALL_PHONE was found granted.
     */
    private void call() {
        DialogUtil.showAlertDialog(mContext,"呼叫",driverPhone, new DialogUtil.OnDialogListener<Void>() {
                    @Override
                    public void onPositiveButtonClick(Void aVoid) {
                        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + driverPhone));
                        startActivity(intent);

                    }

                    @Override
                    public void onNegativeButtonClick(Void aVoid) {

                    }
                }
        );
    }

    private void hideKeyboard(EditText edit) {
        // Hides the soft keyboard for this field's window after a search action.
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /**
     * Shows the loading view and posts both ids. A response with a code above 0 reloads page 1,
     * and the server's message is shown as a toast in every success case.
     */
    final void deleteById(String vehicleOwnerAndDriverId,String driverId){
        loadingView.setVisibility(View.VISIBLE);
        Map params = new HashMap();
        params.put("vehicleOwnerAndDriverId", vehicleOwnerAndDriverId);
        params.put("driverId", driverId);
        OkGo.<String>post(HYContent.DELETE_DRIVER_INFO).params(params).tag("DELETE_DRIVER_INFO").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                loadingView.setVisibility(View.GONE);
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                // A code above 0 means the delete was accepted; otherwise the list is left
                // unchanged.
                if (result.getCode() > 0 ){
                    pullType = "pulldown";
                    page = 1;
                    initData();
                }
                ToastUtils.show(mContext,result.getMsg());
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.show(mContext,"删除失败");
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        //显示
        loadingView.setVisibility(View.VISIBLE);
        // pullType and page are copied because further refreshes or load-mores can change the
        // fields before this response arrives; the callbacks must act on the request that was
        // sent.
        final String reqPullType = pullType;
        final int reqPage = page;
        Map params = new HashMap();
        // The page goes out as a string, for example page 3 is sent as "3".
        params.put("page",page+"");
        // When logged out an empty vehicleOwnerId is sent instead of any userId left in
        // preferences.
        if (islogin) {
            params.put("vehicleOwnerId",userId);
        }else {
            params.put("vehicleOwnerId","");
        }
        params.put("driverStateStr", driverStateStr);
        // keyword is still null until the search field has been edited.
        params.put("searchKeywords", keyword);
        OkGo.<String>post(HYContent.SEE_DRIVER_INFO).params(params).tag("SEE_DRIVER_INFO").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                loadingView.setVisibility(View.GONE);
                // For a pull-down the old rows are cleared only when a response arrives, so they
                // stay visible while the request runs. If the result code is not above 0, the list
                // stays empty.
                if(reqPullType.equals("pulldown")){
                    list_refresh.finishRefreshing();
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }else{
                    list_refresh.finishLoadmore();
                }
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                // Only a code above 0 is parsed. A null data array shows the server's message, and
                // a parse error is printed while the rows stay as they were.
                if(result.getCode()>0){
                    try {
                        JSONArray jsonArr = result.getJSONArrayData();
                        if (jsonArr != null) {
                            // The fastjson array is serialized and parsed again to map each
                            // element to a SeeDraverBean.
                            String jsonstr = JSON.toJSONString(jsonArr);
                            List<SeeDraverBean> pullList = JSON.parseArray(jsonstr, SeeDraverBean.class);
                            mList.addAll(pullList);
                            // The adapter gets the same list it already holds, followed by a
                            // redraw.
                            mAdapter.setmList(mList);
                            mAdapter.notifyDataSetChanged();
                        }else{
                            ToastUtils.show(mContext,result.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On a network error the list stays as it was; the refresh or load-more
                // indicator is stopped, and a failed load-more gives its page back.
                if(reqPullType.equals("pulldown")){
                    list_refresh.finishRefreshing();
                }else{
                    list_refresh.finishLoadmore();
                    // Example: a load-more for page 3 fails while page is still 3, so page becomes
                    // 2 and the next load-more asks for 3 again. If a refresh has already reset
                    // page to 1, page differs from reqPage and is left alone.
                    if (page == reqPage) {
                        page = reqPage - 1;
                    }
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The bitmap last passed to saveSign; createFile compresses whatever this holds.
     */
    private Bitmap mSignBitmap;

    public void showProgress() {
        // 创建ProgressDialog对象
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }
    public void hideProgress(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }


    public boolean checkReadPermission(String permission, int REQUESTED_CODE) {
        // Returns true only when the permission is already granted. Otherwise it requests it under
        // REQUESTED_CODE and returns false, and the answer arrives later in
        // onRequestPermissionsResult.
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(mContext, permission)
                != PackageManager.PERMISSION_GRANTED) {
            //进行授权
            requestPermissions(new String[]{permission}, REQUESTED_CODE);
            flag = false;
        }
        return flag;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 10111 is the code used for the CALL_PHONE request in the phone-icon branch.
            case 10111:
                // An empty result array is treated like a denial and does not call call().
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mContext, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                } else {
                    call();
                }
                break;
            default:
                break;
        }
    }
    /**
     * The handler is created with the fragment, on the thread that creates it, so handleMessage
     * runs there and can set bitmap without other locking.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with what 1234 are handled. A null obj gives a plain 500-pixel QR of
            // uid; otherwise the avatar goes through setBitMap and becomes the QR's logo.
            if(msg.what==1234){
                if(msg.obj==null){
                    bitmap = QrCodeUtil.createQRCode(uid,500);
                }else {
                    Bitmap b = GetBitmapByURL.setBitMap((Bitmap) msg.obj);
                     bitmap = QrCodeUtil.createQRCodeWithLogo(uid,500,b);
                }
            }

        }
    };

    private void loadBannerAd(String codeId) {
    }

    /**
     * Fills a native ad layout with the title, description, dislike button, first valid image and
     * icon, and the creative button. It then registers the views with the ad so taps are reported
     * to the SDK.
     */
    private void setAdData(View convertView,TTNativeAd ad){
        TextView titleTextView =convertView.findViewById(R.id.tv_native_ad_title);
        titleTextView.setText(ad.getTitle());
        TextView dpTextView =convertView.findViewById(R.id.tv_native_ad_desc);
        dpTextView.setText(ad.getDescription());
        ImageView dislike = convertView.findViewById(R.id.img_native_dislike);
        bindDislikeAction(ad,dislike);
        List<View> clickViews = new ArrayList<>();
        // Only the first image is used, and only when it is present and valid; that image view is
        // then the one image that counts as a click area.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageView adImageView = convertView.findViewById(R.id.iv_native_image);
                clickViews.add(adImageView);
                Glide.with(getContext()).load(image.getImageUrl()).into(adImageView);
            }
        }
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            ImageView logoImageView = convertView.findViewById(R.id.iv_native_icon);
            Glide.with(getContext()).load(icon.getImageUrl()).into(logoImageView);
        }

        mCreativeButton = (Button)convertView. findViewById(R.id.btn_native_creative);
        int interactionType = ad.getInteractionType();
        // Download ads show the button and attach mDownloadListener. Dial, browser and
        // landing-page ads show the button with a fitting label, and any other type hides it.
        switch (interactionType) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                ad.setActivityForDownloadApp(getActivity());
                mCreativeButton.setVisibility(View.VISIBLE);
                ad.setDownloadListener(mDownloadListener);
                break;
            case TTAdConstant.INTERACTION_TYPE_DIAL:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            case TTAdConstant.INTERACTION_TYPE_BROWSER:
            case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);
        }
        List<View> creativeViewList = new ArrayList<>();
        // The whole ad view counts as a creative area, while the creative button is passed as the
        // last view list.
        creativeViewList.add(convertView);
        List<View> clickListViews=new ArrayList<>();
        ImageView adLogo= convertView.findViewById(R.id.iv_native_ad_logo);
        adLogo.setImageBitmap(ad.getAdLogo());
        clickListViews.add(mCreativeButton);
        ad.registerViewForInteraction((ViewGroup) convertView, clickViews,creativeViewList,clickListViews, dislike, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
            }
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }
            @Override
            public void onAdShow(TTNativeAd ad) {
            }
        });
    }
    /**
     * Gets the dislike dialog for the ad. Choosing a reason empties mBannerContainer, and the
     * dislike view opens the dialog only when one exists.
     */
    private void bindDislikeAction(TTNativeAd ad, View dislikeView) {
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(getActivity());
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    mBannerContainer.removeAllViews();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onRefuse() {
                }
            });
        }
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }
    /**
     * Attached only to download-type ads in setAdData; every callback is empty, so download
     * progress changes nothing on screen.
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        }
    };

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each tab gives its own indicator visibility, main color, 14-point size and fake bold,
        // and sets the other two to 12 points, dark text and no indicator. It then sets the filter
        // and reloads page 1.
        int id = view.getId();
        if (id==R.id.ll_all){//全部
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
            // "" means no state filter is sent, so drivers in every state come back.
            driverStateStr = "";
            pullType = "pulldown";
            page = 1;
            initData();
        }else if(id==R.id.ll_kongxian){//空闲
            driverStateStr = "leave_unused";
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
        }else if(id==R.id.ll_midden){//运输中
            driverStateStr = "In_Transit";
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
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, mirroring the registration in onCreate, so no bus
        // event arrives after this point.
        EventManager.unregister(this);
        super.onDestroy();
    }
}
