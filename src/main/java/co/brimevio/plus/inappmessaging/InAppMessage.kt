package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage

/**
 * What the app's listener is told of a message: the texts it displays.
 */
data class InAppMessage(
        val title: String?,
        val content: String?,
        val buttons: List<String?>
) {
    companion object {
        /**
         * Title and content are null when the message has none. buttons keeps one entry per button
         * in the same order, and its text may be null.
         */
        fun fromMessage(message: PiamMessage) = InAppMessage(
                message.title?.text,
                message.content?.text,
                message.buttons.map { it.text }
        )
    }
}
