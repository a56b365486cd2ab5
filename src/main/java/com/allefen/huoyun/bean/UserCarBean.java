/*
 * Describes one vehicle and its drivers, plus two flags used by the screen. Length and type each
 * come as an id plus display text, and status as a code plus a label. The bean and its nested
 * Drivers class are both Serializable, so a whole vehicle with its drivers can go into a Bundle or
 * Intent extra.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车主的车辆，车辆列表返回；notSeeButtons、selectCar 只在本地用
 */
public class UserCarBean implements Serializable {

    private String id;
    private String licensePlateNumber;
    /**
     * Display length paired with vehicleLengthId; setting one does not update the other, so an
     * edit must set both.
     */
    private String vehicleLength;
    private String vehicleLengthId;
    /**
     * Type id paired with vehicleTypeName; like the length, the two are stored separately and not
     * kept in step.
     */
    private String vehicleTypeId;
    private String vehicleTypeName;
    /**
     * Status code as text; vehicleStatusStr holds its label, and the bean does not derive one from
     * the other.
     */
    private String vehicleStatus;
    private String vehicleStatusStr;
    /**
     * Null until set, so check it before reading the first entry. Serializing the vehicle also
     * needs the list implementation to be Serializable, as ArrayList is.
     */
    private List<Drivers> drivers;
    /**
     * Both flags default to false, and because they are not transient they are serialized along
     * with the server fields.
     */
    private boolean notSeeButtons;
    private boolean selectCar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getVehicleLength() {
        return vehicleLength;
    }

    public void setVehicleLength(String vehicleLength) {
        this.vehicleLength = vehicleLength;
    }

    public String getVehicleLengthId() {
        return vehicleLengthId;
    }

    public void setVehicleLengthId(String vehicleLengthId) {
        this.vehicleLengthId = vehicleLengthId;
    }

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(String vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public String getVehicleStatusStr() {
        return vehicleStatusStr;
    }

    public void setVehicleStatusStr(String vehicleStatusStr) {
        this.vehicleStatusStr = vehicleStatusStr;
    }

    public List<Drivers> getDrivers() {
        return drivers;
    }

    public void setDrivers(List<Drivers> drivers) {
        this.drivers = drivers;
    }

    public boolean isNotSeeButtons() {
        return notSeeButtons;
    }

    public void setNotSeeButtons(boolean notSeeButtons) {
        this.notSeeButtons = notSeeButtons;
    }

    public boolean isSelectCar() {
        return selectCar;
    }

    public void setSelectCar(boolean selectCar) {
        this.selectCar = selectCar;
    }

    /**
     * 车上的司机，主司机在前
     */
    public static class Drivers implements Serializable {

        private String driverId;
        private String driverNick;
        private String driverAvatarUrl;
        private String driverPhone;
        /**
         * Driving status is text and is kept per driver, not on the vehicle.
         */
        private String drivingStatus;

        public String getDriverId() {
            return driverId;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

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

        public String getDriverPhone() {
            return driverPhone;
        }

        public void setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
        }

        public String getDrivingStatus() {
            return drivingStatus;
        }

        public void setDrivingStatus(String drivingStatus) {
            this.drivingStatus = drivingStatus;
        }
    }
}
