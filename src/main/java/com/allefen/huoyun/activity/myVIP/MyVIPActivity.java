/*
 * Header screen. It reads the saved user id from BaseApplication.mSettings and looks up the
 * avatar, name and label views. Of its click ids, only iv_back acts, closing the screen.
 */
package com.allefen.huoyun.activity.myVIP;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.util.HYContent;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyVIPActivity extends BaseActivity {

    private CircleImageView iv_head;
    private TextView tv_user_name;
    private TextView tv_type;
    private TextView tv_2;
    private TextView tv_no;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
        mContext = this;
        // Gives an empty string when no user id has been saved under HYContent.UserId.
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        initView();

    }

    private void initView() {
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_type = findViewById(R.id.tv_type);
        tv_2 = findViewById(R.id.tv_2);
        tv_no = findViewById(R.id.tv_no);


    }

    /**
     * The four ll_ cases fall through to break, so only iv_back has an effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_lirun_max:
                break;
            case R.id.ll_caiwu_fenxi:

                break;
            case R.id.ll_zidongjizhang:

                break;
            case R.id.ll_huowu_xinxi:

                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
