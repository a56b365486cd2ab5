/*
 * Shows the owner of the vehicle the driver is bound to, read from a DrvierBean passed in the
 * launching intent as userCar, and offers calling the owner or unbinding. Calling needs
 * CALL_PHONE, either already granted or granted through onRequestPermissionsResult, then a confirm
 * dialog starts ACTION_CALL with the owner's phone. Unbinding posts the stored user id as
 * driverId; a server code above zero sets result 100 and finishes.
 */
package com.allefen.huoyun.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.DrvierBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class UnBindCarActivity extends BaseActivity {
    private TextView tv_userName,tv_phone;
    private SimpleDraweeView iv_touxiang;
    private String userId,carUserPhone;
    private ProgressDialog dialog;
    private DrvierBean userCar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_bind_car);
        mContext = this;
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        // onCreate reads name, phone and avatar from this bean right away, so the launching intent
        // must carry the userCar extra.
        userCar = (DrvierBean) getIntent().getSerializableExtra("userCar");
        TitileLayout tx_title = findViewById(R.id.tx_title);
        tx_title.hideRight();
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        tv_userName = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_touxiang = findViewById(R.id.iv_touxiang);
        tv_userName.setText("车主姓名："+userCar.getVehicleOwnerNick());
        // Kept in a field because call() and its dialog listener read it after onCreate has
        // returned.
        carUserPhone = userCar.getVehicleOwnerPhone();
        tv_phone.setText("车主电话："+userCar.getVehicleOwnerPhone());
        // setOldController hands the view's previous controller to the builder so Fresco can reuse
        // it rather than start from nothing.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(userCar.getDriverAvatarUrl())
                .setOldController(iv_touxiang.getController())
                .build();
        iv_touxiang.setController(controller);
    }
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_unregist:
                unBind();
                break;
            case R.id.iv_call_tel:
                if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
                    call();
                }
                break;
        }
    }
    /**
     * Returns true only when already granted; otherwise it starts the request and returns false,
     * leaving onRequestPermissionsResult to call call() once the same requestCode comes back
     * granted.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        return flag;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 10111 must match the request code onClick passes to checkReadPermission.
        if (requestCode == 10111) {
            // An empty result array, which Android delivers when the request is interrupted,
            // is treated like a denial and does not call call().
            if (grantResults.length == 0 || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(mContext, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
            } else {
                call();
            }
        }
    }
    private void call() {
        DialogUtil.showAlertDialog(mContext, "呼叫", carUserPhone, new DialogUtil.OnDialogListener<Void>() {
            @Override
            public void onPositiveButtonClick(Void unused) {
                // ACTION_CALL dials at once without showing the dialer, which is why CALL_PHONE is
                // checked before call() runs.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + carUserPhone));
                mContext.startActivity(intent);
            }

            @Override
            public void onNegativeButtonClick(Void unused) {
            }
        });
    }
    private void unBind() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        // The stored user id goes out as driverId; it is an empty string when none is stored.
        map.put("driverId", userId);
        // The tag lets OkGo cancel this request by that name.
        OkGo.<String>post(HYContent.UNBIND_DRIVER_CAR_MAIN)
                .tag("UNBIND_DRIVER_CAR_MAIN")
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        Log.d("user", response.body());
                        // On success the result is set and finish is called, yet the server
                        // message is still toasted and the dialog dismissed afterwards, the same
                        // as on a failing code.
                        if (result.getCode() > 0) {
                            setResult(100);
                            finish();
                        }
                        ToastUtils.show(mContext, result.getMsg());
                        hideProgress();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.show(mContext, "操作失败");
                        hideProgress();
                        String str = response.body();
                    }
                });

    }
    /**
     * Each call dismisses any dialog still showing, then creates a new one and overwrites the field.
     */
    public void showProgress() {
        hideProgress();
        dialog = ProgressDialog.createDialog(this);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) dialog.dismiss();
    }
}
