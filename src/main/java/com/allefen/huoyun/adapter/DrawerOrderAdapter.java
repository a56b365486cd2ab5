/*
 * Fills a list from one mixed list in which each entry is either a DrawerOrderBean order or, if it
 * is not one, a TTNativeExpressAd ad. getItemViewType sorts the entries into seven types. getView
 * sends order rows to getNormalView, which fills a recycled row held by a Hondle with plate,
 * drivers, avatars, addresses and money figures. It sends ad rows to getVideoView, which puts the
 * ad's express view into a FrameLayout. Ads get a dislike callback that removes them from mList,
 * and download ads get a listener tracked per holder. The phone icons store a number in the shared
 * phone field, and goCall dials it only if CALL_PHONE is already granted.
 */
package com.allefen.huoyun.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.DrawerOrderBean;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.view.DislikeDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DrawerOrderAdapter extends BaseAdapter {
    /**
     * Holds orders and ads side by side and must be a mutable list, because the dislike callbacks
     * remove ads from it.
     */
    private List<Object> mList;
    private final Context mContext;
    private ImageLoader imageLoader;
    private final LayoutInflater inflater;

    public DrawerOrderAdapter(Context context, List<Object> mList) {
        this.mList = mList;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        if (this.imageLoader == null)
            this.imageLoader = ImageLoader.getInstance();
    }


    /**
     * Swaps the backing list only. The list is not redrawn until notifyDataSetChanged is called.
     */
    public void setList(List<Object> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Throws if mList is null, so the adapter must be given a list before the view asks for
        // rows.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the dislike callback removes an ad
        // ahead of a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item yields ITEM_VIEW_TYPE_NORMAL. An ad whose image mode is not one of the six
        // listed yields ITEM_VIEW_TYPE_LARGE_PIC_AD.
        Object o = getItem(position);
        // 非订单数据即为广告，按广告图片模式区分类型
        if (o != null && !(o instanceof DrawerOrderBean)) {
            // Any non-null entry that is not an order must be a TTNativeExpressAd, or this cast
            // throws.
            TTNativeExpressAd ad = (TTNativeExpressAd) o;
            if (ad.getImageMode() == 4) {
                return ITEM_VIEW_TYPE_GROUP_PIC_AD;
            } else if (ad.getImageMode() == 2) {
                return ITEM_VIEW_TYPE_SMALL_PIC_AD;
            } else if (ad.getImageMode() == 3) {
                return ITEM_VIEW_TYPE_LARGE_PIC_AD;
            } else if (ad.getImageMode() == 5) {
                return ITEM_VIEW_TYPE_VIDEO;
            } else if (ad.getImageMode() == 16) {
                return ITEM_VIEW_TYPE_VERTICAL_IMG;
            } else if (ad.getImageMode() == 15) {
                return ITEM_VIEW_TYPE_VIDEO_VERTICAL;
            }
            return ITEM_VIEW_TYPE_LARGE_PIC_AD;
        }
        return ITEM_VIEW_TYPE_NORMAL;
    }

    /**
     * The values must stay in 0..6, below the count from getViewTypeCount, because ListView uses
     * them as indexes into its recycle pools.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;
    private static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;

    @Override
    public int getViewTypeCount() {
        // Matches the seven constants 0..6. A new view type needs this raised as well.
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        // The six ad types share one layout, but their separate type numbers keep recycled views
        // in separate pools. An order row is therefore never handed an ad container as
        // convertView, and an ad row never gets an order row.
        switch (getItemViewType(position)) {
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
                Log.e("DONG1", "有广告的positon:" + position);
                return getVideoView(convertView, parent, (TTNativeExpressAd) item);
            default:
                Log.e("DONG1", "无广告的,positon:" + position);
                return getNormalView(convertView, position);
        }
    }

    private View getNormalView(View convertView, int position) {
        View view = null;
        Hondle hondle = null;
        // A recycled convertView comes from the same NORMAL pool, so its tag is always the Hondle
        // set below.
        if (convertView == null) {
            hondle = new Hondle();
            // Inflating with a null parent drops the layout params declared on the row's root
            // element.
            view = inflater.inflate(R.layout.hy_drawer_order_adapter, null);
            hondle.iv_phone = view.findViewById(R.id.iv_phone);
            hondle.ll_state = view.findViewById(R.id.ll_state);
            hondle.iv_phone_2 = view.findViewById(R.id.iv_phone_2);
            hondle.tv_chepaihao = view.findViewById(R.id.tv_chepaihao);
            hondle.tv_create_time = view.findViewById(R.id.tv_create_time);
            hondle.iv_main_driver_head = view.findViewById(R.id.iv_main_driver_head);
            hondle.tv_main_driver = view.findViewById(R.id.tv_main_driver);
            hondle.tv_lizi = view.findViewById(R.id.tv_lizi);

            hondle.hy_fu_head = view.findViewById(R.id.hy_fu_head);
            hondle.tv_fu_driver = view.findViewById(R.id.tv_fu_driver);

            hondle.tv_first = view.findViewById(R.id.tv_first);
            hondle.tv_first_1 = view.findViewById(R.id.tv_first_1);

            hondle.tv_sencend = view.findViewById(R.id.tv_sencend);
            hondle.tv_sencend_1 = view.findViewById(R.id.tv_sencend_1);


            hondle.tv_first_wight = view.findViewById(R.id.tv_first_wight);

            hondle.tv_last_wight = view.findViewById(R.id.tv_last_wight);
            hondle.tv_kui_wight = view.findViewById(R.id.tv_kui_wight);
            hondle.tv_lirun_wight = view.findViewById(R.id.tv_lirun_wight);
            hondle.tv_shouru = view.findViewById(R.id.tv_shouru);

            view.setTag(hondle);
        } else {
            hondle = (Hondle) convertView.getTag();
            view = convertView;
        }
        DrawerOrderBean drawerOrderBean = (DrawerOrderBean) mList.get(position);
        // 运单状态为 In_Transit 时使用高亮背景，其余为灰色
        if ("In_Transit".equals(drawerOrderBean.getTransportBillState())) {
            // Both branches set a background, so a recycled row never keeps the state colour of
            // the order it showed before.
            hondle.ll_state.setBackgroundResource(R.mipmap.right_yuanjiao);
        } else {
            hondle.ll_state.setBackgroundResource(R.mipmap.right_yanjiao_gray);
        }

        hondle.tv_chepaihao.setText(StringUtils.isEmpty(drawerOrderBean.getLicensePlateNumber()) ? "" : drawerOrderBean.getLicensePlateNumber());
        hondle.tv_create_time.setText(StringUtils.isEmpty(drawerOrderBean.getCreateTime()) ? "" : drawerOrderBean.getCreateTime());
        List<DrawerOrderBean.Drawers> drawers = drawerOrderBean.getDrivers();
        String mainDriverUserName = drawerOrderBean.getMainDriverUserName();
        String copilotUserName = drawerOrderBean.getCopilotUserName();
        hondle.tv_lizi.setText(drawerOrderBean.getExampleTitle());

        // With no drivers, both names show the placeholder. With one driver, the main name comes
        // from drawers[0] and the copilot shows the placeholder. With two or more, the copilot
        // text set from drawers[1] is kept only when mainDriverUserName is non-empty and equals
        // copilotUserName. Otherwise copilotUserName replaces it, so main "a" with copilot "b"
        // shows "b".
        if (drawers != null && drawers.size() > 0) {
            if (drawers.size() == 1) {
                hondle.tv_main_driver.setText(drawers.get(0).getDriverNick());
                hondle.tv_fu_driver.setText("暂无司机");
            } else {
                hondle.tv_main_driver.setText(drawers.get(0).getDriverNick());
                hondle.tv_fu_driver.setText(drawers.get(1).getDriverNick());
                if (!StringUtils.isEmpty(mainDriverUserName) && mainDriverUserName.equals(copilotUserName)) {
                    hondle.tv_fu_driver.setText(drawers.get(1).getDriverNick());
                } else {
                    hondle.tv_fu_driver.setText(copilotUserName);
                }
            }
        } else {
            hondle.tv_main_driver.setText("暂无司机");
            hondle.tv_fu_driver.setText("暂无司机");
        }
        if (!StringUtils.isEmpty(drawerOrderBean.getMainDriverUserAvatarUrl())) {
            // setOldController lets Fresco reuse the controller that the recycled view already
            // holds, instead of building a new one on every bind.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(drawerOrderBean.getMainDriverUserAvatarUrl())
                    .setOldController(hondle.iv_main_driver_head.getController())
                    .build();
            hondle.iv_main_driver_head.setController(controller);
        } else {
            // Clearing the controller stops a recycled row from still showing the previous order's
            // avatar.
            hondle.iv_main_driver_head.setController(null);
        }

        if (!StringUtils.isEmpty(drawerOrderBean.getCopilotUserAvatarUrl())) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(drawerOrderBean.getCopilotUserAvatarUrl())
                    .setOldController(hondle.hy_fu_head.getController())
                    .build();
            hondle.hy_fu_head.setController(controller);
        } else {
            hondle.hy_fu_head.setController(null);
        }
        // Each loading and unloading address is written to two views. A null or empty address
        // shows the no-address text.
        hondle.tv_first.setText(StringUtils.isEmpty(drawerOrderBean.getLoadingAddress()) ? "暂无地址信息" : drawerOrderBean.getLoadingAddress());
        hondle.tv_first_1.setText(StringUtils.isEmpty(drawerOrderBean.getLoadingAddress()) ? "暂无地址信息" : drawerOrderBean.getLoadingAddress());
        hondle.tv_sencend.setText(StringUtils.isEmpty(drawerOrderBean.getUnloadingAddress()) ? "暂无地址信息" : drawerOrderBean.getUnloadingAddress());
        hondle.tv_sencend_1.setText((StringUtils.isEmpty(drawerOrderBean.getUnloadingAddress())) ? "暂无地址信息" : drawerOrderBean.getUnloadingAddress());
        // Weights and money are shown as the strings the bean gives, with no formatting. Only a
        // null or empty value is replaced by "0.00".
        hondle.tv_first_wight.setText(StringUtils.isEmpty(drawerOrderBean.getNetPrimaryWeight()) ? "0.00" : drawerOrderBean.getNetPrimaryWeight());
        hondle.tv_last_wight.setText(StringUtils.isEmpty(drawerOrderBean.getNetWeightReceived()) ? "0.00" : drawerOrderBean.getNetWeightReceived());
        hondle.tv_kui_wight.setText(StringUtils.isEmpty(drawerOrderBean.getTotalExpenditure()) ? "0.00" : drawerOrderBean.getTotalExpenditure());
        hondle.tv_lirun_wight.setText(StringUtils.isEmpty(drawerOrderBean.getNetIncome()) ? "0.00" : drawerOrderBean.getNetIncome());
        hondle.tv_shouru.setText((StringUtils.isEmpty(drawerOrderBean.getTotalRevenue())) ? "0.00" : drawerOrderBean.getTotalRevenue());

        // Listeners are set again on every bind, so they capture this row's drawers list and not
        // that of a recycled row. The first icon needs at least one driver and the second needs at
        // least two.
        hondle.iv_phone.setOnClickListener(v -> {
            if (drawers != null && drawers.size() >= 1) {
                phone = drawers.get(0).getDriverPhone();
                goCall();
            } else {
                ToastUtils.show(mContext, "暂无司机");
            }
        });

        hondle.iv_phone_2.setOnClickListener(v -> {
            if (drawers != null && drawers.size() >= 2) {
                phone = drawers.get(1).getDriverPhone();
                goCall();
            } else {
                ToastUtils.show(mContext, "暂无司机");
            }
        });
        return view;
    }

    /**
     * Any exception while binding is caught and printed. The row then comes back only partly
     * filled, or as null if inflation itself failed.
     */
    private View getVideoView(View convertView, ViewGroup viewGroup,
                              final TTNativeExpressAd ad) {
        try {
            //列表广告可以被复用，复用广告时，需要注意同时复用该ad的一些“关联对象”，否则会有异常
            AdViewHolder holder;
            if (convertView == null) {

                // Inflating against the parent without attaching keeps the root layout params from
                // the XML.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, viewGroup, false);
                holder = new AdViewHolder();

                holder.videoView = (FrameLayout) convertView.findViewById(R.id.iv_listitem_express);

                convertView.setTag(holder);

            } else {
                holder = (AdViewHolder) convertView.getTag();
            }

            // Runs on every bind, also for recycled views, so the dislike callback and download
            // listener always belong to the ad now shown.
            bindData(convertView, holder, ad);

            if (holder.videoView != null) {
                //获取广告View
                View expressAdView = ad.getExpressAdView();


                // The container is cleared first so it holds at most one ad view. If the ad view
                // is still attached to another parent it is detached from there before it is
                // added.
                if (expressAdView != null) {
                    //先移除videoView中缓存的adView，这个其实也不应该存在的，为了安全而已。
                    holder.videoView.removeAllViews();
                    if (expressAdView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
                    }
                    // By this point the ad view has no parent, so adding it cannot fail because it
                    // is already attached elsewhere.
                    holder.videoView.addView(expressAdView);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }





    class Hondle {
        public ImageView iv_phone;
        public LinearLayout ll_state;
        public ImageView iv_phone_2;
        public TextView tv_chepaihao;
        public TextView tv_create_time;
        public SimpleDraweeView iv_main_driver_head;
        public TextView tv_main_driver;
        public TextView tv_lizi;
        public SimpleDraweeView hy_fu_head;

        public TextView tv_fu_driver;
        public TextView tv_first;
        public TextView tv_first_wight;
        public TextView tv_sencend;
        public TextView tv_last_wight;
        public TextView tv_kui_wight;
        public TextView tv_lirun_wight;
        public TextView tv_shouru;
        public TextView tv_first_1;
        public TextView tv_sencend_1;

    }

    /**
     * Holds one download listener per holder, replaced each time that holder is bound to a
     * download ad. Weak keys let an entry go once its holder is no longer referenced.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    private static class AdViewHolder {
        FrameLayout videoView;
    }

    /**
     * Every ad gets a dislike callback. Only ads with interaction type 4 also get a download
     * listener.
     */
    private void bindData(View view,final  AdViewHolder viewHolder, final TTNativeExpressAd ad) {
        //可以做一些信息流广告的自定义设置
        bindDislike(ad, false);

        // 交互类型 4 为下载类广告
        switch (ad.getInteractionType()) {
            case 4:
                bindDownloadListener(viewHolder, ad);
                break;
        }
    }

    /**
     * bindData always passes false, so the default template branch runs. It casts mContext to
     * Activity, which means the adapter must be created with an Activity context.
     */
    private void bindDislike(final TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {//使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // With no filter words the custom dialog is not set at all and the method returns.
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(filterWord -> {
                //用户选择不喜欢原因后，移除广告展示
                mList.remove(ad);
                notifyDataSetChanged();
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s) {
                //用户选择不喜欢原因后，移除广告展示
                mList.remove(ad);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    private void bindDownloadListener(AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Turns true on the first active-download callback and stays true for this listener.
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            private boolean isValid() {
                // True only while this listener is still the one stored for the holder. Once the
                // holder is bound to another download ad, this listener's callbacks return early.
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        ad.setDownloadListener(downloadListener);
        // Replaces any earlier listener stored for the same holder, and that earlier listener's
        // isValid then returns false.
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }


    /**
     * Shared by both phone icons. The click handlers write it just before goCall reads it, and the
     * dialog reads it again when the call button is pressed.
     */
    private String phone;

    private void goCall() {
        // The dialog shows the number itself as its message. Cancel only dismisses it, and the
        // neutral button places the call.
        new AlertDialog.Builder(mContext, 5).setTitle("提示").setMessage(phone).setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        }).setNeutralButton("呼叫", (dialog, which) -> {
            dialog.dismiss();
            // If the permission is missing, a request is sent and nothing is dialled, so the user
            // has to tap call again after granting it.
            if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
                // ACTION_CALL places the call straight away instead of opening the dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                mContext.startActivity(intent);
            }
        }).create().show();

    }


    /**
     * Returns true only when the permission is already granted. Otherwise it asks the host for it
     * with the given request code and returns false. That request casts mContext to BaseActivity,
     * so the context must be one.
     */
    public boolean checkReadPermission(String ReadRecordPermission, int number) {
        boolean permission = false;
        int checkSelfPermission = ContextCompat.checkSelfPermission(mContext, ReadRecordPermission);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            // 未授权时向宿主 Activity 申请权限，本次返回 false
            ActivityCompat.requestPermissions((BaseActivity) mContext, new String[]{ReadRecordPermission}, number);
        } else {
            permission = true;
        }
        return permission;
    }


}
