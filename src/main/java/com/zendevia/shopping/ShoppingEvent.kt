/*
 * Defines the closed set of shopping UI events. Each event carries only product, drawer-state or
 * URL data, and ShoppingEventsMapper adds the feed element payload when it turns the event into a
 * tracking event.
 */
package com.zendevia.shopping

import com.zendevia.datatracking.TrackingEvent

/**
 * Because this interface is sealed, all its implementations are in this file, so the mapper's when
 * needs no else branch.
 */
sealed interface ShoppingEvent {
    data class ProductCardImpression(
        val productPayload: TrackingEvent.VisitorEvent.Shopping.ProductPayload
    ) : ShoppingEvent

    object ClickShoppingBag : ShoppingEvent

    object ClickShoppingCart : ShoppingEvent

    data class ClickProductCart(
        val productPayload: TrackingEvent.VisitorEvent.Shopping.ProductPayload
    ) : ShoppingEvent

    /**
     * url is nullable here, unlike unitUrl on CtaButtonClick, and the mapper passes it on
     * unchanged.
     */
    data class ClickPdpLink(
        val productPayload: TrackingEvent.VisitorEvent.Shopping.ProductPayload,
        val drawerState: TrackingEvent.VisitorEvent.Shopping.EventTrackingDrawerState,
        val url: String?
    ) : ShoppingEvent

    data class CtaButtonClick(
        val productPayload: TrackingEvent.VisitorEvent.Shopping.ProductPayload,
        val drawerState: TrackingEvent.VisitorEvent.Shopping.EventTrackingDrawerState,
        val unitUrl: String
    ) : ShoppingEvent

    data class DismissProductSummary(
        val productPayload: TrackingEvent.VisitorEvent.Shopping.ProductPayload,
        val drawerState: TrackingEvent.VisitorEvent.Shopping.EventTrackingDrawerState
    ) : ShoppingEvent
}
