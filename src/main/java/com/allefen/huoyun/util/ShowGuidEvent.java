package com.allefen.huoyun.util;

/**
 * 首页 Tab 切换的事件：index 为 Tab 序号（司机端加 10）；index 为 1000 时 code 是微信登录的授权码
 */
public class ShowGuidEvent {

    private int index;
    private String code;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
