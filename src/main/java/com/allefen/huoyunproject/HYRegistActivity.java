/*
 * Registers a new account from a phone number, a password typed twice and an SMS code, either as a
 * plain signup or as one linked to a WeChat login whose details arrive in the launching intent.
 * The "source" extra, read in onCreate, decides three things: whether the WeChat nickname row is
 * shown, which registration URL is posted to, and where the user goes after success. onClick
 * checks the input, then calls getVCode or regist. Both post with OkGo and handle the reply in
 * callbacks, and a successful signup saves the user through HYContent.saveUser. A shared countdown
 * timer drives the get-code button's label while a code request is pending.
 */
package com.allefen.huoyunproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.activity.SelectorRoleActivity;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.HuoYunBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MCountDownTimer;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
*  新用户注册界面
* */
public class HYRegistActivity extends BaseActivity {

    TitileLayout titleView;

    private LinearLayout ll_wx_nick;

    private TextView tv_wx_nice;

    EditText account_et;

    EditText password_et_two;

    EditText password_et;

    Button regist_btn;

    EditText code_et;

    TextView getCode_btn;

    /**
     * Drives the get-code button label. It is started on each code request and cancelled if that
     * request errors.
     */
    private MCountDownTimer countDownTimer;

    private Intent mIntent;

    /**
     * Replaced on every showProgress call, so hideProgress dismisses only the most recent dialog.
     */
    private ProgressDialog dialog;

    /**
     * The launch origin. "weixinLogin" and "dialogWeixinLogin" pick the WeChat path, while
     * "dialogLogin" and "dialogWeixinLogin" open the role selector after signup instead of
     * returning a result.
     */
    private String source;

    private String wxJson;  //微信登录返回信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).statusBarColor(R.color.login_color).statusBarDarkFont(true).init();

        setContentView(R.layout.activity_hyregist);

        mContext = this;

        ButterKnife.bind(this);

        // Read before initView, which branches on it.
        source = getIntent().getStringExtra("source");

        initView();

