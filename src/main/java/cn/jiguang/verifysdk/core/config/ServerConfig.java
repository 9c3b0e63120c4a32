package cn.jiguang.verifysdk.core.config;

/**
 * Switches the SDK server sends: a report is sent only when its mode is 1.
 */
public class ServerConfig {
    /**
     * Both default to 1, so reports go out until the server sends otherwise.
     */
    public int envMode = 1;
    public int initMode = 1;
}
