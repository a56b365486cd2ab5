/*
 * Runs the app's main screen, which starts in one of two modes chosen after an update check.
 * onCreate looks up the views and wires the tab listeners, then checkUpVersion passes an update
 * type and a web address to initData. Types 1 and 2 hide the tabs and pager, load the address in
 * the WebView and show an update dialog. Any other type builds the five tab fragments through
 * initTable. Tab selection keeps the pager and the tab bar on the same index and posts that index
 * on EventBus.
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
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.fragment.HYCarFragment;
import com.allefen.huoyun.fragment.HYDarvierFragment;
import com.allefen.huoyun.fragment.HYHeadFragment;
import com.allefen.huoyun.fragment.HYMyNewFragment;
import com.allefen.huoyun.fragment.HYOrderFragment;
import com.allefen.huoyun.util.CheckUpAppUtil;
import com.allefen.huoyun.util.DialogUtil;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.view.FragmentViewPagerAdapter;
import com.allefen.huoyun.view.FrgManager;
import com.allefen.huoyun.view.MainScrollViewPager;
import com.allefen.huoyun.view.TabBarView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主界面：底部TabBar + ViewPager切换Fragment，启动时检测更新，
 * 有更新时改为显示h5页面
 */
public class HuoYunMainActivity extends BaseActivity {


    //1.Tab底部容器
    private TabBarView mainTabBarView;
    /**
     * Fragment manager of this activity, handed to the pager adapter in initTable.
     */
    private FragmentManager fm;
    private FragmentViewPagerAdapter fragmentPagerAdapter;

    //3. 每个管理Fragment管理类(若有多层页面跳转)
    public FrgManager frgManager;

