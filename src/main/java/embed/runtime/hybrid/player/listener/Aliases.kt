/*
 * Gives the player SDK's event bus, listener, event type and event classes state-listener names
 * for use in this package.
 */
package embed.runtime.hybrid.player.listener

/* Player state listeners hear the player SDK's event bus. */
typealias StateListenerManager = avplayer.sdk.core.api.event.PlayerEventBus
typealias PlayerStateListener = avplayer.sdk.core.api.event.PlayerEventListener
typealias PlayerStateEvent = avplayer.sdk.core.api.event.PlayerEventType
typealias PlayerStateCause = avplayer.sdk.core.api.event.PlayerEvent
