package com.melvilia.task.openapi;

import android.content.Context;

import com.melvilia.task.pro.network.ApiRequestHelper;
import com.melvilia.task.pro.network.SdkConfig;
import com.melvilia.task.pro.web.AdWebActivity;

/** The SDK's public calls. */
public class DyAdApi {

    /**
     * Created eagerly, and getDyAdApi always answers this instance.
     */
    private static final DyAdApi INSTANCE = new DyAdApi();

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    /** Sets the SDK up for a media: its id and the secret its requests are signed with. */
    public void init(Context context, String mediaId, String appSecret) {
        SdkConfig.getInstance().init(context, mediaId, appSecret);
    }

    /**
     * Opens the ad task list page for the user: the "adlist" page under the base URL, with the list
     * type, and the signed common query.
     */
    public void jumpAdList(Context context, String userId, int listType) {
        SdkConfig config = SdkConfig.getInstance();
        // Keeps the application context, so the singleton does not hold on to an Activity.
        config.context = context.getApplicationContext();
        config.setUserId(userId);
        // listType is an int, so it needs no URL encoding in the query.
        String page = ApiRequestHelper.toHttpsUrl(config.getBaseUrl()) + "adlist?list_type=" + listType;
        // The caller's own context starts the page, so when called from an Activity it opens in
        // that task.
        AdWebActivity.start(context, ApiRequestHelper.buildRequestUrl(context, page));
    }
}
