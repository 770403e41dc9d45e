/*
 * Lists three payment channels as plain constants with no attached data.
 */
package com.valletro.aphrodite.common.data.model;

public enum PayChannel {

    Alipay,
    Wechat,
    Coins
}
