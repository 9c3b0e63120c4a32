package cn.jiguang.verifysdk.data.config;

/**
 * One login channel: the backend's channel code (CarrierAuth type name) and its app credentials.
 */
public class ChannelConfig {
    /**
     * Must match a CarrierAuth type name to find a backend. Otherwise the pre-fetch answers 7001.
     */
    public final String channel;
    public final String appId;
    public final String appKey;

    public ChannelConfig(String channel, String appId, String appKey) {
        this.channel = channel;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return channel + "(" + appId + ")";
    }
}
