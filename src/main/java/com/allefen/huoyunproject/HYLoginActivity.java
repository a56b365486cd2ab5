/*
 * Opens the login dialog on start and from the button, registers with EventManager for
 * ShowGuidEvent, and unregisters in onDestroy. Before each dialog is shown, a marker naming this
 * page as the login source is saved. The event handler acts only when that marker matches, so a
 * code meant for a login started elsewhere is ignored here.
 */
package com.allefen.huoyunproject;

import android.content.Intent;
import android.os.Bundle;

import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.util.EventBuilder;
import com.allefen.huoyun.util.EventManager;
import com.allefen.huoyun.util.LoginSource;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.allefen.huoyun.util.WChartUtil;
import com.allefen.huoyun.view.LoginDialog;

import org.greenrobot.eventbus.Subscribe;

/**
 * 登录页面：打开即弹出登录框 LoginDialog，登录逻辑全在对话框里。
 * 需求方、司机和未选身份的用户由 LoginDialog 自己跳转；车主登录后在这里进入车主首页。
 * 微信登录的授权码（事件 1000）交给 WChartUtil，由它按身份进入首页。
 * 对话框关掉后，点页面上的“登录”可以再次打开。
 */
public class HYLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_hy_login);
        findViewById(R.id.btn_login).setOnClickListener(v -> showLogin());
        EventManager.init(() -> new EventBuilder());
        EventManager.register(this);
        showLogin();
    }

    private void showLogin() {
        BaseApplication.editor.putString("wchar_login_state", LoginSource.ACTIVITY.getName());
        // commit writes synchronously, so the marker is stored before any later event reads it.
        BaseApplication.editor.commit();
        LoginDialog dialog = new LoginDialog();
        dialog.showLoginDialog(mContext);
        // The listener is set after the dialog is shown. The page finishes after any login, and
        // only the VehicleOwner case first starts the main screen in a new, cleared task.
        dialog.setOnclickLisner(user -> {
            if ("VehicleOwner".equals(BaseApplication.mSettings.getString("usettype", ""))) {
                Intent intent = new Intent(mContext, HuoYunMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();
        });
    }

    @Subscribe
    public void event(ShowGuidEvent event) {
        if (event.getIndex() == 1000 && LoginSource.ACTIVITY.getName().equals(BaseApplication.mSettings.getString("wchar_login_state", ""))) {
            // onError does nothing, so a failed exchange leaves this page open.
            WChartUtil.getWChartToken(event.getCode(), mContext, new WChartUtil.IWchartLogin() {
                @Override
                public void onSuccess() {
                    finish();
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        EventManager.unregister(this);
        super.onDestroy();
    }
}
