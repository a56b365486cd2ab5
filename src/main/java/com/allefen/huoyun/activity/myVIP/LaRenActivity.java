/*
 * Screen with three tiles: ll_benyue, ll_benji and ll_bennian. Tapping a tile highlights it, greys
 * the other two, and fills the summary with a fixed date string, a fixed amount, and the count
 * typed into et_people_number. Two buttons open PlayVideoWebViewActivity on an HTML page under
 * HYContent.BASE_URL, each tagged with a source extra. The other ids listed in onClick do nothing.
 * initView must run before onClick, because every handled case uses the views it looks up.
 */
package com.allefen.huoyun.activity.myVIP;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.activity.PlayVideoWebViewActivity;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.StringUtils;

public class LaRenActivity extends BaseActivity {

    private EditText et_people_number;
    private TextView tv_shichang;
    private TextView tv_chengyuan;
    private TextView tv_daozhang_time;
    private TextView tv_pay_money;
    private LinearLayout ll_benyue;
    private LinearLayout ll_benji;
    private LinearLayout ll_bennian;
    /**
     * A single field, reused for whichever web page is being opened.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_la_ren);
        mContext = this;
        initView();

    }

    private void initView() {
        et_people_number = findViewById(R.id.et_people_number);
        tv_shichang = findViewById(R.id.tv_shichang);
        tv_chengyuan = findViewById(R.id.tv_chengyuan);
        tv_daozhang_time = findViewById(R.id.tv_daozhang_time);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        ll_benyue = findViewById(R.id.ll_benyue);
        ll_benji = findViewById(R.id.ll_benji);
        ll_bennian = findViewById(R.id.ll_bennian);


    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_laren:

                break;
            case R.id.ll_benyue:
                // Each tile case sets all three backgrounds, so only the tapped tile keeps the
                // yellow-line shape, whatever was chosen before.
                ll_benyue.setBackgroundResource(R.drawable.white_content_yellow_line_shape);
                ll_benji.setBackgroundResource(R.drawable.fen_e9_content_shape);
                ll_bennian.setBackgroundResource(R.drawable.fen_e9_content_shape);

                // These are literal strings; they are not worked out from the current date.
                tv_daozhang_time.setText("2021-1-1");
                // A blank field shows "0人"; otherwise the typed text is shown as it is, with no
                // unit. So an empty field gives "0人" and "5" gives "5".
                tv_chengyuan.setText(StringUtils.isEmpty(et_people_number.getText().toString()) ? "0人" : et_people_number.getText());
                tv_pay_money.setText("36");

                break;
            case R.id.ll_benji:
                ll_benyue.setBackgroundResource(R.drawable.fen_e9_content_shape);
                ll_benji.setBackgroundResource(R.drawable.white_content_yellow_line_shape);
                ll_bennian.setBackgroundResource(R.drawable.fen_e9_content_shape);
                // Same member-count rule as the ll_benyue case.
                tv_chengyuan.setText(StringUtils.isEmpty(et_people_number.getText().toString()) ? "0人" : et_people_number.getText());

                tv_daozhang_time.setText("2021-3-1");
                tv_pay_money.setText("99");
                break;
            case R.id.ll_bennian:
                ll_benyue.setBackgroundResource(R.drawable.fen_e9_content_shape);
                ll_benji.setBackgroundResource(R.drawable.fen_e9_content_shape);
                // Same member-count rule as the ll_benyue case.
                tv_chengyuan.setText(StringUtils.isEmpty(et_people_number.getText().toString()) ? "0人" : et_people_number.getText());
                ll_bennian.setBackgroundResource(R.drawable.white_content_yellow_line_shape);


                tv_daozhang_time.setText("2021-12-31");
                tv_pay_money.setText("399");
                break;
            case R.id.btn_must_open:
                break;
            case R.id.ll_lirun_max:
                break;
            case R.id.ll_caiwu_fenxi:

                break;
            case R.id.ll_zidongjizhang:

                break;
            case R.id.ll_huowu_xinxi:

                break;
            case R.id.tv_zidong:
                break;
            case R.id.btn_vip_xieyi:
                mIntent = new Intent(mContext, PlayVideoWebViewActivity.class);
                // Opens BASE_URL + "/zcxy.html" with source "xieyi".
                mIntent.putExtra("webUrl", HYContent.BASE_URL + "/zcxy" + ".html");
                mIntent.putExtra("source", "xieyi");
                startActivity(mIntent);
                break;
            case R.id.btn_yisi:
                mIntent = new Intent(mContext, PlayVideoWebViewActivity.class);
                // Opens BASE_URL + "/v_ysxy.html" with source "yinsi".
                mIntent.putExtra("webUrl", HYContent.BASE_URL + "/v_ysxy" + ".html");
                mIntent.putExtra("source", "yinsi");
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }
}
