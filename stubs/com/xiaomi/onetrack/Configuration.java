/*
 * Stand-in for the OneTrack analytics SDK's configuration (com.xiaomi.onetrack): only the members
 * the app calls.
 */
package com.xiaomi.onetrack;

public final class Configuration {
    private final String appId;

    private Configuration(Builder builder) {
        appId = builder.appId;
    }

    String getAppId() {
        return appId;
    }

    public static final class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Ignores its argument here, as do the next two setters; OneTrack's builder keeps them.
         */
        public Builder setInternational(boolean international) {
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
