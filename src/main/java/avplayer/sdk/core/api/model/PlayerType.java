package avplayer.sdk.core.api.model;

public enum PlayerType {
    TYPE_YouTuBe
}
