/*
 * Injectable holder that hands actions the shared Moshi wrapper and Android context through
 * constructor injection.
 */
package co.brimevio.plus.inappmessaging.action

import android.content.Context
import co.brimevio.plus.internal.BrimevioMoshi
import javax.inject.Inject

class ActionDependencies @Inject constructor(
        val moshi: BrimevioMoshi,
        val context: Context
)
