/*
 * Shows a full-screen vertical feed of videos, one per page, beneath a horizontal strip of
 * categories fetched from a server. onCreate builds the category strip and posts the category
 * request, then builds the video pager and its page listener. When the categories arrive, the
 * first is selected and its video list is requested, and tapping another category reloads the list
 * for that index. The list datas is filled by the video-list callback and read by the adapter and
 * the two title views, while the field position holds the page last reported as selected. Page
 * changes drive releaseVideo and playVideo, which reach into the pager's currently attached item
 * views rather than going through the adapter.
 */
package com.allefen.huoyun.activity;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.CalogeryAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.CalogeryBean;
import com.allefen.huoyun.bean.ViedoBean;
import com.allefen.huoyun.view.CustomVideoView;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawNativeExpressVideoActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private ViewPagerLayoutManager mLayoutManager;
    private static final String TAG = "DrawExpressActivity";
    /**
     * datas is handed to MyAdapter at construction and shared with it, so clearing or filling this
     * list and then calling notifyDataSetChanged is how the pager gets refreshed.
     */
    private List<ViedoBean> datas = new ArrayList<>();
    private TextView tv_title;
    private TextView tv_title_1;

    private CalogeryAdapter mAgeAdapter;
    private ArrayList<CalogeryBean> mCalogerList;
    private RecyclerView recyclerView;
    /**
     * Index of the category tapped last; the click handler compares each new tap with it to decide
     * which way to scroll one extra chip.
     */
    private int calogryPosition = 0;
    private ProgressDialog dialog;
    /**
     * Page last reported by onPageSelected; initData and onBindViewHolder read it to set the
     * titles, and it keeps its value when the category changes.
     */
    private int position=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window features have to be requested before setContentView below; any throwable from
            // these two calls is swallowed so the activity still opens.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Throwable e) {
        }
        this.mContext = this;
        setContentView(R.layout.activity_draw_native_express_video);
        // The category list and adapter must exist before initCalogeryData's callback fills them,
        // and initView must create mLayoutManager before initListener attaches to it.
        initRecycleView();
        initCalogeryData();
        initView();
        initListener();
    }

    private void initRecycleView() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(this.mContext, RecyclerView.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManagers);
        this.mCalogerList = new ArrayList();
        this.mAgeAdapter = new CalogeryAdapter(this.mContext, this.mCalogerList);
        // For the first or last index the strip scrolls straight to the tapped chip; otherwise it
        // scrolls one further in the direction of travel. With calogryPosition 3, a tap on 2
        // scrolls to 1 and a tap on 4 scrolls to 5, which keeps a neighbour in view; a repeat tap
        // on 3 counts as moving right.
        this.mAgeAdapter.setOnItemClickListener((view, i) -> {
            int size = mCalogerList.size() - 1;
            if (i <= 0 || i >= size) {
                recyclerView.scrollToPosition(i);
            } else if (calogryPosition > i) {
                recyclerView.scrollToPosition(i - 1);
            } else {
                recyclerView.scrollToPosition(i + 1);

            }
            calogryPosition = i;

            // Only a click on the view with id tv_fenlei changes the selection: every chip's flag
            // is reset so that just the tapped one is set, and then the video list for that
            // category is requested.
            if (view.getId() == R.id.tv_fenlei) {
                for (int i2 = 0; i2 < this.mCalogerList.size(); i2++) {
                    this.mCalogerList.get(i2).setSelect(i2 == i);

                }
                this.mAgeAdapter.notifyDataSetChanged();
                initData(i);
            }
        });
        this.recyclerView.setAdapter(this.mAgeAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    private void initView() {
        ViedoBean viedoBean = new ViedoBean();
        viedoBean.setAvatarUrl("http://p1.music.126.net/WbQbH2nMF8_30bj-wH92vg==/109951164781511113.jpg");
        viedoBean.setVideoUrl("http://203.0.113.10/vhot2.qqvideo.tc.qq.com/gzc_1000035_0b2e5ybcaaacfiaklliebjqjp3wdedxaeica.f204110.mp4?vkey=YOUR_VKEY");
        this.mRecyclerView = findViewById(R.id.recycler);
        tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tv_title_1 = findViewById(R.id.tv_title_1);
        // The layout manager pages the vertical list one item at a time and reports init, release
        // and selection through the listener that initListener sets.
        mLayoutManager = new ViewPagerLayoutManager(DrawNativeExpressVideoActivity.this, OrientationHelper.VERTICAL);
        mAdapter = new MyAdapter(datas);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Each call builds a new CustomVideoView that fills its FrameLayout parent; onBindViewHolder
     * casts the result to VideoView, and playVideo and releaseVideo only act on it when it is one.
     */
    private View getView() {
        CustomVideoView video = new CustomVideoView(this);
        video.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return video;
    }

    private void initListener() {
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                onLayoutComplete();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                DrawNativeExpressVideoActivity.this.position = position;
                // datas.get needs the selected position to lie inside the current list; both
                // titles show the same name.
                tv_title.setText(datas.get(position).getVideoName());
                tv_title_1.setText(datas.get(position).getVideoName());
                // The selected position is not passed to playVideo; it always works on the first
                // attached child.
                playVideo(0);
            }

            private void onLayoutComplete() {
                playVideo(0);
            }
        });
    }

    /**
     * 播放当前视频
     */
    private void playVideo(final int position) {
        // Nothing is started while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        View itemView = mRecyclerView.getChildAt(0);
        // Returns quietly when no page is attached yet, or when its video_layout holds no
        // VideoView, such as a page bound while datas was null.
        if (itemView == null) return;

        FrameLayout videoLayout = (FrameLayout) itemView.findViewById(R.id.video_layout);
        View childAt = videoLayout.getChildAt(0);
        if (childAt == null || !(childAt instanceof VideoView)) {
            return;
        }
        final VideoView videoView = (VideoView) childAt;
        final ImageView imgPlay = itemView.findViewById(R.id.img_play);
        final ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
        // The one-slot array lets the anonymous listener store the player it receives, since
        // locals captured by an inner class must be effectively final.
        final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        videoView.start();
        // VideoView.setOnInfoListener needs API 17, so on older devices this path never turns on
        // looping and never fades the cover.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Each info event from the player turns on looping and fades the cover image to
            // transparent over 200 ms to reveal the video; returning false leaves the event
            // unhandled by this listener.
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    mediaPlayer[0] = mp;
                    Log.e(TAG, "onInfo");
                     mp.setLooping(true);
                    imgThumb.animate().alpha(0).setDuration(200).start();

                    return false;
                }
            });
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e(TAG, "onPrepared");


            }
        });
        // A tap while the video plays pauses it and shows the play icon at alpha 1; a tap while it
        // is paused hides the icon and resumes. The choice is made from videoView.isPlaying(). The
        // listener is replaced each time playVideo runs on this page.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            boolean isPlaying = true;

            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    Log.e(TAG, "isPlaying:" + videoView.isPlaying());
                    imgPlay.animate().alpha(1f).start();
                    videoView.pause();
                    isPlaying = false;
                } else {
                    Log.e(TAG, "isPlaying:" + videoView.isPlaying());
                    imgPlay.animate().alpha(0f).start();
                    videoView.start();
                    isPlaying = true;
                }
            }
        });
    }

    /**
     * 停止上一个视频
     */
    private void releaseVideo(final int position) {
        if (isFinishing()) {
            return;
        }
        // Here position is an attached-child index, 0 or 1, not an adapter position.
        View itemView = mRecyclerView.getChildAt(position);
        if (itemView == null) return;
        //获取布局引用
        FrameLayout videoLayout = (FrameLayout) itemView.findViewById(R.id.video_layout);
        if (videoLayout == null) return;
        if (videoLayout.getChildAt(0) instanceof VideoView) {
            VideoView videoView = (VideoView) videoLayout.getChildAt(0);
            //停止播放
            ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
            ImageView imgPlay = itemView.findViewById(R.id.img_play);

            // stopPlayback releases the player, and then the cover fades back in and the play icon
            // is hidden, so a page that returns to view looks unplayed until playVideo starts it
            // again.
            videoView.stopPlayback();
            imgThumb.animate().alpha(1f).start();
            imgPlay.animate().alpha(0f).start();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the pager listener keeps page callbacks from calling playVideo or releaseVideo
        // after destruction.
        if (mLayoutManager != null)
            mLayoutManager.setOnViewPagerListener(null);
        // These tags match the ones set on the two requests, so any call still in flight is
        // cancelled before its callback touches the views.
        OkGo.getInstance().cancelTag("VIDEO_CATEGORY_LIST_URL");
        OkGo.getInstance().cancelTag("VIDEO_LIST_URL");
    }

    /**
     * Makes the play icon and cover visible for a bound page; whether they can be seen is then
     * controlled by the alpha animations in playVideo, releaseVideo and the play toggle.
     */
    private void changeUIVisibility(MyAdapter.ViewHolder holder) {
        boolean visibilable = true;
        Log.d(TAG, "是否展示：visibilable=" + visibilable);
        holder.img_play.setVisibility(View.VISIBLE);
        holder.img_thumb.setVisibility(View.VISIBLE);
    }

    /**
     * Binds each ViedoBean to an item_view_pager page, loading its cover and putting a newly made
     * video view into the page's video_layout on every bind.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        List<ViedoBean> datas;

        public MyAdapter(List<ViedoBean> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter.ViewHolder holder, int position) {
            // video starts as a plain View, so when the list is null the container still receives
            // an empty child instead of a VideoView.
            ViedoBean viedoBean = null;
            View video = new View(mContext);
            if (datas != null) {
                viedoBean = datas.get(position);
                //加载item的封面图片
                ImageLoader.getInstance().displayImage(viedoBean.getAvatarUrl(), holder.img_thumb);
                //加载视频的video
                video = getView();
                ((VideoView) video).setVideoPath(viedoBean.getVideoUrl());
                //将加载好的视频添加到videoLayout里面
            }
            // Clearing the recycled holder's container first means video_layout ends each bind
            // with exactly one child; the parent check keeps addView from throwing if the view
            // were already attached elsewhere.
            holder.videoLayout.removeAllViews();
            if (video.getParent() != null) {
                ((ViewGroup) video.getParent()).removeView(video);
            }
            holder.videoLayout.addView(video);
            if (viedoBean != null) {
                changeUIVisibility(holder);
            }
            // Both headers take the name of the item at the selected page.
            if (position == DrawNativeExpressVideoActivity.this.position) {
                tv_title.setText(datas.get(position).getVideoName());
                tv_title_1.setText(datas.get(position).getVideoName());
            }

        }

        @Override
        public int getItemCount() {
            // The count is read straight from the shared list, so it follows whatever initData
            // last put in datas.
            return datas.size();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull MyAdapter.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        /**
         * Holds the cover, play icon, video container and root of one page; playVideo and
         * releaseVideo look up the same ids again on the attached views.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_thumb,img_play;
            FrameLayout videoLayout;
            RelativeLayout rootView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                img_thumb = itemView.findViewById(R.id.img_thumb);
                this.videoLayout = (FrameLayout) itemView.findViewById(R.id.video_layout);
                this.img_play = (ImageView) itemView.findViewById(R.id.img_play);

                this.rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            }
        }
    }


    /**
     * Each call creates a new dialog and overwrites the field, so hideProgress dismisses only the
     * most recent one.
     */
    public void showProgress() {
        dialog = ProgressDialog.createDialog(this);
        dialog.show();
    }

    public void hideProgress() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Posts page 1 with an empty category and empty keywords to get the categories. On a positive
     * code it replaces mCalogerList, selects index 0 and requests that category's videos. On any
     * other code, a parse failure or a network error, it only hides the progress dialog.
     */
    private void initCalogeryData() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("videoCategoryId", "");
        params.put("searchKeywords", "");
        OkGo.<String>post(HYContent.VIDEO_CATEGORY_LIST_URL)
                .tag("VIDEO_CATEGORY_LIST_URL")
                .params(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> resp) {
                        try {
                            IModel.AjaxResult obj = new IModel.AjaxResult(resp.body());
                            hideProgress();
                            if (obj.getCode() > 0) {
                                try {
                                    mCalogerList.clear();
                                    // The data array is serialised back to a JSON string and
                                    // parsed again into CalogeryBean objects with fastjson.
                                    List<CalogeryBean> ageListBeans = JSON.parseArray(JSON.toJSONString(obj.getJSONArrayData()),
                                            CalogeryBean.class);
                                    mCalogerList.addAll(ageListBeans);
                                    for (int i = 0; i < mCalogerList.size(); i++) {
                                        mCalogerList.get(i).setSelect(i == 0);

                                    }
                                    mAgeAdapter.notifyDataSetChanged();
                                    // If the returned list is empty, mCalogerList.get(0) inside
                                    // initData throws, and the catch just below logs it and hides
                                    // the dialog.
                                    initData(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hideProgress();
                                }
                            } else {
                                hideProgress();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();
                    }

                });

    }


    /**
     * Fetches page 1 of the videos for the category at the given index of mCalogerList; the index
     * must be valid for that list.
     */
    private void initData(int position) {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("videoCategoryId", mCalogerList.get(position).getVideoCategoryId());
        params.put("searchKeywords", "");
        OkGo.<String>post(HYContent.VIDEO_LIST_URL)
                .params(params)
                .tag("VIDEO_LIST_URL")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> resp) {
                        try {
                            hideProgress();
                            IModel.AjaxResult obj = new IModel.AjaxResult(resp.body());
                            // The pager is emptied as soon as the body parses, before the code is
                            // checked, so videos from the previous category are not left on screen
                            // even when the new request reports failure.
                            datas.clear();
                            DrawNativeExpressVideoActivity.this.mAdapter.notifyDataSetChanged();
                            if (obj.getCode() > 0) {
                                try {
                                    List<ViedoBean> ageListBeans = JSON.parseArray(JSON.toJSONString(obj.getJSONArrayData()), ViedoBean.class);
                                    datas.addAll(ageListBeans);
                                    DrawNativeExpressVideoActivity.this.mAdapter.notifyDataSetChanged();
                                    // position is the last selected page, so the titles take
                                    // that video. On an empty result get throws after
                                    // notifyDataSetChanged has run, and the catch below logs it.
                                    tv_title.setText(datas.get(DrawNativeExpressVideoActivity.this.position).getVideoName());
                                    tv_title_1.setText(datas.get(DrawNativeExpressVideoActivity.this.position).getVideoName());
                                } catch (Exception e) {

                                    e.printStackTrace();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        hideProgress();
                    }

                });

    }
}
