/*
 * Loads the URL from the "webUrl" extra into a WebView and picks the title from the "source"
 * extra. The WebView runs JavaScript with DOM storage, skips the cache and cancels the load on any
 * certificate error.
 */
package com.allefen.huoyun.activity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.util.TitileLayout;

/**
 * 网页页面：加载 webUrl，标题按 source 显示用户协议、隐私政策或帮助。
 */
public class PlayVideoWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_play_video_web_view);
        // A source other than these three values, or none at all, leaves the title unset.
        String source = getIntent().getStringExtra("source");
        TitileLayout titleView = findViewById(R.id.titleView);
        if ("xieyi".equals(source)) {
            titleView.setTitle("用户协议");
        } else if ("yinsi".equals(source)) {
            titleView.setTitle("隐私政策");
        } else if ("help".equals(source)) {
            titleView.setTitle("帮助");
        }
        titleView.hideRight();
        titleView.setTitleClickListener(new TitileLayout.TitleClickListener() {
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

        WebView web_view = findViewById(R.id.web_view);
        //设置默认编码
        web_view.getSettings().setDefaultTextEncodingName("UTF-8");
        //证书错误时不继续加载
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        //dom存储api
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches every page from the network, so an edited agreement or help page
        // shows at once.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上仅以兼容模式混合加载http内容，不加载http脚本
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // If the extra is missing, getStringExtra returns null.
        web_view.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
