/*
 * Shows a user's vehicles in one list, with native express ads from the ad SDK mixed into the same
 * data list. Each entry in mData is either a UserCarBean or an ad object. getItemViewType sorts
 * each position into a normal row or one of six ad view types, and getView sends it to
 * getNormalView or getVideoView to match. A vehicle row shows its plate, size, status and driver
 * grid, and its tappable parts all report to one OnitemClick callback with the row position. An ad
 * row puts the ad's SDK-built view into a container and attaches the ad's dislike and download
 * callbacks. Choosing dislike on an ad removes it from mData and refreshes the list.
 */
package com.allefen.huoyun.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.DiversViewAdapter;
import com.allefen.huoyun.bean.UserCarBean;
import com.allefen.huoyun.util.MyItemDecoration;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.view.DislikeDialog;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UserCarAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Holds vehicles and ads together. Any entry that is not a UserCarBean is cast to
     * TTNativeExpressAd, so no other type may be added.
     */
    private final List<Object> mData;
    private final LayoutInflater inflater;
    /**
     * Gets every click from a vehicle row, together with the row position.
     */
    private final OnitemClick item;
    /**
     * Replaced with a new driver adapter each time a row with drivers is bound, so it holds only
     * the most recently bound row's adapter.
     */
    private DiversViewAdapter mAdapter;

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * Holds the widget references of one vehicle row. It is stored in the row's tag when the row
     * is inflated.
     */
    class Hondle {
        public TextView tv_car_no;
        public LinearLayout ll_lahuo;
        public View ll_detail;
        public LinearLayout ll_delete;
        public View line;
        public TextView tv_chechang;
        public View bianji_view;
        public RecyclerView recycleView;
        public LinearLayout ll_add_driver;
        public LinearLayout no_drivers_view;
        public LinearLayout ll_edit;
        public TextView tv_state;
    }
    public UserCarAdapter(Context mContext, List<Object> data,OnitemClick item) {
        this.item=item;
        this.mData = data;
        this.mContext = mContext;
        inflater= LayoutInflater.from(mContext);
    }
    // 无广告类型
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    /**
     * The ad types keep separate values so a recycled view is handed only to a position of the
     * same type, even though every ad type uses the same layout.
     */
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;
    // 竖版的大图
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;
    // 视频竖屏
    private static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;

    /**
     * Holds the container that the ad's express view is added to. It is also the key for the
     * download listener map.
     */
    private static class AdViewHolder {
        //Express 视频
        FrameLayout videoView;
    }
    /**
     * A weak map lets an entry go away once its holder is no longer in use. isValid uses it to
     * tell which listener is current for a holder.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    @Override
    public int getViewTypeCount() {
        // Gives 7, because the types run from 0 to 6 and every type value must be below this
        // count.
        return ITEM_VIEW_TYPE_VIDEO_VERTICAL + 1;
    }

    /**
     * 根据数据类型返回对应的布局
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Null items get ITEM_VIEW_TYPE_NORMAL. Ads whose image mode matches none of the listed
        // modes get ITEM_VIEW_TYPE_LARGE_PIC_AD, since every ad type uses the same layout.
        if (item != null && !(item instanceof UserCarBean)) {
            // For example, an ad whose image mode is IMAGE_MODE_VIDEO gets type 4, and getView
            // then sends it to getVideoView.
            TTNativeExpressAd ad = (TTNativeExpressAd) item;
            if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_SMALL_IMG) {
                return ITEM_VIEW_TYPE_SMALL_PIC_AD;
            } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_LARGE_IMG) {
                return ITEM_VIEW_TYPE_LARGE_PIC_AD;
            } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_GROUP_IMG) {
                return ITEM_VIEW_TYPE_GROUP_PIC_AD;
            } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {
                return ITEM_VIEW_TYPE_VIDEO;
            } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VERTICAL_IMG) { //竖屏
                return ITEM_VIEW_TYPE_VERTICAL_IMG;
            } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) { //竖版视频
                return ITEM_VIEW_TYPE_VIDEO_VERTICAL;
            }
            return ITEM_VIEW_TYPE_LARGE_PIC_AD;
        }
        return ITEM_VIEW_TYPE_NORMAL;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        //在getView方法中根据不同的视图类型，inflate不同的视图
        Object ad = getItem(i);
        // The type is worked out again from the item. This keeps the branch taken here the same as
        // the view type the list used to pick the recycled view.
        int type = getItemViewType(i);
        switch (type) {
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VERTICAL_IMG: //竖版图片
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL: //竖版视频
                Log.d("DONG1","有广告的positon:"+i);
                // Every one of the six ad types is drawn by getVideoView.
                return getVideoView(view, viewGroup, (TTNativeExpressAd) ad);
            case ITEM_VIEW_TYPE_NORMAL:
            default:
                Log.d("DONG1","无广告的,positon:"+i);
                // Unknown types end up here too, and the item is then cast to UserCarBean.
                return getNormalView(view, viewGroup, i);
        }
    }

    private View getNormalView(View view, ViewGroup viewGroup, final int i) {
        Hondle hondle = null;
        // The setup of the driver grid is done only when the row is inflated. Repeating
        // addItemDecoration on each bind would stack one more decoration each time.
        if (view == null) {
            hondle = new Hondle();
           view = inflater.inflate(R.layout.car_list_adapter, null);
            hondle.tv_car_no=(TextView)view.findViewById(R.id.tv_car_no);
            hondle.ll_lahuo=(LinearLayout) view.findViewById(R.id.ll_lahuo);
            hondle.ll_detail=view.findViewById(R.id.ll_detail);
            hondle.ll_delete=(LinearLayout)view.findViewById(R.id.ll_delete);
            hondle.line=view.findViewById(R.id.line);
            hondle.tv_chechang=(TextView)view.findViewById(R.id.tv_chechang);
            hondle.bianji_view=view.findViewById(R.id.bianji_view);
            hondle.recycleView=(RecyclerView)view.findViewById(R.id.recycleView);
            //当确定适配器内容不会改变时，使用它可以改善RecycleView的性能
            hondle.recycleView.setHasFixedSize(true);
            // 设置动画
            hondle.recycleView.setItemAnimator(new DefaultItemAnimator());
            hondle.recycleView.addItemDecoration(new MyItemDecoration());
            // Four columns, so drivers wrap onto a new row after every fourth one.
            GridLayoutManager manager = new GridLayoutManager(mContext,
                    4);
            hondle.recycleView.setLayoutManager(manager);
            hondle.ll_add_driver=(LinearLayout) view.findViewById(R.id.ll_add_driver);
            hondle.no_drivers_view=(LinearLayout) view.findViewById(R.id.no_drivers_view);
            hondle.ll_delete=(LinearLayout)view.findViewById(R.id.ll_delete);
            hondle.ll_edit=(LinearLayout)view.findViewById(R.id.ll_edit);
            hondle.tv_state=(TextView)view.findViewById(R.id.tv_state);
            view.setTag(hondle);
        } else {
            hondle = (Hondle) view.getTag();
        }
        // The position is used directly on mData. A normal row is only reached for non-ad items.
        UserCarBean bean= (UserCarBean) mData.get(i);
        // Joins the length and the type name with the labels, for example a length of 4.2 gives
        // "车长4.2|车型" followed by the type name.
        String vechile="车长"+bean.getVehicleLength()+"|车型"+bean.getVehicleTypeName();
        hondle.tv_chechang.setText(vechile);
        List<UserCarBean.Drivers> mdata=bean.getDrivers();
        // The driver grid is shown only when the list has at least one driver. A null or empty
        // list shows the no-driver view, which can be tapped like the other parts.
        if (mdata!=null&&mdata.size()>0){
            mAdapter=new DiversViewAdapter(mContext,mdata);
            hondle.recycleView.setAdapter(mAdapter);
            hondle.recycleView.setVisibility(View.VISIBLE);
            hondle.no_drivers_view.setVisibility(View.GONE);
        }else{
            hondle.recycleView.setVisibility(View.GONE);
            hondle.no_drivers_view.setVisibility(View.VISIBLE);
        }

        // Every branch below sets the state text, the colors, the plate background and whether the
        // edit area and line are shown. This stops a recycled row from keeping values from the
        // vehicle it showed before.
        if(bean.isNotSeeButtons()){
            //不显示编辑按钮，只显示车辆状态
            if (bean.getVehicleStatus().equals("In_Transit")){
                hondle.tv_state.setVisibility(View.VISIBLE);
                hondle.tv_state.setTextColor(Color.parseColor("#D47E50"));
                hondle.tv_state.setText("运输中");
                hondle.tv_car_no.setBackgroundResource(R.mipmap.right_yuanjiao);
            }else{
                hondle.tv_state.setText("空闲中");
                hondle.tv_state.setTextColor(Color.parseColor("#777777"));
                hondle.tv_state.setVisibility(View.VISIBLE);
                hondle.tv_car_no.setBackgroundResource(R.mipmap.right_yanjiao_gray);
            }
            hondle.bianji_view.setVisibility(View.GONE);
            hondle.line.setVisibility(View.GONE);
        }else{
            // A vehicle in transit hides the edit area. The status text comes from the bean, and
            // the orange color set on a later line is the one that stays.
            if (bean.getVehicleStatus().equals("In_Transit")){
                hondle.tv_state.setText(bean.getVehicleStatusStr());
                hondle.tv_state.setTextColor(mContext.getResources().getColor(R.color.main_color));

                hondle.bianji_view.setVisibility(View.GONE);
                hondle.tv_state.setTextColor(Color.parseColor("#D47E50"));
                hondle.tv_car_no.setBackgroundResource(R.mipmap.right_yuanjiao);
                hondle.line.setVisibility(View.GONE);

            }else{
                String status=bean.getVehicleStatusStr();
                // A blank status string falls back to the idle label, so the state text is never
                // shown empty.
                if (StringUtils.isBlank(bean.getVehicleStatusStr())){
                    status="空闲";
                }
                hondle.tv_state.setText(status);
                hondle.bianji_view.setVisibility(View.VISIBLE);
                hondle.tv_car_no.setBackgroundResource(R.mipmap.right_yanjiao_gray);
                hondle.tv_state.setTextColor(Color.parseColor("#777777"));
                hondle.line.setVisibility(View.VISIBLE);
            }
        }
        hondle.tv_car_no.setText(bean.getLicensePlateNumber());
        // Each tappable part sends its own view and the same position. The callback picks the
        // action from the view it is given.
        hondle.ll_lahuo.setOnClickListener(view1 -> item.onItemClick(view1,i));
        hondle.ll_delete.setOnClickListener(view1 -> item.onItemClick(view1,i));
        hondle.ll_edit.setOnClickListener(view1 -> item.onItemClick(view1,i));
        hondle.no_drivers_view.setOnClickListener(view1 -> item.onItemClick(view1,i));
        // Fires the callback on ACTION_UP over the driver grid, because taps land on the grid's
        // children rather than on the row.
        hondle.recycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    item.onItemClick(view,i);
                }
                // Returning false leaves the event for the RecyclerView, so scrolling and taps on
                // its children still work.
                return false;
            }
        });
        hondle.ll_detail.setOnClickListener(view1 -> item.onItemClick(view1,i));

        return view;
    }

    /**
     * All exceptions thrown while binding are caught and printed, and the view is still returned.
     * If the failure happens while inflating, that view can be null.
     */
    private View getVideoView(View convertView, ViewGroup viewGroup, TTNativeExpressAd ad) {
        try {
            AdViewHolder viewHolder;
            if (convertView == null) {
                // Inflated with the parent so the layout params apply, and with attachToRoot set
                // to false as the list requires.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, viewGroup, false);
                viewHolder = new AdViewHolder();
                viewHolder.videoView = (FrameLayout) convertView.findViewById(R.id.iv_listitem_express);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AdViewHolder) convertView.getTag();
            }
            // Dislike and download callbacks are attached again on every bind, because a recycled
            // holder may now show a different ad.
            bindData(convertView, viewHolder, ad);
            if (viewHolder.videoView != null) {
                View expressView = ad.getExpressAdView();
                if (expressView != null) {
                    // This clears the previous ad's view from the recycled container. A View may
                    // have only one parent, so if another row's container still holds the express
                    // view, it is detached from there before it is added here.
                    viewHolder.videoView.removeAllViews();
                    if (expressView.getParent() != null) {
                        ((ViewGroup) expressView.getParent()).removeView(expressView);
                    }
                    viewHolder.videoView.addView(expressView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 设置广告的不喜欢
     *
     * @param ad
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // Only the custom style shows the filter words in a DislikeDialog, and it returns early if
        // there are no words. bindData passes false, so the default SDK dislike popup is the one
        // used.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //点击选项时移除广告
                    mData.remove(ad);
                    // Removing an item moves every later item up by one position. The refresh
                    // rebinds the rows, so the positions captured in click handlers are set again.
                    notifyDataSetChanged();
                }
            });
            // Here the context is cast to Activity, so the adapter has to be built with an
            // Activity context for this path.
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity)mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                mData.remove(ad);
                // Same removal and refresh as in the custom dialog path, started when the user
                // picks a reason in the default popup.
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


    /**
     * 设置广告元素
     *
     * @param convertView
     * @param viewHolder
     * @param ad
     */
    private void bindData(View convertView, final AdViewHolder viewHolder, TTNativeExpressAd ad) {
        //设置dislike弹窗
        bindDislike(ad, false);
        // A download listener is attached only to ads whose interaction is an app download.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bindDownloadListener(viewHolder, ad);
        }
    }

    private void bindDownloadListener(final AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Becomes true at the first active-progress callback and then stays true.
            boolean mHasShowDownloadActive = false;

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
                // A listener counts as current only while it is the one stored for its holder.
                // After the holder is rebound to another download ad, the old listener's callbacks
                // return at once.
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        ad.setDownloadListener(downloadListener);
        // Stored after setDownloadListener, replacing any earlier listener for this holder, so
        // only the newest one passes isValid.
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }

    /**
     * Receives the clicked view and the position captured when the row was bound.
     */
    public interface OnitemClick{
        void onItemClick(View view,int positon);
    }

}
