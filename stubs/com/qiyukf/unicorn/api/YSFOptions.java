/*
 * Stand-in for the QiYu customer-service SDK's options (com.qiyukf.unicorn.api.YSFOptions):
 * the chat screen's look and the app's handler of SDK events.
 */
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.event.SDKEvents;

public class YSFOptions {
    public UICustomization uiCustomization;
    public SDKEvents sdkEvents;
}