        // Set up after initView, because the listener writes to getCode_btn. The null checks keep
        // a tick from failing if the button was not found.
        countDownTimer = new MCountDownTimer();
        countDownTimer.setOnCountDownListener(new MCountDownTimer.OnCountDownListener() {
            @Override
            public void onStop() {
                if(getCode_btn != null){
                    getCode_btn.setText("获取验证码");
                }
            }

            @Override
            public void onTick(long time) {
                if(getCode_btn != null){
                    getCode_btn.setText("获取验证码");
                    // Example: a tick with time 45 shows 发送中(45). onStop puts the plain label
                    // back.
                    String result = String.format("发送中(%s)", time);
                    getCode_btn.setText(result);
                }
            }
        });

    }

    private void initView(){
        titleView = findViewById(R.id.titleView);

        ll_wx_nick = findViewById(R.id.ll_wx_nick);
        tv_wx_nice = findViewById(R.id.tv_wx_nice);
        account_et = findViewById(R.id.account_et);
        password_et_two = findViewById(R.id.password_et_two);
        password_et = findViewById(R.id.password_et);
        regist_btn = findViewById(R.id.regist_btn);
        code_et = findViewById(R.id.code_et);
        getCode_btn = findViewById(R.id.getCode_btn);

        titleView.hideRight();

        titleView.setTitleClickListener(new TitileLayout.TitleClickListener() {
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

        // Only WeChat sources carry wxJson, and its "name" field fills the nickname row. A parse
        // failure is printed and leaves the row visible with its layout text.
        if("weixinLogin".equals(source) || "dialogWeixinLogin".equals(source)){
            wxJson = getIntent().getStringExtra("wxJson");
            ll_wx_nick.setVisibility(View.VISIBLE);
            try {
                JSONObject jsonObject = new JSONObject(wxJson);
                String wxNick = jsonObject.getString("name");
                tv_wx_nice.setText(wxNick);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            ll_wx_nick.setVisibility(View.GONE);
        }


    }

    /**
     * Handles both buttons by view id. Each check stops at the first failure with a toast, so no
     * request is sent until every check passes.
     */
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.getCode_btn:   // 发送验证码

                String mobile = account_et.getText().toString();
                if(StringUtils.isEmpty(mobile)){
                    ToastUtils.show(mContext,"手机号码不能为空！");
                    return;
                }
                // The countdown starts before the request is sent. getVCode's onError cancels it
                // and restores the label.
                countDownTimer.cancel();
                countDownTimer.start();

                getVCode(mobile);

                break;

            case R.id.regist_btn:  //注册

                String account = account_et.getText().toString();
                if(StringUtils.isEmpty(account)){
                    ToastUtils.show(mContext,"手机号码不能为空！");
                    return;
                }

                String password = password_et.getText().toString();
                String password_two = password_et_two.getText().toString();

                if(StringUtils.isEmpty(password) || StringUtils.isEmpty(password_two)){
                    ToastUtils.show(mContext,"密码不能为空！");
                    return;
                }

                // Mismatch is checked before length. So "abc1234" and "abc12345" get the mismatch
                // toast, two equal 7-character passwords fail the length check, and two equal
                // 8-character ones pass.
                if(!password.equals(password_two)){
                    ToastUtils.show(mContext,"两次密码不一致");
                    return;
                }
                if(password.length() < 8){
                    ToastUtils.show(mContext,"密码长度不能少于8位！");
                    return;
                }

                String codeString = code_et.getText().toString();
                if(StringUtils.isEmpty(codeString)){
                    ToastUtils.show(mContext,"验证码不能为空！");
                    return;
                }

                // Shown here and dismissed inside regist's callbacks.
                showProgress();
                regist(account,password,codeString);

                break;
        }



    }

    /**
     * Posts the same three fields to one of two endpoints chosen by source, and the WeChat path
     * adds the raw wxJson string. A reply counts as success only when AjaxResult's code is above
     * zero; otherwise its message is toasted.
     */
    private void regist(String account,String password,String code){
        Map<String, String> params = new HashMap<String, String>();

        params.put("userName", account);
        params.put("password", password);
        params.put("validateCode", code);

        if("weixinLogin".equals(source) || "dialogWeixinLogin".equals(source)){

            params.put("wxuserJson", wxJson);

            OkGo.<String>post(HYContent.WX_RegistURL)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                            if(result.getCode() > 0){
                                // On the WeChat path the reply data maps straight onto HuoYunBean,
                                // while the plain path builds the bean field by field.
                                HuoYunBean bean = com.alibaba.fastjson.JSONObject.toJavaObject(result.getData(), HuoYunBean.class);

                                if(bean != null){
                                    // Login name and password are taken from the input fields, not
                                    // from the reply, and are stored with the user.
                                    bean.setLoginName(account_et.getText().toString());
                                    bean.setPassword(password_et.getText().toString());
                                    HYContent.saveUser(bean);
                                    hideProgress();

                                    // source is non-null here, because this branch is reached only
                                    // when it matched a WeChat value.
                                    if(source.equals("dialogWeixinLogin")){
                                        // Clears the stored user type before the role selector
                                        // opens.
                                        BaseApplication.editor.putString("usettype","");
                                        Intent intent = new Intent(mContext,SelectorRoleActivity.class);
                                        intent.putExtra("source","login");
                                        mContext.startActivity(intent);
                                    }else{
                                        // Result code 1000 signals success to a caller that
                                        // started this screen for a result.
                                        setResult(1000,new Intent());
                                        finish();
                                    }
                                }

                            }else{
                                ToastUtils.show(mContext,result.getMsg());
                                hideProgress();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            ToastUtils.show(mContext,"操作失败");
                            hideProgress();
                        }
                    });

        }else{


            OkGo.<String>post(HYContent.RegistURL)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                            if(result.getCode() > 0){
                                HuoYunBean bean = new HuoYunBean();

                                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(result.getData());

                                bean.setNickName(jsonObject.getString("nick"));
                                bean.setUserId(jsonObject.getString("id"));
                                // The reply's userName field is stored as the company name.
                                bean.setCompanyName(jsonObject.getString("userName"));

                                String gender = jsonObject.getString("sex");
                                // Example: "MAN" becomes "1", and any other value, such as
                                // "WOMAN", becomes "0".
                                gender = gender.equals("MAN") ? "1" : "0";

                                bean.setGender(gender);
                                bean.setLoginName(account_et.getText().toString());
                                bean.setPassword(password_et.getText().toString());
                                HYContent.saveUser(bean);
                                hideProgress();

                                // On this path only "dialogLogin" opens the role selector. Other
                                // sources set result 1000 and close.
                                if(source.equals("dialogLogin")){
                                    BaseApplication.editor.putString("usettype","");
                                    Intent intent = new Intent(mContext,SelectorRoleActivity.class);
                                    intent.putExtra("source","login");
                                    mContext.startActivity(intent);
                                }else{
                                    setResult(1000,new Intent());
                                    finish();
                                }

                            }else{
                                ToastUtils.show(mContext,result.getMsg());
                                hideProgress();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            ToastUtils.show(mContext,"操作失败");
                            hideProgress();
                        }
                    });

        }

    }


    /**
     * Requests an SMS code for the number. A reply with code 0 or below only toasts its message
     * and leaves the countdown running, while a network error cancels the countdown and resets the
     * label.
     */
    private void getVCode(String mobile){

        Map<String, String> params = new HashMap<String, String>();

        params.put("userName", mobile);

        OkGo.<String>post(HYContent.GET_CODE_URL)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        if(result.getCode() > 0){
                            ToastUtils.show(mContext,"发送验证码成功！");
                        }else{
                            ToastUtils.show(mContext,result.getMsg());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.show(mContext,"操作失败");
                        countDownTimer.cancel();
                        if(getCode_btn != null){
                            getCode_btn.setText("获取验证码");
                        }
                    }
                });

    }

    /**
     * Creates a new dialog each time and overwrites the previous reference.
     */
    public void showProgress() {
        dialog = ProgressDialog.createDialog(this);
        dialog.show();
    }

    public void hideProgress(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

}
