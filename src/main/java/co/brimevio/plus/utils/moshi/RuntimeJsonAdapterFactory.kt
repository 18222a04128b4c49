/*
 * Reads and writes a polymorphic base type through Moshi by a label field. Callers build the
 * factory with of, then call registerSubtype for each label, with an optional registerDefault and
 * fallback value, and add it to a Moshi builder. create hands out a null-safe adapter only for the
 * exact raw base type. Reading buffers the whole JSON value and picks a provider by its label,
 * returning the fallback on any failure when one is set. Writing finds the entry by the value's
 * exact class, serializes it through that adapter and adds the label.
 */
package co.brimevio.plus.utils.moshi

import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Adapts a polymorphic [baseType]: the JSON object's [labelKey] names the subtype whose adapter
 * reads it, and writing adds the label of the value's class.
 */
class RuntimeJsonAdapterFactory<T> private constructor(
        private val baseType: Class<T>,
        private val labelKey: String
) : JsonAdapter.Factory {
    /**
     * Maps a label to its (subtype class, adapter provider) pair. A repeated label replaces the
     * earlier entry, and a provider is called with create's Moshi each time an adapter is needed.
     */
    private val subtypes = mutableMapOf<String, Pair<Class<out T>, (Moshi) -> JsonAdapter<out T>>>()
    private var defaultAdapterProvider: ((Moshi) -> JsonAdapter<out T>)? = null
    private var fallbackValue: T? = null

    fun registerSubtype(label: String, subtype: Class<out T>,
                        adapterProvider: (Moshi) -> JsonAdapter<out T>) = apply {
        subtypes[label] = subtype to adapterProvider
    }

    /**
     * Reads objects whose label is missing or unknown.
     */
    fun registerDefault(adapterProvider: (Moshi) -> JsonAdapter<out T>) = apply {
        defaultAdapterProvider = adapterProvider
    }

    /**
     * Returned instead of failing when an object can't be parsed.
     */
    fun setFallbackValueOnError(value: T) = apply { fallbackValue = value }

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null lets Moshi ask its other factories for every other type and for annotated
        // uses. Matching is on the raw class only, so a subtype class never gets this adapter.
        if (Types.getRawType(type) != baseType || annotations.isNotEmpty()) return null
        return RuntimeJsonAdapter(moshi).nullSafe()
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to build a factory.
         */
        fun <T> of(baseType: Class<T>, labelKey: String) = RuntimeJsonAdapterFactory(baseType, labelKey)
    }

    private inner class RuntimeJsonAdapter(private val moshi: Moshi) : JsonAdapter<T>() {
        override fun fromJson(reader: JsonReader): T? {
            // The value is read whole, as maps, lists and primitives, so the label can be found
            // wherever it sits in the object before an adapter is chosen.
            val value = reader.readJsonValue()
            // A value that isn't an object, or one without the key, gives a null label. That
            // matches no subtype and falls to the default provider.
            val label = (value as? Map<*, *>)?.get(labelKey)
            return try {
                // Example: a registered label "a" uses its own provider. An unregistered "zz" uses
                // the default, or throws IllegalArgumentException when there is none, which the
                // catch below handles like any parse failure.
                val provider = subtypes[label]?.second ?: defaultAdapterProvider
                        ?: throw IllegalArgumentException("No subtype of $baseType for label $label")
                provider(moshi).fromJsonValue(value)
            } catch (e: Exception) {
                // Without a fallback, the original exception is rethrown unchanged.
                val fallback = fallbackValue ?: throw e
                Plog.warn("Moshi", "Failed to parse ${baseType.simpleName}, using fallback", e,
                        "Json" to value)
                fallback
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun toJson(writer: JsonWriter, value: T?) {
            // Classes are compared for equality, so an instance of a subclass of a registered
            // subtype matches no entry and is written by the default provider without a label.
            val entry = subtypes.entries.firstOrNull { it.value.first == value!!.javaClass }
            val adapter = (entry?.value?.second ?: defaultAdapterProvider)?.invoke(moshi) as? JsonAdapter<T>
                    ?: throw IllegalArgumentException("No adapter for ${value!!.javaClass}")
            // The cast expects the adapter to write a JSON object; a value written as anything
            // else fails here with ClassCastException.
            val json = adapter.toJsonValue(value) as Map<String, Any?>
            // Adding a pair to the map builds a new map, with the label added or replacing a key
            // of the same name.
            val labelled = if (entry == null) json else json + (labelKey to entry.key)
            // The Object adapter writes the map and its nested values according to their runtime
            // types.
            moshi.adapter(Any::class.java).toJson(writer, labelled)
        }
    }
}
