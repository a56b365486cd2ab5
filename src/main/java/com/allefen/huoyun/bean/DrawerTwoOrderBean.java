/*
 * Holds one transport bill in the same shape as DrawerOrderBean, minus the example flag, title,
 * revenue and bill-editor fields, plus a vehicle owner id and two Yuan-suffixed figures. Each
 * value is stored as set, mostly as String, with no parsing, checks or arithmetic, and stays null
 * until its setter runs. Every getter and setter touches only its own field, so call order does
 * not matter. Driver entries use this class's own nested Drawers type.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the fields and methods. Any
 * change to them breaks reading back instances serialized before the change.
 */
public class DrawerTwoOrderBean implements Serializable {

    /**
     * The vehicle owner id appears only in this class, not in DrawerOrderBean, so code copying
     * between the two beans must handle it separately.
     */
    private String vehicleOwnerId;

    private String mainDriverUserId;

    private String mainDriverUserName;

    private String mainDriverUserPhone;

    /**
     * Stored as a plain string; nothing here checks that it is a well-formed URL.
     */
    private String mainDriverUserAvatarUrl;

    /**
     * The copilot fields mirror the main driver fields but are not linked to them, so they can
     * stay null while the main driver is filled.
     */
    private String copilotUserId;

    private String copilotUserName;

    private String copilotUserPhone;

    private String copilotUserAvatarUrl;

    /**
     * The Yuan-suffixed figures sit beside freightUnitPrice and totalTurnover, and no code here
     * converts between them. Each pair must be filled by the sender, and its two values can
     * disagree.
     */
    private String freightUnitPriceYuan;

    private String totalTurnoverYuan;

    private String freightUnitPrice;

    private String netPrimaryWeight;

    /**
     * The id and number are independent fields; setting one leaves the other unchanged and null by
     * default.
     */
    private String transportBillId;

    private String transportBillNo;

    private String netWeightReceived;

    private String deficitDeduction;

    /**
     * The raw state and its text form are stored separately. Nothing derives transportBillStateStr
     * from transportBillState, so the sender must keep the two in step.
     */
    private String transportBillState;

    private String transportBillStateStr;

    private String createTime;

    private String vehicleOwnerAvatarUrl;

    private String vehicleOwnerName;

    private String vehicleOwnerNick;

    private String vehicleOwnerPhone;

    /**
     * Bank details are kept as plain strings, which keeps leading zeros in card numbers that a
     * numeric type would drop.
     */
    private String bankCardOpeningBank;

    private String bankCardNo;

    private String licensePlateNumber;

    private String vehicleInformationId;

    /**
     * Times are strings in whatever format the sender uses; no parsing or ordering check between
     * departure and return happens here.
     */
    private String departureTime;

    private String homeTime;

    /**
     * Holds this class's own inner Drawers, which is a different type from
     * DrawerOrderBean.Drawers. A list of one cannot be assigned to the other without copying each
     * entry.
     */
    private List<Drawers> drivers;

    private String transportationSupplyAndDemandMsgId;

    private String loadingAddress;

    private String loadingContactName;

    private String unloadingAddress;

    private String loadingPhone;

    private String unloadingContactName;

    private String unloadingPhone;

    /**
     * Held as free text; no set of allowed values is checked here.
     */
    private String freightPaymentMethod;

    /**
     * actualFreightCharges, cashOutlay and totalTurnover are separate strings, and the bean
     * computes none of them from the unit price or weights.
     */
    private String actualFreightCharges;

    private String totalTurnover;

    private String cashOutlay;

    private String totalExpenditure;

    /**
     * netIncome and totalBalance are stored as given and never computed from turnover or
     * expenditure here, so the caller must parse and check them if they need to agree.
     */
    private String netIncome;

    private String totalBalance;

    public String getVehicleOwnerId() {
        return vehicleOwnerId;
    }

