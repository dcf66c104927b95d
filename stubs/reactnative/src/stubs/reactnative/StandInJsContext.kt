package stubs.reactnative

import android.content.Context
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactApplicationContext
import java.lang.reflect.Proxy

/**
 * Stands in for React Native's JS side, which cannot run here: a React context whose JS modules are answered here.
 * What the native side sends to JS on the device event emitter (module events) and on RCTEventEmitter (view events,
 * with the view's tag) is kept in [events] and handed to [onEvent], as a JS app would receive it.
 */
class StandInJsContext(context: Context) : ReactApplicationContext(context) {
    data class Event(val name: String, val payload: Any?, val viewTag: Int? = null)

    val events = mutableListOf<Event>()
    var onEvent: (Event) -> Unit = {}

    override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
        jsInterface.cast(Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
            when (method.name) {
                "emit" -> Event(args[0] as String, args.getOrNull(1))
                "receiveEvent" -> Event(args[1] as String, args[2], args[0] as Int)
                else -> null
            }?.let { events += it; onEvent(it) }
            null
        })
}
