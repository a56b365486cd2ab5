/*
 * Holds a vehicle owner's summary: id, image, name, the counts of in-transit and completed jobs, a
 * text field and a list of transport bills. It is Serializable, so it can be written out whole,
 * but that succeeds only if the list's elements are serializable too.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;
import java.util.List;

public class CarMainBean implements Serializable {

    private String leaveUnused;
    private String vehicleOwnerId;
    private String vehicleOwnerImg;
    private String vehicleOwnerName;
    /**
     * The counts are boxed Integers, so they stay null until set, and unboxing a null count to int
     * throws.
     */
    private Integer inTransitCount;
    private Integer completedCount;
    /**
     * A raw List, so its elements come back as Object and callers must cast them.
     */
    private List transportBillList;

    public String getLeaveUnused() {
        return leaveUnused;
    }

    public void setLeaveUnused(String leaveUnused) {
        this.leaveUnused = leaveUnused;
    }

    public String getVehicleOwnerId() {
        return vehicleOwnerId;
    }

    public void setVehicleOwnerId(String vehicleOwnerId) {
        this.vehicleOwnerId = vehicleOwnerId;
    }

    public String getVehicleOwnerImg() {
        return vehicleOwnerImg;
    }

    public void setVehicleOwnerImg(String vehicleOwnerImg) {
        this.vehicleOwnerImg = vehicleOwnerImg;
    }

    public String getVehicleOwnerName() {
        return vehicleOwnerName;
    }

    public void setVehicleOwnerName(String vehicleOwnerName) {
        this.vehicleOwnerName = vehicleOwnerName;
    }

    public Integer getInTransitCount() {
        return inTransitCount;
    }

    public void setInTransitCount(Integer inTransitCount) {
        this.inTransitCount = inTransitCount;
    }

    public Integer getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(Integer completedCount) {
        this.completedCount = completedCount;
    }

    public List getTransportBillList() {
        return transportBillList;
    }

    public void setTransportBillList(List transportBillList) {
        this.transportBillList = transportBillList;
    }
}
