package cn.jiguang.commons.arp;

final class DeviceStateHolder {
    static final DeviceState INSTANCE = new DeviceState();
}
