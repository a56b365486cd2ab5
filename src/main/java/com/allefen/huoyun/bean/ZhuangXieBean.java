/*
 * One option for loading mode or vehicle type: a key, a display value and a selection flag.
 */
package com.allefen.huoyun.bean;

/**
 * 装卸方式、用车类型的选项；select 只在本地用
 */
public class ZhuangXieBean {

    private String key;
    private String value;
    /**
     * Defaults to false, and selecting one option here does not clear the others.
     */
    private boolean select;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
