package avplayer.sdk.core.api.model;

/**
 * Keeps the labels of the six definitions (undefined, msd, sd, hd, shd, fhd) for every player.
 */
public class BasePlayerConfig {
    private static String[] definitionNames = new String[6];

    public static void setDefinitionNames(String undefined, String msd, String sd, String hd, String shd, String fhd) {
        definitionNames = new String[]{undefined, msd, sd, hd, shd, fhd};
    }
}
