/*
 * Logs a user in through a chain of three asynchronous OkGo requests: an OAuth authorization code
 * is exchanged for an access token and openid, those fetch the user-info JSON, and that JSON is
 * posted to HYContent.WX_LOGIN_URL. Each request is started only from the previous one's success
 * callback, so the order is fixed. The server's reply is stored through HYContent.saveUser and the
 * shared preferences in BaseApplication, and the identity it names picks the next activity. Failed
 * requests reach the caller through IWchartLogin.onError.
 */
package com.allefen.huoyun.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.activity.DrawerMainActivity;
import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.activity.SelectorRoleActivity;
import com.allefen.huoyun.activity.XuQiuFangMainActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.HuoYunBean;
import com.allefen.huoyun.bean.WXAccessTokenEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class WChartUtil {

    /**
     * code goes into the query string as given, next to the app id and secret from
     * Constant_Third_ID. The method returns at once, and all later work runs in OkGo callbacks.
     */
    public static void getWChartToken(final String code, final Context mContext, final IWchartLogin loginOver) {
        String url=Constant_Third_ID.weixin_api+"/sns/oauth2/access_token?appid="+Constant_Third_ID.weixin_app_id+"&secret="+Constant_Third_ID.weixin_app_secret+"&code="+code+"&grant_type=authorization_code";
        OkGo.<String>get(url)
                .tag("GETweinxininfoaccess_token")//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            // The token response is mapped onto WXAccessTokenEntity. A parse
                            // exception reaches the catch and reports onError, while a null entity
                            // is only logged and no callback runs.
                            WXAccessTokenEntity entity = JSON.parseObject(response.body(), WXAccessTokenEntity.class);
                            if(entity!=null){
                                getUserInfo(entity);
                            }else{
                                Log.d("DONG","获取失败");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            loginOver.onError();
                        }
                    }
                    @Override
                    public void onError(final Response<String> response) {
                        loginOver.onError();
                    }
                    private void getUserInfo(WXAccessTokenEntity entity){
                        // access_token and openid from the first response are appended to the
                        // query string exactly as returned.
                        OkGo.<String>get(Constant_Third_ID.weixin_api+"/sns/userinfo?access_token="+entity.getAccess_token()+"&openid="+entity.getOpenid())
                                .tag("GETweinxinuserinfo")//
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        try{
                                        // An exception here is printed and is not passed on to
                                        // loginOver.
                                        String wxuserJson=response.body();
                                        operatePresenter(wxuserJson);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        loginOver.onError();
                                    }
                                });
                    }
                    private void operatePresenter(String wxuserJson){
                        // The raw user-info JSON is sent unchanged as the single form field
                        // wxuserJson.
                        Map map = new HashMap();
                        map.put("wxuserJson",wxuserJson);
                        PostRequest request = OkGo.<String>post(HYContent.WX_LOGIN_URL)
                                .params(map);
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // Only status "success" goes on; any other status ends the flow
                                // here with no callback.
                                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                                if ("success".equals(ajaxResult.getStatus())) {
                                    HuoYunBean user = JSONObject.toJavaObject(ajaxResult.getData(), HuoYunBean.class);
                                    if (user != null) {
                                        // saveUser is the same object as user, so blanking the
                                        // login name and password also changes user before it is
                                        // stored.
                                        HuoYunBean saveUser = user;
                                        saveUser.setLoginName("");
                                        saveUser.setPassword("");
                                        HYContent.saveUser(saveUser);
                                        org.json.JSONObject jsonObject = null;
                                        try {
                                            // getUserIdentitys() must hold a JSON object string
                                            // with a hybUserIdentity key; otherwise JSONException
                                            // sends the flow to the role-selection branch below.
                                            jsonObject = new org.json.JSONObject(user.getUserIdentitys());
                                            String result = jsonObject.getString("hybUserIdentity");
                                            // The identity is stored under key "usettype" and
                                            // committed at once, so it is persisted before any
                                            // activity starts.
                                            BaseApplication.editor.putString("usettype", result);
                                            BaseApplication.editor.commit();
                                            if ("VehicleOwner".equals(result)) {
                                                // For VehicleOwner, a non-empty wchar_login_state
                                                // other than "activity" means only onSuccess runs;
                                                // an empty state or "activity" first opens
                                                // HuoYunMainActivity.
                                                String state = BaseApplication.mSettings.getString("wchar_login_state", "");
                                                if(!StringUtils.isEmpty(state)&&!"activity".equals(state)) {
                                                    loginOver.onSuccess();
                                                }else{
                                                    Intent intent = new Intent(mContext, HuoYunMainActivity.class);
                                                    // NEW_TASK | CLEAR_TASK starts the screen as the
                                                    // root of a fresh task and clears the existing
                                                    // activities; NEW_TASK also lets a non-activity
                                                    // Context start it.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    mContext.startActivity(intent);
                                                    loginOver.onSuccess();
                                                }
                                            } else if ("Purchaser".equals(result)) {
                                                Intent intent = new Intent(mContext, XuQiuFangMainActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                mContext.startActivity(intent);
                                            } else if ("Driver".equals(result)) {
                                                Intent intent = new Intent(mContext, DrawerMainActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                mContext.startActivity(intent);
                                            } else {
                                                // Any other identity clears the stored type and
                                                // opens role selection with source "login"; this
                                                // intent sets no task flags.
                                                BaseApplication.editor.putString("usettype", "");
                                                Intent intent = new Intent(mContext, SelectorRoleActivity.class);
                                                intent.putExtra("source", "login");
                                                mContext.startActivity(intent);
                                            }
                                        } catch (JSONException e) {
                                            // A malformed identity string ends the same way as an
                                            // unknown identity.
                                            BaseApplication.editor.putString("usettype", "");
                                            e.printStackTrace();
                                            Intent intent = new Intent(mContext, SelectorRoleActivity.class);
                                            intent.putExtra("source", "login");
                                            mContext.startActivity(intent);
                                        }
                                        // This commit persists the empty usettype written by
                                        // either fallback branch; the recognised identities were
                                        // already committed above.
                                        BaseApplication.editor.commit();
                                    }
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                loginOver.onError();
                            }
                        });
                    }
                });
    }

    /**
     * onError comes from a failed request at any of the three steps or from a token parse error;
     * onSuccess comes only from the VehicleOwner branch.
     */
    public interface IWchartLogin{
        void onSuccess();
        void onError();
    }

}
