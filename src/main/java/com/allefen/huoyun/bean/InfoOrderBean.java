/*
 * Holds one transport bill's data as a plain mutable record. It covers identifiers, driver and
 * vehicle-owner details, timing, weights, freight and money totals, bank details, and loading and
 * unloading points, plus a list of extra drivers and a list of reimbursement records. Every
 * accessor only reads or writes its own field, with no parsing, validation or computed value, so
 * every field starts as null and keeps whatever the caller last set. Numbers, times and
 * coordinates are all kept as strings, which leaves any conversion to the code that reads them.
 */
package com.allefen.huoyun.bean;

import java.util.List;

/**
 * Some fields are declared below their accessors, for example totalRevenueFen, drivers,
 * reimbursementRecordBases and the loading and unloading block. In Java, where a field sits in the
 * class body has no effect on access, so the getters work whatever the order.
 */
public class InfoOrderBean {

    private String createTime;
    private String transportBillId;
    private String mainDriverUserId;
    private String mainDriverUserName;
    /**
     * A single copilot is held in these two fields, apart from the drivers list below. Nothing
     * keeps the copilot fields and that list consistent, so code that adds a driver must decide
     * which place to update.
     */
    private String copilotUserId;
    private String copilotUserName;
    private String updateBillUserId;
    private String updateBillUserName;
    /**
     * Departure and home times are stored as given strings with no format check. Ordering them or
     * computing a trip length needs parsing by the caller first.
     */
    private String departureTime;
    private String homeTime;
    /**
     * The Yuan and Fen unit-price fields are independent and nothing converts between them.
     * Setting one leaves the other untouched, so code that reads both must set both.
     */
    private String freightUnitPriceYuan;
    private String freightUnitPriceFen;
    /**
     * Both weights are plain strings. deficitDeduction is stored on its own and is not computed
     * from them here.
     */
    private String netPrimaryWeight;
    private String netWeightReceived;
    private String deficitDeduction;
    private String freightPaymentMethod;
    private String actualFreightCharges;
    /**
     * totalTurnoverFen and totalTurnoverYuan are kept independently, like the unit-price pair.
     * totalRevenueFen further down is yet another separate field with no link to either.
     */
    private String totalTurnoverFen;
    private String totalTurnoverYuan;
    /**
     * cashOutlay, totalExpenditure, netIncome and totalBalance are stored exactly as set, and no
     * sum or difference among them is computed or checked. They can disagree unless whoever fills
     * the bean keeps them consistent.
     */
    private String cashOutlay;
    private String totalExpenditure;
    private String netIncome;
    private String totalBalance;
    /**
     * vehicleOwnerName, vehicleOwnerUserName and vehicleOwnerNick are three independent fields.
     * Setting one does not fill the others, so a reader that expects a name must know which one
     * was populated.
     */
    private String vehicleOwnerName;
    private String vehicleOwnerNick;                //车主nick

    public String getVehicleOwnerName() {
        return vehicleOwnerName;
    }

    public void setVehicleOwnerName(String vehicleOwnerName) {
        this.vehicleOwnerName = vehicleOwnerName;
    }

    public String getTotalRevenueFen() {
        return totalRevenueFen;
    }

    public void setTotalRevenueFen(String totalRevenueFen) {
        this.totalRevenueFen = totalRevenueFen;
    }

    private String totalRevenueFen;

