/*
 * Holds one tag group by id, name and des, with its list of tags. The four constants give group
 * codes as strings from "1" to "4".
 */
package com.allefen.huoyun.bean;

import java.util.List;

/**
 * 车长车型弹窗的一组标签
 */
public class CarTypeDialogBean {

    /** 车长 */
    public static final String CHE_CHANG = "1";
    /** 车型 */
    public static final String CHE_XING = "2";
    /** 用车类型 */
    public static final String USER_CAR_TYPE = "3";
    /** 占用车长（可填写） */
    public static final String USER_CAR_LENGTH = "4";

    private String id;
    private String name;
    private String des;
    /**
     * Entries use the subclass below, so each tag carries its own selected state on top of the
     * inherited fields.
     */
    private List<VehicleTypeDataBase> vehicleTypeDataBase;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public List<VehicleTypeDataBase> getVehicleTypeDataBase() {
        return vehicleTypeDataBase;
    }

    public void setVehicleTypeDataBase(List<VehicleTypeDataBase> vehicleTypeDataBase) {
        this.vehicleTypeDataBase = vehicleTypeDataBase;
    }

    /**
     * 一个标签，select 为是否选中
     */
    public static class VehicleTypeDataBase extends EditCaoGaoUIData.VehicleTypeList {

        /**
         * Starts as false, so tags start unselected until setSelect(true).
         */
        private boolean select;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
