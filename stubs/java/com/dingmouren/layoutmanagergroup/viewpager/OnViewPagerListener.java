/*
 * Replacement for the pager layout manager's listener (com.dingmouren.layoutmanagergroup), which no
 * registry serves.
 */
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {

    /** The first page has been laid out. */
    void onInitComplete();

    /** A page has left the screen; isNext when the list was moving forward. */
    void onPageRelease(boolean isNext, int position);

    /** The list has settled on a page; isBottom when it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}
