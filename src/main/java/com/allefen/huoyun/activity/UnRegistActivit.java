/*
 * Shows a confirmation screen for giving up one user role and sends the removal request. On
 * creation it reads the role code from the intent and the stored user id, then initData fetches
 * the owner record and fills the name, phone, avatar and prompt. It also replaces userId with the
 * id from that record. Tapping the unregister button calls unRegist, which posts that userId with
 * an identity name derived from the role code. On success it clears the saved role, returns result
 * 100 and closes.
 */
package com.allefen.huoyun.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class UnRegistActivit extends BaseActivity {
    private TextView tv_userName;
    private TextView tv_phone;
    private SimpleDraweeView iv_touxiang;
    /**
     * Role code from the intent. Only its last character matters: "0" means driver, "1" means
     * vehicle owner, and anything else means purchaser.
     */
    private String userType;
    /**
     * Starts as the id stored in settings. It is then overwritten by the fetched record's owner
     * id, which is the value unRegist sends.
     */
    private String userId;
    private ProgressDialog dialog;
    private TextView tv_jiechu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_regist);
        mContext = this;
        userType = getIntent().getStringExtra("userType");
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        // The request starts before the views below are looked up. OkGo delivers its callback on
        // the main thread after onCreate returns, so the views are assigned by the time the
        // response is handled.
        initData();
        TitileLayout title = (TitileLayout) findViewById(R.id.tx_title);
        title.hideRight();
        title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onLeftClick() {
                UnRegistActivit.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        tv_userName = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        iv_touxiang = (SimpleDraweeView) findViewById(R.id.iv_touxiang);
        tv_jiechu = (TextView) findViewById(R.id.tv_jiechu);
    }
    private void initData() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("vehicleOwnerId", userId);
        PostRequest postRequest = OkGo.<String>post(HYContent.CAR_INFO);
        postRequest.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                Log.d("user", response.body());
                int code = result.getCode();
                hideProgress();
                // A positive code means success. Any other code leaves the screen unfilled with no
                // message; the dialog has already been hidden just above.
                if (code > 0) {
                    final CarManagerBean bean = JSONObject.toJavaObject(result.getData(), CarManagerBean.class);

                    if(bean != null){
                        // Builds HTML so the owner's name appears in color. For example, a role
                        // code ending in "1" gives the vehicle owner wording. userType must be
                        // non-null here, since endsWith is called on it.
                        String tip = "确定要解除当前"+(userType.endsWith("0")?"司机":userType.endsWith("1")?"车主":"需求方")+"<font color=\"#D47E50\">(" + bean.getVehicleOwnerName() + ")</font>身份吗";
                        tv_jiechu.setText(Html.fromHtml(tip));
                        tv_phone.setText("电话：" + bean.getVehicleOwnerPhone());
                        tv_userName.setText("姓名：" + bean.getVehicleOwnerName());
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(bean.getVehicleOwnerAvatarUrl())
                                .setOldController(iv_touxiang.getController())
                                .build();
                        iv_touxiang.setController(controller);
                        // The later unregister call sends this id, so it acts on the fetched owner
                        // rather than on the id first read from settings.
                        userId = bean.getVehicleOwnerId();
                    }else{
                        ToastUtils.show(mContext, "操作失败");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.show(mContext, "操作失败");
                hideProgress();
            }
        });
    }

    /**
     * Only the unregister button id is handled; any other view id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_unregist:
                unRegist();
                break;
        }
    }

    private void unRegist() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        // Maps the role code to the identity name sent to the server. For example, "0" gives
        // "Driver", "1" gives "VehicleOwner" and "2" gives "Purchaser".
        String userIden = userType.endsWith("0") ? "Driver" : (userType.endsWith("1") ? "VehicleOwner" : "Purchaser");
        params.put("userId", userId);
        params.put("userIdentity", userIden);
        PostRequest postRequest = OkGo.<String>post(HYContent.UNREGIST_USER);
        postRequest.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                Log.d("user", response.body());
                int code = result.getCode();
                if (code > 0) {
                    // On success, the saved role under the key usettype is cleared and result 100
                    // is passed back to the caller before closing. The server message is toasted
                    // whether or not the call succeeded.
                    BaseApplication.editor.putString("usettype", "");
                    BaseApplication.editor.commit();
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
                String string = response.body();
            }
        });
    }

    /**
     * Each call dismisses any dialog still showing, then makes a new one and keeps its reference.
     */
    public void showProgress() {
        hideProgress();
        dialog = ProgressDialog.createDialog(this);
        dialog.show();
    }

    /**
     * The reference is kept after dismissing, so a later call dismisses the same dialog again.
     */
    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
