/*
 * Stand-in for the ad conversion SDK's event reports (com.bytedance.ads.convert.event.ConvertReportHelper,
 * not served): it keeps each event it is sent, so a run can show what the app reported.
 */
package com.bytedance.ads.convert.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ConvertReportHelper {

    /** One event as it was sent: its name and arguments. */
    public static final class Event {
        public final String name;
        public final List<Object> args;

        Event(String name, Object... args) {
            this.name = name;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    /** Everything sent so far, oldest first. */
    public static final List<Event> EVENTS = new ArrayList<>();

    private ConvertReportHelper() {
    }

    public static synchronized void onEventRegister(String method, boolean isSuccess) {
        EVENTS.add(new Event("register", method, isSuccess));
    }

    public static synchronized void onEventPurchase(String contentType, String contentName, String contentId,
            int contentNumber, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        EVENTS.add(new Event("purchase", contentType, contentName, contentId, contentNumber, paymentChannel,
                currency, isSuccess, currencyAmount));
    }
}
