package avplayer.sdk.core.api.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each player event to every registered listener.
 */
public class PlayerEventBus {
    private static final CopyOnWriteArrayList<PlayerEventListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(PlayerEventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void unregister(PlayerEventListener listener) {
        listeners.remove(listener);
    }

    public static void post(PlayerEventType type, PlayerEvent event) {
        for (PlayerEventListener listener : listeners) {
            listener.onStateChanged(type, event);
        }
    }
}
