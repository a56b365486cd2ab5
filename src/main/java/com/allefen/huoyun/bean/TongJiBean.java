/*
 * Holds six summary values, including a bill count, a completion time and financialHealth, all
 * stored as strings. Each accessor only reads or writes its own field, and nothing is computed or
 * checked.
 */
package com.allefen.huoyun.bean;

public class TongJiBean {

    private String payY;
    private String incomeY;
    private String totalRevenueY;
    /**
     * transportBillCount is a String here, while TransportBillStateData holds its counts as int.
     * Any arithmetic or comparison on this value needs parsing first.
     */
    private String transportBillCount;
    private String transportBillCompleteTime;
    private String financialHealth;

    public String getPayY() {
        return payY;
    }

    public void setPayY(String payY) {
        this.payY = payY;
    }

    public String getIncomeY() {
        return incomeY;
    }

    public void setIncomeY(String incomeY) {
        this.incomeY = incomeY;
    }

    public String getTotalRevenueY() {
        return totalRevenueY;
    }

    public void setTotalRevenueY(String totalRevenueY) {
        this.totalRevenueY = totalRevenueY;
    }

    public String getTransportBillCount() {
        return transportBillCount;
    }

    public void setTransportBillCount(String transportBillCount) {
        this.transportBillCount = transportBillCount;
    }

    public String getTransportBillCompleteTime() {
        return transportBillCompleteTime;
    }

    public void setTransportBillCompleteTime(String transportBillCompleteTime) {
        this.transportBillCompleteTime = transportBillCompleteTime;
    }

    public String getFinancialHealth() {
        return financialHealth;
    }

    public void setFinancialHealth(String financialHealth) {
        this.financialHealth = financialHealth;
    }
}
