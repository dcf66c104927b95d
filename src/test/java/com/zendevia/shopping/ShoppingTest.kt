package com.zendevia.shopping

import android.content.Intent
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The product button and shopping overlay of a feed element, wired as the shoppable player page
 * wires them, with the host's side through the SDK's [Shopping].
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ShoppingTest {

    /**
     * Hosts the product button and overlay the way BaseShoppableVideoPlayerFragment does.
     */
    class HostFragment : Fragment() {
        lateinit var productButton: ProductButton
        lateinit var overlay: ShoppingOverlay
        val events = mutableListOf<ShoppingEvent>()
        var dismissed = 0

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(requireContext()).also { root ->
                productButton = ProductButton(root.context)
                overlay = ShoppingOverlay(root.context)
                root.addView(productButton)
                root.addView(overlay, FrameLayout.LayoutParams(MATCH, MATCH))
            }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            overlay.setScopeId(generateFeedElementScopeId(EMBED_ID, ELEMENT_ID))
            overlay.prepare(PRODUCTS, lifecycle, childFragmentManager)
            overlay.setOnDismissListener { dismissed++ }
            overlay.setOnShoppingEventListener { events += it }
            productButton.bind(ProductButton.Data(PRODUCTS.size, PRODUCTS.first().images.first()?.url))
            productButton.setOnSingleClick { overlay.show() }
        }
    }

    private val loadedImages = mutableListOf<String>()
    private lateinit var shopping: Shopping
    private lateinit var activity: FragmentActivity
    private lateinit var host: HostFragment

    @Before
    fun setUp() {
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
                        ) {
                            loadedImages += url
                        }

                        override fun invalidateDiskCacheIfNeeded() = Unit
                    }
                }
            },
        )
        // The SDK's Shopping is one for the process, as TorbeDex.shopping finds it.
        shopping = inject()
        shopping.setShoppingCartBehaviour(Shopping.CartBehaviour.NoCart)
        shopping.numberOfItemsInCart = 0
        shopping.setShoppingViewOptions(ShoppingViewOptions())
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        host = HostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        idle()
    }

    @After
    fun clearGraph() = mainFactories.clear()

    @Test
    fun `the product button opens the list, a product its details, and the CTA status the host sets shows`() {
        val clicks = mutableListOf<List<String>>()
        shopping.setOnCtaButtonClicked { productId, unitId, url -> clicks += listOf(productId, unitId, url) }

        assertEquals("2", host.productButton.findViewById<TextView>(R.id.tvCounter).text)
        assertEquals(listOf(MUG_IMAGE), loadedImages.take(1))
        click(host.productButton)
        assertEquals(0, pager().currentItem)
        assertEquals(listOf("Products", "Blue mug", "$10.00", "Red cap", "$7.50"), shownTexts())

        click(row("Red cap"))
        assertEquals(1, pager().currentItem)
        assertEquals(listOf("Red cap", "Red cap", "$7.50", "Description", "A cap", "Colour", "Red", "Add to cart"), shownTexts())

        click(host.overlay.findViewById(R.id.button))
        assertEquals(listOf(listOf("ext-2", "u2", "https://shop.example/cap")), clicks)
        shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Loading)
        idle()
        assertTrue(host.overlay.findViewById<View>(R.id.loader).isShown)
        shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Success)
        idle()
        assertFalse(host.overlay.findViewById<View>(R.id.loader).isShown)
        assertTrue("Added to cart" in shownTexts())
        shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Error)
        idle()
        assertTrue("Something went wrong, try again" in shownTexts())

        assertEquals(
            listOf("ClickShoppingBag", "ProductCardImpression", "ProductCardImpression", "ClickProductCart", "CtaButtonClick"),
            host.events.map { it::class.java.simpleName },
        )
        val addToCart = host.events.last() as ShoppingEvent.CtaButtonClick
        assertEquals("p2", addToCart.productPayload.productId)
        assertEquals("https://shop.example/cap", addToCart.unitUrl)
    }

    @Test
    fun `back goes from the details to the list, then closes the sheet and reports the dismissal`() {
        host.overlay.showProductDetails(PRODUCTS.first())
        idle()
        assertEquals(1, pager().currentItem)

        click(row("Colour"))
        assertEquals(2, pager().currentItem)
        click(row("Green"))
        assertEquals(1, pager().currentItem)
        assertEquals(listOf("Blue mug", "Blue mug", "$11.00", "Description", "A mug", "Colour", "Green", "Add to cart"), shownTexts())

        click(host.overlay.findViewById(R.id.ivBag))
        assertEquals(0, pager().currentItem)
        host.overlay.backButtonPressed()
        idle()
        assertEquals(1, host.dismissed)
        // Opened again, it starts from the list.
        host.overlay.show()
        idle()
        assertEquals(0, pager().currentItem)
    }

    @Test
    fun `a hydration changes a product's name and price on screen`() {
        shopping.setOnProductHydrationListener(object : Shopping.OnProductHydrationListener {
            override fun onProductHydration(products: List<Product>, hydrator: ProductHydrator) {
                hydrator.hydrate("ext-1") { name("Green mug").variant("u1") { price(12.5) } }
                hydrator.hydrate("unknown") { name("Nothing") }
                hydrator.completeHydration()
            }
        })
        click(host.productButton)

        host.overlay.requestHydration()
        host.overlay.toggleProductSoldOut("p2", true)
        idle()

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
        val cart = host.overlay.findViewById<View>(R.id.ivShoppingCart)
        val badge = (host.overlay.getChildAt(0) as BottomSheet).cartBadge
        assertFalse(cart.isShown)

        shopping.setShoppingCartBehaviour(Shopping.CartBehaviour.Callback)
        shopping.numberOfItemsInCart = 3
        idle()
        assertTrue(cart.isShown)
        assertEquals(3, badge.number)
        assertTrue(badge.isVisible)
        click(cart)
        assertEquals(1, cartClicks)

        shopping.setShoppingCartBehaviour(Shopping.CartBehaviour.NoCart)
        idle()
        assertFalse(cart.isShown)
    }

    @Test
    fun `a link the host does not handle opens in the browser, a handled one does not`() {
        var handled = false
        shopping.setOnProductLinkClickListener { _, _, _ -> handled }
        host.overlay.showProductDetails(PRODUCTS.first())
        idle()

        click(host.overlay.findViewById(R.id.ivLink))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://shop.example/mug", intent.dataString)

        handled = true
        click(host.overlay.findViewById(R.id.ivLink))
        assertNull(shadowOf(activity).nextStartedActivity)

        shopping.setShoppingViewOptions(ShoppingViewOptions(ProductDetailsOptions(LinkButtonOptions(false))))
        idle()
        assertFalse(host.overlay.findViewById<View>(R.id.ivLink).isShown)
    }

    @Test
    fun `a CTA click the host cannot take is reported as a shopping error`() {
        val errors = mutableListOf<ShoppingError>()
        shopping.setOnShoppingErrorListener { errors += it }
        shopping.setOnCtaButtonClicked { _, _, _ -> }
        host.overlay.showProductDetails(PRODUCTS.first())
        idle()

        (host.overlay.getChildAt(0) as BottomSheet).viewModel.products.value =
            listOf(PRODUCTS.first().copy(id = null))
        idle()
        click(host.overlay.findViewById(R.id.button))

        assertEquals(listOf<ShoppingError>(ShoppingError.CtaButtonClickError.NullProductId.INSTANCE), errors)
    }

    private fun pager(): ViewPager2 = host.overlay.findViewById(R.id.bottomSheetPager)

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    private fun idle() {
        // Clicks closer than the single-click window are dropped, so the clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun shownTexts(): List<String> =
        textViews(host.overlay).filter { it.isShown && it.text.isNotEmpty() }.map { it.text.toString() }

    /**
     * The list row that shows [text].
     */
    private fun row(text: String): View = textViews(host.overlay).first { it.isShown && it.text == text }.parent as View

    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val EMBED_ID = "embed-1"
        const val ELEMENT_ID = "video-1"
        const val MUG_IMAGE = "https://img.example/mug.png"

        fun unit(id: String, internalId: String, colour: String, price: Double, url: String, image: String?) =
            ProductUnit(
                id = id, internalId = internalId, name = colour, price = Money(price, CurrencyCode.USD), url = url,
                options = listOf(ProductUnitOption("Colour", colour)),
                image = image?.let { ProductImage("image-$id", it, 0) },
            )

        val PRODUCTS = listOf(
            Product(
                id = "ext-1", internalId = "p1", name = "Blue mug", currency = "USD", description = "A mug",
                attributeNames = listOf("Colour"),
                units = listOf(
                    unit("u1", "pu1", "Blue", 10.0, "https://shop.example/mug", MUG_IMAGE),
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
