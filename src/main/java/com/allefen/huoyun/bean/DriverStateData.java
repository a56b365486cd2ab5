/*
 * Holds three driver head counts as ints, each 0 until set; nothing here checks that the
 * in-transit and leave counts stay within driverCount.
 */
package com.allefen.huoyun.bean;

/**
 * 司机的状态
 */

public class DriverStateData {

    private int driverInTransitCount;//其中在途
    private int driverLeaveUnusedCount;//休假
    /**
     * Set on its own, so any figure derived from it and the counts above is left to the caller.
     */
    private int driverCount;//司机总数

    public int getDriverInTransitCount() {
        return driverInTransitCount;
    }

    public void setDriverInTransitCount(int driverInTransitCount) {
        this.driverInTransitCount = driverInTransitCount;
    }

    public int getDriverLeaveUnusedCount() {
        return driverLeaveUnusedCount;
    }

    public void setDriverLeaveUnusedCount(int driverLeaveUnusedCount) {
        this.driverLeaveUnusedCount = driverLeaveUnusedCount;
    }

    public int getDriverCount() {
        return driverCount;
    }

    public void setDriverCount(int driverCount) {
        this.driverCount = driverCount;
    }
}
