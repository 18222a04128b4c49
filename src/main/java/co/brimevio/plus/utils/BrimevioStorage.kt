/*
 * Turns keys in one private shared-preferences file into Kotlin property delegates. Each typed
 * factory passes a read lambda and a write lambda to stored, which wraps them in a
 * ReadWriteProperty. That property reads on every get and writes on every set, so values outlive
 * the process.
 */
package co.brimevio.plus.utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegates kept in the app's shared preferences, so their values survive a restart.
 */
class BrimevioStorage(context: Context) {
    private val preferences: SharedPreferences =
            context.getSharedPreferences("brimevio_storage", Context.MODE_PRIVATE)

    fun storedBoolean(key: String, default: Boolean) =
            stored({ getBoolean(key, default) }, { putBoolean(key, it) })

    fun storedInt(key: String, default: Int) = stored({ getInt(key, default) }, { putInt(key, it) })

    /**
     * getString can return null for a key stored as null, so the default is applied again to keep
     * the property non-null.
     */
    fun storedString(key: String, default: String) =
            stored({ getString(key, default) ?: default }, { putString(key, it) })

    private fun <T> stored(read: SharedPreferences.() -> T, write: SharedPreferences.Editor.(T) -> Unit) =
            object : ReadWriteProperty<Any?, T> {
                // Nothing is cached: each get reads the preferences again.
                override fun getValue(thisRef: Any?, property: KProperty<*>) = preferences.read()

                // apply() persists in the background but updates the in-memory preferences at
                // once, so a get right after a set sees the new value.
                override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
                        preferences.edit().apply { write(value) }.apply()
            }
}
