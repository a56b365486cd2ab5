/*
 * Shows the logged-in vehicle owner's phone, nickname and avatar, and lets the user rename
 * themselves, change the avatar, open real-name verification, switch role or log out. onCreate
 * reads the stored user id, wires the views, prepares the image picker, then calls initData, which
 * posts that id and fills the views from the returned CarManagerBean. The name dialog only changes
 * the on-screen text; the submit button sends that text and, on success, reloads the profile
 * through initData. Picking an avatar first checks permissions, then hands camera or album capture
 * to ProcessImageUtil, whose callback uploads the file and previews it at once. The progress
 * dialog is created once and shared by both requests.
 */
package com.allefen.huoyun.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CarManagerBean;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UpHeadFileUtil;
import com.allefen.huoyun.util.addimage.DialogUitl;
import com.allefen.huoyun.util.addimage.ImageResultCallback;
import com.allefen.huoyun.util.addimage.ProcessImageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class XuQiuMainInfoActivity extends BaseActivity {
    private SimpleDraweeView iv_head;
    TextView tv_name ;
    private Context mContext;
    private String userId ;
    /**
     * Starts as an empty bean so the name dialog has an object to read before the first load; each
     * successful load replaces it.
     */
    private CarManagerBean huoYunBean = new CarManagerBean();
    private Intent mIntent;

    private ProcessImageUtil mImageUtil;
    private static final int PERMISSION_READ_AND_CAMERA = 1021;//读写相机权限
    /**
     * Created with the activity on the main thread and passed to each avatar upload.
     */
    Handler handler = new Handler();

    /**
     * Created lazily by showProgress and reused for every later request.
     */
    private ProgressDialog dialog ;


    private View re_name ;
    private TextView tv_phone ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xu_qiu_main_info);
        mContext = this;
        // Falls back to an empty string when no id is stored, and that value is then sent as-is in
        // both requests.
        userId = BaseApplication.mSettings.getString(HYContent.UserId,"");
        // Views must be bound before initData, whose callback writes into them, and the image util
        // must exist before any avatar pick uses it.
        initView();
        initImageUtil();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        re_name = findViewById(R.id.re_name);

        tv_phone = findViewById(R.id.tv_phone);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);

        findViewById(R.id.re_renzheng).setOnClickListener(v -> {
            BaseApplication.mSettings.getBoolean(HYContent.ISFirst,false);
            mIntent = new Intent(mContext, ShiMingAcitivty.class);
            // Request code 100 makes onActivityResult reload the profile when the verification
            // screen returns.
            startActivityForResult(mIntent,100);
        });

        findViewById(R.id.re_login_out).setOnClickListener(v -> {
            loginOut();
        });

        findViewById(R.id.re_changeUser).setOnClickListener(v -> {
            mIntent = new Intent(mContext, SelectorRoleActivity.class);
            mIntent.putExtra("source","my");
            startActivity(mIntent);
        });


        findViewById(R.id.btn_submit).setOnClickListener(v->{
            setUserNameSex();
        });


        re_name.setOnClickListener(v->{
            // The dialog is prefilled from the last loaded nickname, not from any unsaved edit;
            // confirming only sets tv_name, and nothing reaches the server until the submit button
            // is pressed.
            DialogUtil.showEditTextDialog(mContext, "姓名", huoYunBean.getVehicleOwnerNick(), new DialogUtil.OnDialogListener<String>() {
                @Override
                public void onPositiveButtonClick(String content) {
                     tv_name.setText(content);
                }


                @Override
                public void onNegativeButtonClick(String content) { }
            });
        });


        TitileLayout titileLayout = (TitileLayout) findViewById(R.id.tx_title);
        titileLayout.hideRight();
        titileLayout.setTitleClickListener(new TitileLayout.TitleClickListener() {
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
    }


    /**
     * Posts the nickname currently shown in tv_name together with the user id. On a positive
     * result code it reloads the profile so the screen matches the server; otherwise it shows the
     * server's message.
     */
    private void setUserNameSex(){
        showProgress();
        final Map<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("nick",tv_name.getText().toString());
        // Signature and sex are always sent as empty strings from this screen.
        params.put("personalizedSignature","");
        params.put("sex","");
        OkGo.<String>post(HYContent.EDIT_CAR_USER_INFO)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        Log.d("user",response.body());
                        // Hidden before initData, which shows the same dialog again for the
                        // reload.
                        hideProgress();
                        if(result.getCode() > 0){
                            initData();
                            ToastUtils.show(mContext,"信息保存成功");
                        }else{
                            ToastUtils.show(mContext, result.getMsg());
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
     * Loads the owner's profile by user id. When the result code is positive and the data converts
     * to a bean, it updates phone, name and avatar. A positive code with no bean shows a failure
     * toast, while a non-positive code hides the dialog without any message.
     */
    private void initData(){
        showProgress();
        final Map<String, String> params = new HashMap<>();
        params.put("vehicleOwnerId",userId);
        OkGo.<String>post(HYContent.CAR_INFO)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                        Log.d("user",response.body());
                        if(result.getCode() > 0){
                            CarManagerBean bean = JSONObject.toJavaObject(result.getData(), CarManagerBean.class);
                            if(bean != null){
                                huoYunBean = bean;
                                tv_phone.setText(huoYunBean.getVehicleOwnerPhone());
                                tv_name.setText(huoYunBean.getVehicleOwnerNick());
                                // Passing the old controller lets Fresco reuse the view's existing
                                // controller when loading the new avatar URL.
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(huoYunBean.getVehicleOwnerAvatarUrl())
                                        .setOldController(iv_head.getController())
                                        .build();
                                iv_head.setController(controller);
                            } else{
                                ToastUtils.show(mContext, "操作失败");
                            }
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.show(mContext, "操作失败");
                        hideProgress();
                    }
                });
    }

    public void showProgress() {
        if(dialog == null){
            dialog = ProgressDialog.createDialog(mContext);
        }
        dialog.show();
    }
    /**
     * Safe to call before showProgress, because it does nothing while the dialog has not been
     * created.
     */
    public void hideProgress() {
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Clears the login flag and user type, opens the login screen in the other package by explicit
     * component with source "user", and closes this screen.
     */
    private void loginOut() {
        BaseApplication.editor.putBoolean("isloginac",false);
        BaseApplication.editor.putString("usettype","");
        // commit writes synchronously, so the cleared flags are stored before the login screen
        // starts.
        BaseApplication.editor.commit();
        ComponentName comp=new ComponentName("com.allefen.huoyunproject", "com.allefen.huoyunproject.HYLoginActivity");
        Intent intent=new Intent();
        intent.putExtra("source","user");
        intent.setComponent(comp);
        startActivity(intent);
        finish();
    }


    /**
     * Only the write-storage grant is checked. If it is missing, all three permissions are
     * requested and the flow resumes in onRequestPermissionsResult; if it is present, the
     * camera/album chooser opens directly.
     */
    private void checkStoragePermission() {
        int i = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (i != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_READ_AND_CAMERA);
        } else {
            DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String str, int position) {
                    // The position is compared with the camera string's resource id; any other
                    // value falls through to the album.
                    if (position == R.string.camera) {
                        mImageUtil.getImageByCamera();

                    } else {
                        mImageUtil.getImageByAlumb();
                    }
                }
            });
        }
    }

    /**
     * Registers the callbacks that turn a picked or cropped image into an avatar upload plus a
     * local preview.
     */
    private void initImageUtil() {
        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void onSuccess(File imageFile) {
                // The authority is the app's package name plus ".fileImageProvider", which must
                // match the provider declared for this app.
                Uri uri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileImageProvider", imageFile);
                UpHeadFileUtil.upFile(UIUtils.getBitmapFromUri(mContext, uri), imageFile, handler);

                // The preview is set right away from the local image and does not wait for the
                // upload to finish.
                iv_head.setImageURI(uri);
            }

            public void onFailure() {
                Log.e("ddd", "onFailure");
            }

            @Override
            public void onSuccess(File imageFile, Uri mImageCropUri) {
                UpHeadFileUtil.upFile(UIUtils.getBitmapFromUri(mContext, mImageCropUri), imageFile, handler);
                iv_head.setImageURI(mImageCropUri);
            }

            @Override
            public void beforeCamera() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_READ_AND_CAMERA) {
            // An empty grantResults array skips the loop and still opens the chooser.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(mContext, "why ??????", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String str, int position) {
                    if (position == R.string.camera) {
                        mImageUtil.getImageByCamera();

                    } else {
                        mImageUtil.getImageByAlumb();
                    }
                }
            });
        }
    }

    public void onClick(View v){
        if (v.getId() == R.id.ll_head) {
            checkStoragePermission();
        }
    }

    /**
     * Only request code 100, the verification screen, triggers a reload, and it does so whatever
     * the result code is.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100){
            initData();
        }
    }
}
