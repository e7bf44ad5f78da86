package avplayer.sdk.core.api.model;

public enum PlayState {
    PLAYSTATE_PLAYING,
    PLAYSTATE_PAUSE,
    PLAYSTATE_STOP
}
