/*
 * Registers the in-app messaging JSON adapters on a Moshi builder. Callers invoke the object as a
 * function on a builder before building it. Action objects are read polymorphically through a
 * runtime factory for ActionExecutor that switches on the "action_type" field and maps each
 * one-letter code to a subtype and its adapter provider, with a default provider and a
 * FallbackAction value also configured. A second factory covers the two downstream message
 * classes.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.action.ActionExecutor
import co.brimevio.plus.inappmessaging.action.CafeBazaarRateAction
import co.brimevio.plus.inappmessaging.action.CafeBazaarRateActionAdapterProvider
import co.brimevio.plus.inappmessaging.action.DismissAction
import co.brimevio.plus.inappmessaging.action.DismissActionAdapterProvider
import co.brimevio.plus.inappmessaging.action.FallbackAction
import co.brimevio.plus.inappmessaging.action.FallbackActionAdapterProvider
import co.brimevio.plus.inappmessaging.action.IntentAction
import co.brimevio.plus.inappmessaging.action.IntentActionAdapterProvider
import co.brimevio.plus.inappmessaging.action.UrlAction
import co.brimevio.plus.inappmessaging.action.UrlActionAdapterProvider
import co.brimevio.plus.inappmessaging.action.UserActivityAction
import co.brimevio.plus.inappmessaging.action.UserActivityActionAdapterProvider
import co.brimevio.plus.inappmessaging.messages.downstream.CancelPiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.CancelPiamMessageJsonAdapter
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessageJsonAdapter
import co.brimevio.plus.utils.moshi.RuntimeJsonAdapterFactory

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import java.lang.reflect.Type

/**
 * Configures the serializer library to (de)serialize in-app messaging classes
 */
object InAppMessagingMoshiConfig : (Moshi.Builder) -> Unit {

    override fun invoke(builder: Moshi.Builder) {
        // Inside run, this is the ActionExecutor class, so the runtime factory is built for that
        // base type; let then hands the finished factory to builder.add.
        ActionExecutor::class.java.run {
            RuntimeJsonAdapterFactory.of(this, "action_type")
                    .registerSubtype("D", DismissAction::class.java, DismissActionAdapterProvider)
                    .registerSubtype("U", UrlAction::class.java, UrlActionAdapterProvider)
                    .registerSubtype("I", IntentAction::class.java, IntentActionAdapterProvider)
                    .registerSubtype("C", CafeBazaarRateAction::class.java, CafeBazaarRateActionAdapterProvider)
                    .registerSubtype("T", UserActivityAction::class.java, UserActivityActionAdapterProvider)
                    .registerDefault(FallbackActionAdapterProvider)
                    .setFallbackValueOnError(FallbackAction())
        }.let(builder::add)

        // The method reference becomes a JsonAdapter.Factory; returning null for other types lets
        // Moshi try its remaining factories.
        builder.add(JsonAdapter.Factory(this::createAdapter))
    }

    private fun createAdapter(type: Type,
                              annotations: Set<Annotation>,
                              moshi: Moshi): JsonAdapter<*>? {
        // Matching compares the requested Type to the Class objects, so only these exact raw
        // classes match; annotations are ignored.
        return when (type) {
            PiamMessage::class.java -> PiamMessageJsonAdapter(moshi)
            CancelPiamMessage::class.java -> CancelPiamMessageJsonAdapter(moshi)
            else -> null
        }
    }
}
