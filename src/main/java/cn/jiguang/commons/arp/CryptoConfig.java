package cn.jiguang.commons.arp;

/** Key of the config encoding (AES-128; the same value serves as IV). */
final class CryptoConfig {
    static final String key = "arpCfg#2026key16";

    private CryptoConfig() {
    }
}
