/*
 * Holds one row of the loading versus unloading comparison: a title, an int type and the two
 * amounts.
 */
package com.allefen.huoyun.bean;

/**
 * 装卸对比的一行
 */
public class DuiBiBean {

    private String title;
    /**
     * A primitive int, so a row whose type was never set reads as 0.
     */
    private int type;
    /**
     * Both amounts are kept as text, so any sum or difference needs parsing first, and a null
     * means the amount was never set.
     */
    private String zhuangMoney;
    private String xieMoney;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getZhuangMoney() {
        return zhuangMoney;
    }

    public void setZhuangMoney(String zhuangMoney) {
        this.zhuangMoney = zhuangMoney;
    }

    public String getXieMoney() {
        return xieMoney;
    }

    public void setXieMoney(String xieMoney) {
        this.xieMoney = xieMoney;
    }
}
