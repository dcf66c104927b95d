/*
 * Groups the link button and shopping call-to-action button options, each with a default.
 */
package com.zendevia.shopping

class ProductDetailsOptions(
    val linkButtonOptions: LinkButtonOptions = LinkButtonOptions(),
    val shoppingCtaButtonOptions: ShoppingCtaButtonOptions = ShoppingCtaButtonOptions(),
)
