/*
 * Sealed events for entities being disabled or enabled, so a when over them needs no else branch.
 */
package com.zendevia.channelconn.entity

public sealed interface DisableEntityEvent {

    public data class ResetEvent(val disabledEntities: List<LivestreamEntity>) : DisableEntityEvent

    public sealed interface EntityEvent : DisableEntityEvent {
        /**
         * Lets callers read the entity without checking which subtype they hold.
         */
        public val entity: LivestreamEntity

        public data class Enabled(override val entity: LivestreamEntity) : EntityEvent
        public data class Disabled(override val entity: LivestreamEntity) : EntityEvent
    }
}
