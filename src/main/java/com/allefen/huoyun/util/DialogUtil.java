/*
 * Builds the app's modal dialogs on AlertDialog, DatePickerDialog and TimePickerDialog, and
 * reports each choice through the generic OnDialogListener, whose positive or negative method
 * receives that dialog's result. Most builders set a custom layout, wire one click handler to the
 * buttons that calls the listener, and then fill in the texts. The loading/unloading order form is
 * stateful: showOrderDialog keeps the open dialog, its bean and three input views in static
 * fields. This lets setData, setUserData and dismissDialog later reach that same dialog from other
 * code. A Menu list shown through DialogListItemAdapter backs the single-choice list dialog.
 */
package com.allefen.huoyun.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.DinaWeiActivity;
import com.allefen.huoyun.activity.OrderDetailActivity;
import com.allefen.huoyun.bean.ZXOrderBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class DialogUtil {

    /**
     * 身份选择框
     */
    public static void showSelectRole(Context context, Map<String, String> data, DialogUtil.OnDialogListener<Void> listener) {
        // Shows a role-switch confirmation built from data: "head" is the avatar URI, "userType"
        // picks the current role's label and icon, and "selectNew" names the role offered in the
        // message. Both buttons pass null to the listener and then dismiss.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.select_row_dialog_view, null);
        dialog.setView(dialogView);

        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame, and the gravity centres the dialog on screen.
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.style_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        dialog.show();

        // One handler serves both buttons and tells them apart by view id; a click from any other
        // id would only dismiss.
        View.OnClickListener clickListener = (v) -> {
            if (v.getId() == R.id.cancel_btn) {
                if (listener != null) {
                    listener.onNegativeButtonClick(null);
                }
            } else if (v.getId() == R.id.btn_ok) {
                if (listener != null) {
                    listener.onPositiveButtonClick(null);
                }
            }
            dialog.dismiss();
        };
        ((Button) dialogView.findViewById(R.id.btn_ok)).setOnClickListener(clickListener);
        View cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        cancel_btn.setVisibility(View.VISIBLE);
        cancel_btn.setOnClickListener(clickListener);

        SimpleDraweeView iv_head = ((SimpleDraweeView) dialogView.findViewById(R.id.iv_head));
        ImageView iv_type_role = (ImageView) dialogView.findViewById(R.id.iv_type_role);
        // Passing the view's current controller as the old one lets Fresco reuse it rather than
        // start from a fresh controller.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(data.get("head"))
                .setOldController(iv_head.getController())
                .build();
        iv_head.setController(controller);

        String role;
        // Any userType other than the two matched strings, null included, falls through to the
        // demand-side label and icon.
        if ("VehicleOwner".equals(data.get("userType"))) {
            role = "车主";
            iv_type_role.setBackgroundResource(R.mipmap.hy_car_no_sele);
        } else if ("Driver".equals(data.get("userType"))) {
            role = "司机";
            iv_type_role.setBackgroundResource(R.mipmap.driver_no_select);
        } else {
            role = "需求方";
            iv_type_role.setBackgroundResource(R.mipmap.jiedan_dating_no_select);
        }
        ((TextView) dialogView.findViewById(R.id.tv_type_role)).setText(role);
        ((TextView) dialogView.findViewById(R.id.dialog_content_tv)).setText("确定要注销车(" + role + ")身份吗,选择" + data.get("selectNew") + "身份吗?");
    }

    /**
     * With cancelable true the cancel button is hidden and only OK remains; with false both
     * buttons show. So showAlertDialog is the OK-only form and showConfirmDialog the two-button
     * form. The listener always receives null.
     */
    public static void showTextDialog(
            Context context
            , String title
            , String content
            , boolean cancelable
            , final OnDialogListener<Void> listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The content view is replaced only after show(), because AlertDialog installs its own
        // layout when first shown and would override an earlier setContentView.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.widget_alert_dialog_view);

        View.OnClickListener clickListener = (v) -> {
            if (v.getId() == R.id.cancel_btn) {
                if (listener != null) {
                    listener.onNegativeButtonClick(null);
                }
            } else if (v.getId() == R.id.ok_btn) {
                if (listener != null) {
                    listener.onPositiveButtonClick(null);
                }
            }
            dialog.dismiss();
        };
        ((Button) window.findViewById(R.id.ok_btn)).setOnClickListener(clickListener);
        Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
        if (cancelable) {
            cancel_btn.setVisibility(View.GONE);
        } else {
            cancel_btn.setVisibility(View.VISIBLE);
            cancel_btn.setOnClickListener(clickListener);
        }

        TextView dialog_title_tv = (TextView) window.findViewById(R.id.dialog_title_tv);
        TextView dialog_content_tv = (TextView) window.findViewById(R.id.dialog_content_tv);
        dialog_title_tv.setText(title);
        dialog_content_tv.setText(content);
    }

    public static void showAlertDialog(Context context, String title, String content, final OnDialogListener<Void> listener) {
        showTextDialog(context, title, content, true, listener);
    }

    public static void showConfirmDialog(Context context, String title, String content, final OnDialogListener<Void> listener) {
        showTextDialog(context, title, content, false, listener);
    }

    /**
     * Static state for the single open order dialog. showOrderDialog fills it, the dismiss
     * listener clears the view references, and setData, setUserData and dismissDialog read it from
     * outside. Opening a second order dialog overwrites the state of the first.
     */
    private static ZXOrderBean zxOrderBean;
    private static TextView et_from_addess;
    private static EditText et_user_name;
    private static EditText et_phone;
    private static AlertDialog adlg;
    /**
     * Holds longitude, latitude and address from setData, or null until a location is picked for
     * the current dialog.
     */
    private static String[] split;
    /**
     * Freight payment choice, "0" for rd_1 and "1" for the other button; it tracks the radio group
     * and is copied into the bean on save.
     */
    private static String freightPaymentMethod;

    /**
     * Seeded from the bean when the dialog opens and recomputed by the unloading weight watcher;
     * it is written back to the bean on save.
     */
    private static String deficitDeduction;

    public static void showOrderDialog(Context context, boolean isCread, int stateType, final ZXOrderBean zxOrderBean, final OnDialogListener<ZXOrderBean> listener) {
        // The field stores the caller's own bean reference, so every change made through this
        // dialog, setUserData included, lands in the caller's object.
        DialogUtil.zxOrderBean = zxOrderBean;
        // Cleared so that a location picked for an earlier dialog is not applied to this one.
        split = null;
        deficitDeduction = zxOrderBean.getDeficitDeduction();
        adlg = new AlertDialog.Builder(context).create();
        // The identity check keeps a late dismissal of an older dialog from wiping the references
        // of a newer one. zxOrderBean and split are left set after dismissal.
        adlg.setOnDismissListener(d -> {
            if (d == adlg) {
                adlg = null;
                et_from_addess = null;
                et_user_name = null;
                et_phone = null;
            }
        });
        adlg.show();
        Window window = adlg.getWindow();
        window.setContentView(R.layout.zhuang_xie_dialog);
        // AlertDialog blocks the soft keyboard when its own content has no text field; clearing
        // these flags lets the custom EditTexts bring up the keyboard, and the soft input mode
        // shows it at once.
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        );
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        TextView d_title = (TextView) window.findViewById(R.id.d_title);
        et_from_addess = (TextView) window.findViewById(R.id.et_from_addess);
        et_user_name = (EditText) window.findViewById(R.id.et_user_name);
        et_phone = (EditText) window.findViewById(R.id.et_phone);

        TextView tv_start_end_weight = (TextView) window.findViewById(R.id.tv_start_end_weight);//重量
        View re_yunfei = window.findViewById(R.id.re_yunfei);
        final EditText et_weight = (EditText) window.findViewById(R.id.et_weight);

        TextView tv_start_end_danjia = (TextView) window.findViewById(R.id.tv_start_end_danjia);
        final View line1 = window.findViewById(R.id.line1);
        final TextView tv_yuan = (TextView) window.findViewById(R.id.tv_yuan);

        RadioGroup radioGroup = (RadioGroup) window.findViewById(R.id.radioGroup);
        final EditText et_one_price = (EditText) window.findViewById(R.id.et_one_price);


        // Handles cancel, the location picker, the phone icon and save. Cancel hands the current
        // bean to the listener and dismisses. Save validates and fills the bean but does not
        // dismiss; dismissDialog closes the dialog from outside.
        View.OnClickListener thisListener = v -> {
            if (v.getId() == R.id.btn_cancle) {
                if (listener != null) {
                    listener.onNegativeButtonClick(DialogUtil.zxOrderBean);
                }
                adlg.dismiss();
            } else if (v.getId() == R.id.dingwei) {
                // The context must be an OrderDetailActivity, because the cast fails for any other
                // type; 90 is the request code for the picker's result.
                Intent intent = new Intent(context, DinaWeiActivity.class);
                ((OrderDetailActivity) context).startActivityForResult(intent, 90);
            } else if (v.getId() == R.id.iv_go_tel) {
            } else if (v.getId() == R.id.btn_save_order) {
                // split comes from setData as "location,address" in three parts; an address that
                // itself contains a comma stays whole in the third.
                if (split != null && split.length == 3) {
                    // When a listener is set, the address taken from split is overwritten below by
                    // the address field's text; setData writes the same address into that field.
                    DialogUtil.zxOrderBean.setLoadingAddress(split[2]);
                    DialogUtil.zxOrderBean.setLoadingLongitude(split[0]);
                    DialogUtil.zxOrderBean.setLoadingLatitude(split[1]);
                }
                // The static copies are written before the listener check, so even with no
                // listener the bean gets the last deduction and payment method.
                DialogUtil.zxOrderBean.setDeficitDeduction(deficitDeduction);
                DialogUtil.zxOrderBean.setFreightPaymentMethod(freightPaymentMethod);
                if (listener != null) {
                    DialogUtil.zxOrderBean.setLoadingContactName(et_user_name.getText().toString());
                    DialogUtil.zxOrderBean.setLoadingPhone(et_phone.getText().toString());
                    DialogUtil.zxOrderBean.setLoadingAddress(et_from_addess.getText().toString());

                    // Loading weight may not fall below the received weight. With received "30"
                    // and typed "28", the field is reset to "30", a toast is shown and the save
                    // stops without calling the listener.
                    if (stateType == 0) {//装货
                        String weight = DialogUtil.zxOrderBean.getNetWeightReceived();
                        try {
                            double weightReceived = Double.parseDouble(weight);
                            double f = Double.parseDouble(et_weight.getText().toString());
                            if (f < weightReceived) {
                                et_weight.setText(weight);
                                et_weight.setSelection(weight.length());
                                ToastUtils.show(context, "装货重量不能小于卸货重量哦");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        DialogUtil.zxOrderBean.setNetPrimaryWeight(et_weight.getText().toString());
                        DialogUtil.zxOrderBean.setFreightUnitPriceYuan(et_one_price.getText().toString());
                    } else {//卸货

                        // For unloading, the price field shows the deduction, so its text becomes
                        // the bean's deficitDeduction and replaces the static value written above.
                        DialogUtil.zxOrderBean.setNetWeightReceived(et_weight.getText().toString());
                        DialogUtil.zxOrderBean.setDeficitDeduction(et_one_price.getText().toString());
                    }


                    listener.onPositiveButtonClick(DialogUtil.zxOrderBean);
                }
            }
        };


        // The location picker is reachable only when isCread is false. The stateType block below
        // sets the price field's focusability again: for loading it is locked when isCread, for
        // unloading always.
        if (!isCread) {
            window.findViewById(R.id.dingwei).setOnClickListener(thisListener);
        } else {
            if (stateType == 0) {
                et_one_price.setFocusable(false);
            } else {
                et_one_price.setFocusable(true);
            }
        }
        window.findViewById(R.id.iv_go_tel).setOnClickListener(thisListener);


        RadioButton rd_1 = (RadioButton) window.findViewById(R.id.rd_1);
        RadioButton rd_2 = (RadioButton) window.findViewById(R.id.rd_2);
        // Because empty values are excluded first, "0".endsWith matches only the value "0", which
        // selects rd_1. Every other value, as well as a missing value, selects the second button
        // and "1".
        if (zxOrderBean != null && !StringUtils.isEmpty(zxOrderBean.getFreightPaymentMethod())) {
            if ("0".endsWith(zxOrderBean.getFreightPaymentMethod())) {
                rd_1.setChecked(true);
                freightPaymentMethod = "0";
            } else {
                rd_2.setChecked(true);
                freightPaymentMethod = "1";
            }
        } else {
            rd_2.setChecked(true);
            rd_1.setChecked(false);
            freightPaymentMethod = "1";
        }
        // The default or existing choice is written to the bean immediately, so a cancel still
        // hands back a bean with a payment method set.
        DialogUtil.zxOrderBean.setFreightPaymentMethod(freightPaymentMethod);
        // Any checked id other than rd_1 counts as "1".
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            if (i == R.id.rd_1) {
                freightPaymentMethod = "0";
            } else {
                freightPaymentMethod = "1";
            }
        });



        window.findViewById(R.id.btn_save_order).setOnClickListener(thisListener);
        window.findViewById(R.id.btn_cancle).setOnClickListener(thisListener);


        // Both stateType branches below fill these same three fields from the bean as well.
        if (isCread) {
            et_user_name.setText(zxOrderBean.getLoadingContactName());
            et_phone.setText(zxOrderBean.getLoadingPhone());
            et_from_addess.setText(zxOrderBean.getLoadingAddress());
        }


        // Loading mode: the weight field holds the original net weight and the price field the
        // unit price in yuan; the freight row stays visible.
        if (stateType == 0) {//装货
            et_user_name.setText(zxOrderBean.getLoadingContactName());
            et_phone.setText(zxOrderBean.getLoadingPhone());
            et_from_addess.setText(zxOrderBean.getLoadingAddress());
            et_weight.setText(zxOrderBean.getNetPrimaryWeight());
            et_one_price.setText(zxOrderBean.getFreightUnitPriceYuan());

            d_title.setText("装货信息");
            tv_start_end_danjia.setText("原发单价");
            tv_yuan.setTextColor(context.getResources().getColor(R.color.xh_red));
            tv_yuan.setText("元");
            et_one_price.setHint("请输入原发单价");
            et_one_price.setEnabled(true);
            et_one_price.setClickable(true);
            // The unit price can be edited only when the form is not in isCread mode.
            et_one_price.setFocusable(!isCread);

            tv_start_end_weight.setText("原发净重");
            et_from_addess.setHint("请选择您的装货地址");
            et_user_name.setHint("请输入装货人姓名");
            et_phone.setHint("请输入装货人电话");
            et_weight.setHint("原发净重0-999");

            // When focus leaves a non-empty weight, the same rule as on save is applied: below the
            // received weight resets to it. Otherwise values over 999 are capped, for example
            // "1200" becomes "999" with the cursor at the end.
            et_weight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        if (StringUtils.isEmpty(et_weight.getText())) {
                            return;
                        }
                        String weight = et_weight.getText().toString();
                        String weightReceived = DialogUtil.zxOrderBean.getNetWeightReceived();
                        try {
                            double val = Double.parseDouble(weightReceived);
                            double f = Double.parseDouble(weight);
                            if (f < val) {
                                et_weight.setText(weightReceived);
                                et_weight.setSelection(weightReceived.length());
                                ToastUtils.show(context, "装货重量不能小于卸货重量哦");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (paseDoudle(et_weight.getText()) > 999) {
                            et_weight.setText("999");
                            et_weight.setSelection(3);
                        }
                    }
                }
            });
            // This watcher does nothing; loading weight is checked only on focus loss and on save.
            et_weight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            re_yunfei.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        } else {//卸货
            // Unloading mode: the weight field is the received net weight and the price field
            // becomes a read-only deduction in tons, derived from the two weights by the watcher
            // below.
            et_weight.setText(zxOrderBean.getNetWeightReceived());
            et_one_price.setText(zxOrderBean.getDeficitDeduction());

            et_user_name.setText(zxOrderBean.getLoadingContactName());
            et_phone.setText(zxOrderBean.getLoadingPhone());
            et_from_addess.setText(zxOrderBean.getLoadingAddress());
            d_title.setText("卸车信息");
            tv_start_end_danjia.setText("亏扣");
            tv_yuan.setText("吨");
            tv_yuan.setTextColor(context.getResources().getColor(R.color._616161));
            re_yunfei.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            tv_start_end_weight.setText("实收净重");
            et_one_price.setHint("请输入亏扣");
            et_one_price.setEnabled(false);
            et_one_price.setClickable(false);
            et_one_price.setFocusable(false);


            et_from_addess.setHint("请选择您的卸货地址");
            et_phone.setHint("请输入卸货人电话");
            et_user_name.setHint("请输入卸货人姓名");
            et_weight.setHint("请输入实收净重");

            // Recomputes the deduction as original weight minus received weight, rounded half-up
            // to two places. Each setText on et_weight inside this method re-enters the watcher
            // with the new text.
            et_weight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An emptied field clears the deduction display and sets the stored deduction
                    // to "0".
                    if (editable == null || StringUtils.isEmpty(editable.toString())) {
                        et_one_price.setText("");
                        deficitDeduction = "0";
                        return;
                    }
                    // An empty original weight counts as 0, so any positive received weight then
                    // takes the reset branch below.
                    String weightPri = DialogUtil.zxOrderBean.getNetPrimaryWeight();
                    double cuure = 0;
                    if (!StringUtils.isEmpty(weightPri)) {
                        cuure = Double.parseDouble(weightPri);
                    }

                    // 实收净重超出原发净重或 999 时回退为原发净重
                    if (cuure < paseDoudle(editable) || paseDoudle(editable) > 999) {
                        // The received weight is reset to the original, for example 30 gives
                        // "30.0". If the typed value exceeded the original, the deduction becomes
                        // zero. Otherwise the value was over 999 but within the original: with
                        // original 1200 and typed 1000, the field shows "1200.0" and the deduction
                        // "200.0".
                        String s = new BigDecimal(cuure).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                        et_weight.setText(s);
                        double cuuree = 0;
                        if (cuure < Double.parseDouble(editable.toString())) {
                            et_one_price.setText("0");
                            et_weight.setSelection(1);
                        } else {
                            cuuree = cuure - Double.parseDouble(editable.toString());
                            String cuur = new BigDecimal(cuuree).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                            et_one_price.setText(cuur);
                        }
                        deficitDeduction = new BigDecimal(cuuree).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                        return;
                    }

                    // Normal case: with original "30" and received "25.5", the deduction is 4.5
                    // and both the stored value and the field read "4.5".
                    double cuuree = cuure - paseDoudle(editable);

                    deficitDeduction = new BigDecimal(cuuree).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                    et_one_price.setText(deficitDeduction);
                }
            });

        }
    }

    /**
     * Closes the order dialog if one is open; its dismiss listener then clears the static view
     * references.
     */
    public static void dismissDialog() {
        if (adlg != null) {
            adlg.dismiss();
        }
    }

    /**
     * Feeds a picked location into the open order dialog. location is expected as
     * "longitude,latitude", so joining it with the address and splitting into at most three parts
     * gives [longitude, latitude, address]. For example "116.4,39.9" and "Road 1" give ["116.4",
     * "39.9", "Road 1"]. Each part is null-checked separately, so this is a no-op once no order
     * dialog has been shown.
     */
    public static void setData(String mAddress, String location) {
        if (zxOrderBean != null) {
            split = (location + "," + mAddress).split(",", 3);
        }
        if (et_from_addess != null) {
            et_from_addess.setText(mAddress);
        }
    }

    /**
     * Writes the contact straight into the last shown bean and, while the dialog is open, into its
     * fields. On save the field texts are copied to the bean again.
     */
    public static void setUserData(String name, String phone) {
        if (zxOrderBean != null) {
            zxOrderBean.setLoadingPhone(phone);
            zxOrderBean.setLoadingContactName(name);
        }
        if (et_user_name != null) {
            et_user_name.setText(name);
        }
        if (et_phone != null) {
            et_phone.setText(phone);
        }
    }

    public static void showEditTextDialog(
            Context context
            , String title
            , String content
            , final OnDialogListener<String> onDialogListener) {
        // Single text-input dialog prefilled with content; both buttons pass the current text to
        // the listener, so a cancel also reports what was typed.
        final AlertDialog adlg = new AlertDialog.Builder(context).create();
        adlg.show();
        Window window = adlg.getWindow();
        window.setContentView(R.layout.widget_edit_dialog_view);

        window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        );
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText content_tv = (EditText) window.findViewById(R.id.dialog_content_tv);
        content_tv.setFocusable(true);
        content_tv.setText(content);


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.cancel_btn) {
                    if (onDialogListener != null) {
                        onDialogListener.onNegativeButtonClick(content_tv.getText().toString());
                    }
                } else if (v.getId() == R.id.ok_btn) {
                    if (onDialogListener != null) {
                        onDialogListener.onPositiveButtonClick(content_tv.getText().toString());
                    }
                }
                adlg.dismiss();
            }
        };
        ((Button) window.findViewById(R.id.ok_btn)).setOnClickListener(clickListener);
        ((Button) window.findViewById(R.id.cancel_btn)).setOnClickListener(clickListener);


        TextView dialog_title_tv = (TextView) window.findViewById(R.id.dialog_title_tv);
        dialog_title_tv.setText(title);
    }

    public static void showZhuZhuanDialog(
            Context context
            , String title
            , String content
            , final OnDialogListener<String> onDialogListener) {
        // Amount-input dialog like showEditTextDialog, but its field is normalised on every edit
        // to a non-negative number of at most 9999999.99 with two decimals.
        final AlertDialog adlg = new AlertDialog.Builder(context).create();
        adlg.show();
        Window window = adlg.getWindow();
        window.setContentView(R.layout.zhouzhuan_edit_dialog_view);

        window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        );
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText content_tv = (EditText) window.findViewById(R.id.dialog_content_tv);

        // The watcher is added before setText(content), so the initial content passes through the
        // same normalisation.
        content_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isEmpty(editable.toString())) {
                    return;
                }

                try {
                    // Values above the maximum are replaced by it, and negative values clear the
                    // field.
                    if (Double.parseDouble(editable.toString()) > 9999999.99) {
                        content_tv.setText("9999999.99");
                    } else if (Double.parseDouble(editable.toString()) < 0) {
                        content_tv.setText("");
                    }

                    // A leading zero not followed by a dot is dropped, so "05" becomes "5" while
                    // "0.5" stays.
                    if (editable.toString().startsWith("0") && editable.length() > 1 && editable.charAt(1) != '.') {
                        content_tv.setText(editable.toString().substring(1));
                    } else if (editable.toString().contains(".")) {
                        // Extra decimals are truncated, not rounded, so "3.456" becomes "3.45".
                        String[] split = editable.toString().split("\\.");
                        if (split.length == 2 && split[1].length() > 2) {
                            content_tv.setText(split[0] + "." + split[1].substring(0, 2));
                        }
                    }
                } catch (Exception e) {
                    // Text that does not parse, such as "-" or "abc", clears the field.
                    e.printStackTrace();
                    content_tv.setText("");
                }
            }
        });

        content_tv.setFocusable(true);
        content_tv.setText(content);


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.cancel_btn) {
                    if (onDialogListener != null) {
                        onDialogListener.onNegativeButtonClick(content_tv.getText().toString());
                    }
                } else if (v.getId() == R.id.ok_btn) {
                    if (onDialogListener != null) {
                        onDialogListener.onPositiveButtonClick(content_tv.getText().toString());
                    }
                }
                adlg.dismiss();
            }
        };
        ((Button) window.findViewById(R.id.ok_btn)).setOnClickListener(clickListener);
        ((Button) window.findViewById(R.id.cancel_btn)).setOnClickListener(clickListener);


        TextView dialog_title_tv = (TextView) window.findViewById(R.id.dialog_title_tv);
        dialog_title_tv.setText(title);
    }

    /**
     * 解析为 double，失败时返回 0
     *
     * @param obj
     * @return
     */
    public static double paseDoudle(Object obj) {
        // Parses the value's string form; "12.5" gives 12.5, while null (which becomes "null"),
        // empty or non-numeric text gives 0.
        double val = 0;
        try {
            val = Double.parseDouble(obj + "");
        } catch (Exception ex) {// ignore
        }
        return val;
    }

    /**
     * When calendar is null the picker opens on today. Month is zero-based in both Calendar and
     * DatePicker, so it passes through unchanged.
     */
    public static void showDateDialog(final Context context, Calendar calendar, final OnDialogListener<Calendar> onDialogListener) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMouth = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int mYear, int mMonthOfYear, int mDayOfMonth) {
                // The result starts from the current moment, so its time-of-day fields are those
                // at the time of picking, not those of the input calendar.
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.set(Calendar.YEAR, mYear);
                mCalendar.set(Calendar.MONTH, mMonthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, mDayOfMonth);
                if (onDialogListener != null) {
                    onDialogListener.onPositiveButtonClick(mCalendar);
                }
            }
        }, year, monthOfYear, dayOfMouth).show();
    }

    public static void showTimeDialog(Context context, Calendar calendar, final OnDialogListener<Calendar> onDialogListener) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // The result keeps today's date, and only hour and minute come from the picker.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);


        // The last argument selects the 24-hour clock.
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int mHour, int mMinute) {
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
                mCalendar.set(Calendar.MINUTE, mMinute);
                if (onDialogListener != null) {
                    onDialogListener.onPositiveButtonClick(mCalendar);
                }
            }
        }, hour, minute, true).show();
    }

    /**
     * Chains two pickers: the time picker opens only after a date is set, and the listener fires
     * once with both combined. Cancelling either picker calls neither listener method.
     */
    public static void showDateTimeDialog(Context context, Calendar calendar, final OnDialogListener<Calendar> onDialogListener) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMouth = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int mYear, int mMonthOfYear, int mDayOfMonth) {
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int mHour, int mMinute) {
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.set(Calendar.YEAR, mYear);
                        mCalendar.set(Calendar.MONTH, mMonthOfYear);
                        mCalendar.set(Calendar.DAY_OF_MONTH, mDayOfMonth);
                        mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
                        mCalendar.set(Calendar.MINUTE, mMinute);
                        if (onDialogListener != null) {
                            onDialogListener.onPositiveButtonClick(mCalendar);
                        }
                    }
                }, hour, minute, true).show();
            }
        }, year, monthOfYear, dayOfMouth).show();
    }

    /**
     * No-op implementation of OnDialogListener, so callers can override just the callback they
     * need.
     */
    public static class OnDialogEvent<T> implements DialogUtil.OnDialogListener<T> {

        public void onPositiveButtonClick(T obj) {
        }

        public void onNegativeButtonClick(T obj) {
        }
    }

    /**
     * Callback for all dialogs here; T is the dialog's result type. The date, time and list
     * dialogs call only the positive method.
     */
    public static interface OnDialogListener<T> {

        public void onPositiveButtonClick(T obj);

        public void onNegativeButtonClick(T obj);
    }

    /**
     * 列表选项对话框
     *
     * @param dialogListener
     */
    public static AlertDialog showSingleChoiceDialog(
            Context context
            , String title
            , List<Menu> menuList
            , final OnDialogListener<Menu> dialogListener
    ) {
        // Builder.show() creates and shows the dialog first; the inflated list layout then
        // replaces AlertDialog's own content.
        View contentView = View.inflate(context, R.layout.view_dialog_list, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .show();
        alertDialog.getWindow().setContentView(contentView);

        // The adapter copies the given menus into its own list, and a null list yields an empty
        // dialog.
        final DialogListItemAdapter itemAdapter = new DialogListItemAdapter(context);
        itemAdapter.setList(menuList);

        ((TextView) contentView.findViewById(R.id.textview_alert_title)).setText(title);
        ListView textview_alert_text = (ListView) contentView.findViewById(R.id.textview_alert_text);
        textview_alert_text.setAdapter(itemAdapter);
        textview_alert_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent
                    , View view
                    , int position
                    , long id) {
                // The dialog is dismissed before the listener runs, and the selected Menu is
                // looked up by its list position.
                alertDialog.dismiss();
                if (dialogListener != null) {
                    Menu item = itemAdapter.getItem(position);
                    dialogListener.onPositiveButtonClick(item);
                }
            }
        });
        return alertDialog;
    }

    /**
     * Lists Menu items by name only; the item id is the position.
     */
    static class DialogListItemAdapter extends BaseAdapter {

        protected Context mContext;
        protected LayoutInflater mInflater;
        protected List<Menu> items = new ArrayList<DialogUtil.Menu>();

        public DialogListItemAdapter(Context mContext) {
            this.mContext = mContext;
            this.mInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the contents rather than appending, and keeps the adapter's own list instance.
         */
        public void setList(List<Menu> lists) {
            items.clear();
            if (lists != null) {
                items.addAll(lists);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Menu getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every call, and convertView is not reused.
            convertView = mInflater.inflate(R.layout.dialog_list_view_item, null);
            TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            Menu menu = getItem(position);
            name_tv.setText(menu.name);
            return convertView;
        }

    }

    /**
     * Option entry for the list dialog. Besides id and name it carries a color resource, four int
     * sizes, a background drawable and a free tag; the adapter shown here reads only name.
     */
    public static class Menu {
        public int id;
        public String name;
        public int top;
        public int left;
        public int right;
        public int bottom;
        public int color_2;
        public int bgDrawable;
        public Object tag;

        /**
         * The default color is common_black_text_color, and the four sizes and the drawable stay
         * 0.
         */
        public Menu(int id, String name) {
            this(id, name, R.color.common_black_text_color);
        }

        public Menu(int id, String name, int color_2) {
            this(id, name, color_2, 0, 0, 0, 0);
        }

        /**
         * The argument order is top, bottom, left, right, which differs from the field declaration
         * order; bgDrawable stays 0.
         */
        public Menu(int id, String name, int color, int top, int bottom, int left, int right) {
            this.id = id;
            this.name = name;
            this.color_2 = color;
            this.top = top;
            this.bottom = bottom;
            this.left = left;
            this.right = right;
        }

        /**
         * Same as the seven-argument form, plus a background drawable resource.
         */
        public Menu(int id, String name, int color, int top, int bottom, int left, int right, int drawable) {
            this.id = id;
            this.name = name;
            this.color_2 = color;
            this.top = top;
            this.bottom = bottom;
            this.left = left;
            this.right = right;
            this.bgDrawable = drawable;
        }

        /**
         * Attaches an arbitrary object, such as a data item, that the listener can read back from
         * the chosen Menu.
         */
        public void setTag(Object obj) {
            this.tag = obj;
        }

        public Object getTag() {
            return tag;
        }

    }
}
