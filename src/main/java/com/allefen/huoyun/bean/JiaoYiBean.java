/*
 * Holds one transaction record: a period, the payment time and type, the order id and the amount,
 * all as strings.
 */
package com.allefen.huoyun.bean;

/**
 * 交易记录
 */
public class JiaoYiBean {

    /**
     * Start and end bound the period only as text; the bean neither parses them nor checks that
     * start comes before end.
     */
    private String startTime;
    private String endTime;
    /**
     * payDateTime and payTime are two separate fields set independently, and nothing here keeps
     * them in step.
     */
    private String payDateTime;
    private String payType;
    private String payTime;
    private String orderId;
    /**
     * Field and accessors are spelled payMone, so name-based mapping uses that exact spelling; the
     * amount is text and needs parsing before arithmetic.
     */
    private String payMone;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPayDateTime() {
        return payDateTime;
    }

    public void setPayDateTime(String payDateTime) {
        this.payDateTime = payDateTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayMone() {
        return payMone;
    }

    public void setPayMone(String payMone) {
        this.payMone = payMone;
    }
}
