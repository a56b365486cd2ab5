/*
 * Holds three lists. Vehicle lengths and vehicle types reuse the nested types of EditCaoGaoUIData,
 * and use modes are ZhuangXieBean. Each list is null until set.
 */
package com.allefen.huoyun.bean;

import java.util.List;

/**
 * 车长、车型、用车类型字典
 */
public class CarTypeBean {

    private List<EditCaoGaoUIData.VehicleLengthList> vehicleLengthDataBase;
    private List<EditCaoGaoUIData.VehicleTypeList> vehicleTypeDataBase;
    private List<ZhuangXieBean> vehicleUseModeList;

    public List<EditCaoGaoUIData.VehicleLengthList> getVehicleLengthDataBase() {
        return vehicleLengthDataBase;
    }

    public void setVehicleLengthDataBase(List<EditCaoGaoUIData.VehicleLengthList> vehicleLengthDataBase) {
        this.vehicleLengthDataBase = vehicleLengthDataBase;
    }

    public List<EditCaoGaoUIData.VehicleTypeList> getVehicleTypeDataBase() {
        return vehicleTypeDataBase;
    }

    public void setVehicleTypeDataBase(List<EditCaoGaoUIData.VehicleTypeList> vehicleTypeDataBase) {
        this.vehicleTypeDataBase = vehicleTypeDataBase;
    }

    public List<ZhuangXieBean> getVehicleUseModeList() {
        return vehicleUseModeList;
    }

    public void setVehicleUseModeList(List<ZhuangXieBean> vehicleUseModeList) {
        this.vehicleUseModeList = vehicleUseModeList;
    }
}
