package com.valletro.aphrodite.common.utils.connectivity;

/**
 * GPRS stands for any cellular data connection, not only GPRS.
 */
public enum NetWorkState {
    WIFI, // wifi联网
    GPRS, // 手机网络数据连接类型
    NONE // 当前无网络联接
}
