/*
 * Moshi adapter for IntentAction that reads five optional keys and writes all five back. While
 * reading, a bit mask records which keys were present so absent ones can take the constructor's
 * declared defaults. When every key is present the constructor is called directly; otherwise the
 * Kotlin synthetic defaults constructor is found by reflection, cached, and called with the mask.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import kotlin.jvm.Volatile

class IntentActionJsonAdapter(moshi: Moshi) :
        JsonAdapter<IntentAction>() {
  /**
   * The index of each name here is the selectName result that the when branches and the mask bits
   * rely on, so order must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uri", "action", "category",
      "market_package_name", "resolvers")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "uri")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "category")

  /**
   * Volatile makes a cached constructor visible to other threads; a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<IntentAction>? = null

  override fun fromJson(reader: JsonReader): IntentAction {
    var uri: String? = null
    var action: String? = null
    var category: List<String>? = null
    var marketPackageName: String? = null
    var resolvers: List<String>? = null
    // All bits start set, meaning "use default"; each key found clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null still clears the bit, so null replaces the declared default.
          uri = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          action = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          category = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          marketPackageName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          resolvers = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all five keys present, mask0 is -1 with bits 0x1F cleared, which equals -32.
    if (mask0 == -32) {
      @Suppress("UNCHECKED_CAST")
      return IntentAction(
          uri = uri,
          action = action,
          category = category,
          marketPackageName = marketPackageName,
          resolvers = resolvers
      )
    }
    // Example: only "uri" present gives mask0 = -2, so the set bits make the other four parameters
    // take their defaults.
    val localConstructor: Constructor<IntentAction> = this.constructorRef ?:
        IntentAction::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            List::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the DefaultConstructorMarker parameter of the synthetic constructor.
    return localConstructor.newInstance(
        uri,
        action,
        category,
        marketPackageName,
        resolvers,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: IntentAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its value is null, so output always carries all five names.
    writer.name("uri")
    nullableStringAdapter.toJson(writer, value_.uri)
    writer.name("action")
    nullableStringAdapter.toJson(writer, value_.action)
    writer.name("category")
    nullableListOfStringAdapter.toJson(writer, value_.category)
    writer.name("market_package_name")
    nullableStringAdapter.toJson(writer, value_.marketPackageName)
    writer.name("resolvers")
    nullableListOfStringAdapter.toJson(writer, value_.resolvers)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"IntentAction"})"
}
