/*
 * Keeps nine values with a getter and setter each and no other logic: each setter stores its
 * argument as given, so a null token or any int for authType or loginStatus is kept without a
 * check, and nothing ties the fields to one another.
 */
package com.valletro.aphrodite.common.data.model;

/**
 * The signed-in account: its user id and the tokens of the account service, one row of the
 * Account table.
 */
public class Account {
    /**
     * A primitive long, so a new Account reads userId 0 until setUserId is called, never null.
     */
    private long userId;
    private int authType;
    private String serviceToken;
    private String serviceKey;
    private String passToken;
    /**
     * Like authType, a primitive int that reads 0 until set; its codes are not interpreted here.
     */
    private int loginStatus;
    private String openId;
    private String session;
    /**
     * Kept apart from serviceToken; setting one leaves the other as it was.
     */
    private String h5serviceToken;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public String getPassToken() {
        return passToken;
    }

    public void setPassToken(String passToken) {
        this.passToken = passToken;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getH5serviceToken() {
        return h5serviceToken;
    }

    public void setH5serviceToken(String h5serviceToken) {
        this.h5serviceToken = h5serviceToken;
    }
}
