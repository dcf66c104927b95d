/*
 * Lists twenty call-to-action kinds as plain enum constants, with no fields or behavior attached.
 */
package com.zendevia.common.cta;

public enum ActionType {
    APPLY,
    BOOK,
    BUY,
    CONTACT,
    DONATE,
    DOWNLOAD,
    GET_OFFER,
    GET_QUOTE,
    GET_SHOWTIMES,
    JOIN_COMMUNITY,
    LEARN_MORE,
    LIVE,
    ORDER,
    PLAY,
    READ_MORE,
    SHOP_NOW,
    SIGN_UP,
    SUBSCRIBE,
    VIEW,
    VIEW_MENU
}
