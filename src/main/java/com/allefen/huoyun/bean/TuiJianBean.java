/*
 * Holds one listed item's channel, name, rebate, selling price, click link and page path, all as
 * strings with plain accessors. It is Serializable, so an instance can be passed through Java
 * serialization as one object.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any change to the field set changes the computed value.
 * Instances serialized under the earlier shape then fail to read back.
 */
public class TuiJianBean implements Serializable{

    private String goodsChannel;
    private String skuName;
    private String rebate;
    /**
     * Price and rebate are plain strings with no enforced numeric format, so comparing or adding
     * them needs parsing first.
     */
    private String sellPrice;
    private String clickURL;

    public String getWxXcxPagePath() {
        return wxXcxPagePath;
    }

    public void setWxXcxPagePath(String wxXcxPagePath) {
        this.wxXcxPagePath = wxXcxPagePath;
    }

    private String wxXcxPagePath;          //微信小程序页面路径

    public String getGoodsChannel() {
        return goodsChannel;
    }

    public void setGoodsChannel(String goodsChannel) {
        this.goodsChannel = goodsChannel;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }


}
