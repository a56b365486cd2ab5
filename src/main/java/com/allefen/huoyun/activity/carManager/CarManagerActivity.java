/*
 * Shows the signed-in user's bank cards, fetched from the server by user id, with a count label,
 * an empty-state text and an optional banner ad under the list. Tapping a card opens a detail
 * screen, and two buttons open the all-cards and add-card screens. All three start for result with
 * request code 100, and a returning result code 100 reloads the list. The banner is requested half
 * a second after creation when the stored show flag is on and the first-launch flag is off.
 * onDestroy cancels the pending ad task, the card request and the loaded ad.
 */
package com.allefen.huoyun.activity.carManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.CardAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.CardBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.util.UIUtils;
import com.allefen.huoyun.view.DislikeDialog;
import com.allefen.libslibrary.ChuanShanJiaBean;
import com.allefen.libslibrary.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarManagerActivity extends BaseActivity {

    private ListView listView;
    private Intent mIntent;
    private ArrayList<CardBean> mList;
    private CardAdapter mAdapter;
    private TextView tv_no_text, tv_ka_number;
    private ProgressDialog dialog;
    private String userId;
    private boolean isFirstLaunch;
    private boolean isShow;
    private View express_container;
    //穿山甲广告加载数据
    private FrameLayout mExpressContainer;
    /**
     * Created only when the ad is enabled in onCreate; loadExpressAd relies on it being set.
     */
    private TTAdNative mTTAdNative;
    /**
     * The last loaded ad, kept so onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Main-looper handler for the delayed ad request; onDestroy clears its callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when an ad arrives; the render callbacks log the milliseconds elapsed since then.
     */
    private long startTime = 0;
    /**
     * Set true on the first download progress callback and left true afterwards.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        setContentView(R.layout.activity_car_manager);

        mContext = this;
        userId = BaseApplication.mSettings.getString(HYContent.UserId, "");
        initView();
        //页面加载的时候取出是否是首次加载
        isFirstLaunch = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        //页面加载的时候取出是否显示穿山甲
        isShow = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
        // The ad slot is shown only when the show flag is on and the first-launch flag is off.
        // Both flags default to false when missing.
        if (isShow && !isFirstLaunch) {
            express_container.setVisibility(View.VISIBLE);
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);
            // After 500 ms both flags are read again, so a flag changed during the delay prevents
            // the request. The width is the screen width in dp and the height is 150.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isfirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
                    boolean b = BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false);
                    if (b && !isfirst) {
                        mExpressContainer.removeAllViews();
                        loadExpressAd(ChuanShanJiaBean.BANNER_ID, (int) UIUtils.getScreenWidthDp(mContext), 150); //动态计算广告的大小
                    }
                }
            }, 500);
        } else {
            // INVISIBLE, unlike GONE, keeps the slot's space in the layout.
            express_container.setVisibility(View.INVISIBLE);
        }
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        TitileLayout titileLayout = findViewById(R.id.titleView);
        // express_container and mExpressContainer look up the same view id. The first drives
        // visibility, and the cast one holds the rendered ad view.
        express_container = findViewById(R.id.express_container);
        //设置标题
        titileLayout.hideRight();
        titileLayout.setTitleClickListener(new TitileLayout.TitleClickListener() {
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
        listView = findViewById(R.id.listView);
        tv_no_text = findViewById(R.id.tv_no_text);
        tv_ka_number = findViewById(R.id.tv_ka_number);
        //穿山甲广告位
        mExpressContainer = (FrameLayout) findViewById(R.id.express_container);

        mList = new ArrayList<>();
        // The adapter shares mList, so list changes appear only after notifyDataSetChanged.
        mAdapter = new CardAdapter(mContext, mList);
        listView.setAdapter(mAdapter);
        //条目点击事件
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(mContext, DeleteCardActivity.class);
            // The selected CardBean travels as an intent extra, so it must be Serializable or
            // Parcelable for this putExtra call.
            intent.putExtra("bean", mList.get(position));
            startActivityForResult(intent, 100);
        });

    }

    private void initData() {
        // Each load opens a new progress dialog, and both callbacks dismiss it.
        showProgress();
        // The tag lets onDestroy cancel this request, so its callbacks do not run against a
        // destroyed screen.
        GetRequest<String> request = OkGo.<String>get(HYContent.GET_USER_BANK_CARD + "?userId=" + userId)
                .tag("GET_USER_BANK_CARD");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                hideProgress();
                // Clearing first means a non-success status or a parse error leaves the list empty
                // and shows the empty text.
                mList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if ("success".equals(jsonObject.getString("status"))) {
                        JSONArray obj = jsonObject.getJSONArray("obj");
                        int length = obj.length();
                        // The count label changes only on success; otherwise it keeps its previous
                        // text.
                        tv_ka_number.setText("(" + length + "张)");
                        // fastjson maps each array element onto CardBean by field names.
                        List<CardBean> cardBeans = JSON.parseArray(obj.toString(), CardBean.class);
                        mList.addAll(cardBeans);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Visibility is decided from the list size, so a successful reply with an
                    // empty array also shows the empty text.
                    if (mList.size() == 0) {
                        listView.setVisibility(View.GONE);
                        tv_no_text.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        tv_no_text.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listView.setVisibility(View.GONE);
                    tv_no_text.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Response<String> response) {
                hideProgress();
                listView.setVisibility(View.GONE);
                tv_no_text.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Dispatches by view id, and ids other than these two do nothing. Both targets start with
     * request code 100, matching the reload check in onActivityResult.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.ll_all_card) {
            mIntent = new Intent(mContext, SeeAllCardActivity.class);
            // The all-cards screen receives an empty CardBean as its "bean" extra.
            mIntent.putExtra("bean", new CardBean());
            startActivityForResult(mIntent, 100);
        } else if (v.getId() == R.id.ll_add_card) {
            mIntent = new Intent(mContext, EditCardActivity.class);
            startActivityForResult(mIntent, 100);
        }
    }

    //穿山甲Banner广告加载数据
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // Clears any earlier ad, then requests a single ad whose rendered size is the width and
        // height passed in.
        mExpressContainer.removeAllViews();

        //step5:创建広告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        //step6:请求广告，对请求回调的广告作渲染処理
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // On failure the container is emptied, so no stale ad remains.
            @Override
            public void onError(int code, String message) {
                Log.e("DONG1", "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, and the 3000 ms slide interval sets how often it
                // rotates.
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(3000);
                // Listeners are attached before render so the render result callback is received.
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                if (mTTAd != null) {
                    mTTAd.render();
                }
            }
        });
    }

    /**
     * Registers show and render callbacks, then always the SDK's default dislike style. A download
     * listener is added only for one interaction type.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                // The rendered view replaces whatever the container held.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);

            }
        });
        //dislike设置
        bindDislike(ad, false);
        //只有下载类广告才设置下载监听
        if (ad.getInteractionType() != 4) {
            // Any interaction type other than 4 leaves the ad without a download listener.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    /**
     * With customStyle true, a DislikeDialog built from the ad's filter words is used, and the
     * step is skipped when there are none; otherwise the SDK's default dislike popup is
     * registered. Either path empties the container when the user picks a reason.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(CarManagerActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Pending delayed ad requests and the in-flight card request are dropped before the
        // activity goes away.
        mHandler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag("GET_USER_BANK_CARD");
        super.onDestroy();
        //step6:在不需要时，销毁广告
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    public void showProgress() {
        // A new dialog replaces the field each time, and hideProgress dismisses only the latest
        // one.
        dialog = ProgressDialog.createDialog(this);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when both the request code and the result code are 100. Cancellations or
        // other result codes leave the list unchanged.
        if (resultCode == 100 && requestCode == 100) {
            initData();
        }
    }
}
