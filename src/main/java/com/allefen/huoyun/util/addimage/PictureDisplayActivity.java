/*
 * Shows one image with Glide. When the caller allows it, the page offers a delete action that
 * returns this image's index and deletes nothing itself. The caller reads RESULT_OK plus the index
 * extra and removes the image on its side. The back action finishes without setting a result.
 */
package com.allefen.huoyun.util.addimage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.util.TitileLayout;
import com.bumptech.glide.Glide;

/**
 * 查看图片：img_url 可以是 Uri、网址或文件路径。isCanDelete 时标题右侧显示“删除”，
 * 删除时返回 RESULT_OK 和这张图的 index。
 */
public class PictureDisplayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_picture_display);
        // AddAllActivity 传的是 Uri，其他页面传的是字符串
        String imgUrl = String.valueOf(getIntent().getExtras().get("img_url"));
        // This defaults to 0 and is only echoed back, so the caller must pass the position it
        // wants removed.
        int index = getIntent().getIntExtra("index", 0);

        TitileLayout titleView = findViewById(R.id.titleView);
        titleView.setTitle("查看图片");
        if (getIntent().getBooleanExtra("isCanDelete", false)) {
            titleView.setRightText("删除");
            titleView.showRight();
        } else {
            titleView.hideRight();
        }
        titleView.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                Intent data = new Intent();
                data.putExtra("index", index);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onTitleClick() {

            }
        });

        ImageView iv_image = findViewById(R.id.iv_image);
        Glide.with(this).load(imgUrl).into(iv_image);
    }
}
