package com.zendevia.example.rn

import android.content.pm.PackageManager
import android.net.Uri
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.torbedex.bridge.FWInitializationProvider
import com.torbedex.bridge.reactnative.FWReactPackage
import com.torbedex.bridge.reactnative.manager.FWStoryBlockManager
import com.torbedex.bridge.reactnative.module.FWVideoShoppingModule
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.player.player.TestClips
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.shopping.internal.ShoppingImpl
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import storyblock.StoryBlockFrameLayout
import stubs.reactnative.ShadowArguments
import stubs.reactnative.StandInJsContext
import stubs.server.StandInServer

/**
 * Stands in for a React Native host app's JS side, which cannot run here: it does what the app's JS would through the
 * bridge's package (FWReactPackage) — sets up NativeModules.ShoppingModule and answers its events, renders
 * <FWStoryBlock source="channel" channel="demo"/> and sends it commands — and prints every event JS receives.
 *
 * Started like ExampleRun: `mvn -B test -Dtest=ReactNativeExampleRun -Dsurefire.failIfNoSpecifiedTests=false -Dsurefire.redirect=false`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class ReactNativeExampleRun {

    @Test
    fun run() {
        ShadowLog.stream = System.out
        // The story block's video needs an H.264 decoder, as in ExampleRun.
        TestClips.registerH264Decoder()
        val context = RuntimeEnvironment.getApplication()
        val metaData = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        StandInServer(
            httpPort = Uri.parse(metaData.getString("fw_base_url")).port,
            webSocketPort = Uri.parse(metaData.getString("fw_web_socket")).port,
        ).start().use {
            // The host app's start: Android creates the bridge's provider, the app's Application calls TorbeDex.init.
            Robolectric.setupContentProvider(FWInitializationProvider::class.java)
            // The app's own init, with no success or error callbacks.
            TorbeDex.init(TorbeDexConfig.Builder(context).clientId("example").build())
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // The view manager lays out its child on every frame while attached; frames then run only as the clock moves.
            ShadowChoreographer.setPaused(true)
            // Gives the JS context the activity as its current one before the bridge's modules and
            // views are created from it.
            val js = StandInJsContext(context).apply { onHostResume(activity) }
            val bridge = FWReactPackage()
            // single() throws unless the package registers exactly one module, and the casts here
            // depend on that.
            val shoppingModule = bridge.createNativeModules(js).single() as FWVideoShoppingModule
            val storyBlockManager = bridge.createViewManagers(js).single() as FWStoryBlockManager

            // JS: listeners on ShoppingModule's events; an add-to-cart succeeds, a hydration renames the first product.
            js.onEvent = { event ->
                println("JS received ${event.name}${event.viewTag?.let { " (view $it)" } ?: ""}: ${event.payload}")
                val payload = event.payload as? ReadableMap
                when (event.name) {
                    "updateCart" -> shoppingModule.updateShoppingCTAResult(JavaOnlyMap.of("status", "success"), payload!!.getInt("callbackId"))
                    "productHydration" -> shoppingModule.updateVideoProducts(
                        JavaOnlyArray.of(mapOf("productId" to payload!!.getArray("products")!!.getMap(0).getString("externalId"), "name" to "Hydrated by JS")),
                        payload.getString("callbackId"),
                    )
                }
            }
            // The handler above is set before init. It answers updateCart with success under the
            // event's callbackId. It answers productHydration for the first product only, matched
            // by externalId, so it assumes at least one product.
            shoppingModule.init()
            shoppingModule.setCartIconVisible(true)
            // The cart count is set from the JS side. The bridge only shows it and never computes
            // it.
            shoppingModule.setCartItemCount(1)
            shoppingModule.setProductInfoViewConfiguration(JavaOnlyMap.of("ctaConfig", mapOf("text" to "shopNow")))

            // JS renders <FWStoryBlock source="channel" channel="demo"/> with a child view (tag 2), then calls create.
            val props = ReactStylesDiffMap(JavaOnlyMap.of("source", "channel", "channel", "demo"))
            // 1 is the story block's own view tag. The child added below gets id 2.
            val view = storyBlockManager.createView(1, ThemedReactContext(js, activity), props, null, JSResponderHandler()) as StoryBlockFrameLayout
            activity.setContentView(view)
            storyBlockManager.addView(view, FrameLayout(activity).apply { id = 2 }, 0)
            // Command names map to ids through commandsMap, and the id is sent as a String. A name
            // not in the map would send "null".
            fun command(name: String, vararg args: Any) =
                storyBlockManager.receiveCommand(view, storyBlockManager.commandsMap[name].toString(), JavaOnlyArray.of(*args))
            // The argument 2 is the id of the child view added above.
            command("create", 2)
            // Waits until JS has heard that the story block finished loading. It then lets 2 s of
            // playback pass before pausing.
            TestClips.runUntil { js.events.any { it.name == "onStoryBlockLoadFinished" } }
            TestClips.idleFor(2000)
            command("pause")

            // A viewer taps the product sheet's CTA button (the SDK's shopping passes the tap on), then the cart.
            val unit = ProductUnit("mug-blue", "u1", "Blue", Money(10.0, CurrencyCode.USD), "https://shop.example/mug", emptyList(), null)
            (TorbeDex.shopping as ShoppingImpl).onCtaButtonClick(Product("mug", "p1", "Mug", "USD", null, emptyList(), listOf(unit)), unit)
            // Prints the status's class name, or null when no status has been set.
            println("CTA button status after JS's reply: ${(TorbeDex.shopping as ShoppingImpl).ctaButtonStatus.value?.javaClass?.simpleName}")
            TorbeDex.shopping.openShoppingCart()
        }
        // Decoders are unregistered only after the server has closed.
        TestClips.unregisterDecoders()
    }
}
