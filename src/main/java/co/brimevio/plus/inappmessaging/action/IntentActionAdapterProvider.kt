package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.Moshi

/**
 * Creates an [IntentActionJsonAdapter] for the given Moshi instance.
 */
object IntentActionAdapterProvider: (Moshi) -> IntentActionJsonAdapter by { IntentActionJsonAdapter(it) }
