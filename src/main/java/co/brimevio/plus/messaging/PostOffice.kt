package co.brimevio.plus.messaging

import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.utils.log.Plog
import java.util.Collections

/**
 * Hands each downstream message to the mailbox of its type, and keeps the upstream messages for
 * the Brimevio server in [outbox].
 */
class PostOffice(private val moshi: BrimevioMoshi) {
    /**
     * One handler per message type; registering the same type again replaces the earlier handler.
     */
    private val mailBoxes = mutableMapOf<Int, (String) -> Unit>()

    /**
     * Each entry is an upstream message's type and its JSON, in the order sent.
     */
    val outbox: MutableList<Pair<Int, String>> = Collections.synchronizedList(mutableListOf())

    fun <T> mailBox(parser: DownstreamMessageParser<T>, handler: (T) -> Unit) =
            mailBox(parser, handler) { Plog.warn("Messaging", "Failed to parse message", "Message" to it) }

    /**
     * A message that fails to parse goes to errorHandler as it was received: its type and JSON.
     */
    fun <T> mailBox(parser: DownstreamMessageParser<T>, handler: (T) -> Unit,
                    errorHandler: (Map<String, String>) -> Unit) {
        mailBoxes[parser.messageType] = { json ->
            val message = try {
                // The adapter is built from the current Moshi for each message, so adapters added
                // later still apply.
                parser.adapterProvider(moshi.moshi).fromJson(json)
            } catch (e: Exception) {
                Plog.warn("Messaging", "Failed to parse message", e, "Type" to parser.messageType)
                // Any exception becomes null. A literal JSON null also yields null and takes the
                // error path.
                null
            }
            if (message != null) handler(message)
            else errorHandler(mapOf(parser.messageType.toString() to json))
        }
    }

    fun receiveMessage(messageType: Int, json: String) {
        // A type with no mailbox is logged at debug level and the message is dropped.
        mailBoxes[messageType]?.invoke(json)
                ?: Plog.debug("Messaging", "No mailbox for message", "Type" to messageType)
    }

    fun sendMessage(message: TypedUpstreamMessage<*>) {
        // Serialized when sent, not when flushed. The synchronized list keeps adds from several
        // threads.
        outbox.add(message.messageType to message.toJson(moshi.moshi))
    }
}
