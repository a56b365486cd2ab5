/*
 * Shows a full-width dialog anchored to the bottom of the screen, with one row per string resource
 * id and thin divider lines between the rows. Tapping a row hands its text and resource id to the
 * callback and closes the dialog; the cancel button only closes it. The layout comes from
 * dialog_string_array, and this code only builds the rows and wires the clicks.
 */
package com.allefen.huoyun.util.addimage;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.util.StringUtils;

public class DialogUitl {
    /**
     * ids are string resource ids: each one is shown through setText and also kept as the row's
     * tag. An empty array gives a dialog with only the cancel button, and callback may be null.
     */
    public static void showStringArrayDialog(final Context context,Integer[] ids,final StringArrayDialogCallback callback){
        final Dialog dialog=new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_string_array);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        LinearLayout container=(LinearLayout)dialog.findViewById(R.id.container);
        LinearLayout.LayoutParams layoutParams;
        // All rows share this one listener, and the tag set from ids[i] tells which row was
        // tapped. The cast back to Integer matches the Integer stored as the tag.
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView=(TextView)v;
                if(callback!=null){
                    callback.onItemClick(textView.getText().toString(), (Integer) v.getTag());
                }
                dialog.dismiss();
            }
        };
        for(int i=0,n=ids.length;i<n;i++){
            TextView textView=new TextView(context);
            // Each row is 54 dp tall, converted to pixels for the current screen density.
            layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StringUtils.dip2px(context,54));
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(0xff323232);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            textView.setGravity(Gravity.CENTER);
            textView.setText(ids[i]);
            textView.setTag(ids[i]);
            textView.setOnClickListener(onClickListener);
            container.addView(textView);
            // A 1 dp divider follows every row except the last, so n rows get n-1 dividers; for
            // example, 3 ids give row, line, row, line, row.
            if(i!=n-1){
                View view=new View(context);
                layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StringUtils.dip2px(context,1));
                view.setLayoutParams(layoutParams);
                view.setBackgroundColor(0xfff5f5f5);
                container.addView(view);
            }
        }
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public interface StringArrayDialogCallback{
        void onItemClick(String text, int resId);
    }
}
