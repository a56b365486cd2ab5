/*
 * Sends the user's feedback text to the server and closes the page when the server accepts it. The
 * text is trimmed, and empty input is rejected before any request is made. A progress dialog
 * covers the request, and the server's message is shown as a toast whatever its code.
 */
package com.allefen.huoyun.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：填写内容后提交到后台，成功后关闭页面。
 */
public class YiJianActivity extends BaseActivity {

    private EditText et_content;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_yi_jian);
        TitileLayout titleView = findViewById(R.id.titleView);
        titleView.setTitle("意见反馈");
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
        et_content = findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    /**
     * Validates the text, then posts userId and content; only a code above zero ends the page.
     */
    private void submit() {
        // Trimmed first, so input made only of spaces counts as empty and is rejected.
        String content = et_content.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.show(mContext, "请输入反馈内容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", BaseApplication.mSettings.getString(HYContent.UserId, ""));
        params.put("content", content);
        // A new dialog is created for each submit and dismissed in both callbacks.
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
        OkGo.<String>post(HYContent.YI_JIAN_URL).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                // Shown before the code check, so the user sees the server's text on both
                // acceptance and rejection.
                ToastUtils.show(mContext, result.getMsg());
                if (result.getCode() > 0) {
                    // On rejection the page stays open with the text kept, so the user can edit it
                    // and submit again.
                    finish();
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
