package com.allefen.huoyun.view;

/**
 * TwinklingRefreshLayout 的回调：下拉到头部高度松手 onRefresh，上拉到同样高度松手 onLoadMore。
 * 处理完后调用 finishRefreshing / finishLoadmore。
 */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
