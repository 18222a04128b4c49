/*
 * Converts UserActivityAction to and from a JSON object whose brimevio_activity_extra key holds an
 * optional string and whose action_data key holds the required activityClassName. fromJson reads
 * the object in one pass, matching each key by its index in the options table and collecting the
 * values into locals before building the action. toJson writes both keys in that same fixed order.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserActivityActionJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserActivityAction>() {

    /**
     * Index order here drives the when branches in fromJson: 0 is the extra and 1 is the class
     * name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("brimevio_activity_extra",
        "action_data")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "activityExtra")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "activityClassName")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"UserActivityAction"})"
    }

    override fun fromJson(reader: JsonReader): UserActivityAction {
        var activityExtra: String? = null
        var activityClassName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, because each match simply reassigns its
            // local.
            when (reader.selectName(options)) {
                0 -> activityExtra = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for action_data is rejected here, while
                // brimevio_activity_extra may be null.
                1 -> activityClassName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activityClassName", "action_data",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing action_data key reaches the missingProperty throw, so
        // {"brimevio_activity_extra":"x"} fails, while {"action_data":"A"} yields an action with a
        // null extra and class name A.
        return UserActivityAction(activityExtra,
                activityClassName ?: throw Util.missingProperty("activityClassName", "action_data", reader)
                )
    }

    override fun toJson(writer: JsonWriter, value: UserActivityAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("brimevio_activity_extra")
        nullableStringAdapter.toJson(writer, value.activityExtra)
        writer.name("action_data")
        stringAdapter.toJson(writer, value.activityClassName)
        writer.endObject()

    }
}
