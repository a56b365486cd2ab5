/*
 * Holds three int counts of transport bills, each starting at 0. Each accessor only reads or
 * writes its own field.
 */
package com.allefen.huoyun.bean;

public class TransportBillStateData {
    private int transportBillInTransitCount;            //运输中
    private int transportBillCompletedCount;            //已完成
    /**
     * No check ties the total to the other two counts. For example, an in-transit count of 2 and a
     * completed count of 5 can sit beside a total of 3.
     */
    private int transportBillCount;                     //全部

    public int getTransportBillInTransitCount() {
        return transportBillInTransitCount;
    }

    public void setTransportBillInTransitCount(int transportBillInTransitCount) {
        this.transportBillInTransitCount = transportBillInTransitCount;
    }

    public int getTransportBillCompletedCount() {
        return transportBillCompletedCount;
    }

    public void setTransportBillCompletedCount(int transportBillCompletedCount) {
        this.transportBillCompletedCount = transportBillCompletedCount;
    }

    public int getTransportBillCount() {
        return transportBillCount;
    }

    public void setTransportBillCount(int transportBillCount) {
        this.transportBillCount = transportBillCount;
    }
}
