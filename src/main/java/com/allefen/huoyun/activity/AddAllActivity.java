/*
 * Shows expense categories in a two-column grid and lets the user attach one invoice image per
 * row, then hands the filled rows back to the calling screen. The category list is fetched first,
 * and only then are the bill's existing amounts fetched and merged onto matching rows. Tapping a
 * row's add-image view records the row in mPostition, checks storage permission, and then either
 * picks a new image or previews the current one. Upload replies write the server file URL and id
 * onto that row and prepend a FileBean to the shared uploaded list, which the preview indexes
 * into. Saving turns every row with a non-blank amount into JSON and returns it with result code
 * 1503.
 */
package com.allefen.huoyun.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.AddAllFeiYongAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.FileBean;
import com.allefen.huoyun.bean.PayMoneyBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MyItemDecoration;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.util.UpFileUtil;
import com.allefen.huoyun.util.addimage.ActivityResultCallback;
import com.allefen.huoyun.util.addimage.DialogUitl;
import com.allefen.huoyun.util.addimage.ImageResultCallback;
import com.allefen.huoyun.util.addimage.PictureDisplayActivityTwo;
import com.allefen.huoyun.util.addimage.ProcessImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AddAllActivity  extends BaseActivity {
    private TitileLayout tx_title;
    private ProcessImageUtil mImageUtil;
    private AddAllFeiYongAdapter baseDataAdapter;
    /**
     * Rows the adapter displays; initFieYong swaps in a new instance, so code that needs the live
     * rows must hand it to the adapter again.
     */
    private List<PayMoneyBean> mList = new ArrayList<>();
    /**
     * Every image uploaded on this screen across all rows, newest first; preview indices and the
     * "uris" extra refer to positions in this list.
     */
    private List<FileBean> list = new ArrayList<>();
    private String userId, billId;
    /**
     * Expense records already stored on the bill, used only to prefill amounts on matching rows.
     */
    private List<PayMoneyBean> mInfoPayMoneyList;
    /**
     * Row whose add-image view was tapped last; it must be set before the permission check,
     * because addImage may run later from the permission callback.
     */
    private int mPostition;
    private static final int PERMISSION_READ_AND_CAMERA = 1201;
    private RecyclerView recycleView; // 添加费用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_all);
        mContext = this;
        // The bill id comes from the launching intent and is sent as transportBillId when existing
        // amounts are loaded.
        billId = getIntent().getStringExtra("billId");
        // Falls back to an empty string when no user id has been stored, and that value is then
        // written into every saved row.
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        initView();
        initFieYong();
        // Both the camera and album results end in upLoadImg, which attaches the image to the row
        // in mPostition.
        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            /**
             * 相机回调
             *
             * @param file
             */
            @Override
            public void onSuccess(File file) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // The content URI string, not the file path, becomes the row's image and the
                // FileBean name, and the preview later parses it back.
                Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileImageProvider", file);
                upLoadImg(bitmap, imageUri + "", file);

            }

            /**
             * 相册回调
             * @param file
             * @param fileUri
             */
            @Override
            public void onSuccess(File file, Uri fileUri) {
                Bitmap bitmap = UIUtils.getBitmapFromUri(mContext, fileUri);
                upLoadImg(bitmap, fileUri + "", file);
            }

            @Override
            public void onFailure() {
                // A failed pick is only logged, so the row keeps its current state.
                Log.e("ddd", "onFailure");
            }

            @Override
            public void beforeCamera() {

            }
        });


    }

    private void initFieYong() {
        // mList is replaced, not cleared, so the adapter keeps its earlier list until the new one
        // is handed over with setmList.
        mList = new ArrayList<>();
        Map<String, String> baseParams = new HashMap<>();
        PostRequest postRequest = OkGo.post(HYContent.FEIYING_LIST_URL).params(baseParams);
        postRequest.tag("FEIYING_LIST_URL").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                // Only a positive code counts as success; any other code, or an onError reply,
                // leaves the grid as it was.
                if (result.getCode() > 0) {
                    JSONArray arr = null;
                    try {
                        arr = result.getJSONArrayData();
                        if (arr == null) {
                            ToastUtils.show(mContext, result.getMsg());
                        } else {
                            // The fastjson array is turned into a string and back to build typed
                            // beans, and every row starts with state 1.
                            mList = JSON.parseArray(JSON.toJSONString(arr), PayMoneyBean.class);
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setState(1);
                            }
                            // Existing amounts are requested only after the categories exist,
                            // because the merge matches against mList and would find nothing on an
                            // empty list.
                            refrashFeiYongData();
                            baseDataAdapter.setmList(mList);
                            baseDataAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // A parse failure is only printed; mList may already be replaced while the
                        // adapter still shows the old rows.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                Log.d("DDD", response.body() + "");
            }
        });

    }


    private void initView() {
        tx_title = findViewById(R.id.tx_title);
        recycleView = findViewById(R.id.recycleView);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 2);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.addItemDecoration(new MyItemDecoration(12, 24));
        baseDataAdapter = new AddAllFeiYongAdapter(mContext, mList);
        recycleView.setAdapter(baseDataAdapter);
        // Only taps on the add-image view are handled; the row is stored first because the image
        // flow reads mPostition later.
        baseDataAdapter.setOnItemClickListener((position, view) -> {
            if (view.getId() == R.id.iv_add_image) {
                mPostition = position;
                //获取权限
                checkStoragePermission();
            }
        });

        tx_title.hideRight();
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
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
     * 获取数据
     * 费用详情
     */
    private void refrashFeiYongData() {
        Map<String, String> params = new HashMap<>();
        params.put("transportBillId", billId);
        // Only page 1 of the bill's records is requested, so amounts on later pages are not
        // merged.
        params.put("page", "1");
        PostRequest postRequest = OkGo.post(HYContent.SEE_FEIYING_URL).params(params);
        postRequest.tag("SEE_FEIYING_URL").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult result = new IModel.AjaxResult(response.body());
                if (result.getCode() > 0) {
                    JSONArray arr = null;
                    try {
                        arr = result.getJSONArrayData();
                        if (arr == null) {
                            ToastUtils.show(mContext, result.getMsg());
                        } else {
                            mInfoPayMoneyList = JSON.parseArray(JSON.toJSONString(arr), PayMoneyBean.class);

                            for (int i = 0; i < mInfoPayMoneyList.size(); i++) {
                                for (int j = 0; j < mList.size(); j++) {
                                    // A record's id is compared with a row's category id; for
                                    // example, record id "7" fills the row with category id "7"
                                    // with its amount and marks it selected, and a record with no
                                    // match changes nothing.
                                    if (mInfoPayMoneyList.get(i).getReimbursementRecordId().equals(mList.get(j).getReimbursementCategoryId())) {
                                        mList.get(j).setReimbursementAmountYuan(mInfoPayMoneyList.get(i).getReimbursementAmountYuan());
                                        mList.get(j).setState(1);
                                        mList.get(j).setSelector(true);
                                    }
                                }
                                mInfoPayMoneyList.get(i).setState(1);
                                if (!StringUtils.isBlank(mInfoPayMoneyList.get(i).getReimbursementAmountYuan())) {
                                    Double.parseDouble(mInfoPayMoneyList.get(i).getReimbursementAmountYuan());
                                }
                            }
                            // The merged rows are handed over again, since the adapter may still
                            // hold a list that initFieYong has since replaced.
                            baseDataAdapter.setmList(mList);
                            baseDataAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                Log.d("DDD", response.body() + "");
            }
        });

    }

    /**
     * 检查权限
     */
    private void checkStoragePermission() {
        // Only the write-storage grant decides; when it is denied, camera and both storage
        // permissions are requested together and the answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {//检查是否有写外部内存读取权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_READ_AND_CAMERA);
        } else {
            addImage();
        }
    }

    private void addImage() {
        if (!mList.get(mPostition).isHasImage()) {
            // The dialog reports the chosen string resource id, so any choice other than the
            // camera entry opens the album.
            DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, (dialogInterface, i) -> {
                if (i == R.string.camera) {
                    mImageUtil.getImageByCamera();
                } else {
                    mImageUtil.getImageByAlumb();
                }
            });

        } else {
            // The preview opens at the entry of the activity-wide uploaded list that belongs to the
            // current row.
            int fileIndex = findFileIndex(mList.get(mPostition).getInvoiceImg());
            // When no entry matches, findFileIndex falls back to 0, so the newest upload is the
            // one shown.
            FileBean fileBean = list.get(fileIndex);
            // The name holds the local content URI string stored by upLoadImg, not the server URL.
            Uri imageUri = Uri.parse(fileBean.getFielName());
            Intent intent = new Intent(mContext, PictureDisplayActivityTwo.class);
            intent.putExtra("img_url", imageUri);
            intent.putExtra("index", fileIndex);
            intent.putExtra("isCanDelete", true);
            try {
                // Server URLs are copied in the same order as the field list, so the index extra
                // points at the same image in the viewer.
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < this.list.size(); i++) {
                    list.add(this.list.get(i).getFileUrl());
                }
                intent.putStringArrayListExtra("uris", list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mImageUtil.startActivityForResult(intent, new ActivityResultCallback() {
                @Override
                public void onSuccess(Intent data) {
                    // A null result, such as returning without deleting, leaves the row and the
                    // uploaded list unchanged.
                    if (data != null) {
                        // The returned index defaults to the current row's entry; that entry leaves
                        // the shared uploaded list while the image is cleared on the current row.
                        int index = data.getIntExtra("index", fileIndex);
                        // Here list means the field again, since the local copy existed only
                        // inside the try block.
                        list.remove(index);
                        mList.get(mPostition).setHasImage(false);
                        mList.get(mPostition).setImage("");
                        mList.get(mPostition).setInvoiceImg(null);
                        mList.get(mPostition).setUploadFileId(null);
                        baseDataAdapter.setList(mList);
                        baseDataAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Linear search over the uploaded list by server URL, skipping entries whose URL is null; for
     * example, with [b, a] and fileUrl a it returns 1.
     */
    private int findFileIndex(String fileUrl) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFileUrl() != null && list.get(i).getFileUrl().equals(fileUrl)) {
                return i;
            }
        }
        // No match gives 0, which cannot be told apart from a match on the first entry.
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_READ_AND_CAMERA) {
            // A single denial shows a toast and stops; an empty grantResults, as when the request
            // is interrupted, skips the loop and goes on to addImage.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "why ??????", Toast.LENGTH_SHORT).show();
                    //如果有一个申请不通过，那么就什么都不做
                    return;
                }
            }
            //所有的权限都通过后再添加图片
            addImage();
        }
    }

    private void upLoadImg(Bitmap mCroppedBitmap, String uriTing, File file) {
        // The row is captured now, so a tap on another row before the upload returns cannot
        // redirect the result.
        final int rowPosition = mPostition;
        UpFileUtil.upFile(mCroppedBitmap, file, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only messages with what 5157 are handled; any other message leaves the row and
                // list untouched.
                if (msg.what == 5157) {
                    // A null obj becomes the string "null" here before it is parsed.
                    String js = msg.obj + "";
                    Log.e("upFile", "上传成功" + js);
                    IModel.AjaxResult mResult = new IModel.AjaxResult(js);
                    JSONObject jsonObject = mResult.getJsonObj();
                    FileBean fileBean = new FileBean();
                    fileBean.setDelete(true);
                    fileBean.setFielName(uriTing);
                    // The server fileUrl is stored both here and as the row's invoiceImg, which is
                    // what lets findFileIndex pair a row with its upload.
                    fileBean.setFileUrl(jsonObject.getString("fileUrl"));
                    fileBean.setFileSize(jsonObject.getString("fileSize"));
                    fileBean.setUploadFileId(jsonObject.getString("uploadFileId"));
                    fileBean.setName(jsonObject.getString("name"));
                    // Inserted at index 0 so the newest upload comes first in the preview list.
                    list.add(0, fileBean);

                    // The row keeps the local URI for display, and the server URL and id for
                    // saving and lookup.
                    mList.get(rowPosition).setImage(uriTing);
                    mList.get(rowPosition).setInvoiceImg(jsonObject.getString("fileUrl"));
                    mList.get(rowPosition).setUploadFileId(jsonObject.getString("uploadFileId"));
                    mList.get(rowPosition).setHasImage(true);
                    baseDataAdapter.setList(mList);
                    baseDataAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The rows are taken from the adapter rather than the field, because the adapter holds the
     * list it is editing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            List<PayMoneyBean> mList = baseDataAdapter.getmList();
            String feiYongJsonStr = getJsonStrs(mList);
            // Only a null list gives an empty string; if no row has an amount the result is "[]",
            // which is still returned to the caller.
            if (StringUtils.isEmpty(feiYongJsonStr)) {
                finish();
                return;
            }
            // 返回给上一个界面
            Intent intent = new Intent();
            intent.putExtra("jsonStr", feiYongJsonStr);
            // The caller receives the JSON under "jsonStr" with result code 1503.
            setResult(1503, intent);
            finish();

        }
    }

    /**
     * Builds one object per row with a non-blank amount; for example, three rows of which only one
     * has amount "50" give a one-element array.
     */
    private String getJsonStrs(List<PayMoneyBean> list) {
        if (list == null) {
            ToastUtils.show(mContext, "暂无需要添加的费用明细");
            return "";
        }
        org.json.JSONArray array = new org.json.JSONArray();
        for (int i = 0; i < list.size(); i++) {
            PayMoneyBean mJsonPayMoney = list.get(i);
            if (!StringUtils.isBlank(mJsonPayMoney.getReimbursementAmountYuan())) {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("reimbursementCategoryId", mJsonPayMoney.getReimbursementCategoryId());
                    jsonObject.put("userId", userId);
                    // The amount goes out as reimbursementAmount, taken from the row's yuan string
                    // unchanged.
                    jsonObject.put("reimbursementAmount", mJsonPayMoney.getReimbursementAmountYuan());
                    // org.json's put drops a key whose value is null, so rows without an image are
                    // sent without invoiceImg and uploadFileId.
                    jsonObject.put("invoiceImg", mJsonPayMoney.getInvoiceImg());
                    jsonObject.put("uploadFileId", mJsonPayMoney.getUploadFileId());
                    array.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }
}