    public void setVehicleOwnerId(String vehicleOwnerId) {
        this.vehicleOwnerId = vehicleOwnerId;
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

    public String getMainDriverUserPhone() {
        return mainDriverUserPhone;
    }

    public void setMainDriverUserPhone(String mainDriverUserPhone) {
        this.mainDriverUserPhone = mainDriverUserPhone;
    }

    public String getMainDriverUserAvatarUrl() {
        return mainDriverUserAvatarUrl;
    }

    public void setMainDriverUserAvatarUrl(String mainDriverUserAvatarUrl) {
        this.mainDriverUserAvatarUrl = mainDriverUserAvatarUrl;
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

    public String getCopilotUserPhone() {
        return copilotUserPhone;
    }

    public void setCopilotUserPhone(String copilotUserPhone) {
        this.copilotUserPhone = copilotUserPhone;
    }

    public String getCopilotUserAvatarUrl() {
        return copilotUserAvatarUrl;
    }

    public void setCopilotUserAvatarUrl(String copilotUserAvatarUrl) {
        this.copilotUserAvatarUrl = copilotUserAvatarUrl;
    }

    public String getFreightUnitPriceYuan() {
        return freightUnitPriceYuan;
    }

    public void setFreightUnitPriceYuan(String freightUnitPriceYuan) {
        this.freightUnitPriceYuan = freightUnitPriceYuan;
    }

    public String getTotalTurnoverYuan() {
        return totalTurnoverYuan;
    }

    public void setTotalTurnoverYuan(String totalTurnoverYuan) {
        this.totalTurnoverYuan = totalTurnoverYuan;
    }

    public String getFreightUnitPrice() {
        return freightUnitPrice;
    }

    public void setFreightUnitPrice(String freightUnitPrice) {
        this.freightUnitPrice = freightUnitPrice;
    }

    /**
     * The netPrimaryWeight getter and setter are split by the bill id and number accessors, but
     * they still form one property pair.
     */
    public String getNetPrimaryWeight() {
        return netPrimaryWeight;
    }

    public String getTransportBillId() {
        return transportBillId;
    }

    public void setTransportBillId(String transportBillId) {
        this.transportBillId = transportBillId;
    }

    public String getTransportBillNo() {
        return transportBillNo;
    }

    public void setTransportBillNo(String transportBillNo) {
        this.transportBillNo = transportBillNo;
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

    public String getTransportBillState() {
        return transportBillState;
    }

    public void setTransportBillState(String transportBillState) {
        this.transportBillState = transportBillState;
    }

    public String getTransportBillStateStr() {
        return transportBillStateStr;
    }

    public void setTransportBillStateStr(String transportBillStateStr) {
        this.transportBillStateStr = transportBillStateStr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getVehicleOwnerAvatarUrl() {
        return vehicleOwnerAvatarUrl;
    }

    public void setVehicleOwnerAvatarUrl(String vehicleOwnerAvatarUrl) {
        this.vehicleOwnerAvatarUrl = vehicleOwnerAvatarUrl;
    }

    public String getVehicleOwnerName() {
        return vehicleOwnerName;
    }

    public void setVehicleOwnerName(String vehicleOwnerName) {
        this.vehicleOwnerName = vehicleOwnerName;
    }

    public String getVehicleOwnerNick() {
        return vehicleOwnerNick;
    }

    public void setVehicleOwnerNick(String vehicleOwnerNick) {
        this.vehicleOwnerNick = vehicleOwnerNick;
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

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getVehicleInformationId() {
        return vehicleInformationId;
    }

    public void setVehicleInformationId(String vehicleInformationId) {
        this.vehicleInformationId = vehicleInformationId;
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

    /**
     * Returns the stored list, not a copy, so a caller's additions or removals change this bean;
     * it is null until setDrivers is called.
     */
    public List<Drawers> getDrivers() {
        return drivers;
    }

    /**
     * Stores the caller's reference unchanged and accepts null or an empty list. Later edits to
     * that list by its owner show through getDrivers.
     */
    public void setDrivers(List<Drawers> drivers) {
        this.drivers = drivers;
    }

    public String getTransportationSupplyAndDemandMsgId() {
        return transportationSupplyAndDemandMsgId;
    }

    public void setTransportationSupplyAndDemandMsgId(String transportationSupplyAndDemandMsgId) {
        this.transportationSupplyAndDemandMsgId = transportationSupplyAndDemandMsgId;
    }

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

    public String getUnloadingAddress() {
        return unloadingAddress;
    }

    public void setUnloadingAddress(String unloadingAddress) {
        this.unloadingAddress = unloadingAddress;
    }

    public String getLoadingPhone() {
        return loadingPhone;
    }

    public void setLoadingPhone(String loadingPhone) {
        this.loadingPhone = loadingPhone;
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

    public String getTotalTurnover() {
        return totalTurnover;
    }

    public void setTotalTurnover(String totalTurnover) {
        this.totalTurnover = totalTurnover;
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

    /**
     * Non-static inner class, so every instance holds a reference to an enclosing
     * DrawerTwoOrderBean. Plain code must create it as outer.new Drawers(), and Java serialization
     * of a Drawers also writes that outer bean.
     */
    public class Drawers implements Serializable {
        /**
         * Has no nickname field, unlike DrawerOrderBean.Drawers, so a driverNick is dropped when
         * entries are copied across.
         */
        private String driverId;
        private String driverName;
        /**
         * Free text; this class defines no set of statuses.
         */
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
