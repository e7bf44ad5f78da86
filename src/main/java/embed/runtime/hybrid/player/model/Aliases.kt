/*
 * Gives the player SDK's play state and player config types names inside this model package.
 */
package embed.runtime.hybrid.player.model

/* The player model is the player SDK's. */
typealias PlayState = avplayer.sdk.core.api.model.PlayState
typealias PlayerConfig = avplayer.sdk.core.api.model.PlayerConfig
typealias BasePlayerConfig = avplayer.sdk.core.api.model.BasePlayerConfig
