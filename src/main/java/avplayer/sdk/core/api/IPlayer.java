package avplayer.sdk.core.api;

import android.content.Context;
import android.view.View;

import avplayer.sdk.core.api.model.PlayState;
import avplayer.sdk.core.api.model.PlayerConfig;
import avplayer.sdk.core.api.model.PlayerType;

/**
 * A video player: set up with a config, driven by play/pause/stop/seek, read for its state.
 */
public interface IPlayer {
    void init(Context context, PlayerConfig playerConfig);

    View getPlayerView();

    PlayerType getPlayerBaseType();

    void switchDefinition(String url);

    void play();

    void pause();

    void release();

    void stop();

    void setOutputMute(boolean isMute);

    void setLoopback(boolean loopback);

    void seekTo(long msec);

    long getDuration();

    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    PlayState getPlayState();
}
