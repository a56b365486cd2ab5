/*
 * Maps a tap on one of three views to an identity code and display name. When source is not "my",
 * the code is posted to the server right away. Otherwise a confirmation dialog is shown first and
 * only its positive button continues. On success setIdentity stores the code under "usettype" and
 * starts that identity's home page in a fresh task.
 */
package com.allefen.huoyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择身份：车主、需求方或司机。source 为 "login" 时（登录或注册后还没有身份）点选即生效；
 * 为 "my" 时（切换身份）先确认要注销当前身份。身份保存到后台后写入 usettype，并进入该身份的首页。
 */
public class SelectorRoleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Any value other than "my", including null, takes the direct path with no confirmation
     * dialog.
     */
    private String source;
    /**
     * Replaced by a new dialog on every setIdentity call and dismissed in both network callbacks.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_selector_role);
        source = getIntent().getStringExtra("source");
        TitileLayout titleView = findViewById(R.id.titleView);
        titleView.setTitle("选择身份");
        titleView.hideRight();
        titleView.setTitleClickListener(new TitileLayout.TitleClickListener() {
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
        findViewById(R.id.ll_car).setOnClickListener(this);
        findViewById(R.id.ll_xuqiu).setOnClickListener(this);
        findViewById(R.id.ll_driver).setOnClickListener(this);
    }

    /**
     * Any view other than ll_car and ll_xuqiu falls to the Driver branch; only those three views
     * register this listener.
     */
    @Override
    public void onClick(View v) {
        String userType;
        String name;
        if (v.getId() == R.id.ll_car) {
            userType = "VehicleOwner";
            name = "车主";
        } else if (v.getId() == R.id.ll_xuqiu) {
            userType = "Purchaser";
            name = "需求方";
        } else {
            userType = "Driver";
            name = "司机";
        }
        if (!"my".equals(source)) {
            setIdentity(userType);
            return;
        }
        // 切换身份：确认注销当前身份，改选新身份
        Map<String, String> data = new HashMap<>();
        // The dialog gets the stored avatar, the stored identity code (for example "Driver") and
        // the display name of the new choice.
        data.put("head", BaseApplication.mSettings.getString(HYContent.AvatarUrl, ""));
        data.put("userType", BaseApplication.mSettings.getString("usettype", ""));
        data.put("selectNew", name);
        DialogUtil.showSelectRole(mContext, data, new DialogUtil.OnDialogListener<Void>() {
            @Override
            public void onPositiveButtonClick(Void obj) {
                setIdentity(userType);
            }

            @Override
            public void onNegativeButtonClick(Void obj) {

            }
        });
    }

    /**
     * Shows a progress dialog and posts userId and userIdentity. The dialog is dismissed in both
     * onSuccess and onError, so it never stays open after the request ends.
     */
    private void setIdentity(String userType) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", BaseApplication.mSettings.getString(HYContent.UserId, ""));
        params.put("userIdentity", userType);
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
        OkGo.<String>post(HYContent.SET_USER_IDENTITY).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                if (result.getCode() > 0) {
                    // Written only after the server accepts the change, so the stored identity
                    // follows the server.
                    BaseApplication.editor.putString("usettype", userType);
                    // commit writes synchronously, so the next page already reads the new value.
                    BaseApplication.editor.commit();
                    Intent intent;
                    if ("VehicleOwner".equals(userType)) {
                        intent = new Intent(mContext, HuoYunMainActivity.class);
                    } else if ("Purchaser".equals(userType)) {
                        intent = new Intent(mContext, XuQiuFangMainActivity.class);
                    } else {
                        // Any code other than VehicleOwner and Purchaser, which here means Driver,
                        // opens DrawerMainActivity.
                        intent = new Intent(mContext, DrawerMainActivity.class);
                    }
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot
                    // return to this page or to the previous identity's pages.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // Shows the server's own message when it rejects the change.
                    ToastUtils.show(mContext, result.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                dialog.dismiss();
                ToastUtils.show(mContext, "操作失败");
            }
        });
    }
}
