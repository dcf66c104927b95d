/*
 * Bridges a shopping SDK's events to JavaScript through a React Native module and applies the
 * JavaScript replies back to the SDK. init registers the SDK listeners. Each event is forwarded
 * through ShoppingBridge with a callback id, and the matching @ReactMethod reply uses that id to
 * find the pending state. For product hydration, the SDK's products and hydrator wait in two maps
 * keyed by the hydrator's hash code until updateVideoProducts fills them in. For CTA clicks, one
 * pending triple is held in ctaHandler, and updateShoppingCTAResult checks it before changing the
 * button status.
 */
package com.torbedex.bridge.reactnative.module

import android.widget.Toast
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Product
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.sdk.TorbeDex
import com.zendevia.shopping.LinkButtonOptions
import com.zendevia.shopping.ProductDetailsOptions
import com.zendevia.shopping.ProductHydrator
import com.zendevia.shopping.Shopping
import com.zendevia.shopping.ShoppingCtaButtonOptions
import com.zendevia.shopping.ShoppingViewOptions
import com.torbedex.bridge.FWInitializationProvider
import ma.CtaResult
import ma.CtaResultParser
import ma.ProductInfoViewConfigParser
import ma.VideoProduct
import ma.VideoProductParser
import na.CtaStatus
import na.CtaText
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pa.ShoppingBridge
import qa.CustomClickLinkConfig
import qa.DateFormatter
import qa.Logger
import java.util.Date

/**
 * Exposed to JavaScript under the name returned by getName, "ShoppingModule", not the class name.
 */
class FWVideoShoppingModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  // callback id, product id and unit id of the pending CTA request
  private var ctaHandler: Triple<Int, String, String>? = null
  /**
   * Keyed by the hydrator's hash code as a string; entries are added in productListener and
   * removed in updateVideoProducts.
   */
  private val pendingProducts = HashMap<String, List<Product>>()
  private val pendingHydrators = HashMap<String, ProductHydrator>()

  companion object {
    // Lives in the companion, so the counter is shared by every instance of the module; it starts
    // at 0, so the first id handed out is 1.
    private var callbackId = 0

    @JvmStatic
    fun generateCallbackId(): Int {
      callbackId++
      return callbackId
    }
  }

  private fun cartListener() {
    TorbeDex.shopping.setOnCartClickListener(
      object : Shopping.OnCartClickListener {
        override fun onCartClick() {
          Logger.log { "FWVideoShoppingModule cartClicked" }
          // With no resumed activity the click is dropped and no callback id is consumed.
          FWInitializationProvider.sInstance.resumedActivity ?: return
          val callbackId = generateCallbackId()
          ShoppingBridge.openCart(reactApplicationContext, callbackId)
        }
      }
    )

    TorbeDex.shopping
      .setOnCtaButtonClicked { productId, unitId, productWebUrl ->
        Logger.log { "FWVideoShoppingModule updateCart, productId: $productId, unitId: $unitId" }
        // The button shows loading until updateShoppingCTAResult receives a reply carrying the
        // same callback id.
        TorbeDex.shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Loading) // Show loading indicator
        val callbackId = generateCallbackId()
        // Overwrites any earlier pending click, so only the callback id of the most recent click
        // is accepted later.
        ctaHandler = Triple(callbackId, productId, unitId)
        ShoppingBridge.sendUpdateCart(reactApplicationContext, productId, unitId, productWebUrl, callbackId)
      }

    TorbeDex.shopping.setOnShoppingErrorListener {
      when (it) {
        is ShoppingError.CtaButtonClickError.Timeout -> Unit

        else -> null
      }
    }
  }

  private fun hydrateProduct(
    product: Product,
    videoProduct: VideoProduct,
    hydrator: ProductHydrator,
    index: Int
  ) {
    Logger.log { "FWVideoShoppingModule hydrateProduct: $index" }
    val id = product.id
    // A product without an id is skipped here, but the caller still completes hydration for the
    // whole batch.
    if (id != null) {
      // Values sent from JavaScript take precedence, and the SDK's own values are the fallback.
      val productName: String = videoProduct.name ?: product.name
      val productDescription: String = videoProduct.description ?: product.description ?: ""
      hydrator.hydrate(id) {
        name(productName)
        description(productDescription)
        for (unit in product.units) {
          // Units without an id cannot be matched to a variant and are left unchanged.
          val unitId: String = unit.id ?: continue
          val variant: VideoProduct.Variant? = videoProduct.variants?.find { it.id == unitId }
          if (variant != null) {
            // A blank or missing currency string falls back to the unit's code. For example,
            // currency "" keeps unit.price.currencyCode, while "USD" is passed to
            // CurrencyCode.valueOf.
            val currencyCode = variant.price?.currency?.takeIf { it.isNotBlank() }
              ?.let { CurrencyCode.valueOf(it) }
              ?: unit.price.currencyCode
            this.variant(unitId) {
              imageUrl(variant.imageUrl ?: unit.image?.url ?: "")
              url(variant.url ?: unit.url)
              currency(currencyCode)
              price(variant.price?.value ?: unit.price.amount)

              name(variant.name ?: unit.name ?: "")
              isAvailable(variant.isAvailable)
            }
          }
        }
        // Product-level availability is set after all variants, from the JavaScript product rather
        // than any variant.
        isAvailable(videoProduct.isAvailable)
      }
    }
  }

  private fun productListener() {
    TorbeDex.shopping.setOnProductHydrationListener(
      object : Shopping.OnProductHydrationListener {
        override fun onProductHydration(
          products: List<Product>,
          hydrator: ProductHydrator
        ) {
          Logger.log { "FWVideoShoppingModule hydrateProducts, hydrator: ${hydrator.hashCode()}" }
          // For an empty batch nothing is stored or sent, so this hydrator never receives
          // completeHydration from this module.
          if (products.isEmpty()) return
          // The hydrator's hash code is the key that updateVideoProducts must echo back to find
          // both maps' entries.
          val callbackId = hydrator.hashCode().toString()
          pendingProducts[callbackId] = products
          pendingHydrators[callbackId] = hydrator
          ShoppingBridge.sendProductHydration(reactApplicationContext, products, callbackId)
        }
      }
    )

    // returns whether the link click is handled on the JS side
    TorbeDex.shopping.setOnProductLinkClickListener {
      productId: String, productVariantId: String, webUrl: String? ->
      if (CustomClickLinkConfig.isEnabled) {
        ShoppingBridge.sendProductLinkClick(
          reactApplicationContext,
          webUrl,
          productId,
          productVariantId,
          callbackId
        )
      }
      // The returned flag tells the SDK whether JavaScript handles the click; the event is sent
      // only when it is true.
      CustomClickLinkConfig.isEnabled
    }
  }

  @ReactMethod
  fun init() {
    cartListener()
    productListener()
  }

  @ReactMethod
  fun setCustomClickLinkButtonEnabled(enabled: Boolean?, promise: Promise) {
    // A null argument counts as false, which turns custom link handling off.
    CustomClickLinkConfig.isEnabled = enabled ?: false
    promise.resolve(true)
  }

  @ReactMethod
  fun setProductInfoViewConfiguration(map: ReadableMap?) {
    Logger.log { "FWVideoShoppingModule setProductInfoViewConfiguration: ${callbackId}, config: $map" }
    // A null map is parsed as an empty JSON object rather than skipped.
    val config = ProductInfoViewConfigParser.parse(JSONObject(map?.toHashMap() ?: hashMapOf<String, Any?>()))
    Logger.log { "FWVideoShoppingModule setProductInfoViewConfiguration: ${callbackId}, configModel: $config" }
    if (config == null) return
    val isCustomLinkEnabled = config.linkConfig?.enabled == true
    // Any text other than ShopNow, including a missing one, gives ADD_TO_CART.
    val ctaText = if (config.ctaConfig?.text == CtaText.ShopNow) {
      ShoppingCtaButtonOptions.Text.SHOP_NOW
    } else ShoppingCtaButtonOptions.Text.ADD_TO_CART

    val options = ShoppingViewOptions(
      ProductDetailsOptions(
        LinkButtonOptions(!isCustomLinkEnabled), // the built-in link button is disabled when the custom one is enabled
        ShoppingCtaButtonOptions(ctaText),
      ),
    )
    TorbeDex.shopping.setShoppingViewOptions(options)
  }

  @ReactMethod
  fun updateShoppingCTAResult(map: ReadableMap?, callbackId: Int?) {
    Logger.log { "FWVideoShoppingModule updateShoppingCTAResult: $callbackId, result: $map, ctaHandler: ${ctaHandler?.first}" }
    val resultModel: CtaResult? = CtaResultParser.parse(JSONObject(map?.toHashMap() ?: hashMapOf<String, Any?>()))
    Logger.log { "FWVideoShoppingModule updateShoppingCTAResult: $callbackId, resultModel: $resultModel" }
    if (resultModel == null) return
    if (callbackId == null) return
    // A reply whose id differs from the latest click is ignored. ctaHandler is not cleared, so a
    // repeated reply with the same id is applied again.
    if (ctaHandler?.first != callbackId) return
    if (ctaHandler?.second == null) return
    if (ctaHandler?.third.isNullOrBlank()) return
    when (resultModel.status) {
      CtaStatus.Success -> {
        // The cart count is read before the status change and written back after it, so the count
        // after this branch equals the count before.
        val numberOfItemsInCart = TorbeDex.shopping.numberOfItemsInCart
        TorbeDex.shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Success)
        TorbeDex.shopping.numberOfItemsInCart = numberOfItemsInCart
      }
      CtaStatus.Fail -> TorbeDex.shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Error)
      CtaStatus.Loading -> TorbeDex.shopping.setCtaButtonStatus(Shopping.CtaButtonStatus.Loading)
      // A reply with no status changes nothing, though its message is still shown below.
      null -> Unit
    }
    if (!resultModel.message.isNullOrBlank()) {
      Toast.makeText(currentActivity, resultModel.message, Toast.LENGTH_LONG).show()
    }
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun updateVideoProducts(products: ReadableArray?, callbackId: String?) {
    Logger.log { "FWVideoShoppingModule updateVideoProduct callbackId: $callbackId" }
    ShoppingBridge.sendLog(reactApplicationContext, "[Android] Send updateVideoProducts 1 callbackId ${callbackId.toString()} ${DateFormatter.format(Date())}")
    // Without a callback id the reply cannot be matched, so the pending entries stay in the maps.
    if (callbackId.isNullOrBlank()) return
    val array = JSONArray(products?.toArrayList())
    val videoProducts: List<VideoProduct>? = VideoProductParser.parse(array)
    if (videoProducts.isNullOrEmpty()) return
    // An unknown or already consumed id returns here, which makes a second reply for the same
    // batch a no-op.
    val sdkProducts = pendingProducts[callbackId] ?: return
    val hydrator = pendingHydrators[callbackId] ?: return

    ShoppingBridge.sendLog(reactApplicationContext, "[Android] Send updateVideoProducts 2 callbackId $callbackId ${DateFormatter.format(Date())}")
    // The runnable captures sdkProducts and hydrator as locals, so removing the map entries below,
    // possibly before it runs, does not affect it.
    UiThreadUtil.runOnUiThread {
      for ((index, videoProduct) in videoProducts.withIndex()) {
        // SDK products with no matching JavaScript entry stay unhydrated; index is the position in
        // the JavaScript list and is used only for logging.
        val product = sdkProducts.find { it.id == videoProduct.productId } ?: continue
        hydrateProduct(product, videoProduct, hydrator, index)
      }
      // Called once per batch after every matched product has been hydrated.
      hydrator.completeHydration()
      ShoppingBridge.sendLog(reactApplicationContext, "[Android] Send updateVideoProducts 3 callbackId $callbackId ${DateFormatter.format(Date())}")
    }
    pendingProducts.remove(callbackId)
    pendingHydrators.remove(callbackId)
  }

  @ReactMethod
  fun addListener(eventName: String?) {
    Logger.log { "addListener: $eventName" }
  }

  override fun getName(): String = "ShoppingModule"

  @ReactMethod
  fun removeListeners(count: Int?) {
    Logger.log { "removeListeners: $count" }
  }

  @ReactMethod
  fun setCartIconVisible(visible: Boolean?) {
    UiThreadUtil.runOnUiThread {
      // Both null and false select NoCart.
      if (visible == true) {
        TorbeDex.shopping.setShoppingCartBehaviour(Shopping.CartBehaviour.Callback)
      } else {
        TorbeDex.shopping.setShoppingCartBehaviour(Shopping.CartBehaviour.NoCart)
      }
    }
  }

  @ReactMethod
  fun setCartItemCount(count: Int?) {
    // A null count resets the cart badge count to 0.
    TorbeDex.shopping.numberOfItemsInCart = (count ?: 0)
  }
}
