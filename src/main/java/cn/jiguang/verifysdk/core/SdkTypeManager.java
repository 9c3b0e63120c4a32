package cn.jiguang.verifysdk.core;

import android.content.Context;

/**
 * Keeps the last reported sdk type pair ("custom_dynamic") in the SDK's preferences.
 */
public class SdkTypeManager {
    private static final SdkTypeManager INSTANCE = new SdkTypeManager();

    public static SdkTypeManager getInstance() {
        return INSTANCE;
    }

    public String getSavedType(Context context) {
        // Reads empty when nothing has been saved. Reading and writing use the same file and key.
        return context.getSharedPreferences("cn.jiguang.verifysdk", Context.MODE_PRIVATE).getString("sdk_type", "");
    }

    public void saveType(Context context, String type) {
        // apply() updates the in-memory value at once and writes to disk later, so a read right
        // after sees the new type.
        context.getSharedPreferences("cn.jiguang.verifysdk", Context.MODE_PRIVATE).edit().putString("sdk_type", type).apply();
    }
}
