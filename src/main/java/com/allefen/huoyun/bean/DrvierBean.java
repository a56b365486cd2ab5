/*
 * Holds one driver's profile as plain fields: identity and phone, payout bank card, the vehicle
 * owner's phone and names, state codes each paired with a display string, and the driver's
 * vehicles as a list of id and plate-number pairs. Each getter and setter reads or writes its
 * field directly with no checks, so any field stays null until set. The bean and its nested
 * vehicle type both implement Serializable, so a whole bean, list included, can go through Java
 * serialization as long as the list implementation is serializable too.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;
import java.util.List;

public class DrvierBean implements Serializable {
    /**
     * 司机信息id
     */
    private String driverId;
    /**
     * 司机名字
     */
    private String driverName;
    /**
     * 司机电话
     */
    private String driverPhone;
    /**
     * The bank card details are two unrelated strings; nothing here checks that the card number is
     * well formed or belongs to that bank.
     */
    private String bankCardOpeningBank;
    private String bankCardNo;
    private String vehicleOwnerPhone;
    private String vehicleOwnerRealName;
    private List<VehicleInformationList> vehicleInformationList;
    /**
     * A state code and its display text are separate fields, and setting one leaves the other
     * unchanged, so callers must set both to keep them in step.
     */
    private String driverState;
    private String driverStateStr;
    /**
     * Same pairing rule as the driver state: the code and its display text are set independently.
     */
    private String realNameAuthenticationState;
    private String realNameAuthenticationStateStr;

    private String vehicleOwnerNick;
    private String driverAvatarUrl;
    private String driverNick;

    public String getDriverNick() {
        return driverNick;
    }

    public void setDriverNick(String driverNick) {
        this.driverNick = driverNick;
    }

    public String getDriverAvatarUrl() {
        return driverAvatarUrl;
    }

    public void setDriverAvatarUrl(String driverAvatarUrl) {
        this.driverAvatarUrl = driverAvatarUrl;
    }

    public String getVehicleOwnerNick() {
        return vehicleOwnerNick;
    }

    public void setVehicleOwnerNick(String vehicleOwnerNick) {
        this.vehicleOwnerNick = vehicleOwnerNick;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean.
     */
    public List<VehicleInformationList> getVehicleInformationList() {
        return vehicleInformationList;
    }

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

    public String getDriverStateStr() {
        return driverStateStr;
    }

    public void setDriverStateStr(String driverStateStr) {
        this.driverStateStr = driverStateStr;
    }

    public String getDriverState() {
        return driverState;
    }

    public void setDriverState(String driverState) {
        this.driverState = driverState;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here; passing null
     * clears the vehicles.
     */
    public void setVehicleInformationList(List<VehicleInformationList> vehicleInformationList) {
        this.vehicleInformationList = vehicleInformationList;
    }

    public String getVehicleOwnerRealName() {
        return vehicleOwnerRealName;
    }

    public void setVehicleOwnerRealName(String vehicleOwnerRealName) {
        this.vehicleOwnerRealName = vehicleOwnerRealName;
    }

    public String getVehicleOwnerPhone() {
        return vehicleOwnerPhone;
    }

    public void setVehicleOwnerPhone(String vehicleOwnerPhone) {
        this.vehicleOwnerPhone = vehicleOwnerPhone;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankCardOpeningBank() {
        return bankCardOpeningBank;
    }

    public void setBankCardOpeningBank(String bankCardOpeningBank) {
        this.bankCardOpeningBank = bankCardOpeningBank;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    /**
     * Nested entry type; it has to stay Serializable, because serializing the outer bean also
     * serializes each element of its vehicle list.
     */
    public static class VehicleInformationList implements Serializable {
        /**
         * 车牌号
         */
        private String licensePlateNumber;
        /**
         * 车辆信息id
         */
        private String vehicleInformationId;

        public String getVehicleInformationId() {
            return vehicleInformationId;
        }

        public void setVehicleInformationId(String vehicleInformationId) {
            this.vehicleInformationId = vehicleInformationId;
        }

        public String getLicensePlateNumber() {
            return licensePlateNumber;
        }

        public void setLicensePlateNumber(String licensePlateNumber) {
            this.licensePlateNumber = licensePlateNumber;
        }
    }
}
