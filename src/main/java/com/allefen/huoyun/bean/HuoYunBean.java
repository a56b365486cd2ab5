/*
 * Carries the user returned by login or registration. HYContent.saveUser copies the id, nickname,
 * avatar and login name into local storage and derives the phone flag from the login name.
 */
package com.allefen.huoyun.bean;

/**
 * 登录、注册返回的用户。userIdentitys 是一段 JSON 文本，里面的 hybUserIdentity 是用户身份。
 */
public class HuoYunBean {

    private String userId;
    private String nickName;
    private String avatarUrl;
    private String companyName;
    private String gender;
    /**
     * saveUser treats a null or empty login name as a user without a phone login and stores
     * IsPhone as "false".
     */
    private String loginName;
    /**
     * saveUser does not store this field, so it lasts only as long as this object.
     */
    private String password;
    /**
     * Raw JSON text, so reading the identity means parsing this string first; a null leaves
     * nothing to parse, and saveUser does not store it.
     */
    private String userIdentitys;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserIdentitys() {
        return userIdentitys;
    }

    public void setUserIdentitys(String userIdentitys) {
        this.userIdentitys = userIdentitys;
    }
}
