/*
 * Shows a bottom sheet for editing the loading side of a ZXOrderBean: contact name, phone,
 * address, loaded weight, unit freight price, a price estimate and a grid of uploaded images.
 * showDialog builds the image picker, wires the layout through initView and initRecycle, then
 * shows a sheet that ignores outside touches. Two text watchers keep weight and price in range and
 * to two decimals, and recompute the estimate as weight times price. Picked images go through
 * upLoadImg and are put into the shared list ahead of its trailing add tile. Save copies the
 * fields into the bean and hands it to the listener from setOnclickLisner, while setData and
 * setUserData let the host push location and contact results in, before or after the views exist.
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
import com.allefen.huoyun.adapter.AddImageAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.FileBean;
import com.allefen.huoyun.bean.ZXOrderBean;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.MyItemDecoration3;
import com.allefen.huoyun.util.ObjectUtils;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.ToastUtils;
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

public class ZhuangXieDialog implements View.OnClickListener {
    /**
     * Set by setOnclickLisner; while null, the save button only applies the setData location and
     * leaves the dialog open.
     */
    IZhuangXieCloseLinstner mdialogLinstner;
    private BottomSheetDialog bsd1;
    private Context mContext;
    private View inflate;
    /**
     * isCaiGou and index only affect input: the location button is wired only when isCaiGou is
     * false, and the price field is not focusable only when isCaiGou is true and index is 0.
     */
    private final boolean isCaiGou;
    private final int index;
    /**
     * Edited in place and handed back whole on save, so the caller's object is the one that
     * changes.
     */
    private ZXOrderBean zxOrderBean;
    private ProcessImageUtil mImageUtil;
    private RecyclerView recycleView;
    private String pullType = "pulldown";
    private static final int LIST_ITEM_COUNT = 20;

    public ZhuangXieDialog(Context context, boolean isCaiGou, int index, ZXOrderBean zxOrderBean) {
        this.mContext = context;
        this.isCaiGou = isCaiGou;
        this.index = index;
        this.zxOrderBean = zxOrderBean;
    }

    /**
     * Casts the context to BaseActivity, so it must be shown from one; mImageUtil is created here
     * and the grid's add tile needs it.
     */
    public View showDialog() {
        mImageUtil = new ProcessImageUtil((BaseActivity) mContext);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {

            @Override
            public void onSuccess(File imageFile) {
                Bitmap compressBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

                // The authority must match a FileProvider the app declares, or getUriForFile
                // throws; the resulting content URI string becomes the image's stored name, which
                // the grid later reopens.
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileImageProvider", imageFile);

                upLoadImg(compressBitmap, "" + uri, imageFile);
            }

            @Override
            public void onSuccess(File file, Uri uri) {
                // Album picks already come with a Uri, so the bitmap is read through it instead of
                // the file path.
                Bitmap compressBitmap = UIUtils.getBitmapFromUri(mContext, uri);
                upLoadImg(compressBitmap, "" + uri, file);
            }

            @Override
            public void onFailure() {

                Log.e("ddd", "onFailure");

            }

            @Override
            public void beforeCamera() {

            }

        });
        inflate = LayoutInflater.from(mContext).inflate(R.layout.zhuang_dialog, null);


        initView(inflate);
        bsd1 = new BottomSheetDialog(mContext);
        // The behavior is looked up in a posted runnable so the sheet container exists after
        // setContentView and show; setHideable(false) stops a downward swipe from closing it.
        inflate.post(() -> {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bsd1.findViewById(R.id.design_bottom_sheet));
            behavior.setHideable(false);
        });
        bsd1.setContentView(inflate);
        // Clears the sheet container's background so only the inflated layout's own background
        // shows.
        bsd1.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        //点击屏幕外不消失
        bsd1.setCanceledOnTouchOutside(false);
        bsd1.show();
        return inflate;
    }

    /**
     * imageFile is the URI string, not a path; it is stored as the file name so a grid click can
     * open the image again.
     */
    private void upLoadImg(Bitmap compressBitmap, String imageFile, File file) {
        UpFileUtil.upFile(compressBitmap, file, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only messages whose what is 5157 are handled; any other message leaves the list
                // unchanged.
                if (msg.what == 5157) {
                    String jsonStr = msg.obj + "";
                    Log.e("upFile", "上传成功" + jsonStr);
                    IModel.AjaxResult ajaxResult = new IModel.AjaxResult(jsonStr);
                    JSONObject json = ajaxResult.getJsonObj();
                    FileBean fileBean = new FileBean();
                    fileBean.setDelete(true);
                    fileBean.setFielName(imageFile);
                    fileBean.setFileUrl(json.getString("fileUrl"));
                    fileBean.setFileSize(json.getString("fileSize"));
                    fileBean.setUploadFileId(json.getString("uploadFileId"));
                    fileBean.setName(json.getString("name"));
                    // Inserting at 0 keeps the add tile last, e.g. [tile] becomes [img, tile],
                    // then [img2, img, tile].
                    list.add(0, fileBean);
                    baseDataAdapter.setList(list);
                    baseDataAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private EditText et_weight;
    private EditText et_one_price;
    private EditText et_yugu;
    private EditText et_user_name;
    private EditText et_phone;
    private TextView et_from_addess;

    private void initView(View inflate) {
        View btn_cancle = inflate.findViewById(R.id.btn_cancle);
        et_from_addess = inflate.findViewById(R.id.et_from_addess);
        et_user_name = inflate.findViewById(R.id.et_user_name);
        et_phone = inflate.findViewById(R.id.et_phone);
        et_yugu = inflate.findViewById(R.id.et_yugu);
        TextView tv_start_end_weight = inflate.findViewById(R.id.tv_start_end_weight);
        et_weight = inflate.findViewById(R.id.et_weight);
        TextView tv_start_end_danjia = inflate.findViewById(R.id.tv_start_end_danjia);
        TextView tv_yuan = inflate.findViewById(R.id.tv_yuan);
        et_one_price = inflate.findViewById(R.id.et_one_price);
        if (!isCaiGou) {
            inflate.findViewById(R.id.dingwei).setOnClickListener(this);
        } else {
            if (index == 0) {
                et_one_price.setFocusable(false);
            } else {
                et_one_price.setFocusable(true);
            }

        }
        inflate.findViewById(R.id.btn_save_order).setOnClickListener(this);
        inflate.findViewById(R.id.btn_cancle).setOnClickListener(this);

        if (isCaiGou) {
            et_user_name.setText(zxOrderBean.getLoadingContactName());
            et_phone.setText(zxOrderBean.getLoadingPhone());
            et_from_addess.setText(zxOrderBean.getLoadingAddress());

        }

        et_user_name.setText(zxOrderBean.getLoadingContactName());
        et_phone.setText(zxOrderBean.getLoadingPhone());
        et_from_addess.setText(zxOrderBean.getLoadingAddress());
        //计算预估
        try {
            // Estimate example: weight "2.5" and price "40" pass 100.0 to getBigDecimal; a zero
            // weight or price leaves its field empty while the estimate is still set, and a parse
            // failure sets the estimate to "0.00".
            String weight = zxOrderBean.getNetPrimaryWeight();

            String price = zxOrderBean.getFreightUnitPriceYuan();

            if (!StringUtils.isEmpty(weight) && !StringUtils.isEmpty(price)) {
                double wei = Double.parseDouble(weight);
                double one_price = Double.parseDouble(price);
                String bigDecimal = ObjectUtils.getBigDecimal(wei * one_price);
                et_yugu.setText(bigDecimal);

                if (wei == 0.00) {
                    et_weight.setText("");
                } else {
                    et_weight.setText(weight);
                }
                if (one_price == 0.00) {
                    et_one_price.setText("");

                } else {
                    et_one_price.setText(price);
                }

            } else {
                et_weight.setText("");
                et_one_price.setText("");
                et_yugu.setText("0.00");

            }
        } catch (Exception e) {
            e.printStackTrace();
            et_yugu.setText("0.00");

        }
        et_one_price.setEnabled(true);

        et_one_price.setClickable(true);
        // Final focus rule for the price field: not focusable only when isCaiGou is true and index
        // is 0.
        et_one_price.setFocusable(!(isCaiGou && index == 0));
        et_one_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    return;
                }
                try {

                    double wei_back = Double.parseDouble(s.toString());
                    // Clamps to the upper bound, e.g. "10000000" becomes "9999999.99".
                    if (Double.parseDouble(s.toString()) > 9999999.99) {
                        et_one_price.setText("9999999.99");
                    } else if (Double.parseDouble(s.toString()) < 0.0) {
                        et_one_price.setText("");
                    }

                    // Drops a leading zero, e.g. "05" becomes "5" while "0.5" stays; the return is
                    // there because the nested call has already handled the new text.
                    if (s.length() > 1 && s.charAt(0) == '0' && s.charAt(1) != '.') {
                        et_one_price.setText(s.toString().substring(1));
                        return;
                    }

                    //限制两位小数
                    if (s.toString().contains(".")) {
                        // Truncates rather than rounds, e.g. "12.345" becomes "12.34".
                        String[] split = s.toString().split("\\.");
                        if (split.length == 2) {
                            if (split[1].length() > 2) {
                                et_one_price.setText(split[0] + "." + split[1].substring(0, 2));
                            }
                        }
                    }

                    String weight = et_weight.getText().toString();

                    // The estimate changes only for a positive price and a non-empty weight; an
                    // unparsable weight is caught and leaves it unchanged.
                    if (wei_back > 0.0 && !StringUtils.isEmpty(weight)) {
                        double wei = Double.parseDouble(weight);
                        String bigDecimal = ObjectUtils.getBigDecimal(wei * wei_back);
                        et_yugu.setText(bigDecimal);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Runs when the weight field loses focus; if the received weight is null or not numeric
        // the parse throws, the exception is caught and no check is made.
        et_weight.setOnFocusChangeListener((v, hasFocus) -> {

            if (!hasFocus) {
                if (StringUtils.isEmpty(et_weight.getText())) {
                    return;
                }
                //如果重量焦点缺失先判断卸货重量

                String cur_weight = et_weight.getText().toString();

                String dstmd = zxOrderBean.getNetWeightReceived();
                try {

                    double wei_drog = Double.parseDouble(dstmd);
                    // E.g. received "30" and typed "25": the field is reset to "30", the cursor
                    // moves to the end and a toast says the loaded weight cannot be below the
                    // unloaded weight.
                    if (Double.parseDouble(cur_weight) < wei_drog) {
                        et_weight.setText(dstmd + "");
                        et_weight.setSelection(dstmd.length());
                        ToastUtils.show(mContext, "装货重量不能小于卸货重量哦");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String seq = s.toString();
                if (StringUtils.isEmpty(seq)) {
                    return;
                }
                try {
                    //限制最大9999999.99

                    if (Double.parseDouble(s.toString()) > 9999999.99) {
                        et_weight.setText("9999999.99");
                    } else if (Double.parseDouble(s.toString()) < 0.0) {
                        et_weight.setText("");
                    }

                    if (seq.length() > 1 && seq.charAt(0) == '0' && seq.charAt(1) != '.') {
                        et_weight.setText(seq.substring(1));
                        return;

                    }

//限制两位小数
                    if (seq.contains(".")) {
                        String[] split = seq.split("\\.");
                        if (split.length == 2) {
                            if (split[1].length() > 2) {
                                et_weight.setText(split[0] + "." + split[1].substring(0, 2));
                            }
                        }
                    }

                    String price = et_one_price.getText().toString();

                    if (!StringUtils.isEmpty(price) && !StringUtils.isEmpty(seq)) {
                        double doubleWeight = Double.parseDouble(seq);
                        double price1 = Double.parseDouble(price);
                        String bigDecimal = ObjectUtils.getBigDecimal(doubleWeight * price1);
                        et_yugu.setText(bigDecimal);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    et_yugu.setText("0.00");
                }

            }
        });
        btn_cancle.setOnClickListener(this);
        recycleView = inflate.findViewById(R.id.recycleView);
        initRecycle();

    }

    /**
     * Holds the uploaded images followed by one placeholder add tile; the adapter is given this
     * same list, so changes show after notifyDataSetChanged.
     */
    AddImageAdapter baseDataAdapter;
    List<FileBean> list = new ArrayList<>();

    private void initRecycle() {
        // Two columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycleView.setLayoutManager(gridLayoutManager);

        recycleView.addItemDecoration(new MyItemDecoration3());
        // The placeholder tile with an empty name, added before any image so uploads land ahead of
        // it.
        FileBean fileBean = new FileBean("", false);
        list.add(fileBean);
        baseDataAdapter = new AddImageAdapter(list);
        recycleView.setAdapter(baseDataAdapter);
        // The last position is the add tile and opens the picker; any other position opens the
        // viewer. The lambda's index parameter hides the index field.
        baseDataAdapter.setOnItemClickListener(index -> {
            if (index == list.size() - 1) {
                addPhoto();
            } else {
                {
                    FileBean bean = list.get(index);
                    String path = bean.getFielName();
                    // Names made from FileProvider are content URIs and are parsed as they are;
                    // anything else is treated as a file path.
                    Uri uri = path.startsWith("content://") ? Uri.parse(path) : Uri.fromFile(new File(path));
                    Intent intent = new Intent(mContext, PictureDisplayActivity.class);
                    intent.putExtra("img_url", "" + uri);
                    intent.putExtra("index", index);
                    intent.putExtra("isCanDelete", true);
                    try {
                        ArrayList<String> listFilesura = new ArrayList<>();

                        // Collects every name except the last entry, the add tile, in grid order.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.size() - 1 != i) {
                                listFilesura.add(list.get(i).getFielName());
                            } else {
                                break;
                            }
                        }
                        intent.putStringArrayListExtra("uris", listFilesura);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The viewer reports which image to delete through the "index" extra; if the
                    // extra is missing it defaults to 0, which removes the first image.
                    mImageUtil.startActivityForResult(intent, new ActivityResultCallback() {

                        @Override
                        public void onSuccess(Intent resultData) {
                            if (resultData != null) {
                                int index = resultData.getIntExtra("index", 0);
                                list.remove(index);
                                baseDataAdapter.setList(list);
                                baseDataAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Offers camera or album; the chosen image comes back through the ImageResultCallback set in
     * showDialog.
     */
    private void addPhoto() {
        //获取相机或相册图片
        DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, (text, i) -> {

            if (i == R.string.camera) {
                mImageUtil.getImageByCamera();
            } else {
                mImageUtil.getImageByAlumb();
            }
        });
    }

    public void setOnclickLisner(IZhuangXieCloseLinstner onclickLisner) {
        this.mdialogLinstner = onclickLisner;
    }

    /**
     * Holds [longitude, latitude, address] from setData for this dialog instance.
     */
    private String[] split;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancle) {
            // Closes without copying the fields, but the bean keeps whatever setUserData has
            // already written.
            bsd1.dismiss();
        } else if (id == R.id.btn_save_order) {
            // setData gives three parts; an address containing a comma stays whole in the third.
            if (split != null && split.length == 3) {
                // Applied even when no listener is set.
                zxOrderBean.setLoadingAddress(split[2]);
                zxOrderBean.setLoadingLongitude(split[0]);
                zxOrderBean.setLoadingLatitude(split[1]);
            }
            //回调取
            if (mdialogLinstner != null) {
                zxOrderBean.setLoadingContactName(et_user_name.getText().toString());
                zxOrderBean.setLoadingPhone(et_phone.getText().toString());
                // The address saved is the field's text, which overwrites the split[2] value set
                // above.
                zxOrderBean.setLoadingAddress(et_from_addess.getText().toString());

                //先判断卸货重量


                String dstmd = zxOrderBean.getNetWeightReceived();
                try {

                    // If either weight cannot be parsed, the exception is caught and saving goes
                    // on without the check.
                    double wei_drog = Double.parseDouble(dstmd);
                    if (Double.parseDouble(et_weight.getText().toString()) < wei_drog) {
                        et_weight.setText(dstmd + "");
                        et_weight.setSelection(dstmd.length());
                        ToastUtils.show(mContext, "装货重量不能小于卸货重量哦");
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Stored as raw field text, which may be empty.
                zxOrderBean.setNetPrimaryWeight(et_weight.getText().toString());
                zxOrderBean.setFreightUnitPriceYuan(et_one_price.getText().toString());
                // Passes the same list object the grid shows, with no filtering of the add tile.
                zxOrderBean.setFiles(list);
                mdialogLinstner.closeLinstner(zxOrderBean);
                bsd1.dismiss();

            }
        } else if (id == R.id.dingwei) {

            // Started on the activity with request code 90, so the result goes to that activity's
            // onActivityResult; setData is the way to bring it into this dialog.
            Intent intent = new Intent(mContext, DinaWeiActivity.class);
            ((BaseActivity) mContext).startActivityForResult(intent, 90);

        }

    }

    /**
     * E.g. lonLat "113.26,23.13" and address "A Rd" give ["113.26", "23.13", "A Rd"]; split stays
     * null while the bean is null, and the result is only applied on save.
     */
    public void setData(String address, String lonLat) {
        if (zxOrderBean != null) {

            split = (lonLat + "," + address).split(",", 3);


        }
        if (et_from_addess != null)
            et_from_addess.setText(address);
    }

    /**
     * Unlike setData, writes the bean at once instead of waiting for save.
     */
    public void setUserData(String userName, String userPhone) {
        if (zxOrderBean != null) {
            zxOrderBean.setLoadingPhone(userPhone);
            zxOrderBean.setLoadingContactName(userName);

        }
        if (et_user_name != null)
            et_user_name.setText(userName);
        if (et_phone != null)
            et_phone.setText(userPhone);

    }
}
