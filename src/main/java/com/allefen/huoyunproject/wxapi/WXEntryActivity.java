/*
 * Handles the WeChat SDK's callbacks to this app. onCreate and onNewIntent pass the incoming
 * intent to the IWXAPI, which calls back onReq or onResp on this activity. Both callbacks close
 * the activity. Only a successful auth response forwards its code, through the default EventBus.
 */
package com.allefen.huoyunproject.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.allefen.huoyun.util.Constant_Third_ID;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页面。微信授权登录成功后，把授权码作为 ShowGuidEvent(1000) 发出，
 * 由发起登录的页面（wchar_login_state）去换取用户信息。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant_Third_ID.weixin_app_id, true);
        // A false result means the intent was not a WeChat callback, so neither onReq nor onResp
        // will run to close the screen; it is closed here instead.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer callback
        // rather than the one the activity was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied login, or any other response type, falls through to finish without
        // posting. The instanceof check is what makes the cast below valid.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ShowGuidEvent event = new ShowGuidEvent();
            event.setIndex(1000);
            event.setCode(((SendAuth.Resp) resp).code);
            EventBus.getDefault().post(event);
        }
        finish();
    }
}
