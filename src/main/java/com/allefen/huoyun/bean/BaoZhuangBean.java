/*
 * Holds one packing-method option, with its id, display name and a selection flag that a list can
 * toggle through its getter and setter.
 */
package com.allefen.huoyun.bean;

public class BaoZhuangBean {
    /**
     * Starts false until setSelect is called, and the accessors name the property "select".
     */
    private boolean isSelect;
    private String   packingMethodId;
    private String  packingMethodName;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getPackingMethodId() {
        return packingMethodId;
    }

    public void setPackingMethodId(String packingMethodId) {
        this.packingMethodId = packingMethodId;
    }

    public String getPackingMethodName() {
        return packingMethodName;
    }

    public void setPackingMethodName(String packingMethodName) {
        this.packingMethodName = packingMethodName;
    }
}
