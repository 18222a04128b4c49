/*
 * Performs one action using the message and context carried in ActionContext.
 */
package co.brimevio.plus.inappmessaging.action

interface ActionExecutor {
    fun execute(actionContext: ActionContext)
}
