/*
 * Exercises the shopping module as JS uses it. The package creates the module against a
 * StandInJsContext, the SDK's ShoppingImpl is driven directly, and the tests check both the events
 * that reach JS and the SDK state after JS answers. setUp re-creates the SDK and the module before
 * each test. Answers are matched to requests by callback id. Setters whose effect is posted to the
 * main looper are checked only after the looper has been idled.
 */
package com.torbedex.bridge.reactnative

import android.app.Activity
import android.os.Looper
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReadableMap
import com.torbedex.bridge.FWInitializationProvider
import com.torbedex.bridge.reactnative.module.FWVideoShoppingModule
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.di.mainFactories
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingCtaButtonOptions
import com.zendevia.shopping.internal.ShoppingImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.reactnative.ShadowArguments
import stubs.reactnative.StandInJsContext

/**
 * The ShoppingModule as JS calls it: from the bridge's package, with the SDK's shopping clicks and hydrations
 * reaching JS as events.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class FWVideoShoppingModuleTest {
    private val js = StandInJsContext(RuntimeEnvironment.getApplication())
    private lateinit var shopping: ShoppingImpl
    private lateinit var module: FWVideoShoppingModule

    @Before
    fun setUp() {
        mainFactories.clear()
        // The provider is set up before init, as it would be at process start.
        Robolectric.setupContentProvider(FWInitializationProvider::class.java)
        TorbeDex.init(TorbeDexConfig.Builder(RuntimeEnvironment.getApplication()).clientId("client").build())
        // Cast to the implementation so the tests can set the cart count and read the button
        // status, cart behaviour and view options.
        shopping = TorbeDex.shopping as ShoppingImpl
        module = FWReactPackage().createNativeModules(js).single() as FWVideoShoppingModule
        module.init()
    }

    @Test
    fun `a CTA click goes to JS with a callback id, and JS's result for that id sets the button status`() {
        js.onHostResume(Robolectric.buildActivity(Activity::class.java).setup().get())
        shopping.numberOfItemsInCart = 2
        shopping.onCtaButtonClick(MUG, MUG.units[0])

        // The click sets the button to Loading at once and emits updateCart with the product's
        // external id, unit id and web URL.
        assertEquals(Shopping.CtaButtonStatus.Loading, shopping.ctaButtonStatus.value)
        val event = js.events.single()
        val request = event.payload as ReadableMap
        assertEquals(listOf("updateCart", "ext-1", "u1", MUG_URL), listOf(event.name) + listOf("productId", "unitId", "productWebUrl").map(request::getString))
        val callbackId = request.getInt("callbackId")

        // A result for a different id is ignored, and the status stays Loading.
        module.updateShoppingCTAResult(JavaOnlyMap.of("status", "fail"), callbackId + 1)
        assertEquals(Shopping.CtaButtonStatus.Loading, shopping.ctaButtonStatus.value)
        module.updateShoppingCTAResult(JavaOnlyMap.of("status", "success", "message", "Added to your bag"), callbackId)
        // The matching result sets Success, shows its message as a toast and leaves the cart count
        // at 2.
        assertEquals(Shopping.CtaButtonStatus.Success, shopping.ctaButtonStatus.value)
        assertEquals(2, shopping.numberOfItemsInCart)
        assertEquals("Added to your bag", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `a hydration goes to JS with the products, and JS's reply hydrates them`() {
        var hydrated: List<Product>? = null
        // The hydration callback waits until JS replies under the request's callbackId.
        shopping.requestHydration(listOf(MUG)) { hydrated = it }
        val request = js.events.single().payload as ReadableMap
        // Products go out with the SDK's keys, so the external id sits under externalId.
        assertEquals("ext-1", request.getArray("products")!!.getMap(0).getString("externalId"))

        // The reply uses the bridge's keys. Its name and variant price replace the SDK product's,
        // turning Blue mug at 10.0 USD into Green mug at 12.5 EUR.
        val reply = mapOf("productId" to "ext-1", "name" to "Green mug", "variants" to listOf(mapOf("id" to "u1", "price" to mapOf("value" to 12.5, "currency" to "EUR"))))
        module.updateVideoProducts(JavaOnlyArray.of(reply), request.getString("callbackId"))
        // The hydrated list is delivered through the main looper, so the looper is idled before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Green mug", hydrated!!.single().name)
        assertEquals(Money(12.5, CurrencyCode.EUR), hydrated!!.single().units[0].price)
    }

    @Test
    fun `cart clicks with a resumed activity and the link clicks JS takes go to JS`() {
        // A resumed activity exists for the cart click; unlike in the CTA test, it is not handed
        // to the JS context.
        Robolectric.buildActivity(Activity::class.java).setup()
        module.setCartIconVisible(true)
        shadowOf(Looper.getMainLooper()).idle()
        shopping.openShoppingCart()

        var resolved: Any? = null
        module.setCustomClickLinkButtonEnabled(true, PromiseImpl({ resolved = it[0] }, {}))
        // With custom link clicks on, the SDK's link click reports that it was handled and emits
        // productLinkClick.
        assertTrue(shopping.onProductLinkClick(MUG, MUG.units[0]))
        // Passing null turns custom link clicks off again: the click reports not handled, and no
        // second link event is sent.
        module.setCustomClickLinkButtonEnabled(null, PromiseImpl({}, {}))
        assertFalse(shopping.onProductLinkClick(MUG, MUG.units[0]))

        // The promise resolved with the enabled value, true.
        assertEquals(true, resolved)
        assertEquals(listOf("openCart", "productLinkClick"), js.events.map { it.name })
        assertEquals(MUG_URL, (js.events[1].payload as ReadableMap).getString("url"))
    }

    @Test
    fun `the product info config, cart icon and cart count from JS reach the SDK's shopping`() {
        // JS objects arrive as nested maps; shopNow is matched to the SDK's SHOP_NOW text.
        module.setProductInfoViewConfiguration(
            JavaOnlyMap.of("linkConfig", mapOf("enabled" to true), "ctaConfig", mapOf("text" to "shopNow")),
        )
        // Hiding the cart icon leaves the SDK with the NoCart behaviour.
        module.setCartIconVisible(false)
        module.setCartItemCount(4)
        shadowOf(Looper.getMainLooper()).idle()

        val details = shopping.viewOptions.value.productDetailsOptions
        assertFalse(details.linkButtonOptions.isVisible)
        assertEquals(ShoppingCtaButtonOptions.Text.SHOP_NOW, details.shoppingCtaButtonOptions.text)
        assertEquals(Shopping.CartBehaviour.NoCart, shopping.cartBehaviour.value)
        assertEquals(4, shopping.numberOfItemsInCart)
    }

    private companion object {
        /**
         * The single product every test uses: external id ext-1, with one unit u1 priced at 10.0
         * USD and linking to MUG_URL.
         */
        const val MUG_URL = "https://shop.example/mug"
        val MUG = Product(
            id = "ext-1", internalId = "p1", name = "Blue mug", currency = "USD", description = "A mug",
            attributeNames = emptyList(),
            units = listOf(ProductUnit("u1", "pu1", "Blue", Money(10.0, CurrencyCode.USD), MUG_URL, emptyList(), null)),
        )
    }
}
