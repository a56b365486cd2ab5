/*
 * Holds one tile of the statistics overview: a title and an amount, both kept as text with no
 * number formatting.
 */
package com.allefen.huoyun.bean;

/**
 * 统计概况的一格
 */
public class GaiKuangBean {

    private String title;
    private String money;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
