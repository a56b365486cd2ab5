/*
 * Launch screen that shows either a first-run guide or a splash ad, then opens a home screen
 * chosen from stored login state. onCreate resets the banner flags, finds the views and reads the
 * first-run flag. On first run, a four-page ViewPager guide is shown, and its start button calls
 * canSeeAd; otherwise canSeeAd runs at once. canSeeAd asks the server whether ads may be shown. It
 * then either loads a splash ad with its own countdown, driven by the field Timer and the Handler
 * through the shared counter i, or waits a fixed delay. The countdown, ad callbacks, skip button
 * and request failures all end in goToMainActivity.
 */
package com.allefen.huoyunproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.allefen.huoyun.activity.DrawerMainActivity;
import com.allefen.huoyun.activity.HuoYunMainActivity;
import com.allefen.huoyun.activity.XuQiuFangMainActivity;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.libslibrary.ChuanShanJiaBean;
import com.allefen.libslibrary.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to its own guide ViewPager so the start button appears only on the last page.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "main";
    private ImageView iv_logo;
    private TextView ib_start;
    private ViewPager vp;
    private List<View> viewList;
    private ImageView iv_point;
    private ImageView[] ivPointArray;
    private int[] imageIdArray;

    private TextView tv_one;
    private TextView tv_two;

    private RelativeLayout re_first_view;

    private LinearLayout ll_one;
    private LinearLayout ll_three;

    private FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;
    private TextView tv_time;
    private LinearLayout ll_top_jump;
    /**
     * Shared by the ad countdown, the skip button and onDestroy; once cancelled, it can no longer
     * schedule tasks.
     */
    private Timer timer = new Timer();
    /**
     * Countdown seconds for the splash ad; the timer thread decrements it, and the text shows it
     * on the main thread.
     */
    private int i = 5;
    /**
     * Milliseconds, used both as the splash-ad load timeout and as the delay before leaving when
     * no ad is shown.
     */
    private static final int AD_TIME_OUT = 3000;
    private ViewGroup vg;
    /**
     * Nothing here sets this to true, so loadSplashAd always takes the image-size branch.
     */
    private boolean mIsExpress = false;

    /**
     * Built on the main thread, so timer tasks post here to touch views; what == 2 means leave the
     * screen, and any other message carries the remaining seconds in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                //结束页面
                goToMainActivity();
            } else {
                tv_time.setText(msg.obj +"s");
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)   //on some device may not support
                .init();
        mContext =this;
        setContentView(R.layout.activity_main);
        // Ten banner flags are set to true on every launch, and commit writes them synchronously
        // before the views are built.
        com.allefen.huoyun.base.BaseApplication.editor.putBoolean(HYContent.HEAD_IS_SHOW_BANNER,true);
        com.allefen.huoyun.base.BaseApplication.editor.putBoolean(HYContent.CAR_IS_SHOW_BANNER,true);
        com.allefen.huoyun.base.BaseApplication.editor.putBoolean(HYContent.CAR_ACTIVITY_IS_SHOW_BANNER,true);
        com.allefen.huoyun.base.BaseApplication.editor.putBoolean(HYContent.DIRVER_IS_SHOW_BANNER,true);
        com.allefen.huoyun.base.BaseApplication.editor.putBoolean(HYContent.DIRVER_ACTIVITY_IS_SHOW_BANNER,true);
        com.allefen.huoyun.base.BaseApplication.editor.putBoolean(HYContent.DIRVER_DIALOG_IS_SHOW_BANNER,true);
        com.allefen.huoyun.base.BaseApplication.editor.putBoolean(HYContent.DETAIL_IS_SHOW_BANNER,true);
        com.allefen.huoyun.base.BaseApplication.editor.putBoolean(HYContent.CAR_MY_IS_SHOW_BANNER,true);
        com.allefen.huoyun.base.BaseApplication.editor.putBoolean(HYContent.CAR_DIALOG_IS_SHOW_BANNER,true);
        com.allefen.huoyun.base.BaseApplication.editor.putBoolean(HYContent.DIRVER_MY_IS_SHOW_BANNER,true);
        com.allefen.huoyun.base.BaseApplication.editor.commit();

        // Must run before initData, which changes the visibility of views found here.
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer throws on schedule; null makes a splash ad that loads later skip it.
            timer = null;
        }
    }

    private void initData() {
        // A missing key counts as a first run; only goToMainActivity clears this flag.
        boolean isfirstopen = com.allefen.huoyun.base.BaseApplication.mSettings.getBoolean(HYContent.ISFirst, true);
        if (isfirstopen) {
            //初次打开显示引导页
            initViewPage();
            re_first_view.setVisibility(View.VISIBLE);
            iv_logo.setVisibility(View.GONE);
        } else {
            //直接进主页面
            canSeeAd();
            re_first_view.setVisibility(View.GONE);
            iv_logo.setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        ll_one = findViewById(R.id.ll_one);
        ll_three = findViewById(R.id.ll_three);
        ll_top_jump = findViewById(R.id.ll_top_jump);
        // Cancelling first stops later ticks from posting another leave message after the user
        // skips.
        ll_top_jump.setOnClickListener(v -> {
            if (timer != null) {
                timer.cancel();
            }
            goToMainActivity();
        });

        tv_time = findViewById(R.id.tv_time);
        mSplashContainer = (FrameLayout) findViewById(R.id.splash_container);

        tv_one = findViewById(R.id.tv_one);
        re_first_view = findViewById(R.id.re_first_view);
        tv_two = findViewById(R.id.tv_two);
        iv_logo = findViewById(R.id.iv_logo);
        // The start button stays hidden until onPageSelected reaches the last guide page.
        ll_three.setVisibility(View.GONE);
        ll_one.setVisibility(View.GONE);
        ib_start = findViewById(R.id.btn_start_next);
        ib_start.setVisibility(View.GONE);
    }

    private void initViewPage() {
        // When this runs, ISFirst is still true, so canSeeAd takes its delay branch rather than
        // loading an ad.
        ib_start.setOnClickListener(view -> {
            canSeeAd();
        });
        initViewPager();
        initPoint();
    }

    private void initPoint() {
        vg = findViewById(R.id.ll_point);
        // One dot per guide page, so four dots for the four images.
        ivPointArray = new ImageView[viewList.size()];
        for (int i = 0; i < viewList.size(); i++) {
            iv_point = new ImageView(this);
            // Size is 16 raw pixels, while the left margin of 14 dp is converted to pixels by
            // dip2px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.leftMargin = StringUtils.dip2px(this, 14);
            iv_point.setLayoutParams(params);
            iv_point.setPadding(30, 0, 30, 0);
            ivPointArray[i] = iv_point;
            vg.addView(ivPointArray[i]);
        }
    }
    private void initViewPager() {
        vp = (ViewPager) this.findViewById(R.id.guide_vp);

        // 初始化引导页的四个页面
        imageIdArray = new int[]{R.mipmap.qidong_icon_1, R.mipmap.qidong_icon_2,
                R.mipmap.qidong_icon_3,R.mipmap.qidong_icon_4};

        viewList = new ArrayList<>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The loop variable holds a drawable resource id and hides the countdown field i within
        // the loop.
        for (int i : imageIdArray) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setBackgroundResource(i);
            viewList.add(iv);
        }

        // 设置Adapter
        vp.setAdapter(new GuidePageAdapter(viewList));
        // 设置监听，最后一页显示开始按钮
        vp.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With four images the last index is 3; selecting page 3 shows the button, and pages 0 to
        // 2 hide it.
        if (position == imageIdArray.length - 1) {
            ib_start.setVisibility(View.VISIBLE);
        } else {
            ib_start.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void canSeeAd() {
        Map<String,String> map = new HashMap();
        // POST with an empty parameter map; the tag labels the request with a fixed name.
        PostRequest postRequest = OkGo.post(HYContent.CAN_SEE_AD);
        postRequest.params(map);
        postRequest.tag("CAN_SEE_AD").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                IModel.AjaxResult ajaxResult = new IModel.AjaxResult(response.body());
                // Only a positive code counts as success; other codes, a parse exception or a
                // network error go straight to goToMainActivity.
                if(ajaxResult.getCode()>0){
                    try {
                        boolean isShow = ajaxResult.getData().getBoolean("isShow");
                        // Stores the server's decision so it persists beyond this screen.
                        com.allefen.huoyun.base.BaseApplication.editor.putBoolean("is_show_chuanshanjia",isShow);
                        com.allefen.huoyun.base.BaseApplication.editor.commit();

                        boolean isFirst = com.allefen.huoyun.base.BaseApplication.mSettings.getBoolean(HYContent.ISFirst, true);
                        // An ad needs both server permission and a later launch; on the first run
                        // isFirst is true, so the 3000 ms delay runs even if isShow is true.
                        if(isShow&&!isFirst){
                            TTAdManagerHolder.init(MainActivity.this);
                            // 在合适的时机申请存储权限，防止个性化推荐展示的白屏
                            TTAdManagerHolder.get().requestPermissionIfNecessary(MainActivity.this);

                            mTTAdNative = TTAdManagerHolder.get().createAdNative(MainActivity.this);
                            loadSplashAd();
                        }else {
                            // A separate one-shot Timer, not the field, fires once after
                            // AD_TIME_OUT and sends what = 2, which makes the Handler leave the
                            // screen.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Message message =new Message();
                                    message.what = 2;
                                    message.obj="0";
                                    handler.sendMessage(message);
                                }
                            },AD_TIME_OUT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        goToMainActivity();
                    }
                }else {
                    goToMainActivity();
                }
            }
            @Override
            public void onError(Response<String> response) {
                goToMainActivity();
            }
        });
    }

    private void loadSplashAd() {
        // Both branches use the same code id and a requested size of 1080 by 1920; only the size
        // setter differs.
        AdSlot adSlot = null;
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，
            adSlot = new AdSlot.Builder()
                    .setCodeId(ChuanShanJiaBean.KAI_PING_ID)
                    .setExpressViewAcceptedSize(1080, 1920)
                    .build();
        } else{
            adSlot = new AdSlot.Builder()
                    .setCodeId(ChuanShanJiaBean.KAI_PING_ID)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }

        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // Shows the SDK's error text to the user, then leaves without an ad.
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.valueOf(message));

                ToastUtils.show(mContext,message);

                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                // Called when no ad loaded within the AD_TIME_OUT passed to loadSplashAd.
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                //不使用SDK倒计时，下面自定义倒计时逻辑
                ad.setNotAllowSdkCountdown();
                ll_top_jump.setVisibility(View.VISIBLE);
                // Shows the starting value, 5s, before the first tick one second later.
                tv_time.setText(i+"s");
                // Trace from i = 5: ticks at 1 s to 5 s show 4s down to 0s; the tick at 6 s drops
                // i to -1, resets it to 0, cancels the timer and sends what = 2 to leave.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        i = i - 1;
                        if (i<0){
                            msg.what = 2;
                            msg.obj="0";
                            i=0;
                            if (timer!=null){
                                timer.cancel();
                            }
                        }else {
                            msg.what = 1;
                            msg.obj=i+"";
                        }
                        handler.sendMessage(msg);
                    }
                };
                if (timer!=null){
                    timer.schedule(timerTask,1000,1000);
                }


                // A missing container or a finishing activity means the ad cannot be shown, so the
                // countdown is stopped and the screen is left at once.
                if (mSplashContainer != null && !MainActivity.this.isFinishing()) {
                    //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                } else {
                    //直接跳过
                    if (timer!=null){
                        timer.cancel();
                    }
                    goToMainActivity();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");

                    }

                    @Override
                    public void onAdSkip() {
                        // Both skip and time-over leave through goToMainActivity.
                        Log.d(TAG, "onAdSkip");

                        //跳转到主页面
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");

                        //跳转到主页面
                        goToMainActivity();
                    }
                });
                // Only ads with interaction type 4 get a download listener attached.
                if(ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {

                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {

                                hasShow = true;
                            }

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        },AD_TIME_OUT);
    }

    /**
     * Clears the first-run flag, so later launches skip the guide and may show the ad; it is
     * reached from several callbacks and the skip button.
     */
    private void goToMainActivity() {
        //不是第一次打开app
        com.allefen.huoyun.base.BaseApplication.editor.putBoolean(HYContent.ISFirst, false);
        com.allefen.huoyun.base.BaseApplication.editor.commit();
        // Drops the ad view so it is not kept attached while the activity finishes.
        mSplashContainer.removeAllViews();
            // With no stored login, it opens HuoYunMainActivity as a normal start and finishes
            // this screen.
            if (!com.allefen.huoyun.base.BaseApplication.mSettings.getBoolean("isloginac", false)) {
                Intent intent = new Intent(this, HuoYunMainActivity.class);
                startActivity(intent);
                this.finish();
        } else {
            // Logged-in routes clear the task with NEW_TASK and CLEAR_TASK so Back does not return
            // to the launch screen.
            this.finish();
            String usetype =com.allefen.huoyun.base.BaseApplication.mSettings.getString("usettype","");

            if("VehicleOwner".equals(usetype)){
                Intent intent = new Intent(this, HuoYunMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }else if("Purchaser".equals(usetype)){
                Intent intent = new Intent(this, XuQiuFangMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }else if("Driver".equals(usetype)){
                Intent intent = new Intent(this, DrawerMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }else {
                // An empty or unrecognised user type sends the user to the login screen with an
                // error toast.
                startActivity(new Intent(this, HYLoginActivity.class));
                ToastUtils.show(this,"登录有误，请重新登录");
            }

        }
    }
}
