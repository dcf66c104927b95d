package com.zendevia.example

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import com.zendevia.player.player.TestClips
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import stubs.server.StandInServer

/**
 * Runs the example host app under Robolectric, as a device would: starts the stand-in server on
 * the ports the example's manifest names, launches [ExampleActivity], prints the host's log and
 * saves a PNG of each screen under target/example/.
 *
 * Started by the README's start command: `mvn -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleRun {

    @Test
    fun run() {
        ShadowLog.stream = System.out
        // A device has an H.264 decoder for the story block's video.
        TestClips.registerH264Decoder()
        val context = RuntimeEnvironment.getApplication()
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        StandInServer(
            httpPort = Uri.parse(metaData.getString("fw_base_url")).port,
            webSocketPort = Uri.parse(metaData.getString("fw_web_socket")).port,
        ).start().use { server ->
            val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // The feed's pages and thumbnails arrive in the background.
            repeat(20) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idle()
            }
            saveScreen(activity, "01-feed")
            // The story block below the feed plays its first video.
            TestClips.idleFor(3000)
            saveScreen(activity, "02-story-block")
            println("stand-in server received: ${server.received.map { "${it.method} ${it.path}" }}")
        }
        TestClips.unregisterDecoders()
    }

    private fun saveScreen(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/example/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved: $file")
    }
}
