/*
 * A plain data holder with getter and setter pairs for nine String fields describing one cargo
 * entry. The fields are the cargo id and name, a remark, price, beizhu, the packing method id and
 * name, volume and weight. Every field is null until it is set.
 */
package com.allefen.huoyun.bean;

/**
 * 货物弹窗里填的货物信息
 */
public class BlockData {

    private String cargoId;
    private String cargoName;
    private String cargoInformationRemark;
    /**
     * Kept as text; any arithmetic needs a parse by the caller.
     */
    private String price;
    private String beizhu;
    private String transportCargoPackingMethodId;
    private String transportCargoPackingMethodName;
    /**
     * Text, like weight; nothing here checks that it is numeric.
     */
    private String volume;
    /**
     * Text; nothing here checks that it is numeric.
     */
    private String weight;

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

    public String getCargoInformationRemark() {
        return cargoInformationRemark;
    }

    public void setCargoInformationRemark(String cargoInformationRemark) {
        this.cargoInformationRemark = cargoInformationRemark;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public String getTransportCargoPackingMethodId() {
        return transportCargoPackingMethodId;
    }

    public void setTransportCargoPackingMethodId(String transportCargoPackingMethodId) {
        this.transportCargoPackingMethodId = transportCargoPackingMethodId;
    }

    public String getTransportCargoPackingMethodName() {
        return transportCargoPackingMethodName;
    }

    public void setTransportCargoPackingMethodName(String transportCargoPackingMethodName) {
        this.transportCargoPackingMethodName = transportCargoPackingMethodName;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