    /**
     * Returns the stored list object itself, not a copy, so changes made through the returned
     * reference alter this bean. The result is null until setDrivers has been called.
     */
    public List<Drivers> getDrivers() {
        return drivers;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getDrivers.
     * Passing null clears it.
     */
    public void setDrivers(List<Drivers> drivers) {
        this.drivers = drivers;
    }

    /**
     * Elements are the inner Drivers type, so each element belongs to some enclosing InfoOrderBean
     * instance, not necessarily this one.
     */
    private List<Drivers> drivers;                 //协助司机

    /**
     * Returns the same list object that was set, or null if none was. Adding or removing records
     * through it changes this bean's state directly.
     */
    public List<PayMoneyBean> getReimbursementRecordBases() {
        return reimbursementRecordBases;
    }

    /**
     * Stores the given list by reference. Callers that keep modifying their list after this call
     * are modifying the bean's list as well.
     */
    public void setReimbursementRecordBases(List<PayMoneyBean> reimbursementRecordBases) {
        this.reimbursementRecordBases = reimbursementRecordBases;
    }

    private List<PayMoneyBean> reimbursementRecordBases;             //报销

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTransportBillId() {
        return transportBillId;
    }

    public void setTransportBillId(String transportBillId) {
        this.transportBillId = transportBillId;
    }

    public String getMainDriverUserId() {
        return mainDriverUserId;
    }

    public void setMainDriverUserId(String mainDriverUserId) {
        this.mainDriverUserId = mainDriverUserId;
    }

    public String getMainDriverUserName() {
        return mainDriverUserName;
    }

    public void setMainDriverUserName(String mainDriverUserName) {
        this.mainDriverUserName = mainDriverUserName;
    }

    public String getCopilotUserId() {
        return copilotUserId;
    }

    public void setCopilotUserId(String copilotUserId) {
        this.copilotUserId = copilotUserId;
    }

    public String getCopilotUserName() {
        return copilotUserName;
    }

    public void setCopilotUserName(String copilotUserName) {
        this.copilotUserName = copilotUserName;
    }

    public String getUpdateBillUserId() {
        return updateBillUserId;
    }

    public void setUpdateBillUserId(String updateBillUserId) {
        this.updateBillUserId = updateBillUserId;
    }

    public String getUpdateBillUserName() {
        return updateBillUserName;
    }

    public void setUpdateBillUserName(String updateBillUserName) {
        this.updateBillUserName = updateBillUserName;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getHomeTime() {
        return homeTime;
    }

    public void setHomeTime(String homeTime) {
        this.homeTime = homeTime;
    }

    public String getFreightUnitPriceYuan() {
        return freightUnitPriceYuan;
    }

    public void setFreightUnitPriceYuan(String freightUnitPriceYuan) {
        this.freightUnitPriceYuan = freightUnitPriceYuan;
    }

    public String getFreightUnitPriceFen() {
        return freightUnitPriceFen;
    }

    public void setFreightUnitPriceFen(String freightUnitPriceFen) {
        this.freightUnitPriceFen = freightUnitPriceFen;
    }

    public String getNetPrimaryWeight() {
        return netPrimaryWeight;
    }

    public void setNetPrimaryWeight(String netPrimaryWeight) {
        this.netPrimaryWeight = netPrimaryWeight;
    }

    public String getNetWeightReceived() {
        return netWeightReceived;
    }

    public void setNetWeightReceived(String netWeightReceived) {
        this.netWeightReceived = netWeightReceived;
    }

    public String getDeficitDeduction() {
        return deficitDeduction;
    }

    public void setDeficitDeduction(String deficitDeduction) {
        this.deficitDeduction = deficitDeduction;
    }

    public String getFreightPaymentMethod() {
        return freightPaymentMethod;
    }

    public void setFreightPaymentMethod(String freightPaymentMethod) {
        this.freightPaymentMethod = freightPaymentMethod;
    }

    public String getActualFreightCharges() {
        return actualFreightCharges;
    }

    public void setActualFreightCharges(String actualFreightCharges) {
        this.actualFreightCharges = actualFreightCharges;
    }

    public String getTotalTurnoverFen() {
        return totalTurnoverFen;
    }

    public void setTotalTurnoverFen(String totalTurnoverFen) {
        this.totalTurnoverFen = totalTurnoverFen;
    }

    public String getVehicleOwnerNick() {
        return vehicleOwnerNick;
    }

    public void setVehicleOwnerNick(String vehicleOwnerNick) {
        this.vehicleOwnerNick = vehicleOwnerNick;
    }

    public String getTotalTurnoverYuan() {
        return totalTurnoverYuan;
    }

    public void setTotalTurnoverYuan(String totalTurnoverYuan) {
        this.totalTurnoverYuan = totalTurnoverYuan;
    }

    public String getCashOutlay() {
        return cashOutlay;
    }

    public void setCashOutlay(String cashOutlay) {
        this.cashOutlay = cashOutlay;
    }

    public String getTotalExpenditure() {
        return totalExpenditure;
    }

    public void setTotalExpenditure(String totalExpenditure) {
        this.totalExpenditure = totalExpenditure;
    }

    public String getNetIncome() {
        return netIncome;
    }

    public void setNetIncome(String netIncome) {
        this.netIncome = netIncome;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    private String vehicleOwnerUserId;              //车主id
    private String vehicleOwnerAvatarUrl;           //车主头像


    public String getVehicleOwnerUserId() {
        return vehicleOwnerUserId;
    }

    public void setVehicleOwnerUserId(String vehicleOwnerUserId) {
        this.vehicleOwnerUserId = vehicleOwnerUserId;
    }

    public String getVehicleOwnerAvatarUrl() {
        return vehicleOwnerAvatarUrl;
    }

    public void setVehicleOwnerAvatarUrl(String vehicleOwnerAvatarUrl) {
        this.vehicleOwnerAvatarUrl = vehicleOwnerAvatarUrl;
    }

    public String getVehicleOwnerUserName() {
        return vehicleOwnerUserName;
    }

    public void setVehicleOwnerUserName(String vehicleOwnerUserName) {
        this.vehicleOwnerUserName = vehicleOwnerUserName;
    }

    private String vehicleOwnerUserName;            //车主名字

    public String getBankCardOpeningBank() {
        return bankCardOpeningBank;
    }

    public void setBankCardOpeningBank(String bankCardOpeningBank) {
        this.bankCardOpeningBank = bankCardOpeningBank;
    }

    /**
     * The card number is kept and returned as the exact string that was set, with no formatting
     * applied in either direction.
     */
    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    private String bankCardOpeningBank;          //银行卡开户行
    private String bankCardNo;                   //银行卡号

    /**
     * vehicleInformationId and licensePlateNumber are set separately. Nothing checks that the
     * plate matches the vehicle id.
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

    public String getTransportationSupplyAndDemandMsgId() {
        return transportationSupplyAndDemandMsgId;
    }

    public void setTransportationSupplyAndDemandMsgId(String transportationSupplyAndDemandMsgId) {
        this.transportationSupplyAndDemandMsgId = transportationSupplyAndDemandMsgId;
    }

    private String licensePlateNumber;
    private String transportationSupplyAndDemandMsgId;          //供需信息id

    public String getLoadingAddress() {
        return loadingAddress;
    }

    public void setLoadingAddress(String loadingAddress) {
        this.loadingAddress = loadingAddress;
    }

    public String getLoadingContactName() {
        return loadingContactName;
    }

    public void setLoadingContactName(String loadingContactName) {
        this.loadingContactName = loadingContactName;
    }

    public String getLoadingPhone() {
        return loadingPhone;
    }

    public void setLoadingPhone(String loadingPhone) {
        this.loadingPhone = loadingPhone;
    }

    public String getLoadingMapLocationJsonStr() {
        return loadingMapLocationJsonStr;
    }

    public void setLoadingMapLocationJsonStr(String loadingMapLocationJsonStr) {
        this.loadingMapLocationJsonStr = loadingMapLocationJsonStr;
    }

    public String getLoadingLongitude() {
        return loadingLongitude;
    }

    public void setLoadingLongitude(String loadingLongitude) {
        this.loadingLongitude = loadingLongitude;
    }

    public String getLoadingLatitude() {
        return loadingLatitude;
    }

    public void setLoadingLatitude(String loadingLatitude) {
        this.loadingLatitude = loadingLatitude;
    }

    public String getUnloadingAddress() {
        return unloadingAddress;
    }

    public void setUnloadingAddress(String unloadingAddress) {
        this.unloadingAddress = unloadingAddress;
    }

    public String getUnloadingContactName() {
        return unloadingContactName;
    }

    public void setUnloadingContactName(String unloadingContactName) {
        this.unloadingContactName = unloadingContactName;
    }

    public String getUnloadingPhone() {
        return unloadingPhone;
    }

    public void setUnloadingPhone(String unloadingPhone) {
        this.unloadingPhone = unloadingPhone;
    }

    public String getUnloadingMapLocationJsonStr() {
        return unloadingMapLocationJsonStr;
    }

    public void setUnloadingMapLocationJsonStr(String unloadingMapLocationJsonStr) {
        this.unloadingMapLocationJsonStr = unloadingMapLocationJsonStr;
    }

    public String getUnloadingLongitude() {
        return unloadingLongitude;
    }

    public void setUnloadingLongitude(String unloadingLongitude) {
        this.unloadingLongitude = unloadingLongitude;
    }

    public String getUnloadingLatitude() {
        return unloadingLatitude;
    }

    public void setUnloadingLatitude(String unloadingLatitude) {
        this.unloadingLatitude = unloadingLatitude;
    }

    /**
     * Each of the loading and unloading points keeps an address, a contact, a phone, raw JSON
     * location text and separate longitude and latitude strings. Nothing parses the JSON or keeps
     * it consistent with the coordinate fields, so updating one without the other leaves them in
     * disagreement.
     */
    private String loadingAddress;
    private String loadingContactName;
    private String loadingPhone;
    private String loadingMapLocationJsonStr;
    private String loadingLongitude;
    private String loadingLatitude;
    private String unloadingAddress;
    private String unloadingContactName;
    private String unloadingPhone;
    private String unloadingMapLocationJsonStr;
    private String unloadingLongitude;
    private String unloadingLatitude;


    /**
     * Non-static inner class, so an instance can only be created through an existing bean, written
     * as outer.new Drivers(). Each instance carries a hidden reference to that outer
     * InfoOrderBean. drivingStatus is a free string that is not checked against any set of values.
     */
    public class Drivers{
        private String driverId;
        private String driverName;
        private String drivingStatus;
        private String driverPhone;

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

        public String getDrivingStatus() {
            return drivingStatus;
        }

        public void setDrivingStatus(String drivingStatus) {
            this.drivingStatus = drivingStatus;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        public void setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
        }
    }
}
