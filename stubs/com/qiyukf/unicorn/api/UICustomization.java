/*
 * Stand-in for the QiYu customer-service SDK's look of its chat screen
 * (com.qiyukf.unicorn.api.UICustomization): the fields the app sets.
 */
package com.qiyukf.unicorn.api;

public class UICustomization {
    public boolean titleCenter;
    public int titleBackgroundColor;
    public int titleBarStyle;
    public int topTipBarBackgroundColor;
    public int topTipBarTextColor;
}
