/*
 * Carries the fields of one freight posting: who published it and when, the loading and unloading
 * addresses with phones and coordinates, how the vehicle is used, cargo and packing details,
 * weight, volume, unit freight price, the load-and-unload method, and lists of vehicle lengths and
 * types. Every value, numbers and coordinates included, is kept as a String and passed through the
 * accessors unchanged, so parsing and validation fall to callers. Several concepts come as a code
 * plus a separate display string that nothing here keeps in step. Unlike the other beans, it does
 * not implement Serializable.
 */
package com.allefen.huoyun.bean;

import java.util.List;

public class EditCaoGaoUIData {
    /**
     * Record id; null until set, like every field here, since no constructor or default value is
     * given.
     */
    private String id;
    /**
     * Creation time is kept as raw text; no date format is parsed or enforced.
     */
    private String createTime;
    private String publisherAvatarUrl;
    private String publisherUserName;
    private String publisherUserPhone;
    /**
     * purchaserState holds the code and purchaserStateStr its display text; the setters are
     * independent, so updating one does not refresh the other.
     */
    private String purchaserState;
    private String purchaserStateStr;
    private String loadingAddress;
    private String loadingPhone;
    /**
     * Coordinates are strings, so the longitude and latitude at each end must be parsed before any
     * numeric use, and an empty or non-numeric value fails there rather than here.
     */
    private String loadingLongitude;
    private String loadingLatitude;
    private String unloadingAddress;
    private String unloadingPhone;
    private String unloadingLongitude;
    private String unloadingLatitude;
    /**
     * Same code-plus-display pairing as the purchaser state.
     */
    private String vehicleUseMode;
    private String vehicleUseModeStr;
    /**
     * cargoId and cargoName, like the packing method id and name below, are independent fields,
     * and nothing ties a name to its id.
     */
    private String cargoId;
    private String cargoName;
    private String cargoPackingMethodId;
    private String cargoPackingMethodName;
    private String cargoInformationRemark;
    /**
     * Weight, volume and unit price are text, so a value such as 12.5 stays the string "12.5"
     * until a caller converts it; no unit or range is checked.
     */
    private String weight;
    private String volume;
    private String freightUnitPriceYuan;
    /**
     * Vehicle length entries, each an id with its length text; the list is stored and returned by
     * reference.
     */
    private List<VehicleLengthList> vehicleLengthList;
    /**
     * Held apart from the length list; nothing here relates the occupied length to any entry in
     * it.
     */
    private String cargoOccupyVehicleLength;
    private List<VehicleTypeList> vehicleTypeList;
    private String cargoMsg;
    /**
     * One combined string kept alongside both lists; it is not derived from them here, so
     * replacing a list leaves this text stale until it is set as well.
     */
    private String vehicleTypeVehicleLengthStr;
    /**
     * The method code, with its display text in the next field; the two are set independently.
     */
    private String howToLoadAndUnload;
    private String howToLoadAndUnloadStr;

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

    public String getPublisherAvatarUrl() {
        return publisherAvatarUrl;
    }

    public void setPublisherAvatarUrl(String publisherAvatarUrl) {
        this.publisherAvatarUrl = publisherAvatarUrl;
    }

    public String getPublisherUserName() {
        return publisherUserName;
    }

    public void setPublisherUserName(String publisherUserName) {
        this.publisherUserName = publisherUserName;
    }

    public String getPublisherUserPhone() {
        return publisherUserPhone;
    }

    public void setPublisherUserPhone(String publisherUserPhone) {
        this.publisherUserPhone = publisherUserPhone;
    }

    public String getPurchaserState() {
        return purchaserState;
    }

    public void setPurchaserState(String purchaserState) {
        this.purchaserState = purchaserState;
    }

    public String getPurchaserStateStr() {
        return purchaserStateStr;
    }

    public void setPurchaserStateStr(String purchaserStateStr) {
        this.purchaserStateStr = purchaserStateStr;
    }

    public String getLoadingAddress() {
        return loadingAddress;
    }

    public void setLoadingAddress(String loadingAddress) {
        this.loadingAddress = loadingAddress;
    }

    public String getLoadingPhone() {
        return loadingPhone;
    }

