/*
 * Handles pull gestures by moving the content child and two ProgressLayout frames together with
 * translationY rather than changing layout. The content is the first child that is neither frame.
 * The touch methods decide when a pull starts, moveTo applies the offset, release chooses refresh,
 * load-more or collapse from the final offset, and animateTo eases between offsets. refreshing and
 * loadingMore block new pulls until the matching finish call.
 */
package com.allefen.huoyun.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载的布局，包着一个列表。列表到顶时下拉、到底时上拉，列表随手指移动一半的距离；
 * 超过头部高度松手就停在头部高度并回调 onRefresh / onLoadMore，直到 finishRefreshing /
 * finishLoadmore 收回，不够高度松手直接收回。刷新或加载中不再响应拉动。
 */
public class TwinklingRefreshLayout extends FrameLayout {

    /**
     * 交给装饰器（Decorator）的上下文
     */
    public class CoContext {
    }

    /**
     * Length in milliseconds of every settle animation.
     */
    private static final int ANIM_DURATION = 200;

    private final int touchSlop;
    /**
     * 60dp in pixels; it serves as the frame height, the release threshold and the offset the
     * content rests at while loading.
     */
    private final int headerHeight;
    private ProgressLayout headerView;
    private ProgressLayout bottomView;
    private RefreshListenerAdapter refreshListener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * 1 下拉，-1 上拉，0 没有拉动
     */
    private int pulling;
    private float downY;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(ProgressLayout header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        // Calling moveTo with the current offset places the new header above the content and sets
        // its visibility to match any pull already in progress.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        moveTo(getOffset());
    }

    /**
     * 这里没有越界回弹，所以回弹时也不会露出头部。
     */
    public void setOverScrollRefreshShow(boolean show) {
    }

    public void setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.refreshListener = listener;
    }

    public void finishRefreshing() {
        // This acts only while in that state, so repeated or unmatched calls are ignored.
        if (refreshing) {
            refreshing = false;
            animateTo(0);
        }
    }

    public void finishLoadmore() {
        if (loadingMore) {
            loadingMore = false;
            animateTo(0);
        }
    }

    /**
     * Returns the first child that is not a frame; if there are several content children, only
     * this one is moved.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != bottomView) {
                return child;
            }
        }
        return null;
    }

    private float getOffset() {
        View content = content();
        return content == null ? 0 : content.getTranslationY();
    }

    private void moveTo(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (headerView != null) {
            // The header sits one headerHeight above the content's top, so it is fully hidden at
            // offset 0 and fully shown at offset headerHeight. The footer mirrors this below the
            // content.
            headerView.setTranslationY(offset - headerHeight);
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (bottomView != null) {
            bottomView.setTranslationY(offset + headerHeight);
            bottomView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void animateTo(float offset) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current translation, so an interrupted animation or a finished drag
        // continues from where the content is.
        animator = ValueAnimator.ofFloat(getOffset(), offset);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(a -> moveTo((Float) a.getAnimatedValue()));
        animator.start();
    }

    /**
     * 列表到顶时向下、到底时向上拉过 touchSlop 就开始拉动
     */
    private boolean startPull(float dy) {
        View content = content();
        if (refreshing || loadingMore || content == null) {
            return false;
        }
        // canScrollVertically(-1) false means the list is at its top. A pull-up also needs
        // load-more enabled, and it creates the footer frame the first time it happens.
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
            pulling = -1;
            if (bottomView == null) {
                bottomView = new ProgressLayout(getContext());
                addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.BOTTOM));
            }
        }
        return pulling != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Watching here lets children handle taps and scrolls until a pull qualifies; once this
        // returns true, the rest of the gesture goes to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            return startPull(ev.getY() - downY);
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pulling != 0 || startPull(dy)) {
                    // The offset is half the finger distance, clamped to the pull's direction. A
                    // 250px drag down moves the content 125px, and dragging back past the start
                    // holds it at 0.
                    moveTo(pulling > 0 ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0) {
                    release();
                }
                pulling = 0;
                return true;
            default:
                return true;
        }
    }

    private void release() {
        float offset = getOffset();
        // At density 3 the threshold is 180px, so the finger must travel at least 360px; a shorter
        // pull animates back to 0 with no callback.
        if (pulling > 0 && offset >= headerHeight) {
            // The flag is set before the callback, so a finish call made synchronously inside it
            // still takes effect.
            refreshing = true;
            animateTo(headerHeight);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (pulling < 0 && -offset >= headerHeight) {
            loadingMore = true;
            animateTo(-headerHeight);
            if (refreshListener != null) {
                refreshListener.onLoadMore(this);
            }
        } else {
            animateTo(0);
        }
    }
}
