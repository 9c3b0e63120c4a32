package cn.jiguang.commons.arp;

final class SoModuleHolder {
    static final SoModuleManager INSTANCE = new SoModuleManager();
}
