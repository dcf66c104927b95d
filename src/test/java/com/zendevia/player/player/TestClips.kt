package com.zendevia.player.player

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import com.zendevia.player.common.Playable
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.io.File
import java.time.Duration

/**
 * The stand-in server's clips and what playing them under Robolectric needs: an H.264 decoder in
 * the device's codec list, and a clock moved on by hand.
 */
object TestClips {

    /**
     * The same name ties the codec list entry to the shadow decoder's config.
     */
    private const val DECODER_NAME = "test.decoder.avc"

    /** 1 s, 64x64, solid blue, H.264 only. */
    val blueClipUri: String = File("stubs/server/data/videos/solid-blue.mp4").toURI().toString()

    /**
     * Duration 1.0 and 64x64 match the blue clip.
     */
    fun playable(uri: String = blueClipUri, id: String = "blue") = Playable(
        id = id,
        duration = 1.0,
        variant = "",
        uri = uri,
        isImaAd = false,
        engagementUrl = "",
        hashtags = emptyList(),
        height = 64,
        width = 64,
        payload = Unit,
    )

    /** A decoder that hands every sample on as a decoded frame. */
    fun registerH264Decoder() {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC) }
        val profileLevel = MediaCodecInfo.CodecProfileLevel().apply {
            // The stream has to fall within the profile and level the decoder declares.
            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
            level = MediaCodecInfo.CodecProfileLevel.AVCLevel62
        }
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(format)
            .setProfileLevels(arrayOf(profileLevel))
            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
            .build()
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(DECODER_NAME).setCapabilities(capabilities).build()
        )
        // Input and output buffers of 100_000 bytes each. Every input sample is copied to the
        // output unchanged.
        ShadowMediaCodec.addDecoder(
            DECODER_NAME,
            ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output -> output.put(input) },
        )
    }

    /**
     * Both registries are cleared so no decoder carries over to the next test.
     */
    fun unregisterDecoders() {
        ShadowMediaCodec.clearCodecs()
        ShadowMediaCodecList.reset()
    }

    /**
     * Moves the clock on in small steps, giving ExoPlayer's playback thread time to work, until
     * [millis] have passed.
     */
    fun idleFor(millis: Long) {
        // uptimeMillis follows Robolectric's clock, which only moves when the looper is idled.
        val until = android.os.SystemClock.uptimeMillis() + millis
        runUntil { android.os.SystemClock.uptimeMillis() >= until }
    }

    fun runUntil(condition: () -> Boolean) {
        // The deadline is on real time: 20 s.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not met in time" }
            // Each step moves the main looper on by 10 ms of clock, then sleeps 2 ms of real time
            // so the playback thread can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }
}
