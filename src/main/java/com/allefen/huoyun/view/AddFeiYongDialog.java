/*
 * Shows a bottom sheet where the user enters an expense amount for a PayMoneyBean and attaches
 * invoice images. showDialog must run first: it wires image capture, inflates the layout and
 * builds the image grid from the bean's saved invoiceImg. Captured or picked images are uploaded
 * through UpFileUtil and inserted into the shared list just before a trailing add-photo
 * placeholder. Tapping an image opens a viewer that can remove it. On OK the amount and the
 * comma-joined URLs and upload ids are written into the same bean, the sheet closes and the
 * registered listener receives the bean.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.allefen.huoyun.IInterface.IAddFeiYongCloseLinstner;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.AddImageAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.FileBean;
import com.allefen.huoyun.bean.PayMoneyBean;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MyItemDecoration3;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.util.UpFileUtil;
import com.allefen.huoyun.util.addimage.ActivityResultCallback;
import com.allefen.huoyun.util.addimage.DialogUitl;
import com.allefen.huoyun.util.addimage.ImageResultCallback;
import com.allefen.huoyun.util.addimage.PictureDisplayActivity;
import com.allefen.huoyun.util.addimage.ProcessImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddFeiYongDialog implements View.OnClickListener {
    private com.google.android.material.bottomsheet.BottomSheetDialog bsd1;
    private View inflate;
    /**
     * Edited in place on OK and then handed back to the listener, so the caller sees the new
     * amount and images in its own object.
     */
    private final PayMoneyBean blockData;
    private Context mContext;
    private Button btn_ok;
    private TextView tv_title;
    private String pullType = "pulldown";//上拉和下拉

    private EditText et_feiyong;
    private RecyclerView recycleView;
    private View iv_close;
    /**
     * Built in showDialog and used for camera, album and viewer results.
     */
    private ProcessImageUtil mImageUtil;
    private static final int LIST_ITEM_COUNT = 20;



    public AddFeiYongDialog(PayMoneyBean blockData1) {
        blockData = blockData1;
    }


    AddImageAdapter baseDataAdapter;

    public View showDialog(Context context) {
        // The context must be a BaseActivity, otherwise this cast throws ClassCastException.
        mImageUtil = new ProcessImageUtil((BaseActivity) context);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void onSuccess(File file) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // FileProvider resolves the file under the package name plus .fileImageProvider. A
                // provider with that authority must be declared, or the call throws
                // IllegalArgumentException.
                Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileImageProvider",
                        file);
                upLoadImg(bitmap, uriForFile + "", file);

            }

            @Override
            public void onSuccess(File file, Uri uri) {
                // Uses mContext, which is assigned further down in showDialog. This callback runs
                // after the user picks an image, so mContext is set by then.
                Bitmap bitmap = UIUtils.getBitmapFromUri(mContext, uri);
                upLoadImg(bitmap, uri + "", file);

            }

            @Override
            public void onFailure() {
                Log.e("ddd", "onFailure");

            }

            @Override
            public void beforeCamera() {

            }
        });
        inflate = LayoutInflater.from(context).inflate(R.layout.add_fei_yong_dialog, null);
        // mContext is assigned before initView because the grid layout manager built there uses
        // it.
        mContext = context;
        initView(inflate);
        bsd1 = new com.google.android.material.bottomsheet.BottomSheetDialog(mContext);
        // Posted so the lookup of design_bottom_sheet runs after setContentView below has
        // installed it. Turning off hiding stops a swipe down from closing the sheet.
        inflate.post(() -> {
            BottomSheetBehavior<android.widget.FrameLayout> behavior = BottomSheetBehavior.from((android.widget.FrameLayout) bsd1.findViewById(R.id.design_bottom_sheet));
            //设置状态
            behavior.setHideable(false);
        });
        bsd1.setContentView(inflate);
        bsd1.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bsd1.setCanceledOnTouchOutside(false);
        bsd1.show();
        return inflate;
    }

    /**
     * Uploads the image and, on the handled message, inserts the server's file record as a
     * deletable entry. fielName keeps the local or content URI string, which previews use later.
     */
    private void upLoadImg(Bitmap bitmap, String fielName, File file) {
        UpFileUtil.upFile(bitmap, file, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only messages with what 5157 are handled. Any other code leaves the list
                // unchanged.
                if (msg.what == 5157) {
                    String obj = msg.obj + "";
                    Log.e("upFile", "上传成功" + obj);
                    // fileUrl, fileSize, uploadFileId and name are read from the JSON payload
                    // carried in msg.obj.
                    IModel.AjaxResult ajaxResult = new IModel.AjaxResult(obj);
                    JSONObject jsonObject = ajaxResult.getJsonObj();
                    FileBean fileBean = new FileBean();
                    fileBean.setDelete(true);
                    fileBean.setFielName(fielName);
                    fileBean.setFileUrl(jsonObject.getString("fileUrl"));
                    fileBean.setFileSize(jsonObject.getString("fileSize"));
                    fileBean.setUploadFileId(jsonObject.getString("uploadFileId"));
                    fileBean.setName(jsonObject.getString("name"));
                    // Inserting at size minus one keeps the placeholder last. For example, with
                    // [A, placeholder] the new entry goes to index 1, giving [A, new,
                    // placeholder].
                    list.add(list.size() - 1, fileBean);
                    baseDataAdapter.setList(list);
                    baseDataAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Binds views and buttons, fills list from the bean's saved images followed by the
     * placeholder, and wires taps on the grid tiles.
     */
    private void initView(View view) {

        et_feiyong = (EditText) view.findViewById(R.id.et_feiyong);
        recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        if (blockData != null) {
            tv_title.setText(blockData.getReimbursementCategoryName());
        }
        GridLayoutManager mRv1LayoutManager = new GridLayoutManager(mContext, 4);
        mRv1LayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycleView.setLayoutManager(mRv1LayoutManager);
        recycleView.addItemDecoration(new MyItemDecoration3());
        // invoiceImg is comma-separated. Each URL becomes a deletable entry that also names the
        // URL as its file, so the tile and the viewer show it.
        if (!StringUtils.isEmpty(blockData.getInvoiceImg())) {
            // split drops trailing empty strings, so the trailing comma written on OK yields no
            // empty entry. For example, "u1,u2," gives two items.
            for (String s : blockData.getInvoiceImg().split(",")) {
                FileBean bean = new FileBean();
                bean.setDelete(true);
                bean.setFileUrl(s);
                bean.setFielName(s);
                list.add(bean);
            }
        }
        // The non-deletable placeholder is always added after any loaded images.
        FileBean bean = new FileBean("", false);
        list.add(bean);
        baseDataAdapter = new AddImageAdapter(list);
        recycleView.setAdapter(baseDataAdapter);
        baseDataAdapter.setOnItemClickListener(i -> {
            // The last index holds the placeholder, so tapping it starts adding a photo instead of
            // opening a preview.
            if (i == list.size() - 1) {
                addPhoto();
            } else {
                FileBean fileBean = list.get(i);
                String path = fileBean.getFielName();
                Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
                Intent intent = new Intent(mContext, PictureDisplayActivity.class);
                intent.putExtra("img_url", uri + "");
                intent.putExtra("index", i);
                intent.putExtra("isCanDelete", true);
                try {
                    ArrayList<String> ulrs = new ArrayList<>();
                    // Collects the names of every entry before the placeholder. For example, with
                    // three entries, indices 0 and 1 are added and the loop stops at 2.
                    for (int i1 = 0; i1 < list.size(); i1++) {
                        if (!(list.size() - 1 == i1)) {
                            ulrs.add(list.get(i1).getFielName());
                        } else {
                            break;
                        }
                    }
                    intent.putStringArrayListExtra("uris", ulrs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mImageUtil.startActivityForResult(intent, new ActivityResultCallback() {
                    @Override
                    public void onSuccess(Intent data) {
                        if (data != null) {
                            // A result without an index extra falls back to 0, which removes the
                            // first entry.
                            int index = data.getIntExtra("index", 0);
                            list.remove(index);
                            baseDataAdapter.setList(list);
                            baseDataAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Offers camera or album. which is compared against the camera string resource id, and any
     * other choice opens the album.
     */
    private void addPhoto() {
        DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera,
                        R.string.alumb},
                (text, which) -> {
                    if (which == R.string.camera) {
                        mImageUtil.getImageByCamera();
                    } else {
                        // 其他方式获取图片

                        mImageUtil.getImageByAlumb();
                    }
                });
    }

    /**
     * Must be set before OK is tapped, because onClick calls it without checking for null.
     */
    IAddFeiYongCloseLinstner mdialogLinstner;

    public void setOnclickLisner(IAddFeiYongCloseLinstner mOnclickLisner) {
        this.mdialogLinstner = mOnclickLisner;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button saves. The close icon and any other view just dismiss the sheet and
        // leave blockData untouched.
        switch (v.getId()) {
            case R.id.btn_ok:
                // The amount text is stored exactly as typed, with no parsing or range check.
                blockData.setReimbursementAmountYuan(et_feiyong.getText().toString());
                String invoiceImg = "";
                String uploadFileId = "";
                // Entries with an empty fileUrl, such as the placeholder, are skipped. Each kept
                // URL and id gets a trailing comma, so ids 7 and 9 give "7,9,".
                for (int i = 0; i < list.size(); i++) {
                    String fileUrl = list.get(i).getFileUrl();
                    String uploadFileId1 = list.get(i).getUploadFileId();
                    if (!StringUtils.isEmpty(fileUrl)) {
                        invoiceImg += fileUrl;
                        uploadFileId += uploadFileId1;
                        invoiceImg += ",";
                        uploadFileId += ",";

                    }
                }
                blockData.setInvoiceImg(invoiceImg);
                blockData.setUploadFileId(uploadFileId);
                // The sheet is dismissed before the listener runs, so the listener receives the
                // updated bean once the dialog is gone.
                bsd1.dismiss();
                mdialogLinstner.closeLinstner(blockData);

                break;
            default:
                bsd1.dismiss();
                break;
        }
    }

    /**
     * Shared by the adapter, upload callback, viewer result and OK handler. Field initializers run
     * before the constructor body, so the list exists when initView uses it even though it is
     * declared last.
     */
    List<FileBean> list = new ArrayList<>();


}
