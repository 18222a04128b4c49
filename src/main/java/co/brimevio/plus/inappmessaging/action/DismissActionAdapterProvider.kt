package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.Moshi

/**
 * Creates a [DismissActionJsonAdapter] for the given Moshi instance.
 */
object DismissActionAdapterProvider: (Moshi) -> DismissActionJsonAdapter by { DismissActionJsonAdapter(it) }
