/*
 * An eagerly created singleton. Both methods are empty, so calling them changes nothing.
 */
package com.allefen.huoyun.view;

/**
 * 记录当前滑开的侧滑条目，列表开始滚动或弹窗关闭时收起它。
 * 现有的费用列表条目都不能侧滑，没有条目会登记到这里，所以两个方法都无事可做。
 */
public class SwipeLayoutManager {

    private static final SwipeLayoutManager instance = new SwipeLayoutManager();

    public static SwipeLayoutManager getInstance() {
        return instance;
    }

    public void closeCurrentLayout() {
    }

    public void clearCurrentLayout() {
    }
}
