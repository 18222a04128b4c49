package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.Moshi

/**
 * Creates a [UserActivityActionJsonAdapter] for the given Moshi instance.
 */
object UserActivityActionAdapterProvider: (Moshi) -> UserActivityActionJsonAdapter by { UserActivityActionJsonAdapter(it) }
