/*
 * Each constant carries a fixed lowercase string that getName returns, distinct from the
 * upper-case name() value; for example CAR_MY_HOME gives "car_my_home".
 */
package com.allefen.huoyun.util;

/**
 * 发起微信登录的页面，存在 "wchar_login_state" 里，授权码回来时只由这个页面处理
 */
public enum LoginSource {
    ACTIVITY("activity"),
    CAR("car"),
    CAR_ACTIVITY("car_activity"),
    CAR_DETAIL("car_detail"),
    CAR_DRIVER("car_driver"),
    CAR_MY_HOME("car_my_home"),
    CAR_ORDER("car_order"),
    DRIVER_ACTIVITY("driver_activity"),
    DRIVER_MY_HOME("driver_my_home"),
    DRIVER_ORDER("driver_order");

    private final String name;

    LoginSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
