/*
 * Supplies debug commands for in-app messaging: getCommands publishes a menu that maps labels to
 * command ids, and handleCommand dispatches on those ids. The show commands copy testMessage with
 * a different type, image, buttons or HTML, and pass it straight to the view builder, but only
 * when the lifecycle observer reports a current activity. The prompt commands subscribe to the
 * debug input and act later on the text entered. handleCommand returns true for every known id,
 * even when nothing gets shown, and false only for an unknown id.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.action.DismissAction
import co.brimevio.plus.inappmessaging.action.UrlAction
import co.brimevio.plus.inappmessaging.messages.downstream.CancelPiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamButton
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessageJsonAdapter
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.inappmessaging.messages.downstream.Text
import co.brimevio.plus.inappmessaging.messages.downstream.ViewDirection
import co.brimevio.plus.inappmessaging.observers.ActivityLifecycleObserver
import co.brimevio.plus.inappmessaging.triggers.ProgrammaticEventTrigger
import co.brimevio.plus.internal.DebugCommandProvider
import co.brimevio.plus.internal.DebugInput
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.subscribeBy
import javax.inject.Inject

class InAppDebugCommands @Inject constructor(
    val piamBuilder: PiamViewBuilder,
    val moshi: BrimevioMoshi,
    val piamMessageStore: PiamMessageStore,
    val piamController: PiamMessageHandler,
    val piamDisplayManager: ActivityLifecycleObserver,
    val programmaticEventsTrigger: ProgrammaticEventTrigger
) : DebugCommandProvider {
    /**
     * The outer key groups the entries under one section, and each inner entry maps a display
     * label to a command id. Every id here must match a branch in handleCommand, or that command
     * falls to the else branch and returns false.
     */
    override fun getCommands(): Map<String, Any> {
        return mapOf(
            "InAppMessaging" to mapOf(
                "Trigger event" to "trigger_event",
                "Top banner" to "show_top_banner",
                "Top banner with Image" to "show_top_banner_image",
                "Bottom banner" to "show_bottom_banner",
                "Center modal" to "show_center_modal",
                "Full Screen modal" to "show_full_modal",
                "Full Screen html" to "show_full_html",
                "InApp using Message" to "piam_message",
                "Dismiss InApps" to "dismiss_piams",
                "Cancel PIAM" to "cancel_piam",
                "Print cache" to "print_cache"
            )
        )
    }

    /**
     * The true result means only that the id was recognised. Prompt branches return before any
     * text is entered, because their work runs later inside subscribeBy.
     */
    override fun handleCommand(commandId: String, input: DebugInput): Boolean {
        when (commandId) {
            "show_top_banner" -> {
                // With no current activity nothing is shown, and only a trace line is logged.
                if (piamDisplayManager.currentActivity != null) {
                    piamBuilder.showMessage(testMessage.copy(type = PiamType.TOP_BANNER))
                } else {
                    Plog.trace("InAppMessaging", "Activity is null")
                }
            }
            "show_top_banner_image" -> {
                // Same guard and type as the plain top banner; the only difference is the added
                // image URL.
                if (piamDisplayManager.currentActivity != null) {
                    piamBuilder.showMessage(
                        testMessage.copy(
                            type = PiamType.TOP_BANNER,
                            imageUrl = "https://interactive-examples.mdn.mozilla.net/media/examples/grapefruit-slice-332-332.jpg"
                        )
                    )
                } else {
                    Plog.trace("InAppMessaging", "Activity is null")
                }
            }
            "show_bottom_banner" -> {
                // The warning after the elvis runs when currentActivity is null, and would also
                // run if showMessage itself returned null, since the result of let feeds the
                // elvis.
                piamDisplayManager.currentActivity?.let {
                    piamBuilder.showMessage(testMessage.copy(type = PiamType.BOTTOM_BANNER))
                } ?: Plog.warn("InAppMessaging", "Activity is null. Piam is not shown")
            }
            "show_center_modal" -> {
                // A modal with two buttons: one opens a URL and the other dismisses. Each button
                // gets its own label, two colour strings, an alignment and a text size.
                piamDisplayManager.currentActivity?.let {
                    piamBuilder.showMessage(
                        testMessage.copy(
                            type = PiamType.CENTER_MODAL,
                            imageUrl = "https://interactive-examples.mdn.mozilla.net/media/examples/grapefruit-slice-332-332.jpg",
                            buttons = listOf(
                                PiamButton(
                                    UrlAction("https://sample-site.example"), "sample-site.example",
                                    "#FFFFFF", "#000000", ViewDirection.CENTER, 13
                                ),
                                PiamButton(
                                    DismissAction(), "Cancel",
                                    "#000000", "#FFFFFF", ViewDirection.RIGHT, 12
                                )
                            )
                        )
                    )
                } ?: Plog.warn("InAppMessaging", "Activity is null. Piam is not shown")
            }
            "show_full_modal" -> {
                // Both buttons dismiss the message. Alignment is left to PiamButton's default, and
                // only textSize is passed by name.
                piamDisplayManager.currentActivity?.let {
                    piamBuilder.showMessage(
                        testMessage.copy(
                            type = PiamType.FULL_SCREEN_MODAL,
                            imageUrl = "https://interactive-examples.mdn.mozilla.net/media/examples/grapefruit-slice-332-332.jpg",
                            buttons = listOf(
                                PiamButton(
                                    DismissAction(), "Ok",
                                    "#FFFFFF", "#000000", textSize = 12
                                ),
                                PiamButton(
                                    DismissAction(), "Cancel",
                                    "#000000", "#FFFFFF", textSize = 15
                                )
                            )
                        )
                    )
                } ?: Plog.warn("InAppMessaging", "Activity is null. Piam is not shown")
            }
            "show_full_html" -> {
                // The HTML is inlined as the message body. Unlike the other show branches, a null
                // activity here falls through without any log.
                piamDisplayManager.currentActivity?.let {
                    piamBuilder.showMessage(
                        testMessage.copy(
                            type = PiamType.FULL_SCREEN_HTML,
                            html = """<!DOCTYPE html>
<html>
<head>
<style>
table, th, td {
  border: 1px solid black;
}
</style>
</head>
<body>

<h2>Table With Border</h2>

<p>Use the CSS border property to add a border to the table.</p>

<table style="width:100%">
  <tr>
    <th>Firstname</th>
    <th>Lastname</th> 
    <th>Age</th>
  </tr>
  <tr>
    <td>Jill</td>
    <td>Smith</td>
    <td>50</td>
  </tr>
  <tr>
    <td>Eve</td>
    <td>Jackson</td>
    <td>94</td>
  </tr>
  <tr>
    <td>John</td>
    <td>Doe</td>
    <td>80</td>
  </tr>
</table>

</body>
</html>

"""
                        )
                    )
                }
            }
            "trigger_event" -> {
                // Each name entered is pushed into the same relay that triggerEvent in
                // BrimevioInAppMessaging feeds.
                input.prompt("Trigger event", "Enter event name")
                    .subscribeBy {
                        programmaticEventsTrigger.programmaticEventsRelay.accept(it)
                    }
            }
            "dismiss_piams" -> {
                // Uses the same dismissal path as dismissShownInApp.
                uiThread(ViewDismissAction(piamBuilder))
            }
            "cancel_piam" -> {
                // Any text is accepted without validation. It is wrapped in a CancelPiamMessage,
                // and that message's id is removed from the store reached through piamController.
                input.prompt("Cancel PIAM", "Enter messageID")
                    .subscribeBy {
                        val cancelPiam = CancelPiamMessage(it)
                        piamController.piamMessageStore.removeMessage(cancelPiam.messageId)
                    }
            }
            "piam_message" -> {
                // runCatching swallows any exception from parsing or handling, with no log; only a
                // null parse result produces the warning. A valid message goes through
                // handleReceived, as testInAppMessage does when instant is false.
                input.prompt("PiamMessage", "Paste piamMessage", "")
                    .subscribeBy {
                        runCatching {
                            val message = PiamMessageJsonAdapter(moshi.moshi).fromJson(it)
                            if (message == null) {
                                Plog.warn("Debug", "Invalid message entered. Parsing failed.")
                            } else {
                                piamController.handleReceived(message)
                            }
                        }
                    }
            }
            "print_cache" -> {
                // Logs every stored message at debug level under the key All, read from the
                // injected store.
                Plog.debug("InAppMessaging", "Messages", "All" to piamMessageStore.getMessages())
            }
            else -> return false
        }
        // Reached by every branch that matched an id.
        return true
    }

    /**
     * The base message for all show commands: a fixed id, the top banner type, a title and
     * left-aligned content. Each branch calls copy and changes only the fields it needs, so this
     * shared instance is never modified. It is initialised when the object is constructed, so it
     * is ready before any command runs.
     */
    val testMessage = PiamMessage(
        messageId = "testMessage",
        type = PiamType.TOP_BANNER,
        title = Text("Test InAppMessage"),
        content = Text("Thank you for using PIAM :). Lorem ipsum and ipsum lorem and things like that.", direction = ViewDirection.LEFT)
    )
}
