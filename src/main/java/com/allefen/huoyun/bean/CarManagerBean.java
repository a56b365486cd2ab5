/*
 * Holds a vehicle owner's profile: avatar URL, nickname, real name, phone number, bank card
 * details and a real-name authentication state, along with a nested VehicleDriverTransportBill.
 * Every field is a plain mutable property with a getter and setter that hand the stored reference
 * straight through, with no checks or conversion. Unlike CarMainBean it does not implement
 * Serializable. Fields left unset stay null, so callers must handle null for any property the data
 * source did not supply.
 */
package com.allefen.huoyun.bean;

public class CarManagerBean {
    /**
     * Stays null until set and is returned as the same reference, so changes made through the
     * getter's result affect this bean.
     */
    private VehicleDriverTransportBill vehicleDriverTransportBill;
    private String vehicleOwnerId;
    private String vehicleOwnerAvatarUrl;
    private String vehicleOwnerNick;
    private String vehicleOwnerName;
    private String vehicleOwnerPhone;
    /**
     * The bank details are stored exactly as given, and the card number is a String, so leading
     * zeros and length are kept as set.
     */
    private String bankCardOpeningBank;
    private String bankCardNo;
    /**
     * The raw state and its text form are set separately, so this class does nothing to keep them
     * in step.
     */
    private String realNameAuthenticationState;
    private String realNameAuthenticationStateStr;

    public String getRealNameAuthenticationState() {
        return realNameAuthenticationState;
    }

    public void setRealNameAuthenticationState(String realNameAuthenticationState) {
        this.realNameAuthenticationState = realNameAuthenticationState;
    }

    public String getRealNameAuthenticationStateStr() {
        return realNameAuthenticationStateStr;
    }

    public void setRealNameAuthenticationStateStr(String realNameAuthenticationStateStr) {
        this.realNameAuthenticationStateStr = realNameAuthenticationStateStr;
    }

    public VehicleDriverTransportBill getVehicleDriverTransportBill() {
        return vehicleDriverTransportBill;
    }

    public void setVehicleDriverTransportBill(VehicleDriverTransportBill vehicleDriverTransportBill) {
        this.vehicleDriverTransportBill = vehicleDriverTransportBill;
    }

    public String getVehicleOwnerId() {
        return vehicleOwnerId;
    }

    public void setVehicleOwnerId(String vehicleOwnerId) {
        this.vehicleOwnerId = vehicleOwnerId;
    }

    public String getVehicleOwnerAvatarUrl() {
        return vehicleOwnerAvatarUrl;
    }

    public void setVehicleOwnerAvatarUrl(String vehicleOwnerAvatarUrl) {
        this.vehicleOwnerAvatarUrl = vehicleOwnerAvatarUrl;
    }

    public String getVehicleOwnerNick() {
        return vehicleOwnerNick;
    }

    public void setVehicleOwnerNick(String vehicleOwnerNick) {
        this.vehicleOwnerNick = vehicleOwnerNick;
    }

    public String getVehicleOwnerName() {
        return vehicleOwnerName;
    }

    public void setVehicleOwnerName(String vehicleOwnerName) {
        this.vehicleOwnerName = vehicleOwnerName;
    }

    public String getVehicleOwnerPhone() {
        return vehicleOwnerPhone;
    }

    public void setVehicleOwnerPhone(String vehicleOwnerPhone) {
        this.vehicleOwnerPhone = vehicleOwnerPhone;
    }

    public String getBankCardOpeningBank() {
        return bankCardOpeningBank;
    }

    public void setBankCardOpeningBank(String bankCardOpeningBank) {
        this.bankCardOpeningBank = bankCardOpeningBank;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }
}
