package stubs.server

import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.java_websocket.WebSocket
import org.json.JSONArray
import org.json.JSONObject

/**
 * The livestream channels, `livestream:<id>`, over the Phoenix channels of [Channels]. The joins carry the viewer's
 * chat `username` (a viewer who sends none is `guest-<guest_id>`). Events a viewer sends:
 *
 * - `sync` with a `kind`: the server sends that viewer the current state of the kind as its event, with
 *   `"reset": true`: `viewer_count` (`count`, the viewers joined), `username` (the viewer's) or any event of the
 *   livestream's state (below).
 * - `send_message` with a `text`: everyone joined gets `new_message` with an `id`, the `elapsed_time` in seconds
 *   since the channel opened, the sender's `username`, `user_type` `viewer` and the `text`.
 * - `send_heart`: the hearts everyone sends are summed and sent as `heart_batch` with their `count`
 *   [HEART_BATCH_MILLIS] after the first heart of a batch.
 * - `update_username` with a `username`: refused with a `reason` when blank, else it is the viewer's from then on
 *   and the viewer gets `username`.
 *
 * Every join and leave sends the other viewers joined the new `viewer_count`. Other events are relayed as [Channels]
 * does.
 *
 * The state of a livestream comes from `livestreams/<id>.json` of the data folder: an object whose keys are events
 * (`status`, `pinned_message`, `highlighted_entities`, ...) and whose values are their payloads, `{{base_url}}`
 * standing for the server's base URL. [update] changes it as the backend does, telling everyone joined.
 */
class LivestreamChannels(private val server: StandInServer, port: Int = 0) : Channels(port) {

    private inner class Livestream(id: String) {
        val topic = TOPIC_PREFIX + id
        val state: JSONObject = File(server.dataDir, "livestreams/$id.json").takeIf { it.exists() }
            ?.readText()?.replace("{{base_url}}", server.baseUrl)?.let(::JSONObject) ?: JSONObject()
        val usernames = ConcurrentHashMap<WebSocket, String>()
        val hearts = AtomicInteger()
        val openedAt = System.currentTimeMillis()
    }

    private val livestreams = ConcurrentHashMap<String, Livestream>()

    private fun livestream(id: String) = livestreams.getOrPut(id) { Livestream(id) }

    /** Sets the state [event] of the livestream [livestreamId] to [payload] and sends it to everyone joined. */
    fun update(livestreamId: String, event: String, payload: JSONObject) {
        val livestream = livestream(livestreamId)
        livestream.state.put(event, payload)
        push(livestream.topic, event, payload)
    }

    override fun onMessage(socket: WebSocket, message: String) {
        val array = JSONArray(message)
        val topic = array.getString(2)
        val event = array.getString(3)
        val payload = array.optJSONObject(4) ?: JSONObject()
        if (!topic.startsWith(TOPIC_PREFIX)) return super.onMessage(socket, message)
        val livestream = livestream(topic.removePrefix(TOPIC_PREFIX))
        if (event == "phx_join") {
            livestream.usernames[socket] = payload.optString("username").ifEmpty { "guest-${socket.getAttachment<String>()}" }
        }
        if (event !in EVENTS || members[topic]?.containsKey(socket) != true) {
            super.onMessage(socket, message)
            if (event == "phx_join" || event == "phx_leave") pushViewerCount(livestream, except = socket)
            return
        }
        received.add(Frame(socket.getAttachment(), array.opt(0) as? String, array.opt(1) as? String, topic, event, payload))
        val username = payload.optString("username")
        if (event == "update_username" && username.isBlank()) {
            return reply(socket, array, "error", JSONObject().put("reason", "username is blank"))
        }
        when (event) {
            "sync" -> sync(socket, livestream, payload.getString("kind"))
            "send_message" -> push(topic, "new_message", JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("elapsed_time", (System.currentTimeMillis() - livestream.openedAt) / 1000.0)
                .put("username", livestream.usernames[socket])
                .put("user_type", "viewer")
                .put("text", payload.getString("text")))
            "send_heart" -> if (livestream.hearts.incrementAndGet() == 1) {
                timer.schedule({ push(topic, "heart_batch", JSONObject().put("count", livestream.hearts.getAndSet(0))) },
                    HEART_BATCH_MILLIS, TimeUnit.MILLISECONDS)
            }
            "update_username" -> {
                livestream.usernames[socket] = username
                sendTo(socket, topic, "username", JSONObject().put("username", username))
            }
        }
        reply(socket, array, "ok", payload)
    }

    private fun reply(socket: WebSocket, request: JSONArray, status: String, response: JSONObject) = socket.send(
        frame(request.opt(0) as? String, request.opt(1) as? String, request.getString(2), "phx_reply",
            JSONObject().put("status", status).put("response", response))
    )

    override fun onClose(socket: WebSocket, code: Int, reason: String?, remote: Boolean) {
        val left = livestreams.values.filter { members[it.topic]?.containsKey(socket) == true }
        super.onClose(socket, code, reason, remote)
        left.forEach { pushViewerCount(it) }
    }

    private fun sync(socket: WebSocket, livestream: Livestream, kind: String) {
        val payload = when (kind) {
            "viewer_count" -> JSONObject().put("count", members[livestream.topic].orEmpty().size)
            "username" -> JSONObject().put("username", livestream.usernames[socket])
            else -> livestream.state.optJSONObject(kind)?.let { JSONObject(it.toString()) } ?: return
        }
        sendTo(socket, livestream.topic, kind, payload.put("reset", true))
    }

    private fun sendTo(socket: WebSocket, topic: String, event: String, payload: JSONObject) =
        socket.send(frame(members[topic]?.get(socket), null, topic, event, payload))

    /** Sends the viewer count to everyone joined but [except], who learns it by a `sync`. */
    private fun pushViewerCount(livestream: Livestream, except: WebSocket? = null) {
        val viewers = members[livestream.topic].orEmpty().keys
        viewers.filter { it != except }.forEach { sendTo(it, livestream.topic, "viewer_count", JSONObject().put("count", viewers.size)) }
    }

    companion object {
        const val TOPIC_PREFIX = "livestream:"
        const val HEART_BATCH_MILLIS = 300L
        private val EVENTS = setOf("sync", "send_message", "send_heart", "update_username")
        private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }
    }
}
