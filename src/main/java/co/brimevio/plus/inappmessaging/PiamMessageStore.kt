/*
 * Persists messages as JSON in a private SharedPreferences file, one entry per wrapper id, and
 * mirrors them in an in-memory list. The constructor loads every stored entry. pendingMessages
 * holds messages the handler wrote directly; getMessages folds them into the list once.
 * saveMessage writes an entry and then rebuilds the list from preferences, while removeMessage
 * deletes an entry and prunes matching messages from the list.
 */
package co.brimevio.plus.inappmessaging

import android.content.Context
import android.content.SharedPreferences
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessageJsonAdapter
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.JsonDataException
import java.io.IOException
import javax.inject.Inject

class PiamMessageStore @Inject constructor(
        context: Context,
        val moshi: BrimevioMoshi
) {
    val preferences: SharedPreferences = context.getSharedPreferences(
            "brimevio_inappmessage_store", Context.MODE_PRIVATE
    )

    val jsonAdapter by lazy {
        PiamMessageJsonAdapter(moshi.moshi)
    }

    private var messages: MutableList<PiamMessage> = mutableListOf()
    var pendingMessages: MutableList<PiamMessage> = mutableListOf()

    init {
        loadMessages()
    }

    /**
     * The live list is returned, not a copy, so callers' changes, such as the removeAll in
     * removeMessage, change the store's state.
     */
    fun getMessages(): MutableList<PiamMessage> {
        val result = messages
        if (pendingMessages.isNotEmpty()) {
            result.addAll(pendingMessages)
            pendingMessages = mutableListOf()
        }
        messages = result
        return result
    }

    private fun loadMessages() {
        messages.clear()
        // Pending messages are already in storage, so the reload takes them in.
        pendingMessages.clear()
        preferences.all.keys.forEach {
            // Blank or missing data is skipped without a parse attempt.
            val messageData = preferences.getString(it, "")
            if (!messageData.isNullOrBlank())
                try {
                    val message = jsonAdapter.fromJson(messageData)
                    if (message != null) messages.add(message)
                } catch (e: Exception) {
                    // Only parse failures are logged and skipped, and the bad entry stays in
                    // preferences. Any other exception is rethrown, which from init aborts
                    // construction.
                    if (e is IOException || e is JsonDataException)
                        Plog.warn("Messaging", "Unable to load piamMessage from storage", e,
                                "Message Data" to messageData)
                    else throw e
                }
        }
    }

    fun removeMessage(messageId: String) {
        // This id clears every entry, both stored and in memory.
        if (messageId == "messages/**") {
            preferences.edit().clear().apply()
            pendingMessages.clear()
            messages.clear()
        } else {
            val wrapperId = extractWrapperId(messageId)
            preferences.edit().apply {
                remove(wrapperId)
                apply()
            }

            // Both the preference key and the in-memory entries are matched by wrapper id.
            getMessages().removeAll { extractWrapperId(it.messageId) == wrapperId }
        }
    }

    // Returns the part after the last '#', or the whole id if no such part can be taken
    fun extractWrapperId(messageId: String): String {
        if (messageId == "testMessage") {
            return messageId
        }
        // For example, "a#b#c" gives index 3, so i is 4 and the result is "c". "abc" has no '#',
        // and "abc#" gives i equal to the length, so both return the whole id with a warning.
        val i = messageId.lastIndexOf('#').let {
            if (it != -1) it + 1 else it
        }

        return if (i != -1 && i < messageId.length) {
            messageId.substring(i)
        } else {
            Plog.warn("InAppMessaging", "There was a problem in fetching wrapper id from message id. Will use actual messageId then.")
            messageId
        }

    }

    fun saveMessage(message: PiamMessage) {
        preferences.edit().apply {
            val messageJson = jsonAdapter.toJson(message)
            putString(extractWrapperId(message.messageId), messageJson)
            apply()

            // The reload runs after apply(). SharedPreferences updates its in-memory map at apply
            // time, so preferences.all already includes this entry.
            loadMessages()
        }
    }

}
