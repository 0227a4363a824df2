// Stand-in for the Kuaishou (TurboAgent) ad SDK's config: holds the settings it is given.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    Context context;
    String appId;
    String appChannel;
    String appName;
    OAIDProxy oaidProxy;
    boolean enableDebug;

    private TurboConfig() {
    }

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        private TurboConfigBuilder() {
        }

        public static TurboConfigBuilder create(Context context) {
            TurboConfigBuilder builder = new TurboConfigBuilder();
            builder.config.context = context;
            return builder;
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            config.appChannel = channel;
            return this;
        }

        public TurboConfigBuilder setAppName(String name) {
            config.appName = name;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy proxy) {
            config.oaidProxy = proxy;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean debug) {
            config.enableDebug = debug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
