/*
 * Holds the latest splash ad response and whether it should redirect; the response listener fills
 * in both fields after a pull.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Home;

/**
 * 开屏广告
 */
public class SplashAdManager {

    static SplashAdManager instance;

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        if (instance == null) {
            synchronized (SplashAdManager.class) {
                instance = new SplashAdManager();
            }
        }
        return instance;
    }

    public Home.GetHomePageRedirectRsp response;

    public boolean hasRedirect = false;

    /**
     * Returns an empty string instead of throwing while no response has been stored yet.
     */
    public final String getPictureUrl2() {
        try {
            return response.getItem().getPictureUrl();
        } catch (Exception e) {
            return "";
        }
    }

    
}
