package cn.jiguang.commons.arp;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the core's events (1502: a new location fix) to the registered listeners. */
public final class EventDispatcher {
    public interface Listener {
        void onEvent(int event, Object data);
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    void dispatch(int event, Object data) {
        for (Listener listener : listeners) {
            try {
                listener.onEvent(event, data);
            } catch (Throwable t) {
                Logger.warn("EventDispatcher", "event:" + event + ":err:" + t.getMessage());
            }
        }
    }
}
