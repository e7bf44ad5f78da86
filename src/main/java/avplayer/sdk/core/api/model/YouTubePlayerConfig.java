package avplayer.sdk.core.api.model;

public class YouTubePlayerConfig extends PlayerConfig {
    public String videoId = "";
}
