package com.zendevia.shopping

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnit
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.mainFactories
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.RoundedCorner
import com.zendevia.player.pager.DemoChannelPlayer
import com.zendevia.player.player.TestClips.runUntil
import com.zendevia.sdk.TorbeDex
import com.zendevia.shopping.internal.bottomsheet.BottomSheet
import com.zendevia.shopping.view.ProductButton
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.utility.setOnSingleClick
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer.Companion.PIXEL_PATH

/**
 * The product button and shopping overlay of a feed element: first on the video page of the player, then, for the
 * rules behind it, wired as that page wires them, with the host's side through the SDK's [Shopping].
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ShoppingTest {

    /**
     * Hosts the product button and overlay the way BaseShoppableVideoPlayerFragment does.
     */
    class HostFragment : Fragment() {
        /**
         * Both are set in onCreateView and read only after the fragment's view exists.
         */
        lateinit var productButton: ProductButton
        lateinit var overlay: ShoppingOverlay
        val events = mutableListOf<ShoppingEvent>()
        /**
         * Counts overlay dismissals. The back test expects exactly one.
         */
        var dismissed = 0

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(requireContext()).also { root ->
                productButton = ProductButton(root.context)
                overlay = ShoppingOverlay(root.context)
                root.addView(productButton)
                // The overlay fills the root and is added after the button, so it lies above it.
                root.addView(overlay, FrameLayout.LayoutParams(MATCH, MATCH))
            }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The scope id built from the embed and element ids matches the scoped module that
            // shopping loads for the same pair.
            overlay.setScopeId(generateFeedElementScopeId(EMBED_ID, ELEMENT_ID))
            // Hands the products to the overlay together with the host's lifecycle and child
            // fragment manager. PRODUCTS decides what the list shows.
            overlay.prepare(PRODUCTS, lifecycle, childFragmentManager)
            overlay.setOnDismissListener { dismissed++ }
            overlay.setOnShoppingEventListener { events += it }
            // The badge gets the product count, 2 here, and the first product's first image URL.
            // The image element is nullable, hence the ?.url.
            productButton.bind(ProductButton.Data(PRODUCTS.size, PRODUCTS.first().images.first()?.url))
            // Tapping the button opens the sheet on its list page.
            productButton.setOnSingleClick { overlay.show() }
        }
    }

    /** The host's cart screen. */
    class CartFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            TextView(requireContext()).apply { text = "Host's cart" }
    }

    /** The SDK's Shopping, one for the process as TorbeDex.shopping finds it, over the graph of [host]. */
    private val shopping: Shopping by lazy {
        // Loads the general and the scoped shopping modules plus a module with a US locale, so
        // prices format like "$12.50", and an image loader that loads nothing.
        loadModules(
            shoppingFeatureModule,
            scopedShoppingFeatureModule(EMBED_ID, ELEMENT_ID),
            module {
                single { LocaleWrapper().apply { locale = Locale.US } }
                single<ImageLoader> {
                    object : ImageLoader {
                        override fun load(
                            url: String, view: ImageView, width: Int, height: Int, rounded: Boolean,
                            corner: RoundedCorner?, cornerRadius: Int, onSuccess: () -> Unit,
                            onError: () -> Unit, onComplete: () -> Unit,
                        ) = Unit

                        override fun invalidateDiskCacheIfNeeded() = Unit
                    }
                }
            },
        )
        // Sets Shopping to no cart, an empty cart count and default view options, so every test
        // starts from the same settings.
        inject<Shopping>().apply {
            setShoppingCartBehaviour(Shopping.CartBehaviour.NoCart)
            numberOfItemsInCart = 0
            setShoppingViewOptions(ShoppingViewOptions())
        }
    }

    private val host: HostFragment by lazy {
        // Shopping is touched first so the graph is loaded before onViewCreated prepares the
        // overlay.
        shopping
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The theme is set before the fragment is added, so the fragment's views inflate under it.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        HostFragment().also {
            // commitNow runs onCreateView and onViewCreated before it returns, and idle() then
            // runs any posted work.
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
            idle()
        }
    }

    /** The overlay on screen: the video page's in the first test, else the host's. */
    private var pageOverlay: ShoppingOverlay? = null
    /**
     * Every test but the first leaves pageOverlay null and so works on the host's overlay, which
     * builds the host on first use.
     */
    private val overlay: ShoppingOverlay get() = pageOverlay ?: host.overlay

    /**
     * mainFactories is process-wide. Clearing it after each test lets the next test load its own
     * modules.
     */
    @After
    fun clearGraph() = mainFactories.clear()

    @Test
    fun `the video page's product button opens the list, a product its details, and the CTA status the host sets shows`() =
        DemoChannelPlayer().use { demo ->
            val clicks = mutableListOf<List<String>>()
            // Records each CTA click as productId, unitId and url.
            TorbeDex.shopping.setOnCtaButtonClicked { productId, unitId, url -> clicks += listOf(productId, unitId, url) }
            // v2 of the demo channel offers one product, a pasta pot.
            val activity = demo.openFromFeedViewAt(1, autoPlayOnComplete = false)
            // runUntil moves the main looper on in 10 ms steps until the page at index 1 plays v2,
            // and fails after 20 s of real time.
            runUntil { demo.playingElementId() == "v2" }
            val page = demo.page(activity, 1).binding
            pageOverlay = page.shoppingOverlay

            // The counter shows the number of products, which is one for v2.
            assertEquals("1", page.productButton.findViewById<TextView>(R.id.tvCounter).text)
            click(page.productButton)
            // With the sheet open, no element is reported as playing.
            assertNull(demo.playingElementId())
            assertEquals(0, pager().currentItem)
            // The list page shows the title, then the name and price of each product.
            assertEquals(listOf("Products", "Pasta pot", "$24.50"), shownTexts())

            click(row("Pasta pot"))
            // A product row opens its details on page 1.
            assertEquals(1, pager().currentItem)
            // The details show the name twice, then the price, the description, the single size
            // option and the CTA label.
            assertEquals(
                listOf("Pasta pot", "Pasta pot", "$24.50", "Description", "Pasta pot, in stock.", "Size", "M", "Add to cart"),
                shownTexts(),
            )

            // The CTA passes the external product id, the external unit id and the unit URL to the
            // host's callback.
            click(overlay.findViewById(R.id.button))
            assertEquals(listOf(listOf("ext-pr-pasta", "ext-pr-pasta-m", "https://shop.torbedex.example/products/pr-pasta")), clicks)
            // Each status the host sets shows once the main looper runs. Loading shows the loader,
            // Success hides it and shows "Added to cart", and Error shows the retry message.
            TorbeDex.shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Loading)
            idle()
            assertTrue(overlay.findViewById<View>(R.id.loader).isShown)
            TorbeDex.shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Success)
            idle()
            assertFalse(overlay.findViewById<View>(R.id.loader).isShown)
            assertTrue("Added to cart" in shownTexts())
            TorbeDex.shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Error)
            idle()
            assertTrue("Something went wrong, try again" in shownTexts())

            // What was done in the sheet reaches the pixel host as this video's.
            val commerce = { demo.server.received(PIXEL_PATH).map { it.query }.filter { it["event_type"]!!.startsWith("commerce:") } }
            // Pixel events arrive asynchronously, so this waits for four commerce events before
            // checking their order.
            runUntil { commerce().size >= 4 }
            assertEquals(
                listOf("click_shopping_bag", "create_product_card_impression", "click_product_card", "click_add_to_cart"),
                commerce().map { it["event_type"]!!.removePrefix("commerce:") },
            )
            // Every commerce event carries the id of the video playing, v2.
            assertTrue(commerce().all { it["_video_id"] == "v2" })
        }

    @Test
    fun `back goes from the details to the list, then closes the sheet and reports the dismissal`() {
        // showProductDetails opens page 1 directly, without passing through the list.
        overlay.showProductDetails(PRODUCTS.first())
        idle()
        assertEquals(1, pager().currentItem)

        // The Colour row opens the option choice on page 2. Choosing Green returns to the details
        // with Green's price, 11.0, shown as $11.00.
        click(row("Colour"))
        assertEquals(2, pager().currentItem)
        click(row("Green"))
        assertEquals(1, pager().currentItem)
        assertEquals(listOf("Blue mug", "Blue mug", "$11.00", "Description", "A mug", "Colour", "Green", "Add to cart"), shownTexts())

        // The bag icon returns to the list on page 0.
        click(overlay.findViewById(R.id.ivBag))
        assertEquals(0, pager().currentItem)
        // Back on the list page closes the sheet, which calls the dismiss listener once.
        overlay.backButtonPressed()
        idle()
        assertEquals(1, host.dismissed)
        // Opened again, it starts from the list.
        overlay.show()
        idle()
        assertEquals(0, pager().currentItem)
    }

    @Test
    fun `a hydration changes a product's name and price on screen`() {
        // The listener renames ext-1 to Green mug and reprices its unit u1 to 12.5. The hydrate
        // for an unknown id adds nothing to the list, and completeHydration ends the round.
        shopping.setOnProductHydrationListener(object : Shopping.OnProductHydrationListener {
            override fun onProductHydration(products: List<Product>, hydrator: ProductHydrator) {
                hydrator.hydrate("ext-1") { name("Green mug").variant("u1") { price(12.5) } }
                hydrator.hydrate("unknown") { name("Nothing") }
                hydrator.completeHydration()
            }
        })
        click(host.productButton)

        // requestHydration calls the listener set above. The sold-out toggle takes the internal id
        // p2, not ext-2.
        overlay.requestHydration()
        overlay.toggleProductSoldOut("p2", true)
        idle()

        // Blue mug now shows as Green mug at $12.50, and Red cap gets a Sold out label ahead of
        // its name and price.
        assertEquals(listOf("Products", "Green mug", "$12.50", "Sold out", "Red cap", "$7.50"), shownTexts())
    }

    @Test
    fun `the cart button follows the cart behaviour, shows the host's count and calls the host`() {
        var cartClicks = 0
        shopping.setOnCartClickListener(object : Shopping.OnCartClickListener {
            override fun onCartClick() {
                cartClicks++
            }
        })
        click(host.productButton)
        val cart = overlay.findViewById<View>(R.id.ivShoppingCart)
        // The NoCart behaviour, set when shopping was built, hides the cart icon.
        assertFalse(cart.isShown)
        // What the badge holds only weakly goes now.
        System.gc()

        // Switching to Callback with a count of 3 shows the icon once the looper runs.
        shopping.setShoppingCartBehaviour(Shopping.CartBehaviour.Callback)
        shopping.numberOfItemsInCart = 3
        idle()
        assertTrue(cart.isShown)
        // On the list page, without the back arrow, the title and the cart stay above the divider.
        val divider = overlay.findViewById<View>(R.id.divider)
        // Both the cart icon and the title must end at or above the divider's top.
        assertTrue(cart.bottom <= divider.top && overlay.findViewById<View>(R.id.tvTitle).bottom <= divider.top)
        // The count is drawn on the icon, inside the button's padding.
        val canvas = Canvas(Bitmap.createBitmap(cart.width, cart.height, Bitmap.Config.ARGB_8888))
        cart.draw(canvas)
        // The first text drawn on the canvas is the badge count, which must lie inside the padded
        // content box.
        val count = shadowOf(canvas).getDrawnTextEvent(0)
        assertEquals("3", count.text)
        assertTrue(Rect(cart.paddingLeft, cart.paddingTop, cart.width - cart.paddingRight, cart.height - cart.paddingBottom)
            .contains(count.x.toInt(), count.y.toInt()))
        click(cart)
        // The click goes to the host's cart listener.
        assertEquals(1, cartClicks)

        // Setting NoCart again hides the icon.
        shopping.setShoppingCartBehaviour(Shopping.CartBehaviour.NoCart)
        idle()
        assertFalse(cart.isShown)
    }

    @Test
    fun `an Embedded cart shows the host's cart screen under its title, and back returns to the product`() {
        shopping.setEmbeddedCartFactory(object : EmbeddedCartFactory {
            // Each call returns a new CartFragment whose only view is a TextView.
            override fun getInstance() = CartFragment()
        })
        shopping.setShoppingCartBehaviour(Shopping.CartBehaviour.Embedded("My cart"))
        overlay.showProductDetails(PRODUCTS.first())
        idle()

        click(overlay.findViewById(R.id.ivShoppingCart))
        // The Embedded behaviour's title, "My cart", shows above the host's fragment.
        assertEquals(listOf("My cart", "Host's cart"), shownTexts())
        // The back arrow returns to the details on page 1.
        click(overlay.findViewById(R.id.ivNavigateBack))
        assertEquals(1, pager().currentItem)
    }

    @Test
    fun `a link the host does not handle opens in the browser, a handled one does not`() {
        var handled = false
        // The listener's return value tells whether the host took the link, and the lambda reads
        // handled at the time of each click.
        shopping.setOnProductLinkClickListener { _, _, _ -> handled }
        overlay.showProductDetails(PRODUCTS.first())
        idle()

        click(overlay.findViewById(R.id.ivLink))
        // While the link is unhandled, it starts an ACTION_VIEW intent for the first unit's URL.
        val intent = shadowOf(host.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://shop.example/mug", intent.dataString)

        handled = true
        click(overlay.findViewById(R.id.ivLink))
        // Once the host handles the link, no activity is started.
        assertNull(shadowOf(host.requireActivity()).nextStartedActivity)

        // Turning the link button off through the view options hides the icon.
        shopping.setShoppingViewOptions(ShoppingViewOptions(ProductDetailsOptions(LinkButtonOptions(false))))
        idle()
        assertFalse(overlay.findViewById<View>(R.id.ivLink).isShown)
    }

    @Test
    fun `a CTA click the host cannot take is reported as a shopping error`() {
        val errors = mutableListOf<ShoppingError>()
        shopping.setOnShoppingErrorListener { errors += it }
        shopping.setOnCtaButtonClicked { _, _, _ -> }
        overlay.showProductDetails(PRODUCTS.first())
        idle()

        (overlay.getChildAt(0) as BottomSheet).viewModel.products.value =
            listOf(PRODUCTS.first().copy(id = null))
        // The view model's products were replaced with a copy whose id is null, so the CTA click
        // has no product id to pass on.
        idle()
        click(overlay.findViewById(R.id.button))

        // Exactly one NullProductId error must be reported.
        assertEquals(listOf<ShoppingError>(ShoppingError.CtaButtonClickError.NullProductId.INSTANCE), errors)
    }

    private fun pager(): ViewPager2 = overlay.findViewById(R.id.bottomSheetPager)

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    private fun idle() {
        // Clicks closer than the single-click window are dropped, so the clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Only texts on screen and not empty count, so hidden pages and blank labels are left out. The
     * order is depth-first view order.
     */
    private fun shownTexts(): List<String> =
        textViews(overlay).filter { it.isShown && it.text.isNotEmpty() }.map { it.text.toString() }

    /**
     * The list row that shows [text].
     */
    private fun row(text: String): View = textViews(overlay).first { it.isShown && it.text == text }.parent as View

    /**
     * Collects every TextView depth-first. Subclasses of TextView, such as buttons, count too.
     */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val EMBED_ID = "embed-1"
        const val ELEMENT_ID = "video-1"

        /**
         * Builds a unit whose only option is Colour, set to the unit's name. A null image URL
         * gives a unit with no image.
         */
        fun unit(id: String, internalId: String, colour: String, price: Double, url: String, image: String?) =
            ProductUnit(
                id = id, internalId = internalId, name = colour, price = Money(price, CurrencyCode.USD), url = url,
                options = listOf(ProductUnitOption("Colour", colour)),
                image = image?.let { ProductImage("image-$id", it, 0) },
            )

        /**
         * Two products. Blue mug (ext-1, p1) has a Blue unit at $10 and a Green unit at $11. Red
         * cap (ext-2, p2) has one Red unit at $7.50.
         */
        val PRODUCTS = listOf(
            Product(
                id = "ext-1", internalId = "p1", name = "Blue mug", currency = "USD", description = "A mug",
                attributeNames = listOf("Colour"),
                units = listOf(
                    unit("u1", "pu1", "Blue", 10.0, "https://shop.example/mug", "https://img.example/mug.png"),
                    unit("u1g", "pu1g", "Green", 11.0, "https://shop.example/mug-green", null),
                ),
            ),
            Product(
                id = "ext-2", internalId = "p2", name = "Red cap", currency = "USD", description = "A cap",
                attributeNames = listOf("Colour"),
                units = listOf(unit("u2", "pu2", "Red", 7.5, "https://shop.example/cap", null)),
            ),
        )
    }
}
