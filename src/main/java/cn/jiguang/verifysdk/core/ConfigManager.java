package cn.jiguang.verifysdk.core;

import cn.jiguang.verifysdk.core.config.ServerConfig;
import cn.jiguang.verifysdk.data.config.ChannelConfigManager;

/**
 * The SDK's configuration: whether the server config is in force, the server config and the
 * login channels. Calls take it as their settings.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * Every VerifyCall takes this same object, so changes here reach calls that are already
     * running.
     */
    private final Config config = new Config();
    /**
     * Set directly from outside, with no setter. It is false until something sets it.
     */
    public volatile boolean enabled;

    public static class Config {
        public volatile ServerConfig serverConfig;
        public final ChannelConfigManager channelManager = new ChannelConfigManager();
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Config getConfig() {
        return config;
    }
}
