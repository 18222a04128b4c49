/*
 * Bundles the in-app message being acted on with the Android context an executor needs.
 */
package co.brimevio.plus.inappmessaging.action

import android.content.Context
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.internal.BrimevioMoshi

class ActionContext(val inAppMessage: PiamMessage, val context: Context, moshi: BrimevioMoshi)
