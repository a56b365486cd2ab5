/*
 * Gathers payment, weight, loading location and contact values plus a list of file entries into
 * one Serializable holder with plain getters and setters. All scalars are strings stored exactly
 * as set, so no parsing, unit handling or cross-field calculation happens here. The loading
 * location appears both as a JSON-text field and as separate longitude and latitude fields, and
 * these are filled independently.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Describe:派单接口请求参数
 */
public class ZXOrderBean implements Serializable {

    private String freightPaymentMethod;        // 付款方式
    private String freightUnitPriceYuan;        // 运费单价
    /**
     * Nothing here derives deficitDeduction from the two net weights, so a caller must set all
     * three itself.
     */
    private String netPrimaryWeight;            // 原始净重
    private String netWeightReceived;           // 实收净重
    private String deficitDeduction;            // 亏吨扣除
    private String loadingAddress;              // 装车地址
    private String loadingContactName;          // 装车联系人
    private String loadingPhone;                // 装车联系电话
    /**
     * Changing loadingMapLocationJsonStr does not update loadingLongitude or loadingLatitude, and
     * changing those does not update it, so the caller has to keep them in step.
     */
    private String loadingMapLocationJsonStr;   // 装车地图位置
    private String loadingLongitude;            // 装车经度
    private String loadingLatitude;             // 装车纬度
    private String transportationSupplyAndDemandMsgId; // 供需信息ID
    /**
     * files starts as null; for Java serialization to succeed, the assigned list and its FileBean
     * elements must be serializable at runtime.
     */
    private List<FileBean> files;                      // 签收回单

    /**
     * Returns the stored list reference, so changes made through it alter this bean's list.
     */
    public List<FileBean> getFiles() {
        return files;
    }

    /**
     * Keeps the caller's list without copying it.
     */
    public void setFiles(List<FileBean> files) {
        this.files = files;
    }

    public String getFreightPaymentMethod() {
        return freightPaymentMethod;
    }

    public void setFreightPaymentMethod(String freightPaymentMethod) {
        this.freightPaymentMethod = freightPaymentMethod;
    }

    public String getFreightUnitPriceYuan() {
        return freightUnitPriceYuan;
    }

    public void setFreightUnitPriceYuan(String freightUnitPriceYuan) {
        this.freightUnitPriceYuan = freightUnitPriceYuan;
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


    /**
     * transportationSupplyAndDemandMsgId is a plain string; nothing here checks that it is
     * non-null or refers to an existing record.
     */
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
}
