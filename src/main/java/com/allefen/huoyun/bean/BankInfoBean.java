/*
 * A plain data holder with getter and setter pairs for a bank's id, bankName, bankLog and
 * bankBgColor strings, plus a boolean select.
 */
package com.allefen.huoyun.bean;

/**
 * 可选的银行；select 只在本地用
 */
public class BankInfoBean {

    private String id;
    private String bankName;
    private String bankLog;
    private String bankBgColor;
    /**
     * Starts as false, so a new instance is unselected.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankLog() {
        return bankLog;
    }

    public void setBankLog(String bankLog) {
        this.bankLog = bankLog;
    }

    public String getBankBgColor() {
        return bankBgColor;
    }

    public void setBankBgColor(String bankBgColor) {
        this.bankBgColor = bankBgColor;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
