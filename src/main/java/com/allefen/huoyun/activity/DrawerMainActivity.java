/*
 * Hosts the main screen of three tabs, backed by HYHeadFragment, HYDrawerOrderFragment and
 * HYDriverMyFragment at indexes 0 to 2, and swaps it for a full-screen web page when an update
 * check asks for that. onCreate sets a transparent status bar, builds the tabs in initView, wires
 * the tab listeners, and then asks CheckUpAppUtil for an update type and URL. Type 2 or 1 hides
 * the tabs, loads the URL in the web view and shows a dialog; any other type rebuilds the tab
 * pager on the first tab. Selecting a tab also posts a ShowGuidEvent on EventBus.
 */
package com.allefen.huoyun.activity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.fragment.HYDrawerOrderFragment;
import com.allefen.huoyun.fragment.HYDriverMyFragment;
import com.allefen.huoyun.fragment.HYHeadFragment;
import com.allefen.huoyun.util.CheckUpAppUtil;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.allefen.huoyun.view.FragmentViewPagerAdapter;
import com.allefen.huoyun.view.FrgManager;
import com.allefen.huoyun.view.MainScrollViewPager;
import com.allefen.huoyun.view.TabBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DrawerMainActivity extends BaseActivity {

    private TabBarView mainTabBarView;
    private MainScrollViewPager mainViewpager;
    private FragmentViewPagerAdapter fragmentPagerAdapter;
    private List<Fragment> frgs = new ArrayList<>();
    private FragmentManager fm;
    /**
     * Fragment helper whose popAllFrg runs on every tab click.
     */
    public FrgManager frgManager;
    private WebView web_view;
    /**
     * URL returned by the update check; initWebView loads it, so it has to be set before that
     * method runs.
     */
    private String webUrl;
    private View re_webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.activity_drawer_main);
        mContext=this;
        fm=getSupportFragmentManager();
        frgManager = new FrgManager(this);
        initView();
        initEvent();
         checkUpVersion();
    }

    private void checkUpVersion() {
        // The callback stores the URL before calling initData, so initWebView loads the address
        // that was just returned.
        CheckUpAppUtil.checkUpApp(mContext, (type, url) -> {
            webUrl=url;
            initData(type);
        });
    }
    private void initData(int type) {
        switch (type){
            case 2: //强制更新
                re_webview.setVisibility(View.VISIBLE);
                mainTabBarView.setVisibility(View.GONE);
                mainViewpager.setVisibility(View.GONE);
                initWebView();
                // Both buttons of the forced-update dialog do nothing, so the tabs stay hidden and
                // the web page stays up.
                showMustUpDialog();
                break;
            case 1: //非强制更新
                re_webview.setVisibility(View.VISIBLE);
                mainTabBarView.setVisibility(View.GONE);
                mainViewpager.setVisibility(View.GONE);
                initWebView();
                // In the optional-update dialog, only the negative button restores the tabs; the
                // positive one leaves the web page showing.
                showUpDialog();
                break;
            default: //不用更新
                initTable();
                break;
        }

    }

    private void showMustUpDialog() {
        DialogUtil.showAlertDialog(mContext, "版本更新", "您有新版本请及时更新",new DialogUtil.OnDialogListener<Void>(){

            @Override
            public void onPositiveButtonClick(Void data) {

            }

            @Override
            public void onNegativeButtonClick(Void data) {

            }
        });
    }

    private void showUpDialog() {
        DialogUtil.showConfirmDialog(mContext, "版本更新", "您有新版本请及时更新",new DialogUtil.OnDialogListener<Void>(){

            @Override
            public void onPositiveButtonClick(Void data) {

            }

            @Override
            public void onNegativeButtonClick(Void data) {
                initTable();
            }
        });
    }

    private void initTable() {
        re_webview.setVisibility(View.GONE);
        mainTabBarView.setVisibility(View.VISIBLE);
        mainViewpager.setVisibility(View.VISIBLE);
        // A new adapter is built over the same fragment list and manager that initView used, and
        // tab 0 is selected, so leaving the update page always lands on the first tab.
        fragmentPagerAdapter = new FragmentViewPagerAdapter(fm, mainViewpager, frgs);
        mainViewpager.setAdapter(fragmentPagerAdapter);
        mainTabBarView.setViewPager(mainViewpager);
        mainViewpager.setCurrentItem(0);
        mainTabBarView.selectedTabUI(0);
    }

    private void initWebView() {
        web_view.getSettings().setDefaultTextEncodingName("UTF-8");
        web_view.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();        //拒绝无效证书
            }

        });
        WebSettings webSettings = web_view.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //支持本地存储
        webSettings.setDomStorageEnabled(true);
        // Caching is off, so each load fetches the update page again; the mixed-content setting
        // exists only from API 21.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 实现混合内容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //载入网页
        web_view.loadUrl(webUrl);
    }

    private void initView() {
        mainTabBarView = findViewById(R.id.mainTabBarView);
        web_view=(WebView) findViewById(R.id.web_view);
        re_webview=findViewById(R.id.re_webview);
        mainViewpager = findViewById(R.id.mainViewpager);
        // The tab bar is bound once here and again after the adapter is set; the order in which
        // fragments are added to frgs sets the tab indexes.
        mainTabBarView.setViewPager(mainViewpager);
        HYHeadFragment headFragment = new HYHeadFragment();
        frgs.add(headFragment);
        HYDrawerOrderFragment orderFragment = new HYDrawerOrderFragment();
        frgs.add(orderFragment);
        HYDriverMyFragment myFragment = new HYDriverMyFragment();
        frgs.add(myFragment);

        fragmentPagerAdapter = new FragmentViewPagerAdapter(fm, mainViewpager, frgs);
        mainViewpager.setAdapter(fragmentPagerAdapter);
        mainTabBarView.setViewPager(mainViewpager);
        mainViewpager.setCurrentItem(0);
        mainTabBarView.selectedTabUI(0);
    }

    private void initEvent() {

        // Every tab click first pops all fragments held by FrgManager.
        this.mainTabBarView.setOnTabClickListener(view -> {
            frgManager.popAllFrg();
            return false;
        });

        this.mainTabBarView.setOnTabSelectedListener(i -> {

          initTabSelect(i);
            ShowGuidEvent event=new ShowGuidEvent();
            // The event index is the tab index plus 10, so selecting tab 1 posts 11 through the
            // default EventBus.
            event.setIndex(i + 10);
            EventBus.getDefault().post(event);
        });


    }


    private void initTabSelect(int i) {
        mainViewpager.setCurrentItem(i);
        mainTabBarView.selectedTabUI(i);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each destroy writes false under HYContent.ISFirst and commits it.
        BaseApplication.editor.putBoolean(HYContent.ISFirst,false);
        BaseApplication.editor.commit();
    }
}
