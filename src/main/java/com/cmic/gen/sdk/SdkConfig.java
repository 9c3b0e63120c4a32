package com.cmic.gen.sdk;

/**
 * The SDK's current configuration, kept in a CacheStore; built with ConfigBuilder.
 */
public class SdkConfig {

    public static class ConfigBuilder {
        public SdkConfig build() {
            // Each build makes a new SdkConfig.
            return new SdkConfig();
        }
    }
}
