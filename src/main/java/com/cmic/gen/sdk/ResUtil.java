package com.cmic.gen.sdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * Looks up resources of the embedding app by name.
 */
public class ResUtil {
    /** The view id named name in the app's package, 0 when there is none. */
    public static int getId(Context context, String name) {
        if (TextUtils.isEmpty(name)) return 0;
        // getIdentifier gives 0 when nothing matches, and only the app's own package is searched.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
