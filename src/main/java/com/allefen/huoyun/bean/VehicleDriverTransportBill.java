/*
 * Bundles a vehicle state, a driver state and a transport bill state object into one holder, each
 * reachable through a plain getter and setter pair; nothing here links or checks the three.
 */
package com.allefen.huoyun.bean;

public class VehicleDriverTransportBill {

    /**
     * All three references start as null and stay null until their setter runs, so callers must
     * check for null before using them.
     */
    private VehicleStateData vehicleStateData;
    private DriverStateData driverStateData;
    private TransportBillStateData transportBillStateData;

    public VehicleStateData getVehicleStateData() {
        return vehicleStateData;
    }

    public void setVehicleStateData(VehicleStateData vehicleStateData) {
        this.vehicleStateData = vehicleStateData;
    }

    public DriverStateData getDriverStateData() {
        return driverStateData;
    }

    public void setDriverStateData(DriverStateData driverStateData) {
        this.driverStateData = driverStateData;
    }

    public TransportBillStateData getTransportBillStateData() {
        return transportBillStateData;
    }

    public void setTransportBillStateData(TransportBillStateData transportBillStateData) {
        this.transportBillStateData = transportBillStateData;
    }


}
