package cn.jiguang.commons.arp;

final class LocationHelperHolder {
    static final LocationHelper instance = new LocationHelper((byte) 0);
}
