/*
 * Shows a bottom-sheet form for editing the unloading details of a ZXOrderBean: contact, address,
 * received net weight, shortfall deduction, freight estimates and uploaded photos. showDialog
 * builds the image picker, inflates the layout and wires the views through initView and
 * initRecycle. Typing a received weight recomputes the shortfall and both freight figures through
 * yuGu. Picked photos are uploaded and kept in list ahead of an "add" placeholder. Saving copies
 * the fields, any location from setData and the photo list back into the bean, then hands it to
 * the listener set by setOnclickLisner.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.huoyun.IInterface.IZhuangXieCloseLinstner;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.DinaWeiActivity;
import com.allefen.huoyun.activity.OrderDetailNewActivity;
import com.allefen.huoyun.adapter.AddImageAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.FileBean;
import com.allefen.huoyun.bean.ZXOrderBean;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MyItemDecoration3;
import com.allefen.huoyun.util.ObjectUtils;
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

public class XieDialog implements View.OnClickListener {
    private final Context mContext;
    private ZXOrderBean zxOrderBean;
    private EditText et_weight, et_shijie, et_kui_weight;
    private EditText et_user_name, et_phone;
    private TextView et_from_addess;
    /**
     * Assigned at the end of showDialog; onClick dismisses through it, so the buttons rely on
     * showDialog having run first.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog bsd1;
    /**
     * Receives the edited bean on save; if it is null, the save button neither writes the form
     * fields back nor closes the dialog.
     */
    IZhuangXieCloseLinstner mdialogLinstner;
    /**
     * Static, so it is shared by every XieDialog instance; showDialog clears it so that a location
     * picked for an earlier dialog is not saved into this order.
     */
    private static String[] split;


    public XieDialog(Context context, boolean isCaiGou, int index, ZXOrderBean zxOrderBean) {
        this.mContext = context;
        this.isCaiGou = isCaiGou;
        this.index = index;
        this.zxOrderBean = zxOrderBean;
    }

    /**
     * When false, the location button gets a click handler in initView; when true, index picks
     * whether the deficit field starts focusable.
     */
    private final boolean isCaiGou;
    private final int index;
    private TextView tv_yugu;
    /**
     * Shortfall as last computed by the weight watcher; saving reads the deficit text field, not
     * this value.
     */
    private String deficitDeduction;

    /**
     * The context must be a BaseActivity, because of the cast for ProcessImageUtil, and the
     * location button also casts it to OrderDetailNewActivity; returns the inflated content view.
     */
    public View showDialog() {
        split = null;
        mImageUtil = new ProcessImageUtil(((BaseActivity) mContext));
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void onSuccess(File file) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // The File-only callback has no Uri, so one is built through the app's
                // FileProvider authority, package name plus ".fileImageProvider"; that string
                // later serves as the preview path.
                Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileImageProvider", file);
                upLoadImg(bitmap, imageUri + "", file);
            }

            @Override
            public void onSuccess(File imageFile, Uri imageUri) {
                Bitmap bitmap = UIUtils.getBitmapFromUri(mContext, imageUri);
                upLoadImg(bitmap, imageUri + "", imageFile);
            }

            @Override
            public void onFailure() {
                Log.e("ddd", "onFailure");
            }

            @Override
            public void beforeCamera() {
            }
        });
        inflate = LayoutInflater.from(mContext).inflate(R.layout.xie_dialog, null);
        initView(inflate);
        BottomSheetDialog bsd1 = new BottomSheetDialog(mContext);
        // Posted so the bottom-sheet container exists when it is looked up; making it
        // non-hideable, together with the disabled outside touch, keeps the sheet open until a
        // button is pressed.
        inflate.post(() -> {
            BottomSheetBehavior<FrameLayout> from = BottomSheetBehavior.from((FrameLayout) bsd1.findViewById(R.id.design_bottom_sheet));
            from.setHideable(false);
        });
        bsd1.setContentView(inflate);
        bsd1.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bsd1.setCanceledOnTouchOutside(false);
        bsd1.show();
        this.bsd1 = bsd1;
        return inflate;
    }

    private void upLoadImg(Bitmap bitmap, String uri, File file) {
        // The upload reports back through this Handler; only message code 5157 is handled, and
        // other codes, including failures, leave the photo list unchanged.
        UpFileUtil.upFile(bitmap, file, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5157) {
                    String messaage = msg.obj + "";
                    Log.e("upFile", "上传成功" + messaage);
                    // The reply in msg.obj is read as a JSON result whose fileUrl, fileSize,
                    // uploadFileId and name fields fill the FileBean, while the local uri string
                    // becomes its file name for previews.
                    IModel.AjaxResult result = new IModel.AjaxResult(messaage);
                    JSONObject jsonObj = result.getJsonObj();
                    FileBean fileBean = new FileBean();
                    fileBean.setDelete(true);
                    fileBean.setFielName(uri);
                    fileBean.setFileUrl(jsonObj.getString("fileUrl"));
                    fileBean.setFileSize(jsonObj.getString("fileSize"));
                    fileBean.setUploadFileId(jsonObj.getString("uploadFileId"));
                    fileBean.setName(jsonObj.getString("name"));
                    // Inserted at the front so the add-photo placeholder stays the last item,
                    // which the click handler in initRecycle depends on.
                    list.add(0, fileBean);
                    baseDataAdapter.setList(list);
                    //刷新
                    baseDataAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void initView(View view) {
        et_from_addess = view.findViewById(R.id.et_from_addess);
        et_user_name = view.findViewById(R.id.et_user_name);
        et_phone = view.findViewById(R.id.et_phone);
        et_kui_weight = view.findViewById(R.id.et_kui_weight);
        et_shijie = view.findViewById(R.id.et_shijie);
        et_weight = view.findViewById(R.id.et_shishou_price);
        tv_yugu = view.findViewById(R.id.tv_yugu);
        TextView tv_yuanfa_weight = view.findViewById(R.id.tv_yuanfa_weight);
        // An empty original net weight or unit price is shown as 0.
        String netPrimaryWeight = StringUtils.isEmpty(zxOrderBean.getNetPrimaryWeight()) ? "0" : zxOrderBean.getNetPrimaryWeight();
        String unitPrice = !StringUtils.isEmpty(zxOrderBean.getFreightUnitPriceYuan()) ? zxOrderBean.getFreightUnitPriceYuan() : "0";
        tv_yuanfa_weight.setText("原发净重   " + netPrimaryWeight + "吨");
        TextView tv_one_price = view.findViewById(R.id.tv_one_price);
        tv_one_price.setText("运费" + "  " + unitPrice + "元/吨");
        // Fills the estimate and actual-freight fields from the stored received weight before any
        // typing.
        yuGu(zxOrderBean.getNetWeightReceived());

        if (!isCaiGou) {
            view.findViewById(R.id.dingwei).setOnClickListener(this);
        } else {
            if (index == 0) {
                et_kui_weight.setFocusable(false);
            } else {
                et_kui_weight.setFocusable(true);
            }
        }
        view.findViewById(R.id.btn_save_order).setOnClickListener(this);
        view.findViewById(R.id.btn_cancle).setOnClickListener(this);

        if (isCaiGou) {
            et_user_name.setText(zxOrderBean.getLoadingContactName());
            et_phone.setText(zxOrderBean.getLoadingPhone());
            et_from_addess.setText(zxOrderBean.getLoadingAddress());
        }
        et_user_name.setText(zxOrderBean.getLoadingContactName());
        et_phone.setText(zxOrderBean.getLoadingPhone());
        et_from_addess.setText(zxOrderBean.getLoadingAddress());
        try {
            // A stored received weight that is empty, zero or not a number leaves the field blank,
            // so the hint shows instead of "0".
            if (StringUtils.isEmpty(zxOrderBean.getNetWeightReceived()) || Double.parseDouble(zxOrderBean.getNetWeightReceived()) == 0) {
                et_weight.setText("");
            } else {
                et_weight.setText(zxOrderBean.getNetWeightReceived());
            }
        } catch (Exception e) {
            e.printStackTrace();
            et_weight.setText("");
        }
        et_kui_weight.setText(zxOrderBean.getDeficitDeduction());
        //装卸的级别默认不让修改
        et_user_name.setText(zxOrderBean.getLoadingContactName());
        et_phone.setText(zxOrderBean.getLoadingPhone());
        et_from_addess.setText(zxOrderBean.getLoadingAddress());
        // The deficit field is always read-only here; its text is only ever set by the weight
        // watcher.
        et_kui_weight.setEnabled(false);
        et_kui_weight.setClickable(false);
        et_kui_weight.setFocusable(false);
        //编辑结束已装货后监听实收吨位的输入框文本变化时修改相应的数据
        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input clears the deficit, sets deficitDeduction to "0" and recomputes the
                // estimates as if nothing was received (see the else branch).
                if (s != null && !StringUtils.isEmpty(s.toString())) {
                    String netPrimaryWeight = zxOrderBean.getNetPrimaryWeight();
                    double netPriweight = StringUtils.isEmpty(netPrimaryWeight) ? 0 : Double.parseDouble(netPrimaryWeight);
                    //先判断是否有2位小数点控制
                    if (s.toString().contains(".")) {
                        String[] split = s.toString().split("\\.");
                        if (split.length == 2) {
                            if (split[1].length() > 2) {
                                et_weight.setText(split[0] + "." + split[1].substring(0, 2));
                            }
                        }
                    }
                    //判断实收超出原发
                    boolean b;
                    // A lone "." would make Double.parseDouble throw, so the rest waits for a
                    // digit; "5." parses as 5.0.
                    if (".".equals(s.toString())) {
                        return;
                    }
                    // Input above the original net weight, or above 9999999.99, is replaced by the
                    // original weight. For example, original 30 and input 35 resets the field to
                    // 30, with a deficit of 0.
                    b = netPriweight < Double.parseDouble(s.toString()) || Double.parseDouble(s.toString()) > 9999999.99;
                    if (b) {
                        String bigDecimal = ObjectUtils.getBigDecimal(netPriweight);
                        et_weight.setText(bigDecimal);
                        yuGu(bigDecimal);
                        double v;
                        // Only the over-original case forces a zero deficit; an input above
                        // 9999999.99 but still below an even larger original keeps original minus
                        // input.
                        if (netPriweight < Double.parseDouble(s.toString())) {
                            v = 0;
                            et_kui_weight.setText("0");
                            et_kui_weight.setSelection(1);
                        } else {
                            v = netPriweight - Double.parseDouble(s.toString());
                            String bigDecimal1 = ObjectUtils.getBigDecimal(v);
                            et_kui_weight.setText(bigDecimal1);
                        }
                        deficitDeduction = ObjectUtils.getBigDecimal(v);
                    } else {
                        // Normal case: original 30 and input 28.5 give a deficit of 1.5, and
                        // yuGu("28.5") updates the freight figures.
                        double v = netPriweight - Double.parseDouble(s.toString());
                        deficitDeduction = ObjectUtils.getBigDecimal(v);
                        et_kui_weight.setText(deficitDeduction);
                        yuGu(s.toString());
                    }
                } else {
                    et_kui_weight.setText("");
                    deficitDeduction = "0";
                    yuGu("0");
                }
            }
        });
        recycleView = view.findViewById(R.id.recycleView);
        initRecycle();
    }

    /**
     * Estimate = (original - received) x unit price and actual = received x unit price; original
     * 30, received 28.5 at 100 yuan per ton gives 150 and 2850. Empty values count as 0, and a
     * parse failure leaves both fields as they were.
     */
    private void yuGu(String s) {
        try {
            String netPrimaryWeight = zxOrderBean.getNetPrimaryWeight();
            String freightUnitPriceYuan = zxOrderBean.getFreightUnitPriceYuan();
            double netPrimary = StringUtils.isEmpty(netPrimaryWeight) ? 0 : Double.parseDouble(netPrimaryWeight);
            double unitPriceYuan = StringUtils.isEmpty(freightUnitPriceYuan) ? 0 : Double.parseDouble(freightUnitPriceYuan);
            double shishou = StringUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
            double dip = netPrimary - shishou;
            String bigDecimal1 = ObjectUtils.getBigDecimal(dip * unitPriceYuan);
            tv_yugu.setText(bigDecimal1);
            double v = shishou * unitPriceYuan;
            String bigDecimal = ObjectUtils.getBigDecimal(v);
            et_shijie.setText(bigDecimal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int LIST_ITEM_COUNT = 20;
    private RecyclerView recycleView;

    /**
     * Two-column grid. The list starts with one empty placeholder FileBean that always stays last
     * and acts as the add-photo tile.
     */
    private void initRecycle() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycleView.setLayoutManager(gridLayoutManager);
        recycleView.addItemDecoration(new MyItemDecoration3());
        FileBean infoBean = new FileBean("", false);
        list.add(infoBean);
        baseDataAdapter = new AddImageAdapter(list);
        recycleView.setAdapter(baseDataAdapter);
        baseDataAdapter.setOnItemClickListener(position -> {
            //添加图片
            if (position == list.size() - 1) {
                addPhoto();
            } else {
                FileBean fileBean = list.get(position);
                String path = fileBean.getFielName();
                Uri fillImageUri = path.startsWith("content://") ? Uri.parse(path) : Uri.fromFile(new File(path));
                Intent intent = new Intent(mContext, PictureDisplayActivity.class);
                intent.putExtra("img_url", fillImageUri + "");
                intent.putExtra("index", position);
                intent.putExtra("isCanDelete", true);
                try {
                    ArrayList<String> uris = new ArrayList<>();
                    // Collects every name except the trailing placeholder, so the preview pages
                    // only through real photos.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.size() - 1 != i) {
                            uris.add(list.get(i).getFielName());
                        } else {
                            break;
                        }
                    }
                    intent.putStringArrayListExtra("uris", uris);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mImageUtil.startActivityForResult(intent, new ActivityResultCallback() {
                    @Override
                    public void onSuccess(Intent data) {
                        if (data != null) {
                            // The preview returns the position to delete; if "index" is absent it
                            // falls back to 0 and removes the first photo.
                            int intExtra = data.getIntExtra("index", 0);
                            list.remove(intExtra);
                            //刷新
                            baseDataAdapter.setList(list);
                            baseDataAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    AddImageAdapter baseDataAdapter;
    List<FileBean> list = new ArrayList<>();
    private ProcessImageUtil mImageUtil;

    private void addPhoto() {
        // The chooser passes back the chosen resource id as which, so any id other than the camera
        // string opens the album.
        DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, (dialog, which) -> {

            if (which == R.string.camera) {
                mImageUtil.getImageByCamera();
            } else {
                mImageUtil.getImageByAlumb();
            }
        });
    }

    private String pullType = "pulldown";
    private View inflate;

    public void setOnclickLisner(IZhuangXieCloseLinstner listener) {
        this.mdialogLinstner = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                // Cancel closes without writing anything back to the bean.
                bsd1.dismiss();
                break;
            case R.id.btn_save_order:
                // split comes from setData as longitude, latitude and address. Any other part
                // count is ignored.
                if (split != null && split.length == 3) {
                    zxOrderBean.setLoadingAddress(split[2]);
                    zxOrderBean.setLoadingLongitude(split[0]);
                    zxOrderBean.setLoadingLatitude(split[1]);
                }
                if (mdialogLinstner != null) {
                    zxOrderBean.setLoadingContactName(et_user_name.getText().toString());
                    zxOrderBean.setLoadingPhone(et_phone.getText().toString());
                    // Written after the split address, so whatever the address field shows when
                    // the user saves is what gets stored.
                    zxOrderBean.setLoadingAddress(et_from_addess.getText().toString());
                    zxOrderBean.setNetWeightReceived(et_weight.getText().toString());
                    zxOrderBean.setDeficitDeduction(et_kui_weight.getText().toString());
                    zxOrderBean.setFiles(list);
                    mdialogLinstner.closeLinstner(zxOrderBean);
                    bsd1.dismiss();
                }
                break;
            case R.id.dingwei:
                Intent intent = new Intent(mContext, DinaWeiActivity.class);
                ((OrderDetailNewActivity) mContext).startActivityForResult(intent, 123);
                break;
        }
    }

    /**
     * Safe to call before showDialog, since the views are null-checked.
     */
    public void setData(String addess, String location) {
        if (zxOrderBean != null) {
            // Limit 3 keeps commas inside the address: "116.4,39.9" and "A, B" give ["116.4",
            // "39.9", "A, B"]; a location without a comma yields only two parts.
            split = (location + "," + addess).split(",", 3);
        }
        if (et_from_addess != null)
            et_from_addess.setText(addess);
    }

    /**
     * Updates the bean at once, so the values hold even if the dialog views do not exist yet; on
     * save the text fields are copied back over them.
     */
    public void setUserData(String username, String phone) {
        if (zxOrderBean != null) {
            zxOrderBean.setLoadingPhone(phone);
            zxOrderBean.setLoadingContactName(username);
        }
        if (et_user_name != null)
            et_user_name.setText(username);
        if (et_phone != null)
            et_phone.setText(phone);
    }
}
