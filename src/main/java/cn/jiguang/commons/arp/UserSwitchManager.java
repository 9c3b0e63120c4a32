package cn.jiguang.commons.arp;

/** The host user's per-SCD switches (saved false = the user turned that collection off). */
final class UserSwitchManager {
    static final String KEY_PREFIX = "usr_scd_";
    private static final UserSwitchManager INSTANCE = new UserSwitchManager();

    static UserSwitchManager getInstance() {
        return INSTANCE;
    }

    boolean isEnabled(int scd) {
        // Defaults to true, so a switch that was never saved counts as on. For example, scd 5 is
        // read from "usr_scd_5".
        return SpHelper.INSTANCE.getBoolean(KEY_PREFIX + scd, true);
    }
}
