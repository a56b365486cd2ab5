/*
 * Collects a user's real name and ID card number and posts them with the stored user id, while
 * also letting the user pick two card images by camera or album: slot 0 holds the head side and
 * slot 1 the back side. Tapping an image first records the side in isHead, then either runs the
 * permission check and source dialog or, if that side already holds an image, opens
 * PictureDisplayActivity for it. The ProcessImageUtil callbacks read isHead to choose which slot
 * of the parallel arrays to fill, so isHead must be set before any capture starts. A server code
 * above zero ends the screen with result 200.
 */
package com.allefen.huoyun.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.IInterface.IChuanShanJiaOver;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TTAdNativeUtil;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.util.addimage.ActivityResultCallback;
import com.allefen.huoyun.util.addimage.DialogUitl;
import com.allefen.huoyun.util.addimage.ImageResultCallback;
import com.allefen.huoyun.util.addimage.PictureDisplayActivity;
import com.allefen.huoyun.util.addimage.ProcessImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShiMingAcitivty extends BaseActivity {
    private ImageView iv_head,iv_back;

    /**
     * Request code that onRequestPermissionsResult compares against to recognise the camera and
     * storage request made in checkStoragePermission.
     */
    private static final int PERMISSION_READ_AND_CAMERA = 4585;
    /**
     * Index 0 is the head side and index 1 the back side in bms, file, mUriList and photoUris
     * alike; both image callbacks fill all four for one side together.
     */
    private Bitmap[] bms = new Bitmap[2];
    private File[] file = new File[2];//两张图片文件
    private String userId;
    /**
     * String form of each slot's Uri; goSeeImage parses it back, so a slot must be filled here
     * before that side's success flag turns true.
     */
    private String[] mUriList = new String[2];
    private Uri photoUris[] = new Uri[2];
    private EditText et_name,et_no;
    private ProgressDialog dialog;
    /**
     * True once a side holds an image; showSelectPhotoDialog then opens the viewer instead of a
     * new capture, and the viewer's result callback sets it back to false.
     */
    private boolean isHeadSuccess,isBackSuccess;
    /**
     * Side currently being captured, written by showSelectPhotoDialog and read later by the
     * asynchronous image callbacks.
     */
    boolean isHead;
    private ProcessImageUtil mImageUtil;
    private int index;
    private long startTime;
    private boolean mHasShowDownloadActive;
    private TTAdNative mTTAdNative;// 穿山甲ad
    private TTNativeExpressAd mTTAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_ming_acitivty);
        TitileLayout tx_title = findViewById(R.id.tx_title);
        iv_head = findViewById(R.id.iv_head);
        iv_back = findViewById(R.id.iv_back);
        // Empty string when no user id is stored; saveData sends whatever value is here.
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        mContext = this;
        // Ad helper built with a completion callback that does nothing, so no step of this screen
        // waits on the ad.
        new TTAdNativeUtil(mContext, 2, "chaping", new IChuanShanJiaOver() {
            @Override
            public void onOver(int i, String s) {

            }
        });
        // Built in onCreate so mImageUtil exists before any tap can reach checkStoragePermission
        // or goSeeImage.
        initImageUtil();
        tx_title.hideRight();
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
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
        et_name = findViewById(R.id.et_name);
        et_no = findViewById(R.id.et_no);
    }

    /**
     * Handles taps on the two card images and the submit button; any other view id matches no case
     * and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                showSelectPhotoDialog(true);
                break;
            case R.id.iv_back:
                showSelectPhotoDialog(false);
                break;
            case R.id.btn_submit:
                // The ID number needs at least 15 characters, e.g. 14 characters shows the toast
                // and stops; only after that is the name checked, needing at least 2 characters.
                if (et_no.getText() == null || et_no.getText().toString().length() < 15) {
                    ToastUtils.show(mContext, "请输入正确的身份证号码");
                    return;
                }
                if (et_name.getText()== null || et_name.getText().toString().length() < 2) {
                    ToastUtils.show(mContext, "请输入真实姓名");
                    return;
                }
                saveData();
                break;
        }
    }
    /**
     * The side is stored in a field because the later capture callbacks carry no parameter saying
     * which side they belong to.
     */
    private void showSelectPhotoDialog(boolean isHead) {
        this.isHead = isHead;
        if (this.isHead) {
            if (isHeadSuccess)
                goSeeImage(0);
            else
                checkStoragePermission();
        } else {
            if (isBackSuccess)
                goSeeImage(1);
            else
                checkStoragePermission();
        }
    }
    private void saveData() {
        showProgress();
        // Only the user id, name and number are sent, as form params.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("realName", et_name.getText().toString());
        map.put("cardno", et_no.getText().toString());
        OkGo.<String>post(HYContent.SHI_MING_URL).params(map).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                Log.d("user", response.body());
                // A positive code sets result 200 before finish so the caller can detect success;
                // zero or negative only shows a failure toast and leaves the screen open.
                if (result.getCode() > 0) {
                    ToastUtils.show(mContext, "实名成功");
                    setResult(200);
                    finish();
                } else
                    ToastUtils.show(mContext, "实名失败");
                hideProgress();
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.show(mContext, "操作失败");
                hideProgress();
            }
        });
    }
    /**
     * One dialog is created lazily and reused for the activity's lifetime.
     */
    public void showProgress() {
        if (dialog == null)
            dialog = ProgressDialog.createDialog(mContext);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) dialog.dismiss();
    }
    private void checkStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked; when it is denied all three permissions are
        // requested together, and when granted the camera/album choice opens at once.
        if (ActivityCompat.checkSelfPermission(ShiMingAcitivty.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(ShiMingAcitivty.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_READ_AND_CAMERA);
        } else {
            DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String str, int id) {
                    // Any item other than the camera entry picks from the album.
                    if (id == R.string.camera) mImageUtil.getImageByCamera();
                    else mImageUtil.getImageByAlumb();
                }
            });
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_READ_AND_CAMERA) {
            // A single denied permission aborts with a toast and no dialog; an empty result array
            // skips the loop and reaches the same choice dialog as a full grant.
            for (int i = 0; i < grantResults.length; i++)
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "why ??????", Toast.LENGTH_SHORT).show();
                    return;
                }
            DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String str, int id) {
                    if (id == R.string.camera) mImageUtil.getImageByCamera();
                    else mImageUtil.getImageByAlumb();
                }
            });

        }
    }
    /**
     * positionIndex is 0 or 1, and that slot's mUriList entry must already be set, which holds
     * whenever the matching success flag is true.
     */
    private void goSeeImage(int positionIndex) {
        index = positionIndex;
        Uri uri = Uri.parse(mUriList[positionIndex]);
        Intent intent = new Intent(getApplicationContext(), PictureDisplayActivity.class);
        intent.putExtra("img_url",uri+"");
        intent.putExtra("index", index);
        intent.putExtra("isCanDelete", true);// 是否可以删除
        try {
            ArrayList<String> list = new ArrayList<>();
            list.add(uri+"");
            intent.putStringArrayListExtra("uris", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any non-null result from the viewer is treated as a delete: the slot's flag clears and
        // the placeholder returns, while the arrays keep their old values until the next capture
        // overwrites them.
        mImageUtil.startActivityForResult(intent, new ActivityResultCallback() {
            @Override
            public void onSuccess(Intent data) {
                if (data != null) {
                    if (positionIndex == 0) {
                        isHeadSuccess = false;
                        iv_head.setImageResource(R.mipmap.sfz_head);
                    } else {
                        isBackSuccess = false;
                        iv_back.setImageResource(R.mipmap.sfz_back);
                    }
                }
            }
        });
    }
    private void initImageUtil() {
        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void onFailure() {
                Log.e("ddd","onFailure");
            }

            @Override
            public void beforeCamera() {
            }

            @Override
            public void onSuccess(File imageFile, final Uri uri) {
                Bitmap bitmap = UIUtils.getBitmapFromUri(mContext, uri);
                if (isHead) {
                    mUriList[0] = uri + "";
                    file[0] = imageFile;
                    photoUris[0] = uri;
                    bms[0] = bitmap;
                    iv_head.setImageURI(uri);
                    isHeadSuccess = true;
                } else {
                    iv_back.setImageURI(uri);
                    isBackSuccess = true;
                    mUriList[1] = uri + "";
                    file[1] = imageFile;
                    photoUris[1] = uri;
                    bms[1] = bitmap;
                }
            }
            @Override
            public void onSuccess(final File imageFile) {
                Uri uri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileImageProvider", imageFile);
                if (isHead) {
                    mUriList[0] = uri + "";
                    file[0] = imageFile;
                    bms[0] = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    photoUris[0] = uri;
                    iv_head.setImageURI(uri);
                    isHeadSuccess = true;
                } else {
                    iv_back.setImageURI(uri);
                    isBackSuccess = true;
                    mUriList[1] = uri + "";
                    file[1] = imageFile;
                    photoUris[1] = uri;
                    bms[1] = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                }
            }

        });
    }
}
