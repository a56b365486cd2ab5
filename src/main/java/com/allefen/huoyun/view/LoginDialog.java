/*
 * Shows a bottom-sheet login form and drives three sign-in paths: phone number plus password
 * posted to the login endpoint, a verification-code request that starts a countdown on its button,
 * and a WeChat authorization request sent through IWXAPI. showLoginDialog must run first, because
 * it creates the WeChat handle, the countdown timer, the views and the dialog that every click
 * handler and network callback uses. A successful login or WeChat-user post saves the returned
 * user and stores its identity under "usettype". It then opens that identity's screen or the role
 * picker, commits the preferences, calls the DialogCloseLinstner and dismisses the sheet.
 */
package com.allefen.huoyun.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.DrawLiuActivity;
import com.allefen.huoyun.activity.DrawerMainActivity;
import com.allefen.huoyun.activity.PlayVideoWebViewActivity;
import com.allefen.huoyun.activity.SelectorRoleActivity;
import com.allefen.huoyun.activity.XuQiuFangMainActivity;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.BlockData;
import com.allefen.huoyun.bean.HuoYunBean;
import com.allefen.huoyun.util.Constant_Third_ID;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MCountDownTimer;
import com.allefen.huoyun.util.NetworkState;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Serves as the one click listener for all clickable views in the sheet, so every button's
 * behaviour lives in onClick and is told apart by view id.
 */
public class LoginDialog implements View.OnClickListener {

    private Context mContext;
    private View inflate;
    private BottomSheetDialog bsd1;
    private EditText et_user_name;
    private EditText et_user_psw;
    private Button btn_login;
    private MCountDownTimer countDownTimer;
    private Button getCode_btn;
    private Button btn_mima_login;
    private ImageView iv_psw;
    private ImageView iv_zhengyan;
    private Button btn_regist;
    /**
     * True while the password form is shown; btn_mima_login flips it, and the login button only
     * calls login() when it is true.
     */
    private boolean isMiMa = true;
    /**
     * Flipped on each eye-icon tap: when true the tap masks the password and shows the closed-eye
     * icon, when false it reveals the text.
     */
    private boolean isZhengYan = false;


    /**
     * Builds and shows the sheet, then returns the inflated view so a caller can reach its
     * children; mContext is assigned here and every later handler depends on it.
     */
    public View showLoginDialog(Context context){
        // The app id is registered with WeChat here, before the wx_login button can send an auth
        // request through msgAPI.
        msgAPI = WXAPIFactory.createWXAPI(context, Constant_Third_ID.weixin_app_id, true);
        msgAPI.registerApp(Constant_Third_ID.weixin_app_id);
        inflate = LayoutInflater.from(context).inflate(R.layout.hy_login_dialog, null);
        mContext = context;
        // Each tick writes the remaining value into getCode_btn's label and onStop puts the
        // original label back; getVCode starts the timer after a successful send.
        countDownTimer = new  MCountDownTimer();
        countDownTimer.setOnCountDownListener(new  MCountDownTimer.OnCountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getCode_btn != null) {
                    getCode_btn.setText("获取验证码");
                    String strFormat = String.format("发送中(%s)", millisUntilFinished);
                    getCode_btn.setText(strFormat);
                }
            }

