package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.Moshi

/**
 * Creates a [UrlActionJsonAdapter] for the given Moshi instance.
 */
object UrlActionAdapterProvider: (Moshi) -> UrlActionJsonAdapter by { UrlActionJsonAdapter(it) }
