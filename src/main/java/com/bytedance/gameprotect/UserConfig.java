/*
 * Holds the protection engine's start-up settings, which can't be changed once built. The Builder
 * takes the required context and app id, and its optional setters return the builder so calls can
 * be chained. build copies every field into final fields, so later changes to the builder don't
 * touch a config already built.
 */
package com.bytedance.gameprotect;

import android.content.Context;

/** What GameProtect is started with; made by its Builder. */
public final class UserConfig {
    public final Context appContext;
    public final String appId;
    public final String productFlavor;
    public final int region;
    public final boolean isSandbox;
    public final boolean usePacketChannel;

    private UserConfig(Builder b) {
        appContext = b.appContext;
        appId = b.appId;
        productFlavor = b.productFlavor;
        region = b.region;
        isSandbox = b.isSandbox;
        usePacketChannel = b.usePacketChannel;
    }

    public static final class Builder {
        private final Context appContext;
        private final String appId;
        /**
         * The flavor defaults to an empty string rather than null; region, sandbox and packet
         * channel default to 0 and false.
         */
        private String productFlavor = "";
        private int region;
        private boolean isSandbox;
        private boolean usePacketChannel;

        /**
         * Neither argument is checked, so a null context or app id passes on into the config.
         */
        public Builder(Context context, String appId) {
            this.appContext = context;
            this.appId = appId;
        }

        public Builder setProductFlavor(String productFlavor) {
            this.productFlavor = productFlavor;
            return this;
        }

        public Builder setRegion(int region) {
            this.region = region;
            return this;
        }

        public Builder setSandbox(boolean sandbox) {
            this.isSandbox = sandbox;
            return this;
        }

        public Builder setUsePacketChannel(boolean usePacketChannel) {
            this.usePacketChannel = usePacketChannel;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
