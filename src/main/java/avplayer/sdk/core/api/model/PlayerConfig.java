package avplayer.sdk.core.api.model;

/**
 * What a player is to play and how.
 */
public class PlayerConfig extends BasePlayerConfig {
    public int playType;
    public boolean autoPlay;
    public String definition = "";
    public String route = "";
    public String vid = "";
    public String url = "";
}
