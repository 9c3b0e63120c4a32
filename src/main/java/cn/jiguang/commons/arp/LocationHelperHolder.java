package cn.jiguang.commons.arp;

final class LocationHelperHolder {
    static final LocationHelper INSTANCE = new LocationHelper();
}
