/*
 * Plays videos grouped by category. The category request runs first, selects the first category
 * and then loads that category's video list through initData, which needs mCalogerList already
 * filled. Tapping a video row or a category reloads the shared state: mList, position, the title,
 * the cover image and the prepared video URI. Playback starts only when the pause icon or the
 * cover is tapped. A double tap on the video switches between a fullscreen landscape layout and a
 * portrait layout, and screenState records which layout is showing.
 */
package com.allefen.huoyun.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.allefen.huoyun.R;
import com.allefen.huoyun.adapter.CalogeryAdapter;
import com.allefen.huoyun.adapter.DetailAdapter;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.CalogeryBean;
import com.allefen.huoyun.bean.ViedoBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.IModel;
import com.allefen.huoyun.util.ProgressDialog;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.util.TitileLayout;
import com.allefen.huoyun.view.CustomVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayActivy extends BaseActivity implements View.OnTouchListener {
    private CustomVideoView vv;
    private ImageView iv_zanting;
    private ListView listView;
    private TextView tv_title;
    private DetailAdapter mAdapter;
    private List<ViedoBean> mList = new ArrayList<>();
    private List<CalogeryBean> mCalogerList = new ArrayList<>();
    private ProgressDialog dialog;
    private ViedoBean viedoBean;
    /**
     * Index of the selected video in mList. It is kept when the category changes, so the same row
     * is reselected if the new list is long enough, otherwise it falls back to 0.
     */
    private int position = 0;
    private TitileLayout tx_title;
    private String videoUrl;
    private ImageView ivbg;
    private RecyclerView recyclerView;
    private CalogeryAdapter mAgeAdapter;
    /**
     * These two values mark the current layout. screenState starts at 0, which is neither of them,
     * so the first manual double tap in onTouch goes to landscape.
     */
    private final int LAND_SCREEN = 0x55;//横屏标志
    private final int PORT_SCREEN = 0x5a;//竖屏标志
    private int screenState;
    private GestureDetector mGesDetector;//运动手势探测器
    /**
     * Never changed in this class, so only the first page of categories and videos is requested.
     */
    private int pageIndex = 1;
    private String keyWord = "";
    /**
     * Category index clicked last; OnItemClick compares it with the new index to choose the scroll
     * direction.
     */
    private int calogryPosition = 0;
    /**
     * count, firstClick and secondClick hold the state onTouch keeps between ACTION_DOWN events to
     * spot a double tap within totalTime milliseconds.
     */
    private int count = 0;                  //点击次数
    private long firstClick = 0;            //第一次点击时间
    private long secondClick = 0;           //第二次点击时间
    private final int totalTime = 500;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_activy);
        mContext = this;
        initView();
    }

    /**
     * Index must be valid in mCalogerList. The video list is cleared and the adapter refreshed
     * before the request, so the previous category's rows disappear while loading.
     */
    private void initData(int index) {
        mList.clear();
        mAdapter.notifyDataSetChanged();
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + pageIndex);
        params.put("videoCategoryId", mCalogerList.get(index).getVideoCategoryId());
        params.put("searchKeywords", keyWord);
        OkGo.<String>post(HYContent.VIDEO_LIST_URL).params(params).tag("VIDEO_LIST_URL").execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    hideProgress();
                    IModel.AjaxResult ajax = new IModel.AjaxResult(response.body());
                    mList.clear();
                    if (ajax.getCode() > 0) {
                        try {
                            // The data array is serialized back to a JSON string and parsed again
                            // to get typed beans.
                            List<ViedoBean> list = JSON.parseArray(JSON.toJSONString(ajax.getJSONArrayData()),
                                    ViedoBean.class);
                            mList.addAll(list);
                            if (position >= mList.size()) {
                                position = 0;
                            }
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setSelect(i == position);
                            }
                            mAdapter.notifyDataSetChanged();
                            // If the server returns an empty list, get(position) throws here and
                            // the inner catch swallows it. The title, URL and player then keep
                            // their earlier state.
                            tv_title.setText(mList.get(position).getVideoName());
                            videoUrl = mList.get(position).getVideoUrl();
                            // Stopping the old video and showing the pause icon and cover means a
                            // new URI is only prepared here; startPlay begins playback.
                            vv.stopPlayback();
                            iv_zanting.setVisibility(View.VISIBLE);
                            if (mList.size() > 0) {
                                ImageLoader.getInstance().displayImage(mList.get(position).getAvatarUrl(), ivbg);
                            }
                            ivbg.setVisibility(View.VISIBLE);

                            if (!TextUtils.isEmpty(videoUrl)) {
                                Uri uri = Uri.parse(videoUrl);
                                if (vv != null) {
                                    vv.setVideoURI(uri);
                                }
                            }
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

    /**
     * initRecycleView runs first so the category adapter exists before any response arrives. The
     * list adapter is also set before initCalogeryData, because initData notifies it.
     */
    private void initView() {
        initRecycleView();
        listView = findViewById(R.id.listView);
        ivbg = findViewById(R.id.ivbg);
        tx_title = findViewById(R.id.tx_title);
        tv_title = findViewById(R.id.tv_title);
        tx_title.hideRight();
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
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

        vv = findViewById(R.id.videoview);
        vv.setOnTouchListener(this);
        // Once prepared, an info listener makes the view's background transparent when the first
        // video frame renders; returning true marks that info event as handled.
        vv.setOnPreparedListener(mp -> mp.setOnInfoListener((mp1, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                vv.setBackgroundColor(Color.TRANSPARENT);
                return true;
            }
            return false;
        }));
        // The detector's listener and the double-tap listener are two separate instances;
        // onDoubleTap runs on the one passed to setOnDoubleTapListener.
        mGesDetector = new GestureDetector(mContext, new MyGestureListener());
        mGesDetector.setOnDoubleTapListener(new MyGestureListener());
        // When playback ends, the icon and cover come back, so a tap restarts through startPlay.
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_zanting.setVisibility(View.VISIBLE);
                ivbg.setVisibility(View.VISIBLE);
            }
        });
        iv_zanting = findViewById(R.id.iv_zanting);
        iv_zanting.setOnClickListener(v -> {
            startPlay();
        });
        ivbg.setOnClickListener(v -> {
            startPlay();
        });
        mAdapter = new DetailAdapter(mContext, mList, new DetailAdapter.IAdapterLisner() {
            @Override
            public void AdapterBtnClick(View view, int position) {

            }
        });
        listView.setAdapter(mAdapter);
        // Repeats the selection steps of initData's success path for the tapped row, and stores
        // the row in position so a later category reload tries to keep it.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            position = i;
            ViedoBean mbean = mList.get(i);
            for (int j = 0; j < mList.size(); j++) {
                mList.get(j).setSelect(j == i);
            }
            mAdapter.setmList(mList);
            mAdapter.notifyDataSetChanged();
            VideoPlayActivy.this.videoUrl = mbean.getVideoUrl();

            tv_title.setText(mList.get(i).getVideoName());
            vv.stopPlayback();
            iv_zanting.setVisibility(View.VISIBLE);
            ivbg.setVisibility(View.VISIBLE);
            if (mList.size() > 0) {
                ImageLoader.getInstance().displayImage(mList.get(i).getAvatarUrl(), ivbg);
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                Uri uri = Uri.parse(videoUrl);
                if (vv != null) {
                    vv.setVideoURI(uri);
                }
            }
        });
        initCalogeryData();
    }

    private void initRecycleView() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置RecyclerView滑动方向
        recyclerView.setLayoutManager(layoutManager);
        // The list is replaced before the adapter is built. initCalogeryData then fills this same
        // instance with clear and addAll, so the adapter and the field stay the same list.
        mCalogerList = new ArrayList<>();
        mAgeAdapter = new CalogeryAdapter(mContext, mCalogerList);
        mAgeAdapter.setOnItemClickListener(new CalogeryAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void OnItemClick(View view, int index) {
                // For an interior item it scrolls one step further in the direction of travel so
                // the neighbour shows. Example with 8 items: previous 2, tap 5, scroll to 6.
                // Previous 5, tap 3, scroll to 2. The first and last items scroll to themselves.
                if (index > 0 && index < mCalogerList.size() - 1) {
                    if ((calogryPosition) > index) {
                        recyclerView.scrollToPosition(index - 1);
                    } else {
                        recyclerView.scrollToPosition(index + 1);
                    }
                } else {
                    recyclerView.scrollToPosition(index);
                }
                calogryPosition = index;
                // Only taps on the tv_fenlei view reselect and reload; other views in the item
                // just scroll.
                if (view.getId() == R.id.tv_fenlei) {
                    vv.stopPlayback();
                    for (int i = 0; i < mCalogerList.size(); i++) {
                        mCalogerList.get(i).setSelect(i == index);
                    }
                    mAgeAdapter.notifyDataSetChanged();
                    initData(index);
                }
            }
        });
        recyclerView.setAdapter(mAgeAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * Requests categories with an empty category id. On success it marks the first as selected and
     * calls initData(0).
     */
    private void initCalogeryData() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + pageIndex);
        params.put("videoCategoryId", "");
        params.put("searchKeywords", keyWord);
        OkGo.<String>post(HYContent.VIDEO_CATEGORY_LIST_URL).params(params).tag("VIDEO_CATEGORY_LIST_URL").execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    IModel.AjaxResult ajax = new IModel.AjaxResult(response.body());
                    // The dialog is dismissed before initData opens its own. If the category list
                    // is empty, initData(0) throws at get(0) after showing a new dialog, and the
                    // catch below dismisses it.
                    hideProgress();
                    if (ajax.getCode() > 0) {
                        try {
                            mCalogerList.clear();
                            List<CalogeryBean> list = JSON.parseArray(JSON.toJSONString(ajax.getJSONArrayData()),
                                    CalogeryBean.class);
                            mCalogerList.addAll(list);
                            for (int i = 0; i < mCalogerList.size(); i++) {
                                mCalogerList.get(i).setSelect(i == 0);
                            }
                            mAgeAdapter.notifyDataSetChanged();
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
     * Hides the overlays and starts whatever URI was last prepared by initData or a row click.
     */
    private void startPlay() {
        iv_zanting.setVisibility(View.GONE);
        ivbg.setVisibility(View.GONE);
        vv.start();
    }

    /**
     * Counts ACTION_DOWN events on the video view. Example: down at 1000 ms, then at 1300 ms: 300
     * < 500, so the layout toggles and the event is consumed. A second down at 1700 ms instead
     * gives 700, not under 500, so that tap becomes the new first tap with count 1.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.videoview) {
            //解决单击事件和双击事件冲突
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                count++; // 点击次数 +1
                if (1 == count) //第一次点击
                {
                    firstClick = System.currentTimeMillis();
                } else if (2 == count) // 双击
                {
                    secondClick = System.currentTimeMillis();

                    if (secondClick - firstClick < totalTime) // 判断双击依据
                    {
                        // Any state other than LAND_SCREEN, including the initial 0, leads to
                        // landscape.
                        if (screenState == LAND_SCREEN) {
                            convertToPortScreen();
                        } else {
                            convertToLandScreen();
                        }
                        count = 0;
                        firstClick = 0;
                        secondClick = 0;
                        return true;
                    } else {
                        firstClick = secondClick;
                        count = 1;
                    }
                    secondClick = 0;
                }
            }
            // Other events are still passed to the gesture detector, and its result is returned as
            // this listener's result.
            return mGesDetector.onTouchEvent(event);
        }
        // Touches on other views fall back to the activity's own touch handling.
        return super.onTouchEvent(event);
    }

    /**
     * Leaves fullscreen and requests portrait, then resizes the video to full width by 212 dp and
     * the cover to 250 dp tall. The title bar, title and category strip are shown again.
     */
    private void convertToPortScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A fresh LayoutParams carries no RelativeLayout rules or margins, so any placement the
        // video view had from its layout is replaced.
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams
                (android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, StringUtils.dip2px(mContext, 212));
        android.widget.RelativeLayout.LayoutParams params_bg = (RelativeLayout.LayoutParams) ivbg.getLayoutParams();
        params_bg.height = StringUtils.dip2px(mContext, 250);
        params_bg.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params_bg.setMargins(0, 0, 0, 0);
        ivbg.setLayoutParams(params_bg);
        vv.setLayoutParams(params);
        tv_title.setVisibility(View.VISIBLE);
        tx_title.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        screenState = PORT_SCREEN;
    }

    //转化为横屏
    private void convertToLandScreen() {
        // The three bars are hidden together, so checking tv_title is enough to know they are
        // still shown.
        if (tv_title.getVisibility() == View.VISIBLE) {
            tv_title.setVisibility(View.GONE);

            tx_title.setVisibility(View.GONE);

            recyclerView.setVisibility(View.GONE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高，API 17及以上用d.getRealSize(size)
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealSize(size);
        } else {
            d.getSize(size);
        }
        // The requested rotation may not be applied yet, so the short side is taken as height and
        // the long side as width. Example: a 1080×2340 portrait screen gives a height of 1080 and
        // a width of 2340.
        int height = Math.min(size.x, size.y);
        int width = Math.max(size.x, size.y);
        RelativeLayout.LayoutParams params_bg = (RelativeLayout.LayoutParams) ivbg.getLayoutParams();
        params_bg.height = height;
        params_bg.width = width;
        params_bg.setMargins(0, 0, 0, 0);
        ivbg.setLayoutParams(params_bg);

        android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vv.getLayoutParams();
        params.height = height;
        params.width = width;
        params.setMargins(0, 0, 0, 0);
        vv.setLayoutParams(params);
        screenState = LAND_SCREEN;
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
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Handles double taps passed through mGesDetector. Unlike onTouch, it does nothing while
     * screenState is still 0.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 双击
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            //进行横竖屏的转换
            if (screenState == LAND_SCREEN) {
                convertToPortScreen();
            } else if (screenState == PORT_SCREEN) {
                convertToLandScreen();
            }
            return true;
        }
    }
}
