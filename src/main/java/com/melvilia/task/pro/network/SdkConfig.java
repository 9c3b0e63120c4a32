package com.melvilia.task.pro.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings for the current process: the media it was set up for (id and secret), the base
 * URL of its pages, the signed-in user, and the values ApiRequestHelper caches from preferences.
 */
public class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    public Context context;
    private String mediaId;
    private String appSecret;
    private String userId;
    private String baseUrl;
    String taskId;
    /**
     * -1 until a task type is set.
     */
    int taskType = -1;
    String appChannel;
    String extra;
    final Map<String, String> customParams = new HashMap<>();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Calling this again replaces the context, media and secret. userId and baseUrl are kept.
     */
    public void init(Context context, String mediaId, String appSecret) {
        // The application context, so an Activity passed in is not held past its life.
        this.context = context.getApplicationContext();
        this.mediaId = mediaId;
        this.appSecret = appSecret;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The address the SDK's pages are served from: a full URL, or a bare host that is reached over https. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
