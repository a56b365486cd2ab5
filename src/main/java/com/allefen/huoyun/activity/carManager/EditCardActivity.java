/*
 * Adds a new bank card or edits an existing one; the mode depends on whether the intent carries a
 * "bean" extra. A bank is picked from a bottom sheet, which writes the bank id, name, logo and
 * colour into cardBean and restyles the bank row. Save checks the form in order, copies the holder
 * name and number into cardBean, disables the button and calls submit. submit posts to the bind or
 * edit endpoint according to the mode. A "success" status closes the screen with result 100, and
 * every reply that reaches a callback makes the button clickable again.
 */
package com.allefen.huoyun.activity.carManager;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CardBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.view.CardBottomSheetDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditCardActivity extends BaseActivity {

    private CardBean cardBean;
    /**
     * True when no card was passed in; it picks the title and decides which endpoint and
     * parameters submit sends.
     */
    private boolean isAdd;

    private ImageView iv_xinyong;
    private ImageView iv_chuxu;
    private LinearLayout ll_xinyong;
    private LinearLayout ll_chuxu;
    private EditText et_card_no;
    private EditText et_user_name;
    private TextView tv_bank_name;
    private ImageView iv_bank_icon;
    private RelativeLayout re_bank;
    private TitileLayout titleView;
    private View btn_save;

    private ProgressDialog dialog;
    /**
     * Read once in onCreate from the stored settings; it is an empty string if no user id was
     * saved.
     */
    private String userId;

    /**
     * Tracks which of the two card-type rows is highlighted; it starts false, so the first row is
     * treated as selected, and submit does not send it.
     */
    private boolean isXinyong = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.activity_edit_card);
        mContext = this;
        userId = BaseApplication.mSettings.getString(HYContent.UserId,"");
        // The presence of the extra alone decides the mode; an existing card is edited in place
        // and a missing one means a new card.
        if (getIntent().hasExtra("bean")) {
            cardBean = (CardBean) getIntent().getSerializableExtra("bean");
            isAdd = false;
        }else {
            // A fresh bean receives the picker's bank fields and the form values; the bank-name
            // check on save reads it, so in add mode a bank must be picked first.
            cardBean = new CardBean();
            isAdd = true;
        }


        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {

        titleView = findViewById(R.id.titleView);
        iv_bank_icon = (ImageView) findViewById(R.id.iv_bank_icon);

        btn_save = findViewById(R.id.btn_save);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        re_bank = (RelativeLayout) findViewById(R.id.re_bank);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_card_no = (EditText) findViewById(R.id.et_card_no);
        ll_chuxu = (LinearLayout) findViewById(R.id.ll_chuxu);
        ll_xinyong = (LinearLayout) findViewById(R.id.ll_xinyong);
        iv_chuxu = (ImageView) findViewById(R.id.iv_chuxu);
        iv_xinyong = (ImageView) findViewById(R.id.iv_xinyong);

        titleView.hideRight();
        // The same layout serves both modes; only the title text changes.
        if (isAdd) {
            titleView.setTitle("添加银行卡");
        }else {
            titleView.setTitle("编辑银行卡");
        }
        titleView.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                // Leaving through the title's back button reports result 100, the same code a
                // successful save uses.
                setResult(100);
                finish();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });
    }

    public void onClick(View view) {
        if (view.getId() == R.id.iv_tanhao) {
            DialogUtil.showAlertDialog(mContext, "说明", "请输入正确的真实姓名、姓名限2-8位", new DialogUtil.OnDialogListener<Void>() {
                @Override
                public void onNegativeButtonClick(Void data) {

                }

                @Override
                public void onPositiveButtonClick(Void data) {

                }
            });
        }else if (view.getId() == R.id.iv_xiangji){//图像识别
            // The camera icon only shows a toast here; no recognition is started.
            ToastUtils.show(mContext,"开启自动识别银行卡");
        }else if (view.getId() == R.id.btn_save){
            // The checks run in a fixed order and the first failure toasts and returns, so only
            // one message appears per tap.
            if (StringUtils.isEmpty(et_user_name.getText())) {
                ToastUtils.show(mContext,"请输入您的姓名");
                return;
            }
            // Length counts characters: a 2- to 4-character name passes, while a 1- or 5-character
            // name is rejected.
            if (et_user_name.getText().length() < 2 || et_user_name.getText().length() > 4) {
                ToastUtils.show(mContext,"姓名长度为2-4位");
                return;
            }
            if (StringUtils.isEmpty(et_card_no.getText())) {
                ToastUtils.show(mContext,"请输入银行卡号");
                return;
            }
            if (StringUtils.isEmpty(cardBean.getBankName())) {
                ToastUtils.show(mContext,"请选择所属银行");
                return;
            }
            // The number's format check runs last, after the empty checks and the bank check, so
            // CardUtil.checkBankCard never sees an empty string.
            if (!CardUtil.checkBankCard(et_card_no.getText().toString())) {
                ToastUtils.show(mContext,"请输入正确的银行卡号");
                return;
            }

            cardBean.setCardholderNumber(et_card_no.getText().toString());
            cardBean.setCardholderName(et_user_name.getText().toString());
            // This local copy of the stored user id is put on the bean, but submit sends the field
            // that was read in onCreate.
            String userId = BaseApplication.mSettings.getString(HYContent.UserId,"");
            cardBean.setUserId(userId);
            // Disabling the button stops repeated taps from sending duplicate requests; both
            // response callbacks make it clickable again.
            btn_save.setClickable(false);
            submit();
        }else if (view.getId() == R.id.ll_chuxu){
            isXinyong = false;
            setState();
        }else if (view.getId() == R.id.ll_xinyong){
            isXinyong = true;
            setState();
        }else if (view.getId() == R.id.re_bank){
            showDialogBottom();
        }else if (view.getId() == R.id.tv_xieyi){
            DialogUtil.showAlertDialog(mContext, "银行服务协议", "请输入正确的真实姓名，银行卡号，方便于对方打款", new DialogUtil.OnDialogListener<Void>() {
                @Override
                public void onNegativeButtonClick(Void data) {

                }

                @Override
                public void onPositiveButtonClick(Void data) {

                }
            });
        }
    }

    private void showDialogBottom() {
        CardBottomSheetDialog bottomSheetDialog = new CardBottomSheetDialog(cardBean);
        bottomSheetDialog.showDialog(mContext);
        // The listener receives the chosen bank entry and updates both the on-screen bank row and
        // cardBean.
        bottomSheetDialog.setOnclickLisner(info -> {
            tv_bank_name.setText(info.getBankName());
            ImageLoader.getInstance().displayImage(info.getBankLog(),iv_bank_icon);

            // A new rounded drawable replaces the row's background with a corner radius of 10
            // pixels.
            GradientDrawable back = new GradientDrawable();
            try {
                // A missing or unreadable colour string throws a RuntimeException, which is only
                // logged, so the row gets the rounded drawable without that colour.
                back.setColor(Color.parseColor(info.getBankBgColor()));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            back.setCornerRadius(10);
            re_bank.setBackground(back);

            // Copying the choice into cardBean is what lets the save check and submit see the
            // selected bank id and name.
            cardBean.setBankBgColor(info.getBankBgColor());
            cardBean.setBankId(info.getId());
            cardBean.setBankLog(info.getBankLog());
            cardBean.setBankName(info.getBankName());

        });
    }

    /**
     * Both modes send userId, bankId, cardholderName and cardholderNumber; edit mode also sends
     * the card's id so the server knows which record to change.
     */
    private void submit() {
        showProgress();
        Map<String,String> params = new HashMap<>();
        String baseUrl;
        if (isAdd) {
            baseUrl = HYContent.BIND_BANK_CARD;
            params.put("userId",userId);
            params.put("bankId",cardBean.getBankId());
            params.put("cardholderName",cardBean.getCardholderName());
            params.put("cardholderNumber",cardBean.getCardholderNumber());
        }else{
            baseUrl = HYContent.EDIT_BANK_CARD;
            params.put("id",cardBean.getId());
            params.put("userId",userId);
            params.put("bankId",cardBean.getBankId());
            params.put("cardholderName",cardBean.getCardholderName());
            params.put("cardholderNumber",cardBean.getCardholderNumber());
        }

        OkGo.<String>post(baseUrl)
                .tag("ADD_BANK_CARD")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // On success finish is called first, but the toast and dialog
                            // dismissal below still run in this callback.
                            if ("success".equals(jsonObject.getString("status"))) {
                                setResult(100);
                                finish();
                            }
                            // The message comes from the "massage" key. If that key is absent,
                            // getString throws and the catch only hides the dialog, so no toast
                            // appears.
                            ToastUtils.show(mContext, jsonObject.getString("massage"));
                            hideProgress();
                        }catch (Exception ex){
                            ex.printStackTrace();
                            hideProgress();
                        }
                        // This runs after both a parsed reply and a parse failure, so the button
                        // is enabled again in either case.
                        btn_save.setClickable(true);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network failures show a generic failure message instead of the server's
                        // message.
                        ToastUtils.show(mContext, "加载失败");
                        hideProgress();
                        btn_save.setClickable(true);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also reports result 100 before closing, matching the title back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(100);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Swaps the border and check icon between the two rows so that only one appears selected; for
     * example, isXinyong true highlights the second row and clears the first.
     */
    private void setState(){
        if (!isXinyong) {
            ll_chuxu.setBackgroundResource(R.drawable.main_line_shape);
            iv_chuxu.setImageResource(R.mipmap.select_location);

            ll_xinyong.setBackgroundResource(R.drawable.gray_line_white_ciontent_5_shape);
            iv_xinyong.setImageResource(R.mipmap.gouxuanno);
        }else{
            ll_chuxu.setBackgroundResource(R.drawable.gray_line_white_ciontent_5_shape);
            iv_chuxu.setImageResource(R.mipmap.gouxuanno);

            ll_xinyong.setBackgroundResource(R.drawable.main_line_shape);
            iv_xinyong.setImageResource(R.mipmap.select_location);
        }
    }

    /**
     * Each call creates a new dialog; hideProgress dismisses only the last one created.
     */
    public void showProgress() {
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
