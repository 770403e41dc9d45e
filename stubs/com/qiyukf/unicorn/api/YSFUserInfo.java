/*
 * Stand-in for the QiYu customer-service SDK's signed-in customer (com.qiyukf.unicorn.api.YSFUserInfo):
 * the app's user id, the token the app's server issued for it, and extra data as JSON text.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
