package cn.jiguang.commons.arp;

/** Receives the result of LocationHelper.requestLocation: a fix, or null when none could be had. */
public interface LocationCallback {
    void onLocation(LocationInfo info);
}
