/*
 * Holds one driver record together with vehicle-owner, current-transport and bound-vehicle
 * details, avatar URLs, a nickname and two boolean flags. Every accessor only reads or writes its
 * own field, with no logic between them. Each status appears twice, as a raw value and as a
 * matching Str text, and the two are set independently, so nothing guarantees they agree. The
 * class is Serializable, so an instance can travel through Java serialization as one object made
 * of strings and booleans.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure. Adding,
 * removing or retyping a field changes that value, and data written under the earlier shape then
 * fails to deserialize with InvalidClassException.
 */
public class SeeDraverBean implements Serializable {
    private String avatarUrl;                       //车主头像
    private String driverAvatarUrl;                  //司机头像
    /**
     * The field isOldDriver is exposed as the bean property oldDriver through
     * isOldDriver/setOldDriver. Property-based and field-based mapping therefore use different
     * names for it.
     */
    private boolean isOldDriver;

    public String getDriverNick() {
        return driverNick;
    }

    public void setDriverNick(String driverNick) {
        this.driverNick = driverNick;
    }

    private String driverNick;                      //司机nick

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }

    /**
     * Defaults to false and changes only through setSelector in this class, so it keeps its last
     * set value while the object lives.
     */
    private boolean selector;                            //是否选中

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDriverAvatarUrl() {
        return driverAvatarUrl;
    }

    public void setDriverAvatarUrl(String driverAvatarUrl) {
        this.driverAvatarUrl = driverAvatarUrl;
    }

    public boolean isOldDriver() {
        return isOldDriver;
    }

    public void setOldDriver(boolean oldDriver) {
        isOldDriver = oldDriver;
    }

    /**
     * The currentTransport fields and the driverBinding fields name two separate vehicles, each
     * with its own id and plate. Because they are distinct fields, the two ids can hold different
     * values, and no code here compares them.
     */
    private String currentTransportVehicleInformationId;                //当前运输车辆信息ID
    private String currentTransportLicensePlateNumber;                  //当前运输车牌号码
    private String driverBindingVehicleInformationId;                   //关联车辆ID
    private String driverBindingLicensePlateNumber;                     //关联车牌号码
    /**
     * Each state field is paired with a Str field. Both are plain strings written by separate
     * setters, so updating a state without its Str leaves stale text behind.
     */
    private String driverBindingVehicleState;                           //关联车状态
    private String driverBindingVehicleStateStr;                        //关联车状态字符串
    private String driverState;                                         //司机当前状态
    private String driverStateStr;                                      //司机当前状态字符串
    private String transportBillState;                                  //运单状态
    private String transportBillStateStr;                               //运单状态字符串
    /**
     * id is a separate field from driverId and vehicleOwnerId. Nothing in this class ties it to
     * either of them.
     */
    private String id;
    private String createTime;
    private String vehicleOwnerId;
    private String vehicleOwnerName;
    private String driverId;
    private String driverName;
    private String driverPhone;


    public String getCurrentTransportVehicleInformationId() {
        return currentTransportVehicleInformationId;
    }

    public void setCurrentTransportVehicleInformationId(String currentTransportVehicleInformationId) {
        this.currentTransportVehicleInformationId = currentTransportVehicleInformationId;
    }

    public String getCurrentTransportLicensePlateNumber() {
        return currentTransportLicensePlateNumber;
    }

    public void setCurrentTransportLicensePlateNumber(String currentTransportLicensePlateNumber) {
        this.currentTransportLicensePlateNumber = currentTransportLicensePlateNumber;
    }

    public String getDriverBindingVehicleInformationId() {
        return driverBindingVehicleInformationId;
    }

    public void setDriverBindingVehicleInformationId(String driverBindingVehicleInformationId) {
        this.driverBindingVehicleInformationId = driverBindingVehicleInformationId;
    }

    public String getDriverBindingLicensePlateNumber() {
        return driverBindingLicensePlateNumber;
    }

    public void setDriverBindingLicensePlateNumber(String driverBindingLicensePlateNumber) {
        this.driverBindingLicensePlateNumber = driverBindingLicensePlateNumber;
    }

    public String getDriverBindingVehicleState() {
        return driverBindingVehicleState;
    }

    public void setDriverBindingVehicleState(String driverBindingVehicleState) {
        this.driverBindingVehicleState = driverBindingVehicleState;
    }

    public String getDriverBindingVehicleStateStr() {
        return driverBindingVehicleStateStr;
    }

    public void setDriverBindingVehicleStateStr(String driverBindingVehicleStateStr) {
        this.driverBindingVehicleStateStr = driverBindingVehicleStateStr;
    }

    public String getDriverState() {
        return driverState;
    }

    public void setDriverState(String driverState) {
        this.driverState = driverState;
    }

    public String getDriverStateStr() {
        return driverStateStr;
    }

    public void setDriverStateStr(String driverStateStr) {
        this.driverStateStr = driverStateStr;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getVehicleOwnerId() {
        return vehicleOwnerId;
    }

    public void setVehicleOwnerId(String vehicleOwnerId) {
        this.vehicleOwnerId = vehicleOwnerId;
    }

    public String getVehicleOwnerName() {
        return vehicleOwnerName;
    }

    public void setVehicleOwnerName(String vehicleOwnerName) {
        this.vehicleOwnerName = vehicleOwnerName;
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
}