    private MainScrollViewPager mainViewpager;
    /**
     * Pages in tab order; initTable appends the five fragments, so pager index i shows the i-th
     * fragment added there.
     */
    private List<Fragment> frgs = new ArrayList<>();
    private WebView web_view;
    private RelativeLayout re_webview;
    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.transparent) .statusBarDarkFont(true).init();
        setContentView(R.layout.activity_huo_yun_main);
        mContext = this;
        fm = getSupportFragmentManager();
        frgManager = new FrgManager(this);
        initView();
        initEvent();
        // Runs last, because its callback path uses re_webview, the tab bar and the pager that
        // initView has just assigned.
        checkUpVersion();
    }
    //检测更新
    private void checkUpVersion() {
        CheckUpAppUtil.checkUpApp(mContext, (type, webUrl) -> {
            // Stored before initData runs, because initWebView loads this field.
            HuoYunMainActivity.this.webUrl=webUrl;
            initData(type);
        });
    }

    //根据检查更新状态,加载不同的处理
    private void initData(int type) {
        switch (type) {
            //可选更新
            case 1: {
                re_webview.setVisibility(View.VISIBLE);
                mainTabBarView.setVisibility(View.GONE);
                mainViewpager.setVisibility(View.GONE);
                initWebView();
                // Optional update: the web page stays on screen until the dialog's cancel button
                // calls initTable.
                showUpDialog();
                break;
            }
            //强制更新
            case 2: {
                re_webview.setVisibility(View.VISIBLE);
                mainTabBarView.setVisibility(View.GONE);
                mainViewpager.setVisibility(View.GONE);
                initWebView();
                // Forced update: both dialog buttons have empty handlers, so this path never
                // builds the tab screen and the web page stays shown.
                showMustUpDialog();
                break;
            }
            //无需更新,则加载原来的表格数据
            default: {
                initTable();
                break;
            }
        }
    }

    private void showMustUpDialog() {
        DialogUtil.showAlertDialog(mContext, "版本更新", "您有新版本请及时更新", new DialogUtil.OnDialogListener<Void>() {
            @Override
            public void onPositiveButtonClick(Void aVoid) {

            }

            @Override
            public void onNegativeButtonClick(Void aVoid) {

            }
        });
    }

    private void showUpDialog() {
        DialogUtil.showConfirmDialog(mContext, "版本更新", "您有新版本请及时更新", new DialogUtil.OnDialogListener<Void>() {
            @Override
            public void onPositiveButtonClick(Void aVoid) {

            }

            @Override
            public void onNegativeButtonClick(Void aVoid) {
                //点击取消,加载原来的表格
                initTable();
            }
        });
    }

    /**
    *初始化布局
    *
    *
    * */
    private void initTable() {
        re_webview.setVisibility(View.GONE);
        mainTabBarView.setVisibility(View.VISIBLE);
        mainViewpager.setVisibility(View.VISIBLE);
        HYHeadFragment homeFragment1 = new HYHeadFragment();
        frgs.add(homeFragment1);
        HYOrderFragment homeFragment2 = new HYOrderFragment();
        frgs.add(homeFragment2);
        HYCarFragment TestFragment1 = new HYCarFragment();
        frgs.add(TestFragment1);
        HYDarvierFragment TestFragment2 = new HYDarvierFragment();
        frgs.add(TestFragment2);
        HYMyNewFragment TestFragment3 = new HYMyNewFragment();
        frgs.add(TestFragment3);


        fragmentPagerAdapter = new FragmentViewPagerAdapter(fm, mainViewpager, frgs);
        mainViewpager.setAdapter(fragmentPagerAdapter);
        // The tab bar is bound a second time, now that the pager has an adapter; page and tab
        // highlight both start at index 0.
        mainTabBarView.setViewPager(mainViewpager);
        mainViewpager.setCurrentItem(0);
        mainTabBarView.selectedTabUI(0);
    }
    /**
     *初始化h5界面
     **/
    private void initWebView() {
        //设置默认编码
        web_view.getSettings().setDefaultTextEncodingName("UTF-8");
        //证书错误时不继续加载
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load of any page whose certificate check fails, instead of
                // going on.
                handler.cancel();
            }
        });
        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        //dom存储api
        settings.setDomStorageEnabled(true);
        // Every load goes to the network and ignores cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上仅以兼容模式混合加载http内容，不加载http脚本
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        web_view.loadUrl(webUrl);
    }

    /**
     * 布局初始化
     */
    private void initView() {
        //1.底部导航条容器
        mainTabBarView = findViewById(R.id.mainTabBarView);
        //2.TitleView
        TitileLayout titleView = findViewById(R.id.titleView);
        titleView.hideRight();
        re_webview = findViewById(R.id.re_webview);
        web_view = findViewById(R.id.web_view);
        mainViewpager = findViewById(R.id.mainViewpager);
        // Bound here before any adapter exists; initTable binds it again after setting the
        // adapter.
        mainTabBarView.setViewPager(mainViewpager);


    }

    /**
     * 事件的监听
     */
    private void initEvent() {

        // 3.监听页签的点击事件
        mainTabBarView.setOnTabClickListener(new TabBarView.OnTabClickListener() {
            @Override
            public boolean onTabClick(View tabView) {
                //清除所有由FrgManager创建的Fragment
                frgManager.popAllFrg();
                return false;//不拦截
            }
        });
        // 4.tab切换事件
        mainTabBarView.setOnTabSelectedListener(new TabBarView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                //tabbar被切换后的处理方法
                initTabSelect(index);
                ShowGuidEvent showGuidevent = new ShowGuidEvent();
                showGuidevent.setIndex(index);
                // Subscribers receive the newly selected tab index on every selection.
                EventBus.getDefault().post(showGuidevent);
            }
        });


    }

    /**
     * Moves the pager and redraws the tab bar with the same index, so the page shown and the
     * highlighted tab match.
     */
    private void initTabSelect(int index) {
        mainViewpager.setCurrentItem(index);
        mainTabBarView.selectedTabUI(index);
  }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the first run as over each time this screen is destroyed, saving the flag through
        // the application-wide editor.
        BaseApplication.editor.putBoolean(HYContent.ISFirst,false);
        BaseApplication.editor.commit();
    }
}
