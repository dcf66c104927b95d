/*
 * Sealed events for entities gaining or losing highlight, with separate single-entity and
 * multi-entity variants, so a when over them can cover every case without an else branch.
 */
package com.zendevia.channelconn.entity

public sealed interface HighlightEntityEvent {

    public data class ResetEvent(val highlightedEntities: List<LivestreamEntity>) : HighlightEntityEvent

    public sealed interface EntityEvent : HighlightEntityEvent {
        public val entity: LivestreamEntity

        public data class Highlighted(override val entity: LivestreamEntity) : EntityEvent
        public data class UnHighlighted(override val entity: LivestreamEntity) : EntityEvent
    }

    /**
     * The batch form of EntityEvent reuses the names Highlighted and UnHighlighted, so refer to
     * these as EntitiesEvent.Highlighted to avoid clashing with the single-entity classes.
     */
    public sealed interface EntitiesEvent : HighlightEntityEvent {
        public val entities: List<LivestreamEntity>

        public data class Highlighted(override val entities: List<LivestreamEntity>) : EntitiesEvent
        public data class UnHighlighted(override val entities: List<LivestreamEntity>) : EntitiesEvent
    }
}
