/*
 * Sends native shopping events to JS through React Native's device event emitter, each as an event
 * name plus a map payload. Every public send method builds its map and hands it to emit. Requests
 * that expect an answer carry a callbackId, which JS passes back to the module's methods. For
 * product hydration, the SDK products are serialized with the SDK's JSON factory, and the JSON
 * tree is then converted recursively into React writable maps and arrays.
 */
package pa

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.zendevia.common.product.Product
import com.zendevia.json.FwJsonFactory
import org.json.JSONArray
import org.json.JSONObject

/**
 * The shopping module's events to JS, emitted on the device event emitter (JS subscribes with a NativeEventEmitter
 * on ShoppingModule). JS answers the ones with a callbackId through the module's methods.
 */
object ShoppingBridge {
    /**
     * Event names as JS receives them; each send method emits under exactly one of these.
     */
    const val OPEN_CART = "openCart"
    const val UPDATE_CART = "updateCart"
    const val PRODUCT_HYDRATION = "productHydration"
    const val PRODUCT_LINK_CLICK = "productLinkClick"
    const val LOG = "log"

    /**
     * Built on first use, which only a hydration triggers, and reused afterwards. Kotlin's default
     * lazy is synchronized, so concurrent first calls share one instance.
     */
    private val json by lazy { FwJsonFactory.create() }

    fun openCart(context: ReactApplicationContext, callbackId: Int) {
        emit(context, OPEN_CART, Arguments.createMap().apply { putInt("callbackId", callbackId) })
    }

    /**
     * The CTA callbackId is an Int, while the hydration callbackId is a String. In the module
     * test, each is echoed back in its own type.
     */
    fun sendUpdateCart(context: ReactApplicationContext, productId: String, unitId: String, productWebUrl: String, callbackId: Int) {
        emit(context, UPDATE_CART, Arguments.createMap().apply {
            putString("productId", productId)
            putString("unitId", unitId)
            putString("productWebUrl", productWebUrl)
            putInt("callbackId", callbackId)
        })
    }

    /**
     * The products go with the SDK's JSON keys (externalId, units, price {amount, currencyCode}, ...).
     */
    fun sendProductHydration(context: ReactApplicationContext, products: List<Product>, callbackId: String) {
        emit(context, PRODUCT_HYDRATION, Arguments.createMap().apply {
            // Each product goes from the SDK object to a JSON string, then to a JSONObject, then
            // to a React array, so JS sees the SDK's own key names.
            putArray("products", JSONArray(products.map { JSONObject(json.toJson(it)) }).toWritableArray())
            putString("callbackId", callbackId)
        })
    }

    fun sendProductLinkClick(context: ReactApplicationContext, webUrl: String?, productId: String, productVariantId: String, callbackId: Int) {
        emit(context, PRODUCT_LINK_CLICK, Arguments.createMap().apply {
            // webUrl may be null, in which case the url key is written with a null value.
            putString("url", webUrl)
            putString("productId", productId)
            putString("variantId", productVariantId)
            putInt("callbackId", callbackId)
        })
    }

    fun sendLog(context: ReactApplicationContext, message: String) {
        emit(context, LOG, Arguments.createMap().apply { putString("message", message) })
    }

    private fun emit(context: ReactApplicationContext, eventName: String, params: WritableMap) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, params)
    }

    /**
     * Copies a JSONObject tree into a React map. Nested objects and arrays recurse, every number
     * becomes a double (an int 3 arrives as 3.0), and any value not covered by a case is sent as
     * its string form.
     */
    private fun JSONObject.toWritableMap(): WritableMap = Arguments.createMap().also { map ->
        keys().forEach { key ->
            when (val value = get(key)) {
                is JSONObject -> map.putMap(key, value.toWritableMap())
                is JSONArray -> map.putArray(key, value.toWritableArray())
                is Boolean -> map.putBoolean(key, value)
                is Number -> map.putDouble(key, value.toDouble())
                // JSONObject.NULL matches none of the type cases above, so the sentinel is caught
                // here and sent as a real null rather than the string "null".
                JSONObject.NULL -> map.putNull(key)
                else -> map.putString(key, value.toString())
            }
        }
    }

    private fun JSONArray.toWritableArray(): WritableArray = Arguments.createArray().also { array ->
        for (i in 0 until length()) {
            // Mirrors toWritableMap case for case, pushing the values in index order.
            when (val value = get(i)) {
                is JSONObject -> array.pushMap(value.toWritableMap())
                is JSONArray -> array.pushArray(value.toWritableArray())
                is Boolean -> array.pushBoolean(value)
                is Number -> array.pushDouble(value.toDouble())
                JSONObject.NULL -> array.pushNull()
                else -> array.pushString(value.toString())
            }
        }
    }
}
