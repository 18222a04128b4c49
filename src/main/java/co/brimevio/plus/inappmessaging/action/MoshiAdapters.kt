/*
 * Looks up a qualifier-free Moshi adapter for a class, labelling lookup failures with name.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun <T> createAdapter(moshi: Moshi, type: Class<*>, name: String, source: String): JsonAdapter<T> =
    moshi.adapter<T>(type, emptySet(), name)
