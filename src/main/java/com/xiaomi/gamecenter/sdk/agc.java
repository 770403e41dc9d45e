package com.xiaomi.gamecenter.sdk;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.Observable;
import com.mi.milink.sdk.aidl.PacketData;

/**
 * The app's local packet events (keys of the form aphrodite.local.*), on the LiveEventBus: an
 * observer gets the packets posted while it is active, not earlier ones.
 */
public final class agc {
    private agc() {
    }

    public static final class a_2 {
        private static final a_2 INSTANCE = new a_2();

        private a_2() {
        }

        public static a_2 a() {
            return INSTANCE;
        }

        /**
         * Posters and observers meet by key alone, so every call with the same key gives the same
         * channel of PacketData.
         */
        public Observable<PacketData> a(String key) {
            return LiveEventBus.get(key, PacketData.class);
        }
    }
}
