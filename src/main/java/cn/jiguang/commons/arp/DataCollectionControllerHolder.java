package cn.jiguang.commons.arp;

final class DataCollectionControllerHolder {
    static final DataCollectionController INSTANCE = new DataCollectionController();
}
