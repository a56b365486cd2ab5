/*
 * Replacement for the pager layout manager (com.dingmouren.layoutmanagergroup), which no registry
 * serves: a LinearLayoutManager whose list snaps to one item per page, reporting the first layout,
 * each page it settles on and each page that leaves the screen.
 */
package com.dingmouren.layoutmanagergroup.viewpager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    private int selected = RecyclerView.NO_POSITION;
    private boolean forward = true;
    private final RecyclerView.OnChildAttachStateChangeListener pageLeaves = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (listener != null) {
                listener.onPageRelease(forward, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.removeOnChildAttachStateChangeListener(pageLeaves);
        view.addOnChildAttachStateChangeListener(pageLeaves);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (selected == RecyclerView.NO_POSITION && getChildCount() > 0) {
            selected = getPosition(getChildAt(0));
            if (listener != null) {
                listener.onInitComplete();
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        View page = snapHelper.findSnapView(this);
        if (page == null) {
            return;
        }
        int position = getPosition(page);
        // Only a change of page is reported here, and the first page laid out counts as selected
        // without a report. The library's manager instead reports at every rest while a single
        // page fills the list, even the same page again.
        if (position != selected) {
            selected = position;
            if (listener != null) {
                listener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        forward = dy >= 0;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        forward = dx >= 0;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
