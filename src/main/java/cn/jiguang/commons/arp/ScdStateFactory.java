package cn.jiguang.commons.arp;

import java.util.function.Supplier;

final class ScdStateFactory implements Supplier<ScdState> {
    final DataCollectionController controller;
    final int scd;

    ScdStateFactory(DataCollectionController controller, int scd) {
        this.controller = controller;
        this.scd = scd;
    }

    @Override
    public ScdState get() {
        return new ScdState(scd);
    }
}
