/*
 * Holds the purchaser's contact person as a name and an avatar address, both text and null until
 * set.
 */
package com.allefen.huoyun.bean;

/**
 * 采购方的负责人
 */
public class XuQiuManagerBean {

    private String employeeName;
    private String employeeAvatarUrl;

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeAvatarUrl() {
        return employeeAvatarUrl;
    }

    public void setEmployeeAvatarUrl(String employeeAvatarUrl) {
        this.employeeAvatarUrl = employeeAvatarUrl;
    }
}
