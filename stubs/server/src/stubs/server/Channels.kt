package stubs.server

import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Phoenix channels over a WebSocket (serializer 2.0: a frame is `[join_ref, ref, topic, event, payload]`).
 * `phx_join` joins a topic (`name:subtopic`; any other topic is refused as Phoenix does), `phx_leave` leaves it,
 * `heartbeat` on `phoenix` is answered; any other event on a joined topic is broadcast to everyone joined to it,
 * the sender included. Each request gets a `phx_reply` with `{"status": "ok"|"error", "response": {...}}`.
 */
open class Channels(port: Int = 0) : WebSocketServer(InetSocketAddress("127.0.0.1", port)) {

    /** A frame as it arrived from a client, with the client's `guest_id` from the socket URL. */
    data class Frame(val guestId: String?, val joinRef: String?, val ref: String?, val topic: String, val event: String, val payload: JSONObject)

    /** Every frame received, in order. */
    val received: MutableList<Frame> = CopyOnWriteArrayList()

    protected val members = ConcurrentHashMap<String, MutableMap<WebSocket, String?>>()
    private val started = CountDownLatch(1)

    init {
        isReuseAddr = true
    }

    /** Sends [event] with [payload] on [topic] to every client joined to it, as the backend does on its own. */
    fun push(topic: String, event: String, payload: JSONObject) {
        members[topic].orEmpty().forEach { (socket, joinRef) -> socket.send(frame(joinRef, null, topic, event, payload)) }
    }

    internal fun startAndWait() {
        start()
        started.await()
    }

    override fun onStart() {
        started.countDown()
    }

    override fun onOpen(socket: WebSocket, handshake: ClientHandshake) {
        val query = handshake.resourceDescriptor.substringAfter('?', "")
        socket.setAttachment(StandInServer.parseQuery(query)["guest_id"])
    }

    override fun onMessage(socket: WebSocket, message: String) {
        val array = JSONArray(message)
        val incoming = Frame(
            guestId = socket.getAttachment(),
            joinRef = array.opt(0) as? String,
            ref = array.opt(1) as? String,
            topic = array.getString(2),
            event = array.getString(3),
            payload = array.optJSONObject(4) ?: JSONObject(),
        )
        received.add(incoming)
        val joined = members[incoming.topic]?.containsKey(socket) == true
        val response = when {
            incoming.event == "heartbeat" -> JSONObject()
            incoming.event == "phx_join" && ':' in incoming.topic -> JSONObject().also {
                members.getOrPut(incoming.topic) { ConcurrentHashMap() }[socket] = incoming.joinRef
            }
            incoming.event == "phx_leave" && joined -> JSONObject().also { members[incoming.topic]?.remove(socket) }
            joined && incoming.event != "phx_join" && incoming.event != "phx_leave" -> incoming.payload.also {
                push(incoming.topic, incoming.event, incoming.payload)
            }
            else -> null
        }
        val reply = JSONObject()
            .put("status", if (response != null) "ok" else "error")
            .put("response", response ?: JSONObject().put("reason", "unmatched topic"))
        socket.send(frame(incoming.joinRef, incoming.ref, incoming.topic, "phx_reply", reply))
    }

    override fun onClose(socket: WebSocket, code: Int, reason: String?, remote: Boolean) {
        members.values.forEach { it.remove(socket) }
    }

    override fun onError(socket: WebSocket?, ex: Exception) {
        ex.printStackTrace()
        if (socket == null) started.countDown()
    }

    protected fun frame(joinRef: String?, ref: String?, topic: String, event: String, payload: JSONObject) =
        JSONArray().put(joinRef ?: JSONObject.NULL).put(ref ?: JSONObject.NULL).put(topic).put(event).put(payload).toString()
}
