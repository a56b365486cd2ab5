/*
 * Binds a list of video beans to rows that each hold a video player with a cover image, a pause
 * icon, title, nickname, avatar and two counts. getView reuses row holders and calls setShiPin,
 * which resets the recycled player, shows the cover and pause icon, sets the video URI and wires
 * touch, prepare, completion and click listeners. A touch on a player copies that row's views into
 * shared fields, and a tap-timing counter chooses between play/pause and an orientation switch.
 * convertToLandScreen and convertToPortScreen resize those shared views and record the result in
 * screenState, so they rely on a touch having set the views first.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.bean.ViedoBean;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.view.CustomVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoDetailAdapter extends BaseAdapter {

    /**
     * Distinct markers compared against screenState; screenState starts at 0, which matches
     * neither.
     */
    private final int LAND_SCREEN = 85;
    private final int PORT_SCREEN = 90;
    private final Context mContext;
    private List<ViedoBean> mList;
    private final LayoutInflater mInflater;
    private IAdapterLisner adapterLisner = null;

    public List<ViedoBean> getmList() {
        return mList;
    }

    /**
     * Only swaps the reference; getCount and getView read mList on each call, so the new list
     * shows once the list view queries the adapter again.
     */
    public void setmList(List<ViedoBean> mList) {
        this.mList = mList;
    }

    public VideoDetailAdapter(Context mContext, List<ViedoBean> mList, IAdapterLisner iAdapterLisner) {
        this.mContext = mContext;
        this.mList = mList;
        this.adapterLisner = iAdapterLisner;
        this.mInflater = LayoutInflater.from(this.mContext);

    }

    @Override
    public int getCount() {
        // A null list makes this throw, so the constructor and setmList need a non-null list.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final Hondle hondle;
        // Views are looked up once per inflated row and cached in a Hondle set as the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            hondle = new Hondle();
            view = mInflater.inflate(R.layout.video_detail_item, null);
            hondle.tv_title = view.findViewById(R.id.tv_title);
            hondle.tv_price = view.findViewById(R.id.tv_price);
            hondle.tv_type = view.findViewById(R.id.tv_type);
            hondle.tv_shoucang = view.findViewById(R.id.tv_shoucang);
            hondle.iv_zanting = view.findViewById(R.id.iv_zanting);
            hondle.ivbg = view.findViewById(R.id.ivbg);
            hondle.vv = view.findViewById(R.id.videoview);
            hondle.iv_touxiang = view.findViewById(R.id.iv_touxiang);
            hondle.tv_pinglun = view.findViewById(R.id.tv_pinglun);
            view.setTag(hondle);
        } else {
            hondle = (Hondle) convertView.getTag();
            view = convertView;
        }
        ViedoBean bean = mList.get(position);
        hondle.tv_title.setText(bean.getVideoName());
        hondle.tv_type.setText(bean.getNickname());
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                // 加载的图片URI地址
                .setUri(bean.getAvatarUrl())
                // 在设置data source的时候，设置的Controller
                .setOldController(hondle.iv_touxiang.getController())
                .build();
        hondle.iv_touxiang.setController(draweeController);

        // The counts are passed straight to setText, so the bean getters supply display text.
        hondle.tv_shoucang.setText(bean.getPraisedCount());
        hondle.tv_pinglun.setText(bean.getCommentCount());

        setShiPin(hondle, position);
        return view;
    }

    /**
     * Shared across all rows: onTouch overwrites these with the touched row's views, and the
     * orientation methods act on whatever row was touched last.
     */
    private CustomVideoView vv;
    private ImageView ivbg;
    private ImageView iv_zanting;

    private void setShiPin(Hondle hondle, final int position) {
        // The position is stored on the player view itself so a recycled view carries its current
        // row.
        hondle.vv.setTag(position);

        //设置VideoView的点击监听事件
        mGesDetector = new GestureDetector(mContext, new MyGestureListener());
        //双击监听
        this.mGesDetector.setOnDoubleTapListener(new MyGestureListener());
        // ACTION_DOWN times are counted by hand, within a 500 ms window: down at 1000 sets
        // firstClick=1000; down at 1300 gives 300 < 500, so the orientation flips and the state
        // resets; down at 1800 instead gives 800, so play/pause toggles and 1800 becomes the new
        // first tap.
        hondle.vv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Publishes this row's views to the shared fields before any orientation change
                // reads them.
                vv = hondle.vv;
                ivbg = hondle.ivbg;
                iv_zanting = hondle.iv_zanting;
                if (v.getId() == R.id.videoview) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        count++;
                        // A lone first tap only records its time; play/pause changes only when a
                        // later tap misses the window.
                        if (1 == count) {
                            firstClick = System.currentTimeMillis();
                        } else if (2 == count) {
                            secondClick = System.currentTimeMillis();
                            if (secondClick - firstClick < totalTime) {
                                //双击事件
                                if (screenState == LAND_SCREEN) {
                                    //切换为竖屏
                                    convertToPortScreen();
                                } else {
                                    //切换为横屏
                                    convertToLandScreen();
                                }
                                count = 0;
                                firstClick = 0;
                                secondClick = 0;
                                // Returning here means this second down is never passed to
                                // mGesDetector.
                                return true;
                            } else {//否则就是一次点击事件的传递
                                if (vv.isPlaying()) {
                                    iv_zanting.setVisibility(View.VISIBLE);
                                    vv.pause();
                                } else {
                                    iv_zanting.setVisibility(View.GONE);
                                    vv.start();
                                }
                                count = 1;
                                firstClick = secondClick;
                            }
                            secondClick = 0;
                        }
                        Log.e("DONG1", "onTouch: totle:" + (secondClick - firstClick) + ",secondClick:" + secondClick + ",firstClick:" + firstClick);
                    }

                    // Every other touch is also fed to the gesture detector, whose onDoubleTap can
                    // switch orientation too.
                    return mGesDetector.onTouchEvent(event);
                } else return ((BaseActivity) mContext).onTouchEvent(event);


            }

        });
        //设置视频解码监听
        hondle.vv.setOnPreparedListener(mp -> mp.setOnInfoListener((mp2, what, extra) -> {
            // The player background stays as a cover until the first video frame renders, then
            // becomes transparent.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                //代表视频已经渲染在播放，把遮罩层设置为透明
                hondle.vv.setBackgroundColor(Color.TRANSPARENT);
                return true;
            }
            return false;
        }));
        // At the end of playback the cover and pause icon return, so either can be tapped to
        // replay.
        hondle.vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                hondle.iv_zanting.setVisibility(View.VISIBLE);
                hondle.ivbg.setVisibility(View.VISIBLE);
            }
        });

        hondle.iv_zanting.setOnClickListener(v -> {
            hondle.iv_zanting.setVisibility(View.GONE);
            hondle.ivbg.setVisibility(View.GONE);
            hondle.vv.start();
        });
        hondle.ivbg.setOnClickListener(v -> {
            hondle.iv_zanting.setVisibility(View.GONE);
            hondle.ivbg.setVisibility(View.GONE);
            hondle.vv.start();

        });
        //设置播放的地址

        String path = mList.get(position).getVideoUrl();
        // Stops any playback left over from the row this recycled view showed before.
        hondle.vv.stopPlayback();
        hondle.iv_zanting.setVisibility(View.VISIBLE);
        // The cover image is loaded from the avatar URL, not from the video.
        ImageLoader.getInstance().displayImage(mList.get(position).getAvatarUrl(), hondle.ivbg);
        hondle.ivbg.setVisibility(View.VISIBLE);
        // An empty or null URL leaves the player without a source, while the cover and pause icon
        // remain visible.
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            if (hondle.vv != null) hondle.vv.setVideoURI(uri);
        }
    }

    /**
     * On any message, the last recorded tap becomes the new first tap with the count at one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            firstClick = secondClick;
            count = 1;
        }
    };
    /**
     * Maximum gap in milliseconds between two downs for them to count as a double tap.
     */
    private final int totalTime = 500;
    private int count = 0;
    private long firstClick = 0;
    private long secondClick = 0;
    private GestureDetector mGesDetector;

    /**
     * Uses the shared vv and ivbg, so a touch must have set them first. The player gets fresh
     * params of full width and 212 dp height, while the cover keeps its params but becomes 250 dp
     * high.
     */
    private void convertToPortScreen() {
        ((BaseActivity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((BaseActivity) mContext).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RelativeLayout.LayoutParams mVideoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.dip2px(mContext, 212));
        RelativeLayout.LayoutParams mVideoBGLayoutParams = (RelativeLayout.LayoutParams) ivbg.getLayoutParams();
        mVideoBGLayoutParams.height = StringUtils.dip2px(mContext, 250);
        mVideoBGLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoBGLayoutParams.setMargins(0, 0, 0, 0);
        ivbg.setLayoutParams(mVideoBGLayoutParams);
        vv.setLayoutParams(mVideoLayoutParams);
        screenState = PORT_SCREEN;
    }

    private int screenState;

    private void convertToLandScreen() {
        ((BaseActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((BaseActivity) mContext).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //计算屏幕的宽高
        Display defaultDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        //判断是否是17及以上
        if (Build.VERSION.SDK_INT >= 17) {
            // From API 17 the real size includes system decoration areas; older versions report
            // the usable size.
            defaultDisplay.getRealSize(point);
        } else {
            defaultDisplay.getSize(point);
        }
        // Taking min and max makes the sizes landscape whatever the current orientation: 1080 by
        // 2340 gives height 1080 and width 2340.
        int screenHeight = Math.min(point.x, point.y);
        int screenWinth = Math.max(point.x, point.y);
        //动态修改背景图片大小
        RelativeLayout.LayoutParams mVideoBGLayoutParams = (RelativeLayout.LayoutParams) ivbg.getLayoutParams();
        mVideoBGLayoutParams.height = screenHeight;
        mVideoBGLayoutParams.width = screenWinth;
        mVideoBGLayoutParams.setMargins(0, 0, 0, 0);
        ivbg.setLayoutParams(mVideoBGLayoutParams);
        // Unlike the portrait path, the player's existing params are edited in place, keeping any
        // layout rules they hold.
        RelativeLayout.LayoutParams mVideoLayoutParams = (RelativeLayout.LayoutParams) vv.getLayoutParams();
        mVideoLayoutParams.height = screenHeight;
        mVideoLayoutParams.width = screenWinth;
        mVideoLayoutParams.setMargins(0, 0, 0, 0);
        vv.setLayoutParams(mVideoLayoutParams);
        screenState = LAND_SCREEN;
    }

    /**
     * Per-row holder of the found child views, stored as the row's tag.
     */
    class Hondle {
        public TextView tv_title;
        public TextView tv_price;
        public TextView tv_type;
        public TextView tv_shoucang;
        public CustomVideoView vv;
        public ImageView iv_zanting;
        public ImageView ivbg;
        public TextView tv_pinglun;
        public SimpleDraweeView iv_touxiang;
    }

    public interface IAdapterLisner {
        void AdapterBtnClick(View v, int action);
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        public MyGestureListener() {
        }

        /**
         * 是双击就执行横竖屏转换
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Does nothing while screenState is still 0, unlike the manual tap path, which goes to
            // landscape.
            if (screenState == LAND_SCREEN) {
                //切换为竖屏
                convertToPortScreen();
            } else if (screenState == PORT_SCREEN) {
                //切换为横屏
                convertToLandScreen();
            }
            return true;
        }

    }
}
