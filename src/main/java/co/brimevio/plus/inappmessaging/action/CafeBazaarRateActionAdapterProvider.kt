package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.Moshi

/**
 * Creates a [CafeBazaarRateActionJsonAdapter] for the given Moshi instance.
 */
object CafeBazaarRateActionAdapterProvider: (Moshi) -> CafeBazaarRateActionJsonAdapter by { CafeBazaarRateActionJsonAdapter(it) }
