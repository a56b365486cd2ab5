/*
 * Carries one listing's data as string fields plus two lists of nested length and type entries,
 * all exposed through plain getters and setters. Every value, including times, coordinates,
 * weights, volume and price, is kept as a String exactly as set, so no parsing, range check or
 * unit conversion happens here. Pairs that hold a value and its display text, such as the state,
 * use mode and load/unload method fields, are stored independently, and nothing keeps the two
 * halves of a pair consistent. The nested entry classes are inner classes, so each instance is
 * tied to an enclosing instance of the outer bean.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so instances and the nested entries reachable from them can be written
 * with Java serialization; the list objects assigned to the two list fields must themselves be
 * serializable at runtime for that to succeed.
 */
public class XuQiuListBean implements Serializable {

    private String id;
    /**
     * createTime is held as a String, so any ordering by it has to parse it first or else compares
     * characters, not times.
     */
    private String createTime;
    private String publisherUserName;
    private String publisherUserPhone;
    /**
     * purchaserState and purchaserStateStr are set separately; changing one does not update the
     * other, so a caller that changes one should set both.
     */
    private String purchaserState;
    private String purchaserStateStr;
    private String loadingAddress;
    private String loadingPhone;
    /**
     * Coordinates are strings; a missing or blank value is stored as given, so map code must
     * handle null or empty text before parsing it to a number.
     */
    private String loadingLongitude;
    private String loadingLatitude;
    private String unloadingAddress;
    private String unloadingPhone;
    private String unloadingLongitude;
    private String unloadingLatitude;
    private String vehicleUseMode;
    private String vehicleUseModeStr;
    private String cargoId;
    private String cargoName;
    private String packingMethodId;
    private String packingMethodName;
    private String cargoInformationRemark;
    /**
     * weight, volume and freightUnitPriceYuan are kept as text, so any arithmetic needs parsing
     * first; for example "2.5" and "100" parse to 2.5 and 100, and multiplying them gives 250.
     */
    private String weight;
    private String volume;
    private String freightUnitPriceYuan;
    private String cargoOccupyVehicleLength;
    private String howToLoadAndUnload;
    private String howToLoadAndUnloadStr;
    /**
     * Both lists start as null rather than empty, so code iterating them must check for null.
     */
    private List<VehicleLengthList> vehicleLengthList;
    private List<VehicleTypeList> vehicleTypeList;
    private String publisherAvatarUrl;

    public String getPublisherAvatarUrl() {
        return publisherAvatarUrl;
    }

    public void setPublisherAvatarUrl(String publisherAvatarUrl) {
        this.publisherAvatarUrl = publisherAvatarUrl;
    }


    /**
     * cargoPackingMethodName and cargoPackingMethodId form a second packing method pair separate
     * from packingMethodName and packingMethodId; setting one pair never touches the other, so one
     * pair may be filled while the other is null.
     */
    private String cargoPackingMethodName;
    private String cargoPackingMethodId;

    public String getCargoPackingMethodName() {
        return cargoPackingMethodName;
    }

    public void setCargoPackingMethodName(String cargoPackingMethodName) {
        this.cargoPackingMethodName = cargoPackingMethodName;
    }

    public String getCargoPackingMethodId() {
        return cargoPackingMethodId;
    }

    public void setCargoPackingMethodId(String cargoPackingMethodId) {
        this.cargoPackingMethodId = cargoPackingMethodId;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through the result changes
     * this bean's list.
     */
    public List<VehicleLengthList> getVehicleLengthList() {
        return vehicleLengthList;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through this bean.
     */
    public void setVehicleLengthList(List<VehicleLengthList> vehicleLengthList) {
        this.vehicleLengthList = vehicleLengthList;
    }

    public List<VehicleTypeList> getVehicleTypeList() {
        return vehicleTypeList;
    }

    public void setVehicleTypeList(List<VehicleTypeList> vehicleTypeList) {
        this.vehicleTypeList = vehicleTypeList;
    }


    /**
     * A non-static inner class: constructing one needs an enclosing XuQiuListBean instance,
     * written as outer.new VehicleLengthList(), and serializing one also serializes that enclosing
     * instance.
     */
    public class VehicleLengthList implements Serializable{

        private String vehicleLength;
        private String vehicleLengthId;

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
    }

    /**
     * Follows the same inner-class rules as the length entry: each type entry carries a hidden
     * reference to its enclosing bean, and Java serialization writes that bean along with it.
     */
    public class VehicleTypeList implements Serializable{

        private String vehicleTypeId;
        private String vehicleTypeName;

        public String getVehicleTypeName() {
            return vehicleTypeName;
        }

        public void setVehicleTypeName(String vehicleTypeName) {
            this.vehicleTypeName = vehicleTypeName;
        }

        public String getVehicleTypeId() {
            return vehicleTypeId;
        }

        public void setVehicleTypeId(String vehicleTypeId) {
            this.vehicleTypeId = vehicleTypeId;
        }
    }




    /**
     * id is a String and stays null until set; nothing here enforces uniqueness or format.
     */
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

    /**
     * vehicleUseMode and vehicleUseModeStr are written by separate setters, and nothing keeps them
     * in step.
     */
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

    public String getCargoOccupyVehicleLength() {
        return cargoOccupyVehicleLength;
    }

    public void setCargoOccupyVehicleLength(String cargoOccupyVehicleLength) {
        this.cargoOccupyVehicleLength = cargoOccupyVehicleLength;
    }

    /**
     * howToLoadAndUnload and howToLoadAndUnloadStr follow the same pattern: two independent
     * strings, each returned exactly as last set, or null if never set.
     */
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
}
