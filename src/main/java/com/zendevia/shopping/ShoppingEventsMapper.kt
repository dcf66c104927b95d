/*
 * Converts each ShoppingEvent into its tracking counterpart, with one branch per event type. Every
 * branch passes the same feedElementPayload first, then the event's own fields in declaration
 * order.
 */
package com.zendevia.shopping

import com.zendevia.datatracking.TrackingEvent

object ShoppingEventsMapper {

    fun toTrackingEvent(
        event: ShoppingEvent,
        feedElementPayload: Map<String, Any>
    ): TrackingEvent.VisitorEvent.Shopping {
        // This when is used as an expression over a sealed type, so a new ShoppingEvent subtype
        // stops compilation until it gets a branch here.
        return when (event) {
            is ShoppingEvent.ProductCardImpression -> TrackingEvent.VisitorEvent.Shopping.ProductCardImpression(
                feedElementPayload,
                event.productPayload
            )
            // Singleton events are matched by equality rather than is, and carry nothing beyond
            // the feed payload.
            ShoppingEvent.ClickShoppingBag -> TrackingEvent.VisitorEvent.Shopping.ClickShoppingBag(feedElementPayload)
            is ShoppingEvent.ClickProductCart -> TrackingEvent.VisitorEvent.Shopping.ClickProductCart(
                feedElementPayload,
                event.productPayload
            )
            is ShoppingEvent.ClickPdpLink -> TrackingEvent.VisitorEvent.Shopping.ClickPdpLink(
                feedElementPayload,
                event.productPayload,
                event.drawerState,
                event.url
            )
            is ShoppingEvent.DismissProductSummary -> TrackingEvent.VisitorEvent.Shopping.DismissProductSummary(
                feedElementPayload,
                event.productPayload,
                event.drawerState
            )

            ShoppingEvent.ClickShoppingCart -> TrackingEvent.VisitorEvent.Shopping.ClickShoppingCart(feedElementPayload)
            is ShoppingEvent.CtaButtonClick -> TrackingEvent.VisitorEvent.Shopping.AddToCart(
                feedElementPayload,
                event.productPayload,
                event.drawerState,
                event.unitUrl
            )
        }
    }
}
