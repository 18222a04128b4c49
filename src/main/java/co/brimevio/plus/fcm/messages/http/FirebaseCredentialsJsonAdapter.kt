/*
 * Converts FirebaseCredentials to and from a JSON object with snake_case keys using Moshi.
 * fromJson reads keys in any order and skips unknown ones. It requires project_id, app_id and
 * api_key, and records in a bit mask whether sender_id and sync_url appeared. toJson writes all
 * five keys in a fixed order, and both directions share the two string adapters.
 */
package co.brimevio.plus.fcm.messages.http

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FirebaseCredentialsJsonAdapter(moshi: Moshi) : JsonAdapter<FirebaseCredentials>() {

    /**
     * The index of each name here is what selectName returns, so it must match the when branches
     * in fromJson: 0 is project_id through 4 is sync_url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "project_id", "app_id", "api_key", "sender_id", "sync_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "projectId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "senderId")

    /**
     * Filled by the first reflective lookup in fromJson; Volatile makes the stored value visible
     * to other threads, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FirebaseCredentials>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("FirebaseCredentials").append(')') }

    override fun fromJson(reader: JsonReader): FirebaseCredentials {
        var projectId: String? = null
        var applicationId: String? = null
        var apiKey: String? = null
        var senderId: String? = null
        var syncUrl: String? = null
        // All bits start set; bit 3 stands for sender_id and bit 4 for sync_url, and each is
        // cleared once its key is read, even if the value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails here, while a required key that
                // is absent fails only after the object ends.
                0 -> projectId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("projectId", "project_id", reader)
                1 -> applicationId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("applicationId", "app_id", reader)
                2 -> apiKey = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("apiKey", "api_key", reader)
                3 -> {
                    senderId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    syncUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe7 is every bit set except bits 3 and 4, so both optional keys were seen and the
        // plain constructor can take each value as read.
        return if (mask0 == 0xffffffe7.toInt()) {
            FirebaseCredentials(
                projectId = projectId ?:
                        throw Util.missingProperty("projectId", "project_id", reader),
                applicationId = applicationId ?:
                        throw Util.missingProperty("applicationId", "app_id", reader),
                apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
                senderId = senderId,
                syncUrl = syncUrl
            )
        } else {
            // Otherwise the Kotlin default-argument constructor is used, where each set bit makes
            // that parameter take its declared default; with only sender_id present the mask is
            // 0xfffffff7, bit 4 stays set and syncUrl gets its default.
            val localConstructor = constructorRef ?:
            FirebaseCredentials::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it }
            localConstructor.newInstance(
                projectId ?: throw Util.missingProperty("projectId", "project_id", reader),
                applicationId ?: throw Util.missingProperty("applicationId", "app_id", reader),
                apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
                senderId,
                syncUrl,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FirebaseCredentials?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("project_id")
        stringAdapter.toJson(writer, value.projectId)
        writer.name("app_id")
        stringAdapter.toJson(writer, value.applicationId)
        writer.name("api_key")
        stringAdapter.toJson(writer, value.apiKey)
        writer.name("sender_id")
        nullableStringAdapter.toJson(writer, value.senderId)
        writer.name("sync_url")
        nullableStringAdapter.toJson(writer, value.syncUrl)
        writer.endObject()
    }
}
