/*
 * A data holder with getter and setter pairs for one bank card's ids, bank display fields, holder
 * name, full number and starCardholderNumber. Because it implements Serializable, an instance can
 * be put into an Intent or Bundle as a Serializable.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;

/**
 * 用户的银行卡；starCardholderNumber 为打码后的卡号
 */
public class CardBean implements Serializable {

    private String id;
    private String userId;
    private String bankId;
    private String bankName;
    private String bankLog;
    private String bankBgColor;
    private String cardholderName;
    private String cardholderNumber;
    /**
     * Set separately from cardholderNumber; changing one here does not update the other.
     */
    private String starCardholderNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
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

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getCardholderNumber() {
        return cardholderNumber;
    }

    public void setCardholderNumber(String cardholderNumber) {
        this.cardholderNumber = cardholderNumber;
    }

    public String getStarCardholderNumber() {
        return starCardholderNumber;
    }

    public void setStarCardholderNumber(String starCardholderNumber) {
        this.starCardholderNumber = starCardholderNumber;
    }
}
