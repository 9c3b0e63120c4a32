package cn.jiguang.commons.arp;

import android.content.Context;

import java.io.File;

/** Where downloaded native modules are kept: files/arp_so/lib<key>.so. */
final class SoFileStore {
    static final String MODULE_KEY = "jcorex";

    private SoFileStore() {
    }

    static String getSoPath(Context context, String key) {
        return context == null ? null : new File(new File(context.getFilesDir(), "arp_so"), "lib" + key + ".so").getAbsolutePath();
    }
}
