/*
 * Shows the driver's personal centre for a driver bound to a vehicle owner: it loads the driver
 * record from the server on every resume, fills the name, phone, plate and owner views, and keeps
 * the record in huoYunBean for the name dialog and the unbind screen. Saving posts the edited
 * name, then reloads through initData so the screen shows what the server stored. Changing the
 * avatar goes from onClick through the permission check to the picker dialog and ProcessImageUtil;
 * its callback uploads the image with handler, and handler swaps the avatar when the upload reply
 * arrives. initImageUtil must run before any pick, and the progress dialog is shared through the
 * dialog field.
 */
package com.allefen.huoyun.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.TuiJianAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CarManagerBean;
import com.allefen.huoyun.bean.DrvierBean;
import com.allefen.huoyun.bean.TuiJianBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.LoadingView;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UpHeadFileUtil;
import com.allefen.huoyun.util.addimage.DialogUitl;
import com.allefen.huoyun.util.addimage.ImageResultCallback;
import com.allefen.huoyun.util.addimage.ProcessImageUtil;
import com.allefen.huoyun.view.TwinklingRefreshLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和车主绑定后的个人中心主界面
 */
public class DeiverMainInfoActivity extends BaseActivity {
    private ListView listView;
    private View re_name;
    TextView tv_name;
    //标示符 pullup代表上拉 pulldown 代表下拉
    private String pullType = "pulldown";
    //自己的userId
    private String userId;
    //当前页码
    private int page = 1;
    private List<TuiJianBean> mList;
    /**
     * Holds the most recently created progress dialog; showProgress replaces it on each call and
     * hideProgress dismisses only this reference.
     */
    private ProgressDialog dialog;
    private SimpleDraweeView iv_head;
    private Context mContext;
    private TwinklingRefreshLayout list_refresh;
    private LoadingView loadingView;
    private TuiJianAdapter mAdapter;
    private ScrollView scrollView;
    private View iv_right;
    private Intent mIntent;
    private TextView tv_bind_car;

