/*
 * Lets a driver link to a vehicle owner found through a scanned code. The owner id is cut from the
 * scan text, the owner's name, phone and avatar are fetched and shown, and the id returned by the
 * server is kept in carUserID. Pressing btn_unregist sends the bind request with that id. If the
 * server refuses, its message appears in a confirm dialog whose OK sends an unbind request
 * carrying the name typed in et_your_name. Each request shows a progress dialog that its callbacks
 * dismiss.
 */
package com.allefen.huoyun.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CarManagerBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class JoinCarActivity extends BaseActivity {

    private SimpleDraweeView iv_touxiang;
    private TextView tv_userName;
    private TextView tv_phone;
    private EditText et_your_name;
    private String carUserID;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_car);
        mContext = this;
        TitileLayout tx_title = findViewById(R.id.tx_title);
        tx_title.hideRight();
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

            }
        });
        String scanStr = getIntent().getStringExtra("scanStr");
        // For "a?userId=42" the parts are "a?" and "42", so the second part is the id. With no
        // marker, a marker with nothing after it (trailing empty parts are dropped) or two
        // markers, the length is not 2 and the code is rejected.
        String[] str1= scanStr.split("userId=");
        if(str1.length==2){
            getCarUserInfo(str1[1]);
        }else{
            ToastUtils.show(mContext,"二维码无效");
        }
        tv_userName = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_touxiang = findViewById(R.id.iv_touxiang);
        et_your_name = findViewById(R.id.et_your_name);
    }



    //车主详情

    private void getCarUserInfo(String userId) {
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("vehicleOwnerId", userId);
        OkGo.<String>post(HYContent.CAR_INFO)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult model = new IModel.AjaxResult(response.body());
                        Log.d("user", response.body());
                        // A code above zero means success; otherwise nothing is shown, carUserID
                        // stays unset and only the progress dialog closes.
                        if (model.getCode() > 0) {
                            CarManagerBean carManagerBean = JSONObject.toJavaObject(model.getData(), CarManagerBean.class);
                            if (carManagerBean != null) {
                                tv_phone.setText("车主电话："+carManagerBean.getVehicleOwnerPhone());
                                tv_userName.setText("车主姓名："+carManagerBean.getVehicleOwnerNick());
                                // Passing the old controller lets Fresco reuse the view's current
                                // controller while loading the new avatar address.
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(carManagerBean.getVehicleOwnerAvatarUrl())
                                        .setOldController(iv_touxiang.getController())
                                        .build();
                                iv_touxiang.setController(controller);
                                // Stays null until this succeeds; until then the bind request is
                                // not sent.
                                carUserID=carManagerBean.getVehicleOwnerId();
                            } else {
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

    public void onClick(View view) {
        switch (view.getId()){
            // This button starts the bind request; the unbind request is only reached through the
            // refusal dialog.
            case R.id.btn_unregist:
                joinCarUser();
                break;
        }
    }

    //提交解除挂靠
    private void StorgJieChu() {
        showProgress();
        Map<String, String> map = new HashMap<>();
        // Driver id comes from saved settings, empty if none is stored.
        map.put("driverId", BaseApplication.mSettings.getString(HYContent.UserId, ""));
        map.put("vehicleOwnerId", carUserID);
        map.put("driverRealName", et_your_name.getText().toString());
        OkGo.<String>post(HYContent.UNBIND_CAR_DRIVER)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult model = new IModel.AjaxResult(response.body());
                        Log.d("user", response.body());
                        // On success the screen closes; the server message is toasted either way.
                        if (model.getCode() > 0) {
                            finish();
                        }
                        ToastUtils.show(mContext, model.getMsg());
                        hideProgress();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.show(mContext, "操作失败");
                        hideProgress();
                        String stringBody = response.body();
                    }
                });
    }

    //提交挂靠信息
    private void joinCarUser() {
        // Stops a press made before the owner details have loaded, or after that lookup failed.
        if (carUserID == null || carUserID.isEmpty()) {
            ToastUtils.show(mContext, "操作失败");
            return;
        }
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("driverId", BaseApplication.mSettings.getString(HYContent.UserId, ""));
        map.put("vehicleOwnerId", carUserID);
        // The name is sent empty when binding; only the unbind request carries the typed name.
        map.put("driverRealName", "");
        OkGo.<String>post(HYContent.BIND_DRIVER)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult model = new IModel.AjaxResult(response.body());
                        Log.d("user", response.body());
                        if (model.getCode() > 0) {
                            finish();
                            ToastUtils.show(mContext,model.getMsg());
                        } else {
                            // The refusal message becomes the dialog text; confirming sends the
                            // unbind request for the same owner id, cancelling does nothing.
                            DialogUtil.showConfirmDialog(mContext, "提示", model.getMsg(), new DialogUtil.OnDialogListener<Void>() {
                                @Override
                                public void onPositiveButtonClick(Void aVoid) {
                                    StorgJieChu();
                                }

                                @Override
                                public void onNegativeButtonClick(Void aVoid) {

                                }
                            });
                        }
                        // Runs after the dialog is shown, so it closes only the progress dialog
                        // and leaves the confirm dialog open.
                        hideProgress();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.show(mContext, "操作失败");
                        hideProgress();
                        String stringBody = response.body();
                    }
                });
    }

    public void showProgress() {
        // Each call creates a new dialog and overwrites the field, so hideProgress can dismiss
        // only the latest one.
        dialog = ProgressDialog.createDialog(this);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
