/*
 * Stores a customer-service phone number and a service-time text as two independent strings. Each
 * accessor only reads or writes its own field, and both fields start null.
 */
package com.allefen.huoyun.bean;

public class KeFuBean {

    private String customerServicePhone;
    private String serviceTime;

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public void setCustomerServicePhone(String customerServicePhone) {
        this.customerServicePhone = customerServicePhone;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
}