    public void setLoadingPhone(String loadingPhone) {
        this.loadingPhone = loadingPhone;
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

    public String getUnloadingPhone() {
        return unloadingPhone;
    }

    public void setUnloadingPhone(String unloadingPhone) {
        this.unloadingPhone = unloadingPhone;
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

    public String getVehicleUseMode() {
        return vehicleUseMode;
    }

    public void setVehicleUseMode(String vehicleUseMode) {
        this.vehicleUseMode = vehicleUseMode;
    }

    public String getVehicleUseModeStr() {
        return vehicleUseModeStr;
    }

    public void setVehicleUseModeStr(String vehicleUseModeStr) {
        this.vehicleUseModeStr = vehicleUseModeStr;
    }

    public String getCargoId() {
        return cargoId;
    }

    public void setCargoId(String cargoId) {
        this.cargoId = cargoId;
    }

    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
    }

    public String getCargoPackingMethodId() {
        return cargoPackingMethodId;
    }

    public void setCargoPackingMethodId(String cargoPackingMethodId) {
        this.cargoPackingMethodId = cargoPackingMethodId;
    }

    public String getCargoPackingMethodName() {
        return cargoPackingMethodName;
    }

    public void setCargoPackingMethodName(String cargoPackingMethodName) {
        this.cargoPackingMethodName = cargoPackingMethodName;
    }

    public String getCargoInformationRemark() {
        return cargoInformationRemark;
    }

    public void setCargoInformationRemark(String cargoInformationRemark) {
        this.cargoInformationRemark = cargoInformationRemark;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getFreightUnitPriceYuan() {
        return freightUnitPriceYuan;
    }

    public void setFreightUnitPriceYuan(String freightUnitPriceYuan) {
        this.freightUnitPriceYuan = freightUnitPriceYuan;
    }

    /**
     * Returns the stored list, not a copy, so changes made through it alter this record.
     */
    public List<VehicleLengthList> getVehicleLengthList() {
        return vehicleLengthList;
    }

    /**
     * Keeps the caller's reference; null is accepted and is read back as null.
     */
    public void setVehicleLengthList(List<VehicleLengthList> vehicleLengthList) {
        this.vehicleLengthList = vehicleLengthList;
    }

    public String getCargoOccupyVehicleLength() {
        return cargoOccupyVehicleLength;
    }

    public void setCargoOccupyVehicleLength(String cargoOccupyVehicleLength) {
        this.cargoOccupyVehicleLength = cargoOccupyVehicleLength;
    }

    public List<VehicleTypeList> getVehicleTypeList() {
        return vehicleTypeList;
    }

    public void setVehicleTypeList(List<VehicleTypeList> vehicleTypeList) {
        this.vehicleTypeList = vehicleTypeList;
    }

    public String getCargoMsg() {
        return cargoMsg;
    }

    public void setCargoMsg(String cargoMsg) {
        this.cargoMsg = cargoMsg;
    }

    public String getVehicleTypeVehicleLengthStr() {
        return vehicleTypeVehicleLengthStr;
    }

    public void setVehicleTypeVehicleLengthStr(String vehicleTypeVehicleLengthStr) {
        this.vehicleTypeVehicleLengthStr = vehicleTypeVehicleLengthStr;
    }

    public String getHowToLoadAndUnload() {
        return howToLoadAndUnload;
    }

    public void setHowToLoadAndUnload(String howToLoadAndUnload) {
        this.howToLoadAndUnload = howToLoadAndUnload;
    }

    public String getHowToLoadAndUnloadStr() {
        return howToLoadAndUnloadStr;
    }

    public void setHowToLoadAndUnloadStr(String howToLoadAndUnloadStr) {
        this.howToLoadAndUnloadStr = howToLoadAndUnloadStr;
    }

    /**
     * Pairs a length id with its length text; with no equals or hashCode, two entries holding the
     * same values are still distinct objects in lists and sets.
     */
    public static class VehicleLengthList {
        private String vehicleLengthId;

        public String getVehicleLengthId() {
            return vehicleLengthId;
        }

        public void setVehicleLengthId(String vehicleLengthId) {
            this.vehicleLengthId = vehicleLengthId;
        }

        public String getVehicleLength() {
            return vehicleLength;
        }

        public void setVehicleLength(String vehicleLength) {
            this.vehicleLength = vehicleLength;
        }

        /**
         * Declared after its accessors, which Java allows because instance methods can use a field
         * declared anywhere in the class.
         */
        private String vehicleLength;
    }

    /**
     * Pairs a vehicle type id with its name, stored the same way as the length entries.
     */
    public static class VehicleTypeList {
        private String vehicleTypeId;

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

        /**
         * Placed below its accessors, which is legal because field order does not affect access
         * from methods.
         */
        private String vehicleTypeName;
    }
}
