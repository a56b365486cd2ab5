/*
 * Shows customer-service working hours and lets the user call the service number. onCreate
 * requests the service info, and a successful reply replaces the phone number and fills
 * tv_work_time. Pressing btn_call needs the CALL_PHONE permission: if it is already granted the
 * call flow starts at once. Otherwise the permission is requested, and onRequestPermissionsResult
 * starts the call once it is granted. call asks for confirmation, then dials the number with its
 * brackets and dashes removed.
 */
package com.allefen.huoyun.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.KeFuBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;

import java.util.HashMap;

public class KeFuActivity extends BaseActivity {

    /**
     * Shown and dialled until initData replaces it with the server's value.
     */
    private String phone="(0100)12345678";
    private ProgressDialog dialog;
    private TextView tv_work_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_fu);
        mContext=this;
        TitileLayout titleView = findViewById(R.id.titleView);
        titleView.hideRight();
        titleView.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        tv_work_time=findViewById(R.id.tv_work_time);
        initData();
    }

    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_call:
                // False means a permission request was just started; the call then resumes from
                // onRequestPermissionsResult under the same request code 10111.
                if(checkReadPermission(Manifest.permission.CALL_PHONE,10111)){
                    call();
                }
                break;
        }
    }

    private void call() {

        if(StringUtils.isEmpty(phone)){
            ToastUtils.show(mContext,"未获取到客服电话");
            return;
        }
        // For example "(010)1234-5678" becomes "01012345678"; the dialog still shows the formatted
        // number.
        String finalReplace = phone.replace("(", "").replace(")", "").replace("-", "");

        DialogUtil.showConfirmDialog(mContext, "提示", "您确定给" + phone + "打电话吗?", new DialogUtil.OnDialogListener<Void>() {
            @Override
            public void onPositiveButtonClick(Void aVoid) {
                // ACTION_CALL dials straight away without opening the dialer, which is why
                // CALL_PHONE is checked before this point.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalReplace));
                startActivity(intent);
            }

            @Override
            public void onNegativeButtonClick(Void aVoid) {

            }


        });
    }

    /**
     * Returns true only when the permission is already granted; otherwise it starts an
     * asynchronous request and returns false, so callers must not go on when it is false.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {  permission}, requestCode);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode==10111){
            // An empty result array means the request was interrupted; it is handled like a
            // denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mContext, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
            }else{
                 call();
            }
        }
    }

    public void showProgress() {
        dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    private void initData() {
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        // Sent with an empty body; the tag lets OkGo cancel this request by that name.
        OkGo.<String>post(HYContent.GET_MESSAGE_URL)
                .params(params)
                .tag("GET_MESSAGE_URL")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed first, so the progress dialog closes on every success path,
                        // including parse failures.
                        hideProgress();
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        // Codes of zero or below keep the current number and hours and show no
                        // message.
                        if (result.getCode() > 0) {
                            try {
                                JSONObject jsonArray_Data = result.getData();
                                if(jsonArray_Data!=null){
                                    // The object is serialized and parsed again as a KeFuBean. If
                                    // that throws, the catch keeps the old phone and work time.
                                    KeFuBean keFuBean = JSON.parseObject(JSON.toJSONString(jsonArray_Data), KeFuBean.class);
                                    tv_work_time.setText(keFuBean.getServiceTime());
                                    phone=keFuBean.getCustomerServicePhone();
                                }else{
                                    // Missing data under a success code shows the server's message
                                    // instead.
                                    ToastUtils.show(mContext,result.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();
                    }
                });
    }


}
