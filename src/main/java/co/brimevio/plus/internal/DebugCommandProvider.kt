package co.brimevio.plus.internal

import io.reactivex.Single

/**
 * A module's commands for the debug host: getCommands maps menu groups to label/command-id pairs,
 * handleCommand runs one id and returns false for ids it does not own.
 */
interface DebugCommandProvider {
    fun getCommands(): Map<String, Any>
    /**
     * Returns false for ids this provider does not own.
     */
    fun handleCommand(commandId: String, input: DebugInput): Boolean
}

/**
 * Implemented by the debug host: asks the user for a text and emits what was entered.
 */
interface DebugInput {
    fun prompt(title: String, name: String, default: String? = null): Single<String>
}
