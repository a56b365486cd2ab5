/*
 * Reads the WeChat app id, secret and API base from system properties once, when the class loads;
 * the fields are not final, so code may reassign them afterwards.
 */
package com.allefen.huoyun.util;

/**
 * 第三方平台的账号。微信的 AppID 与 AppSecret 是设置：系统属性 huoyun.wx.appid、huoyun.wx.secret；
 * 微信接口地址也是设置：系统属性 huoyun.wx.api
 */
public class Constant_Third_ID {

    /**
     * Empty when the property is absent.
     */
    public static String weixin_app_id = System.getProperty("huoyun.wx.appid", "");
    public static String weixin_app_secret = System.getProperty("huoyun.wx.secret", "");
    public static String weixin_api = System.getProperty("huoyun.wx.api", "https://api.weixin.qq.com");
}
