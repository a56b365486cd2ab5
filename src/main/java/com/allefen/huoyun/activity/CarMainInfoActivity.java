/*
 * Shows and edits a vehicle owner's profile screen. initData posts the stored user id, fills the
 * phone, name, card and bank views from the returned bean, loads the avatar into Fresco, and
 * fetches the avatar bitmap so the handler can build a QR code into the shared bitmap field. The
 * QR dialog, the nickname save, the avatar picker and upload, and logout all hang off click
 * listeners wired in initView. The phone row loads an interstitial express ad, which is rendered
 * only when two stored preference flags allow it. Most network results come back on OkGo
 * callbacks, and each of these calls hideProgress, which pairs with showProgress.
 */
package com.allefen.huoyun.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CarManagerBean;
import com.allefen.huoyun.bean.CardBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.GetBitmapByURL;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.QrCodeUtil;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UpHeadFileUtil;
import com.allefen.huoyun.util.Utils;
import com.allefen.huoyun.util.addimage.DialogUitl;
import com.allefen.huoyun.util.addimage.ImageResultCallback;
import com.allefen.huoyun.util.addimage.ProcessImageUtil;
import com.allefen.huoyun.view.DislikeDialog;
import com.allefen.huoyun.view.LoginDialog;
import com.allefen.libslibrary.ChuanShanJiaBean;
import com.allefen.libslibrary.TTAdManagerHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarMainInfoActivity extends BaseActivity {
    /**
     * Request code passed to requestPermissions in checkStoragePermission and matched again in
     * onRequestPermissionsResult; the two must stay equal or the chooser never opens after a
     * grant.
     */
    private static final int PERMISSION_READ_AND_CAMERA = 1021;
    /**
     * QR code image written only by the handler, so it stays null until the avatar fetch started
     * in initData has answered; showEWMDialog displays it and onSaveQrCodeClick saves it.
     */
    private Bitmap bitmap;
    /**
     * Created lazily by showProgress and reused, so repeated show/hide calls work on one dialog
     * instance.
     */
    private ProgressDialog dialog;
    private SimpleDraweeView iv_head;
    private Context mContext;
    /**
     * Latched to true on the first active-download callback of a downloadable ad and never cleared
     * in this class.
     */
    private boolean mHasShowDownloadActive;
    private ProcessImageUtil mImageUtil;
    private Intent mIntent;
    /**
     * Bitmap handed from saveSign to createFile through this field instead of a parameter, so
     * saveSign must set it before createFile runs.
     */
    private Bitmap mSignBitmap;
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;
    private RelativeLayout re_erweima;
    private View re_name;
    /**
     * Set when an ad finishes loading; the render callbacks subtract it from the current time to
     * log render latency in milliseconds.
     */
    private long startTime;
    private TextView tv_bank;
    private TextView tv_card;
    TextView tv_name;
    private TextView tv_phone;
    private View tv_shiming;
    /**
     * Text encoded in the QR code, rebuilt in initData from the owner id of each successfully
     * loaded bean.
     */
    private String uid;
    /**
     * Read from preferences with an empty-string default; initData sends it as vehicleOwnerId and
     * setUserNameSex sends it as userId.
     */
    private String userId;
    // Builds the QR code once the avatar has been fetched; falls back to a plain QR code without avatar.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with what equal to 1234 are handled; the avatar upload in
            // initImageUtil gets this same handler, and any other what value it posts falls
            // through here untouched.
            if (msg.what == 1234) {
                if (msg.obj == null) {
                    // Both branches encode uid at size 500, so uid must already be set by initData
                    // before the avatar fetch answers.
                    CarMainInfoActivity.this.bitmap = QrCodeUtil.createQRCode(CarMainInfoActivity.this.uid, 500);
                    return;
                }
                // The fetched avatar is first passed through GetBitmapByURL.setBitMap, and its
                // result is embedded as the logo in the centre of the code.
                Bitmap bitmap = GetBitmapByURL.setBitMap((Bitmap) msg.obj);
                CarMainInfoActivity carMainInfoActivity = CarMainInfoActivity.this;
                carMainInfoActivity.bitmap = QrCodeUtil.createQRCodeWithLogo(carMainInfoActivity.uid, 500, bitmap);
            }
        }
    };
    /**
     * Starts as an empty bean so onNameClick can read a nickname before any load succeeds;
     * initData replaces it only when a non-null bean comes back.
     */
    private CarManagerBean huoYunBean = new CarManagerBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData because the load callback writes into the views it
        // looks up, and initImageUtil must run before any avatar pick uses mImageUtil.
        setContentView(R.layout.activity_car_main_info);
        this.mContext = this;
        this.userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        initView();
        initData();
        initImageUtil();
    }

    private void initView() {
        this.re_name = findViewById(R.id.re_name);
        this.tv_shiming = findViewById(R.id.tv_shiming);
        this.iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        this.tv_phone = (TextView) findViewById(R.id.tv_phone);
        // Kept local because only its click listener is needed later.
        View re_phone = findViewById(R.id.re_phone);
        this.tv_name = (TextView) findViewById(R.id.tv_name);
        this.tv_card = (TextView) findViewById(R.id.tv_card);
        this.tv_bank = (TextView) findViewById(R.id.tv_bank);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.re_erweima);
        this.re_erweima = relativeLayout;
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CarMainInfoActivity.this.showEWMDialog();
            }
        });
        findViewById(R.id.re_login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CarMainInfoActivity.this.loginOut();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CarMainInfoActivity.this.setUserNameSex();
            }
        });
        re_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CarMainInfoActivity.this.onPhoneClick(view);
            }
        });
        this.tv_shiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CarMainInfoActivity.this.onShiMingClick(view);
            }
        });
        this.re_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CarMainInfoActivity.this.onNameClick(view);
            }
        });
        TitileLayout titileLayout = (TitileLayout) findViewById(R.id.tx_title);
        // The right-hand action is hidden; if onRightClick still fires, it opens the role selector
        // with source "my" and closes this screen.
        titileLayout.hideRight();
        titileLayout.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onLeftClick() {
                CarMainInfoActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                // Any title-bar navigation away from this screen finishes it, so returning here
                // later runs onCreate and reloads the profile.
                CarMainInfoActivity.this.mIntent = new Intent(CarMainInfoActivity.this.mContext, SelectorRoleActivity.class);
                CarMainInfoActivity.this.mIntent.putExtra("source", "my");
                CarMainInfoActivity carMainInfoActivity = CarMainInfoActivity.this;
                carMainInfoActivity.startActivity(carMainInfoActivity.mIntent);
                CarMainInfoActivity.this.finish();
            }
        });
    }

    // Tapping the phone row loads and shows an interstitial express ad.
    private void onPhoneClick(View v) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // Permissions are requested before the ad native object is created and the 300 by 300
        // express ad is loaded with the fixed code id.
        TTAdManagerHolder.get().requestPermissionIfNecessary(this.mContext);
        this.mTTAdNative = ttAdManager.createAdNative(this.mContext);
        loadExpressAd(ChuanShanJiaBean.CHAN_PING_ID, 300.0f, 300.0f);
    }

    private void onShiMingClick(View v) {
        this.mIntent = new Intent(this.mContext, ShiMingAcitivty.class);
        // Request code 100 is matched in onActivityResult: result 100 carries a CardBean to show,
        // and result 200 triggers a full reload.
        startActivityForResult(this.mIntent, 100);
    }

    private void onNameClick(View v) {
        // The dialog is prefilled with the loaded nickname; confirming only changes tv_name, and
        // nothing reaches the server until btn_submit runs setUserNameSex, which sends whatever
        // tv_name then shows.
        DialogUtil.showEditTextDialog(this.mContext, "姓名", this.huoYunBean.getVehicleOwnerNick(), new DialogUtil.OnDialogListener<String>() {
            @Override
            public void onPositiveButtonClick(String result) {
                CarMainInfoActivity.this.tv_name.setText(result);
            }

            @Override
            public void onNegativeButtonClick(String result) {
            }
        });
    }

    private void showEWMDialog() {
        // Without the login flag, a login dialog is shown instead; on success onLoginSuccess sets
        // the flag and reloads the profile, and the user must tap again to see the code.
        if (!BaseApplication.mSettings.getBoolean("isloginac", false)) {
            LoginDialog dialog = new LoginDialog();
            dialog.showLoginDialog(this.mContext);
            dialog.setOnclickLisner(userBean -> CarMainInfoActivity.this.onLoginSuccess());
            return;
        }
        final View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_view, null);
        // Not cancelable, so only the close button or a save dismisses it.
        AlertDialog alertDialog = new AlertDialog.Builder(this.mContext).setCancelable(false).setView(view).create();
        final Window window = alertDialog.getWindow();
        // With no window the dialog is left unshown and the method returns early.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.style_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        alertDialog.show();
        // Applied after show so outside touches also cannot dismiss the visible dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        ImageButton btn_close = (ImageButton) view.findViewById(R.id.btn_close);
        final Button btn_chongzhi = (Button) view.findViewById(R.id.btn_chongzhi);
        ImageView iv_qr_code = (ImageView) view.findViewById(R.id.iv_view);
        // If the avatar fetch has not answered yet, bitmap is null here, so the dialog shows no
        // image and a save only shows the "no picture" toast.
        iv_qr_code.setImageBitmap(this.bitmap);
        btn_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CarMainInfoActivity.this.onSaveQrCodeClick(alertDialog, view, window, btn_chongzhi, v);
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void onLoginSuccess() {
        // commit writes synchronously, so the flag is stored before initData starts the reload.
        BaseApplication.editor.putBoolean("isloginac", true);
        BaseApplication.editor.commit();
        // The user id is re-read because the login dialog may have stored a different one than
        // onCreate saw.
        this.userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        initData();
    }

    private void onSaveQrCodeClick(AlertDialog dialog, View view, Window window, Button btn__qr_chongzhi, View v) {
        if (this.bitmap == null) {
            ToastUtils.show(this.mContext, "no picture");
            return;
        }
        // A fixed file name under the photo path, so each save overwrites the previous QR image.
        String filePath = Utils.getTakePhotoPath() + File.separator + "Qr_code.jpg";
        saveSign(this.bitmap, filePath);
        // The dialog closes whether or not the file write succeeded; createFile reports the
        // outcome by toast.
        dialog.dismiss();
    }

    private void saveSign(Bitmap bitmap, String path) {
        try {
            this.mSignBitmap = bitmap;
            createFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses mSignBitmap to JPEG at quality 100 in memory, writes the bytes to path, and uses
     * the saved flag in the finally block to pick the toast. Only after a successful write is the
     * file decoded again from disk, inserted into MediaStore images and announced with a
     * media-scan broadcast so it appears in the gallery.
     */
    private void createFile(String path) {
        ByteArrayOutputStream bos = null;
        boolean saved = false;
        try {
            try {
                bos = new ByteArrayOutputStream();
                this.mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] bitmapData = bos.toByteArray();
                if (bitmapData != null) {
                    // try-with-resources closes the file stream even when write throws, and the
                    // IOException then skips setting saved.
                    try (FileOutputStream fileOutStr = new FileOutputStream(new File(path))) {
                        fileOutStr.write(bitmapData);
                    }
                    saved = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            // The nested try catches the IOException that closing the byte stream can declare.
            try {
                if (bos != null) {
                    bos.close();
                }
                if (!saved) {
                    ToastUtils.show(this.mContext, "操作失败");
                } else {
                Toast.makeText(this.mContext, "保存成功！", Toast.LENGTH_SHORT).show();
                MediaStore.Images.Media.insertImage(this.mContext.getContentResolver(), BitmapFactory.decodeFile(new File(path).getAbsolutePath()), new File(path).getName(), null);
                Intent intents = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intents.setData(Uri.fromFile(new File(path)));
                this.mContext.sendBroadcast(intents);
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Posts the nickname shown in tv_name with empty signature and sex fields; a positive result
     * code reloads the profile through initData, and any other code shows the server message.
     */
    private void setUserNameSex() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("userId", this.userId);
        params.put("nick", this.tv_name.getText().toString());
        params.put("personalizedSignature", "");
        params.put("sex", "");
        ((PostRequest) OkGo.post(HYContent.EDIT_CAR_USER_INFO).params(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                Log.d("user", response.body());
                // Both server calls here treat a code above zero as success.
                if (result.getCode() > 0) {
                    CarMainInfoActivity.this.initData();
                    ToastUtils.show(CarMainInfoActivity.this.mContext, "信息保存成功");
                } else {
                    ToastUtils.show(CarMainInfoActivity.this.mContext, result.getMsg());
                }
                CarMainInfoActivity.this.hideProgress();
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.show(CarMainInfoActivity.this.mContext, "操作失败");
                CarMainInfoActivity.this.hideProgress();
            }
        });
    }

    /**
     * Posts the stored user id as vehicleOwnerId and, on a positive code, maps the data into a
     * CarManagerBean. A non-null bean updates huoYunBean, the text views, the Fresco avatar, the
     * QR content and the avatar fetch; a null bean shows a failure toast. A non-positive code only
     * hides the progress dialog.
     */
    private void initData() {
        showProgress();
        Map<String, String> param = new HashMap<>();
        param.put("vehicleOwnerId", this.userId);
        ((PostRequest) OkGo.post(HYContent.CAR_INFO).params(param)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                Log.d("user", response.body());
                if (result.getCode() > 0) {
                    CarManagerBean loadedBean = JSONObject.toJavaObject(result.getData(), CarManagerBean.class);
                    if (loadedBean != null) {
                        CarMainInfoActivity.this.huoYunBean = loadedBean;
                        CarMainInfoActivity.this.tv_phone.setText(CarMainInfoActivity.this.huoYunBean.getVehicleOwnerPhone());
                        CarMainInfoActivity.this.tv_name.setText(CarMainInfoActivity.this.huoYunBean.getVehicleOwnerNick());
                        // An empty card number clears the text and shows a hint, so stale values
                        // from an earlier load do not remain on screen.
                        if (StringUtils.isEmpty(CarMainInfoActivity.this.huoYunBean.getBankCardNo())) {
                            CarMainInfoActivity.this.tv_card.setText("");
                            CarMainInfoActivity.this.tv_card.setHint("车主卡号");
                        } else {
                            CarMainInfoActivity.this.tv_card.setText(CarMainInfoActivity.this.huoYunBean.getBankCardNo());
                        }
                        // The bank row's branch is chosen by the card number too, so a bean with a
                        // bank name but no card number shows the bank hint.
                        if (StringUtils.isEmpty(CarMainInfoActivity.this.huoYunBean.getBankCardNo())) {
                            CarMainInfoActivity.this.tv_bank.setText("");
                            CarMainInfoActivity.this.tv_bank.setHint("所属银行");
                        } else {
                            CarMainInfoActivity.this.tv_bank.setText(CarMainInfoActivity.this.huoYunBean.getBankCardOpeningBank());
                        }
                        // Passing the old controller lets Fresco reuse it when the avatar view is
                        // refreshed by a later load.
                        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(CarMainInfoActivity.this.huoYunBean.getVehicleOwnerAvatarUrl()).setOldController(CarMainInfoActivity.this.iv_head.getController()).build();
                        CarMainInfoActivity.this.iv_head.setController(draweeController);
                        // The owner id is appended as the userId query value; for an owner id of
                        // 42 the code would carry that address ending in userId=42.
                        CarMainInfoActivity.this.uid = "https://app.example/phone/bindingRelationship.do?userId=" + CarMainInfoActivity.this.huoYunBean.getVehicleOwnerId();
                        // The fetch is asynchronous and answers through the handler with what
                        // 1234, where a null result falls back to a QR code without a logo.
                        GetBitmapByURL.getBitmap(CarMainInfoActivity.this.huoYunBean.getVehicleOwnerAvatarUrl(), CarMainInfoActivity.this.handler);
                    } else {
                        ToastUtils.show(CarMainInfoActivity.this.mContext, "操作失败");
                    }
                }
                CarMainInfoActivity.this.hideProgress();
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.show(CarMainInfoActivity.this.mContext, "操作失败");
                CarMainInfoActivity.this.hideProgress();
            }
        });
    }

    /**
     * Both server calls invoke this, and each of their callbacks ends with hideProgress.
     */
    public void showProgress() {
        if (this.dialog == null) {
            this.dialog = ProgressDialog.createDialog(this.mContext);
        }
        this.dialog.show();
    }

    public void hideProgress() {
        ProgressDialog progressDialog = this.dialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void loadExpressAd(String codeId, float expressViewWidth, float expressViewHeight) {
        // One ad is requested at the caller's accepted express size; the single loaded ad is the
        // one bound and rendered.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setAdCount(1).setExpressViewAcceptedSize(expressViewWidth, expressViewHeight).setOrientation(2).build();
        this.mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Load errors and an empty result are both dropped silently, so nothing is shown.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                CarMainInfoActivity.this.mTTAd = ads.get(0);
                CarMainInfoActivity carMainInfoActivity = CarMainInfoActivity.this;
                carMainInfoActivity.bindAdListener(carMainInfoActivity.mTTAd);
                CarMainInfoActivity.this.startTime = System.currentTimeMillis();
                // Rendering needs is_show_chuanshanjia true and ISFirst false; both default to
                // false, so with neither stored the ad is loaded but never rendered.
                boolean isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
                boolean isShowChuanShanJia = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
                if (CarMainInfoActivity.this.mTTAd != null && isShowChuanShanJia && !isFirst) {
                    CarMainInfoActivity.this.mTTAd.render();
                }
            }
        });
    }

    /**
     * Attaches render callbacks so a successful render immediately shows the interstitial over
     * this activity, while a failed render only logs the elapsed time; an ad rendered 350 ms after
     * load logs "render suc:350".
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - CarMainInfoActivity.this.startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - CarMainInfoActivity.this.startTime));
                // Uses the field mTTAd rather than the ad parameter, so it relies on
                // onNativeExpressAdLoad having stored this ad there first.
                CarMainInfoActivity.this.mTTAd.showInteractionExpressAd(CarMainInfoActivity.this);
            }
        });
        bindDislike(ad, false);
        // A download listener is attached only for interaction type 4; other ads get just the
        // render and dislike callbacks.
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!CarMainInfoActivity.this.mHasShowDownloadActive) {
                    CarMainInfoActivity.this.mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * Called from bindAdListener with customStyle false, so the SDK's own dislike callback is
     * registered; the custom branch needs a non-empty filter-word list and returns without setting
     * anything otherwise.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this.mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {
            }
        });
    }

    /**
     * Clears the login flag and user type, commits synchronously, then launches the login activity
     * by explicit package and class name with source "user" and finishes this screen.
     */
    private void loginOut() {
        BaseApplication.editor.putBoolean("isloginac", false);
        BaseApplication.editor.putString("usettype", "");
        BaseApplication.editor.commit();
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.allefen.huoyunproject", "com.allefen.huoyunproject.HYLoginActivity");
        intent.setComponent(comp);
        intent.putExtra("source", "user");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            // Result 100 from the verification screen fills the bank and card rows directly from
            // the returned CardBean without reloading from the server.
            CardBean cardBean = (CardBean) data.getSerializableExtra("bean");
            this.tv_bank.setText(cardBean.getBankName());
            this.tv_card.setText(cardBean.getCardholderNumber());
        }
        if (requestCode == 100 && resultCode == 200) {
            initData();
        }
    }

    /**
     * Only a click whose view id is ll_head starts the avatar flow; other ids are ignored.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ll_head) {
            checkStoragePermission();
        }
    }

    private void checkStoragePermission() {
        // Only the write-storage permission is checked, and -1 matches
        // PackageManager.PERMISSION_DENIED; when it is missing, camera, read and write are
        // requested together and the chooser waits for onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this.mContext, "android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSION_READ_AND_CAMERA);
        } else {
            // With permission already held, the camera/album chooser opens at once; any choice
            // other than the camera string id goes to the album.
            DialogUitl.showStringArrayDialog(this.mContext, new Integer[]{R.string.camera, R.string.alumb}, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String str, int which) {
                    if (which == R.string.camera) {
                        CarMainInfoActivity.this.mImageUtil.getImageByCamera();
                    } else {
                        CarMainInfoActivity.this.mImageUtil.getImageByAlumb();
                    }
                }
            });
        }
    }

    private void initImageUtil() {
        // Created with this activity and configured once in onCreate, so every later camera or
        // album pick reports through the callback set here.
        this.mImageUtil = new ProcessImageUtil(this);
        this.mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void onSuccess(File imageFile) {
                // The authority is the package name plus ".fileImageProvider" and must match the
                // FileProvider declared for the app, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(CarMainInfoActivity.this.mContext, CarMainInfoActivity.this.getPackageName() + ".fileImageProvider", imageFile);
                Bitmap bitmap = UIUtils.getBitmapFromUri(CarMainInfoActivity.this.mContext, uri);
                // The chosen image is uploaded with this activity's handler, which only reacts to
                // messages with what 1234.
                UpHeadFileUtil.upFile(bitmap, imageFile, CarMainInfoActivity.this.handler);
                // The local preview is shown straight away, before the upload answers.
                CarMainInfoActivity.this.iv_head.setImageURI(uri);
            }

            @Override
            public void onSuccess(File imageFile, Uri uri) {
                Bitmap bitmap = UIUtils.getBitmapFromUri(CarMainInfoActivity.this.mContext, uri);
                UpHeadFileUtil.upFile(bitmap, imageFile, CarMainInfoActivity.this.handler);
                CarMainInfoActivity.this.iv_head.setImageURI(uri);
            }

            @Override
            public void onFailure() {
                Log.e("ddd", "onFailure");
            }

            @Override
            public void beforeCamera() {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_READ_AND_CAMERA) {
            // Any denied entry shows a toast and stops; only when every requested permission is
            // granted does the same chooser as checkStoragePermission open.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this.mContext, "why ??????", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            DialogUitl.showStringArrayDialog(this.mContext, new Integer[]{R.string.camera, R.string.alumb}, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String str, int which) {
                    if (which == R.string.camera) {
                        CarMainInfoActivity.this.mImageUtil.getImageByCamera();
                    } else {
                        CarMainInfoActivity.this.mImageUtil.getImageByAlumb();
                    }
                }
            });
        }
    }
}
