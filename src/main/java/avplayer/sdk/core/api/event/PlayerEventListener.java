package avplayer.sdk.core.api.event;

/** Hears every event posted on the {@link PlayerEventBus}. */
public interface PlayerEventListener {
    void onStateChanged(PlayerEventType type, PlayerEvent event);
}
