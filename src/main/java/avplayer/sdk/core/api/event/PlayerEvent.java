package avplayer.sdk.core.api.event;

import avplayer.sdk.core.api.IPlayer;

/** The player that an event comes from. */
public class PlayerEvent {
    private final IPlayer player;

    public PlayerEvent(IPlayer player) {
        this.player = player;
    }

    public IPlayer getPlayer() {
        return player;
    }
}
