/*
 * Groups shopping failures by the action that failed: a CTA button click, opening the cart, or
 * showing product info. Each leaf is a stateless singleton reached through INSTANCE with a private
 * constructor, so it carries no details and is matched by type or identity. The kind of failure is
 * encoded only in the class chosen.
 */
package com.zendevia.error.shopping;

public interface ShoppingError {

    /**
     * Errors raised while handling a CTA button click, covering missing listener, ids or url, and
     * a timeout.
     */
    public interface CtaButtonClickError extends ShoppingError {

        public static final class NullCartActionListener implements CtaButtonClickError {
            public static final NullCartActionListener INSTANCE = new NullCartActionListener();

            private NullCartActionListener() {
            }
        }

        /**
         * Shares its simple name with ShowProductInfoError.NullProductId but is a separate type,
         * so references must be qualified.
         */
        public static final class NullProductId implements CtaButtonClickError {
            public static final NullProductId INSTANCE = new NullProductId();

            private NullProductId() {
            }
        }

        public static final class NullProductUnitId implements CtaButtonClickError {
            public static final NullProductUnitId INSTANCE = new NullProductUnitId();

            private NullProductUnitId() {
            }
        }

        public static final class NullProductUrl implements CtaButtonClickError {
            public static final NullProductUrl INSTANCE = new NullProductUrl();

            private NullProductUrl() {
            }
        }

        public static final class Timeout implements CtaButtonClickError {
            public static final Timeout INSTANCE = new Timeout();

            private Timeout() {
            }
        }
    }

    /**
     * Holds the single failure for opening the cart, when the cart has nothing in it.
     */
    public interface OpenCartError extends ShoppingError {

        public static final class CartEmptyError implements OpenCartError {
            public static final CartEmptyError INSTANCE = new CartEmptyError();

            private CartEmptyError() {
            }
        }
    }

    /**
     * Errors raised while showing product info, covering missing ids or web url and a url that
     * could not be launched.
     */
    public interface ShowProductInfoError extends ShoppingError {

        public static final class FailedToLaunchUrl implements ShowProductInfoError {
            public static final FailedToLaunchUrl INSTANCE = new FailedToLaunchUrl();

            private FailedToLaunchUrl() {
            }
        }

        public static final class NullProductId implements ShowProductInfoError {
            public static final NullProductId INSTANCE = new NullProductId();

            private NullProductId() {
            }
        }

        public static final class NullProductWebUrl implements ShowProductInfoError {
            public static final NullProductWebUrl INSTANCE = new NullProductWebUrl();

            private NullProductWebUrl() {
            }
        }

        public static final class NullUnitId implements ShowProductInfoError {
            public static final NullUnitId INSTANCE = new NullUnitId();

            private NullUnitId() {
            }
        }
    }
}
