package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.Moshi

/**
 * Creates a [FallbackActionJsonAdapter] for the given Moshi instance.
 */
object FallbackActionAdapterProvider: (Moshi) -> FallbackActionJsonAdapter by { FallbackActionJsonAdapter(it) }