            @Override
            public void onStop() {
                if (getCode_btn != null) {
                    getCode_btn.setText("获取验证码");
                }
            }
        });
        initView(inflate);
        bsd1 = new BottomSheetDialog(mContext);
        // Posted so it runs after layout, when the sheet container exists; a non-hideable
        // behaviour stops a downward swipe from hiding the sheet.
        inflate.post(() -> {
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) bsd1.findViewById(R.id.design_bottom_sheet));
            behavior.setHideable(false);
        });
        bsd1.setContentView(inflate);
        // Clears the container's default background so the inflated layout's own background shows;
        // this runs after setContentView, which places the layout inside that container.
        bsd1.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // Outside taps do not close the sheet; it closes through the close icon, a successful
        // login, the register button or dismiss().
        bsd1.setCanceledOnTouchOutside(false);
        bsd1.show();
        return inflate;
    }

    /**
     * Looks up the views in the inflated layout and registers this object as their listener;
     * iv_psw and the two text fields get no listener because they are only shown, hidden or read.
     */
    private void initView(View view) {
        et_user_name = view.findViewById(R.id.et_user_name);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        et_user_psw = view.findViewById(R.id.et_user_psw);
        btn_mima_login = view.findViewById(R.id.btn_mima_login);
        getCode_btn = view.findViewById(R.id.getCode_btn);
        getCode_btn.setOnClickListener(this);
        iv_psw = view.findViewById(R.id.iv_psw);
        btn_login = view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        wx_login = view.findViewById(R.id.wx_login);
        wx_login.setOnClickListener(this);

        btn_regist = view.findViewById(R.id.btn_regist);
        btn_regist.setOnClickListener(this);
        btn_mima_login.setOnClickListener(this);
        iv_zhengyan = view.findViewById(R.id.iv_zhengyan);
        iv_zhengyan.setOnClickListener(this);
        view.findViewById(R.id.tv_xieyi1).setOnClickListener(this);
        view.findViewById(R.id.tv_xieyi).setOnClickListener(this);
    }

    //收起键盘
    public void hideKeyboard(View v) {
        // Uses the given view's window token, so any view attached to the sheet's window can be
        // passed in.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Receives closeLinstner(null) after a successful login; it is called without a null check, so
     * setOnclickLisner must be called before a login can complete.
     */
    DialogCloseLinstner mdialogLinstner;

    //接口回调，在回调中有方法来传值
    public void setOnclickLisner(DialogCloseLinstner mdialogLinstner) {
        this.mdialogLinstner = mdialogLinstner;
    }


    /**
     * Callback to the host when a login through the sheet finishes; both calls in this class pass
     * null for the user.
     */
    public interface DialogCloseLinstner {
        void closeLinstner(BlockData user);
    }

    /**
     * Dispatches on the clicked view's id, with one branch per control.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login) {
            // The phone field is checked before either mode: for example, a 7-character entry is
            // rejected here and 8 or more passes, while getCode_btn asks for exactly 11.
            if (StringUtils.isBlank(et_user_name.getText().toString()) || et_user_name.getText().toString().length() < 8) {
                ToastUtils.show(mContext, "请输入你的手机号必须大于8位");
            } else {
                if (isMiMa) {
                    login();
                } else {
                    ToastUtils.show(mContext, "验证码没有接口，添加接口后我再做");
                }

            }
        } else if (id == R.id.iv_close) {
            bsd1.dismiss();
        } else if (id == R.id.btn_xianfeng) {
            // Shows the app's signing-certificate fingerprint from sHA1 as a toast.
            String sha1 = sHA1(mContext);
            ToastUtils.show(mContext, sha1);
        } else if (id == R.id.getCode_btn) {
            // Masks the code field and moves the cursor to the end before the phone number is
            // checked.
            et_user_psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            et_user_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            et_user_psw.setSelection(et_user_psw.getText().toString().length());
            isZhengYan = true;
            String name = et_user_name.getText().toString();
            if (StringUtils.isEmpty(name)) {
                ToastUtils.show(mContext, "手机号码不能为空");
                return;
            } else if (name.length() != 11) {
                ToastUtils.show(mContext, "手机号格式不正确");
                return;
            }
            //获取验证码
            getVCode(name);
        } else if (id == R.id.tv_forwordPassword) {
            Intent intent = new Intent(mContext, DrawLiuActivity.class);
            mContext.startActivity(intent);
        } else if (id == R.id.btn_regist) {
            //跳转注册页面
            ComponentName componentName = new ComponentName(
                    "com.allefen.huoyunproject", "com.allefen.huoyunproject.HYRegistActivity");
            // Opens the registration screen by explicit component, tagged with its source, then
            // closes the sheet and finishes the host; the cast requires the dialog's context to be
            // a BaseActivity.
            Intent i = new Intent();
            i.setComponent(componentName);
            i.putExtra("source", "dialogLogin");
            mContext.startActivity(i);
            bsd1.dismiss();
            ((BaseActivity) mContext).finish();
        } else if (id == R.id.tv_xieyi) {
            // Both agreement links open the same web-view activity with a page under
            // HYContent.BASE_URL and a source extra naming which document it is.
            Intent xieyi = new Intent(mContext, PlayVideoWebViewActivity.class);
            xieyi.putExtra("webUrl", HYContent.BASE_URL + "/zcxy.html");
            xieyi.putExtra("source", "xieyi");
            mContext.startActivity(xieyi);
        } else if (id == R.id.tv_xieyi1) {
            Intent xieyiv1 = new Intent(mContext, PlayVideoWebViewActivity.class);
            xieyiv1.putExtra("webUrl", HYContent.BASE_URL + "/v_ysxy.html");
            xieyiv1.putExtra("source", "yinsi");
            mContext.startActivity(xieyiv1);
        } else if (id == R.id.iv_zhengyan) {
            // After either branch the selection call puts the cursor back at the end of the field,
            // then the flag is flipped for the next tap.
            if (isZhengYan) {
                iv_zhengyan.setImageResource(R.mipmap.biyan);
                et_user_psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                et_user_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                iv_zhengyan.setImageResource(R.mipmap.zhengyan);
                et_user_psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                et_user_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            et_user_psw.setSelection(et_user_psw.getText().toString().length());
            isZhengYan = !isZhengYan;
        } else if (id == R.id.btn_mima_login) {
            // Switches between password mode and code mode by swapping visible controls, the field
            // hint and the toggle's own label.
            isMiMa = !isMiMa;
            if (isMiMa) {
                btn_login.setVisibility(View.VISIBLE);
                getCode_btn.setVisibility(View.GONE);
                iv_zhengyan.setVisibility(View.VISIBLE);
                iv_psw.setVisibility(View.VISIBLE);
                et_user_psw.setHint("请输入你的密码");
                btn_mima_login.setText("快捷登录");
            } else {
                btn_login.setVisibility(View.GONE);
                iv_zhengyan.setVisibility(View.GONE);
                getCode_btn.setVisibility(View.VISIBLE);
                iv_psw.setVisibility(View.GONE);
                et_user_psw.setHint("请输入验证码");
                btn_mima_login.setText("密码登录");
            }
        } else if (id == R.id.wx_login) {
            Log.i("111", "+++点击了吗");
            // Only sends the request when a network is connected; sendReq hands a userinfo-scope
            // SendAuth request to WeChat and this method reads no result.
            if (NetworkState.isNetworkConnected(mContext)) {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_微信登录";
                msgAPI.sendReq(req);
            } else {
                Toast.makeText(mContext, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Posts the phone number as userName to GET_CODE_URL behind a progress dialog; a positive
     * result code starts the countdown, otherwise the server's message is shown.
     */
    private void getVCode(String phoneNo) {
        Map<String, String> params3 = new HashMap();
        params3.put("userName", phoneNo);
        String urlTwo = HYContent.GET_CODE_URL;
        showProgress();
        OkGo.<String>post(urlTwo).params(params3).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // AjaxResult is built from the raw body, and its code alone decides success here;
                // the progress dialog is closed on both outcomes.
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                int code = result.getCode();
                hideProgress();
                if (code > 0) {
                    countDownTimer.cancel();
                    countDownTimer.start();
                    ToastUtils.show(mContext, "发送验证码成功！");
                } else {
                    ToastUtils.show(mContext, result.getMsg());
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtils.show(mContext, "操作失败");
                hideProgress();
            }
        });
    }

    /**
     * Created and registered in showLoginDialog; the wx_login click sends the WeChat auth request
     * through it.
     */
    private IWXAPI msgAPI;
    private View wx_login;


    /**
     * Posts a WeChat user JSON string as wxuserJson to WX_LOGIN_URL; success here means a status
     * of "success", whereas login() checks for a positive code.
     */
    private void operatePresenter(String wxuser) {
        showProgress();
        Map<String, String> params = new HashMap();
        params.put("wxuserJson", wxuser);
        OkGo.<String>post(HYContent.WX_LOGIN_URL).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                if ("success".equals(result.getStatus())) {
                    HuoYunBean bean = JSONObject.toJavaObject(result.getData(), HuoYunBean.class);
                    if (bean != null) {
                        // The saved user gets blank credentials on this path because no name or
                        // password is typed.
                        bean.setLoginName("");
                        bean.setPassword("");
                        HYContent.saveUser(bean);
                        hideProgress();
                        try {
                            // userIdentitys holds JSON object text whose hybUserIdentity value is
                            // stored under "usettype" and picks the next screen.
                            org.json.JSONObject jsonObject1 = new org.json.JSONObject(bean.getUserIdentitys());
                            String user_identitys = jsonObject1.getString("hybUserIdentity");
                            BaseApplication.editor.putString("usettype", user_identitys);
                            if ("VehicleOwner".equals(user_identitys)) {


                            } else if ("Purchaser".equals(user_identitys)) {
                                // NEW_TASK with CLEAR_TASK starts the role's main screen as the
                                // only activity of a fresh task, so Back does not return to the
                                // login host.
                                Intent intent = new Intent(mContext, XuQiuFangMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mContext.startActivity(intent);
                            } else if ("Driver".equals(user_identitys)) {
                                Intent intent = new Intent(mContext, DrawerMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mContext.startActivity(intent);
                            } else {
                                BaseApplication.editor.putString("usettype", "");
                                Intent intent = new Intent(mContext, SelectorRoleActivity.class);
                                intent.putExtra("source", "login");
                                mContext.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            BaseApplication.editor.putString("usettype", "");
                            e.printStackTrace();
                            Intent intent = new Intent(mContext, SelectorRoleActivity.class);
                            intent.putExtra("source", "login");
                            mContext.startActivity(intent);
                        }
                        bsd1.dismiss();
                        // The commit follows every branch, so the stored identity, or the cleared
                        // one, is written in each case before the listener runs.
                        BaseApplication.editor.commit();
                        mdialogLinstner.closeLinstner(null);
                        hideProgress();
                    } else {
                        ToastUtils.show(mContext, "操作失败");
                        hideProgress();
                    }
                } else {
                    ToastUtils.show(mContext, result.getMsg());
                    hideProgress();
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
     * Closes the sheet; showLoginDialog must have run first, since it creates bsd1.
     */
    public void dismiss() {
        bsd1.dismiss();
    }


    //sha1 的验证
    private String sHA1(Context context) {
        // Hashes the first signing certificate with SHA-1 and returns colon-separated uppercase
        // hex pairs; returns null when the package or the algorithm is not found.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF maps a negative byte into 0–255, and single-digit results get
                // a leading zero: byte 0x0A gives "0A" and byte -1 gives "FF".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the colon appended after the last pair; a 20-byte SHA-1 digest gives 20 × 2
            // hex digits plus 19 colons, 59 characters.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Holds the latest progress dialog; each showProgress call replaces it, so hideProgress closes
     * only the most recent one.
     */
    private ProgressDialog dialog;

    /**
     * Requires a password of at least six characters, then posts username and password to
     * LOGIN_URL; on a positive code it saves the user and routes by identity the same way
     * operatePresenter does.
     */
    private void login() {
        if (StringUtils.isBlank(et_user_psw.getText().toString()) || et_user_psw.getText().toString().length() < 6) {
            ToastUtils.show(mContext, "请输入大于等于6位的密码");
        } else {
            showProgress();
            Map<String, String> params3 = new HashMap();
            params3.put("username", et_user_name.getText().toString());
            params3.put("password", et_user_psw.getText().toString());
            OkGo.<String>post(HYContent.LOGIN_URL).params(params3).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                    if (result.getCode() > 0) {
                        HuoYunBean bean = JSONObject.toJavaObject(result.getData(), HuoYunBean.class);
                        if (bean != null) {
                            // Unlike the WeChat path, the typed name and password are kept on the
                            // saved user.
                            bean.setLoginName(et_user_name.getText().toString());
                            bean.setPassword(et_user_psw.getText().toString());
                            HYContent.saveUser(bean);
                            try {
                                org.json.JSONObject jsonObject1 = new org.json.JSONObject(bean.getUserIdentitys());
                                String user_identitys = jsonObject1.getString("hybUserIdentity");
                                BaseApplication.editor.putString("usettype", user_identitys);
                                if ("VehicleOwner".equals(user_identitys)) {

                                } else if ("Purchaser".equals(user_identitys)) {
                                    Intent intent = new Intent(mContext, XuQiuFangMainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mContext.startActivity(intent);
                                } else if ("Driver".equals(user_identitys)) {
                                    Intent intent = new Intent(mContext, DrawerMainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mContext.startActivity(intent);
                                } else {
                                    BaseApplication.editor.putString("usettype", "");
                                    Intent intent = new Intent(mContext, SelectorRoleActivity.class);
                                    intent.putExtra("source", "login");
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                BaseApplication.editor.putString("usettype", "");
                                e.printStackTrace();
                                Intent intent = new Intent(mContext, SelectorRoleActivity.class);
                                intent.putExtra("source", "login");
                                mContext.startActivity(intent);
                            }
                            // Here the listener runs before the sheet is dismissed, the reverse of
                            // the order in operatePresenter.
                            BaseApplication.editor.commit();
                            mdialogLinstner.closeLinstner(null);
                            bsd1.dismiss();
                        } else {
                            ToastUtils.show(mContext, "操作失败");
                            hideProgress();
                        }
                    } else {
                        ToastUtils.show(mContext, result.getMsg());
                    }
                    // Reached after every success-callback outcome, so the progress dialog closes
                    // even after routing to another screen.
                    hideProgress();
                }

                @Override
                public void onError(Response<String> response) {
                    ToastUtils.show(mContext, "操作失败");
                    hideProgress();
                    String body = response.body();
                }
            });
        }
    }

    /**
     * Creates a fresh dialog on each call, which hideProgress later dismisses.
     */
    public void showProgress() {
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    /**
     * The null check covers a call made before showProgress ever ran.
     */
    public void hideProgress() {
        if (dialog != null) dialog.dismiss();
    }


}
