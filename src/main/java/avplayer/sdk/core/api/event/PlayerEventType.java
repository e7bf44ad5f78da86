package avplayer.sdk.core.api.event;

public enum PlayerEventType {
    VideoPlayStart,
    VideoPlayPause,
    VideoPlayStop,
    VideoSeekComplete,
    VideoPlayLoadFinish
}