    private ProcessImageUtil mImageUtil;
    private TextView tv_car_name;
    private TextView tv_phone;
    private RelativeLayout re_unbindCar;
    /**
     * Latest driver record parsed in initData; null until the first successful load, and passed
     * as-is to UnBindCarActivity and used to prefill the name dialog.
     */
    private DrvierBean huoYunBean;
    private TextView tv_unbind_car;
    private TextView oldMpney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deiver_main_info);
        mContext = this;
        // Empty string when no id is stored; this value is sent as driveId by initData and as
        // userId when the name is saved.
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        // Views are bound first so later callbacks can write to them; data is not loaded here
        // because onResume follows onCreate and calls initData.
        initView();
        initImageUtil();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made on other screens, such as removing the
        // binding in UnBindCarActivity, show up when the user returns.
        initData();
    }

    private void initView() {
        re_name = findViewById(R.id.re_name);
        iv_right = findViewById(R.id.iv_right);
        tv_bind_car = findViewById(R.id.tv_bind_car);
        iv_head = findViewById(R.id.iv_head);
        tv_phone = findViewById(R.id.tv_phone);
        tv_name = findViewById(R.id.tv_name);
        re_unbindCar = findViewById(R.id.re_unbindCar);
        tv_car_name = (TextView) findViewById(R.id.tv_car_name);
        tv_unbind_car = (TextView) findViewById(R.id.tv_unbind_car);
        findViewById(R.id.re_login_out).setOnClickListener(v -> loginOut());
        findViewById(R.id.btn_submit).setOnClickListener(v -> setUserNameSex());
        re_unbindCar.setOnClickListener(v -> unBindCar());
        // The dialog is prefilled with the server nickname once loaded, otherwise with the label's
        // text; confirming only changes the label, and nothing is sent until btn_submit is
        // pressed.
        re_name.setOnClickListener(v -> DialogUtil.showEditTextDialog(mContext, "姓名",
                huoYunBean != null ? huoYunBean.getDriverNick() : tv_name.getText().toString(),
                new DialogUtil.OnDialogListener<String>() {
            @Override
            public void onPositiveButtonClick(String s) {
                tv_name.setText(s);
            }

            @Override
            public void onNegativeButtonClick(String o) {

            }
        }));

        TitileLayout title = findViewById(R.id.tx_title);
        // Only the left title button acts, closing the screen; the right and title clicks do
        // nothing.
        title.hideRight();
        title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onTitleClick() {
            }
        });
    }

    /**
     * Posts the name currently shown in tv_name, with personalizedSignature and sex sent as empty
     * strings; the progress dialog is dismissed on success, on server rejection and on network
     * error alike.
     */
    private void setUserNameSex() {
        showProgress();
        Map params = new HashMap();
        params.put("userId", userId);
        params.put("nick", tv_name.getText().toString());
        params.put("personalizedSignature", "");
        params.put("sex", "");
        OkGo.<String>post(HYContent.EDIT_CAR_USER_INFO).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                Log.d("user", response.body());
                // A code above zero counts as success throughout this screen; zero or below shows
                // the server's message instead.
                if (ajaxResult.getCode() > 0) {
                    initData();
                    ToastUtils.show(mContext, "信息保存成功");
                } else {
                    ToastUtils.show(mContext, ajaxResult.getMsg());
                }
                hideProgress();
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.show(mContext, "操作失败");
                hideProgress();
            }
        });
    }

    /**
     * Hands the whole driver record to the unbind screen, which is why the unbind row is only made
     * visible once a bound owner has been loaded.
     */
    private void unBindCar() {
        mIntent = new Intent(mContext, UnBindCarActivity.class);
        mIntent.putExtra("userCar", huoYunBean);
        startActivity(mIntent);
    }

    private void bindCar(String vehicleOwnerId) {
        showProgress();
        Map params = new HashMap();
        params.put("bingCar", vehicleOwnerId);
    }

    /**
     * Looks up the owner record keyed by this user's id; on success the data is converted to
     * CarManagerBean and only a null result is reported, while a non-positive code just dismisses
     * the progress dialog.
     */
    private void getUserInfo() {
        showProgress();
        Map params = new HashMap();
        params.put("vehicleOwnerId", userId);
        OkGo.<String>post(HYContent.CAR_INFO).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                Log.d("user", response.body());
                if (ajaxResult.getCode() > 0) {
                    CarManagerBean colleagueBeen = com.alibaba.fastjson.JSONObject.toJavaObject(ajaxResult.getData(), CarManagerBean.class);
                    if (colleagueBeen == null) {
                        ToastUtils.show(mContext, "操作失败");
                    }
                }
                hideProgress();
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.show(mContext, "操作失败");
                hideProgress();
            }
        });
    }

    /**
     * 查询司机信息
     */
    private void initData() {
        // Runs without a progress dialog; a non-positive code is ignored silently, and only a null
        // record or a network error shows a toast.
        Map params = new HashMap();
        params.put("driveId", userId);
        OkGo.<String>post(HYContent.DRIVER_INFO).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                Log.d("user", response.body());
                if (ajaxResult.getCode() > 0) {
                    huoYunBean = com.alibaba.fastjson.JSONObject.toJavaObject(ajaxResult.getData(), DrvierBean.class);
                    if (huoYunBean != null) {
                        tv_phone.setText(huoYunBean.getDriverPhone());
                        tv_name.setText(huoYunBean.getDriverNick());
                        // Binding is decided by the owner nickname alone: with nickname "" the
                        // plate and owner labels are cleared and the arrow and unbind row hidden,
                        // while any non-empty nickname shows them.
                        if (!StringUtils.isEmpty(huoYunBean.getVehicleOwnerNick())) {
                            // Only the first vehicle's plate is shown; with an empty or null list
                            // the plate label keeps whatever text it had before.
                            if (huoYunBean.getVehicleInformationList() != null && huoYunBean.getVehicleInformationList().size() > 0) {
                                String licensePlateNumber = huoYunBean.getVehicleInformationList().get(0).getLicensePlateNumber();
                                tv_bind_car.setText(licensePlateNumber);
                            }
                            // The avatar is only loaded in the bound branch; passing the old
                            // controller lets Fresco reuse it instead of building a fresh
                            // pipeline.
                            AbstractDraweeController controller = Fresco
                                    .newDraweeControllerBuilder()
                                    .setUri(huoYunBean.getDriverAvatarUrl())
                                    .setOldController(iv_head.getController())
                                    .build();
                            iv_head.setController(controller);
                            tv_car_name.setText(huoYunBean.getVehicleOwnerNick());
                            tv_unbind_car.setText("解除与车主（" + huoYunBean.getVehicleOwnerNick() + "）的绑定关系");
                            re_unbindCar.setVisibility(View.VISIBLE);
                            iv_right.setVisibility(View.VISIBLE);

                        } else {
                            tv_bind_car.setText("");
                            tv_car_name.setText("");
                            iv_right.setVisibility(View.GONE);
                            re_unbindCar.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.show(mContext, "操作失败");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.show(mContext, "操作失败");
            }
        });
    }

    public void showProgress() {
        // A new dialog is created on every call and stored in dialog so hideProgress can dismiss
        // it.
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        // The null check covers hideProgress being reached before showProgress ever ran.
        if (dialog != null) dialog.dismiss();
    }

    private void loginOut() {
        // The login flag and user type are cleared, and commit writes them synchronously so they
        // are stored before the login screen starts and reads them.
        BaseApplication.editor.putBoolean("isloginac", false);
        BaseApplication.editor.putString("usettype", "");
        BaseApplication.editor.commit();
        // The login screen is started by explicit component name, tagged with source "user", and
        // this screen is finished so back does not return to it.
        ComponentName componentName = new ComponentName("com.allefen.huoyunproject", "com.allefen.huoyunproject.HYLoginActivity");
        Intent mIntent = new Intent();
        mIntent.setComponent(componentName);
        mIntent.putExtra("source", "user");
        startActivity(mIntent);
        finish();
    }

    public void onClick(View view) {
        // Only the ll_head view is handled; tapping it starts the avatar change flow.
        if (view.getId() == R.id.ll_head) {
            checkStoragePermission();
        }
    }


    /**
     * 检查读取权限
     */
    private void checkStoragePermission() {
        // Only write storage is checked, but camera and both storage permissions are requested
        // together; the reply arrives in onRequestPermissionsResult with the request code below.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_READ_AND_CAMERA);
        } else {
            DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String s, int pos) {
                    // pos is compared with the resource id R.string.camera rather than a list
                    // index; any other value opens the album.
                    if (pos == R.string.camera) {
                        mImageUtil.getImageByCamera();
                    } else {
                        mImageUtil.getImageByAlumb();
                    }
                }
            });
        }
    }

    /**
     * Request code that ties the permission request in checkStoragePermission to its reply in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_READ_AND_CAMERA = 1021;

    private void initImageUtil() {
        // Both success callbacks end in UpHeadFileUtil.upFile with handler, so the upload result
        // returns as a message to handler rather than to this callback.
        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void onSuccess(File imageFile) {
                // The content Uri uses the authority package name plus ".fileImageProvider";
                // FileProvider throws IllegalArgumentException if no provider with that authority
                // covers the file.
                Uri uri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileImageProvider", imageFile);
                Bitmap bitmap = UIUtils.getBitmapFromUri(mContext, uri);
                UpHeadFileUtil.upFile(bitmap, imageFile, handler);

            }

            @Override
            public void onSuccess(File imageFile, Uri mImageCaptureUri) {
                // When a capture Uri is supplied it is decoded directly, skipping the FileProvider
                // lookup.
                Bitmap bitmap = UIUtils.getBitmapFromUri(mContext, mImageCaptureUri);
                UpHeadFileUtil.upFile(bitmap, imageFile, handler);
            }

            @Override
            public void onFailure() {
                // A failed pick is only logged; the user sees no message and the avatar is
                // unchanged.
                Log.e("ddd", "onFailure");
            }

            @Override
            public void beforeCamera() {

            }


        });
    }


    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler binds
     * to the main looper and handleMessage may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Result of the avatar upload. The body is expected as {"obj":{"imgUrl":...}}. If
                // parsing fails, the user is told and the current avatar is kept.
                case 5157://用户设头像
                    Log.e("DONG", msg.obj + "");
                    String url = "";
                    try {
                        // msg.obj + "" turns a null payload into the text "null", which fails to
                        // parse and ends in the catch branch with the failure toast.
                        JSONObject jsonObject = new JSONObject(msg.obj + "");
                        JSONObject jsonObjectdata = jsonObject.getJSONObject("obj");
                        url = jsonObjectdata.getString("imgUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show(mContext, "操作失败");
                        break;
                    }
                    AbstractDraweeController controller = Fresco
                            .newDraweeControllerBuilder()
                            .setUri(url)
                            .setOldController(iv_head.getController())
                            .build();
                    iv_head.setController(controller);

                    break;
            }

        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_READ_AND_CAMERA) {
            // Any single denied permission shows a toast and stops; if every result is granted, or
            // grantResults is empty, the loop finishes and the picker dialog opens.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(mContext, "why ??????", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String s, int pos) {
                    if (pos == R.string.camera) {
                        mImageUtil.getImageByCamera();
                    } else {
                        mImageUtil.getImageByAlumb();
                    }
                }
            });
        }
    }

}
