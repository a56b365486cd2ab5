/*
 * Holds three independent vehicle counts as plain ints with getters and setters, with no logic
 * relating them.
 */
package com.allefen.huoyun.bean;

public class VehicleStateData {

    // 在途
    private int vehicleInTransitCount;
    // 闲置
    private int vehicleLeaveUnusedCount;
    //车辆数
    private int vehicleCount;


    public int getVehicleInTransitCount() {
        return vehicleInTransitCount;
    }

    public void setVehicleInTransitCount(int vehicleInTransitCount) {
        this.vehicleInTransitCount = vehicleInTransitCount;
    }

    public int getVehicleLeaveUnusedCount() {
        return vehicleLeaveUnusedCount;
    }

    public void setVehicleLeaveUnusedCount(int vehicleLeaveUnusedCount) {
        this.vehicleLeaveUnusedCount = vehicleLeaveUnusedCount;
    }
    /**
     * vehicleCount is stored on its own: setting the in-transit count to 3 and the idle count to 2
     * leaves it at 0 until setVehicleCount is called, since no sum is computed.
     */
    public int getVehicleCount() {
        return vehicleCount;
    }

    public void setVehicleCount(int vehicleCount) {
        this.vehicleCount = vehicleCount;
    }
}
