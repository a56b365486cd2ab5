/*
 * Shows a bottom sheet, inflated from manager_driver_view, with an unbind action and a cancel
 * action. showDialog wires both text views to onClick, then creates and shows the material sheet
 * with swipe-to-hide disabled, a transparent container and outside taps ignored. Choosing unbind
 * notifies the listener and closes the sheet; cancel only closes it.
 */
package com.allefen.huoyun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.SeeDraverBean;

public class BottomSheetDialog implements View.OnClickListener {

    private View inflate;
    private Context mContext;
    /**
     * Must be set through setOnclickLisner before tvUnBind is tapped, because onClick calls it
     * directly.
     */
    private DialogCloseLinstner mdialogLinstner ;
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog;
    private TextView tvUnBind;
    private TextView tv_quxiao;
    private final String source;

    public BottomSheetDialog(String source) {
        this.source = source;
    }

    public View showDialog(Context context) {
        inflate = LayoutInflater.from(context).inflate(R.layout.manager_driver_view, null);
        this.mContext = context;
        initView(inflate);
        bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(mContext);

        //禁止下滑隐藏
        inflate.post(() -> BottomSheetBehavior.from((View) bottomSheetDialog.findViewById(R.id.design_bottom_sheet))
                .setHideable(false));
        // The posted hide-lock above finds design_bottom_sheet only after this call has put the
        // layout into the sheet.
        bottomSheetDialog.setContentView(inflate);
        //透明区域的颜色
        @SuppressLint("RestrictedApi")
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        // With outside taps ignored and swipe-to-hide off, the two buttons are the in-sheet ways
        // to close it.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
        return inflate;
    }


    private void initView(View inflate) {

        tvUnBind = inflate.findViewById(R.id.tvUnBind);
        tv_quxiao = (TextView) inflate.findViewById(R.id.tv_quxiao);
        tv_quxiao.setOnClickListener(this);
        tvUnBind.setOnClickListener(this);

    }

    public void setOnclickLisner(DialogCloseLinstner mdialogLinstner){
        this.mdialogLinstner = mdialogLinstner;
    }

    public interface DialogCloseLinstner {
        /**
         * This dialog's only call passes null, so the callback signals the unbind choice and
         * carries no bean.
         */
        void closeLinstner(SeeDraverBean bean);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_quxiao) {
            // Cancel closes the sheet without calling the listener.
            bottomSheetDialog.cancel();
        } else  if (v.getId() == R.id.tvUnBind) {
            mdialogLinstner.closeLinstner(null);
            bottomSheetDialog.cancel();
        }
    }
}
