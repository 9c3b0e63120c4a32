package cn.jiguang.commons.arp;

/** Receives a fetched config (cached, stored, from the network or the default; null when none). */
public interface ConfigCallback<T> {
    void onConfig(T config);
}
