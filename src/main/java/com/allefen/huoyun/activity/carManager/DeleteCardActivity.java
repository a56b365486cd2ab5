/*
 * Shows one saved bank card, passed in the launching intent under "bean", and lets the user delete
 * it after confirming. onCreate reads the card and initView fills in the holder name, bank name,
 * masked number, logo and background colour. Tapping the delete row opens a confirm dialog, and
 * its positive button calls deleteCard. deleteCard posts the card id while a progress dialog is
 * shown. A reply code of 200 sets result 100 and closes the screen, as the title's back button
 * also does.
 */
package com.allefen.huoyun.activity.carManager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CardBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class DeleteCardActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous callbacks can pass it as a context, where "this" would
     * be the callback.
     */
    private DeleteCardActivity mContext;
    private CardBean cardBean;
    private String userId;

    private ProgressDialog dialog;
    private TitileLayout titleView;
    private ImageView iv_bank_icon;
    private TextView tv_back_des;
    private TextView tv_back_name;
    private TextView tv_cand_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.activity_delete_card);
        mContext = this;
        userId = BaseApplication.mSettings.getString(HYContent.UserId,"");
        // A card is required: initView and onClick use cardBean without a null check, so it must
        // arrive under the "bean" extra.
        cardBean = (CardBean) getIntent().getSerializableExtra("bean");
        initView();
    }

    /**
     * The server's message is toasted whatever the code, but only code 200 closes the screen; any
     * other code leaves the user here to try again.
     */
    private void deleteCard() {
        showProgress();
        Map<String,String> params = new HashMap<>();
        params.put("userBankCardId",cardBean.getId());

        OkGo.<String>post(HYContent.DELETE_BANK_CARD)
                .params(params)
                .tag("DELETE_BANK_CARD")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hideProgress();
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        int state = result.getCode();
                        ToastUtils.show(mContext,result.getMsg());
                        if (state == 200) {
                            // Result 100 is the same code the back button sends, so the caller
                            // cannot tell a delete from a plain exit by code alone.
                            setResult(100);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network error only the progress dialog closes, and no message is
                        // shown.
                        hideProgress();
                    }
                });
    }

    private void initView() {
        iv_bank_icon = (ImageView) findViewById(R.id.iv_bank_icon);
        tv_back_name = (TextView) findViewById(R.id.tv_back_name);

        titleView = findViewById(R.id.titleView);
        titleView.hideRight();
        titleView.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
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

        tv_back_des = (TextView) findViewById(R.id.tv_back_des);
        tv_cand_no = (TextView) findViewById(R.id.tv_cand_no);
        tv_back_des.setText(cardBean.getCardholderName());
        tv_back_name.setText(cardBean.getBankName());
        tv_cand_no.setText(cardBean.getStarCardholderNumber());

        // The logo URL is loaded into the icon asynchronously by the shared ImageLoader instance.
        ImageLoader.getInstance().displayImage(cardBean.getBankLog(),iv_bank_icon);

        RelativeLayout re_bank = (RelativeLayout) findViewById(R.id.re_bank);
        try {
            // An empty colour string keeps the layout's own background; the early return is
            // harmless because this is the method's last step.
            if (StringUtils.isEmpty(cardBean.getBankBgColor()))
                return;
            // Color.parseColor throws on a string it cannot read, such as "#12345" with five
            // digits; the catch only logs it, so the default background stays.
            re_bank.setBackgroundColor(Color.parseColor(cardBean.getBankBgColor()));
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only the delete row is handled here; any other view routed to this method does nothing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ll_delete_card) {
            // The prompt quotes the masked card number, so the user confirms which card is being
            // removed.
            DialogUtil.showTextDialog(mContext,"提示", "您确定要删除银行卡" + cardBean.getStarCardholderNumber()+ "吗", false, new DialogUtil.OnDialogListener<Void>() {
                @Override
                public void onNegativeButtonClick(Void data) {

                }

                @Override
                public void onPositiveButtonClick(Void data) {
                    deleteCard();
                }
            });
        }
    }

    /**
     * Each call creates a new dialog and replaces the field, so hideProgress dismisses only the
     * most recent one.
     */
    public void showProgress() {
        dialog = ProgressDialog.createDialog(this);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
