/*
 * Holds in-app message settings. The view and listener live only in memory, while piamEnabled
 * (default true) and defaultLayoutResource (default 0) are stored through BrimevioStorage
 * delegates.
 */
package co.brimevio.plus.inappmessaging

import android.view.View
import co.brimevio.plus.utils.BrimevioStorage
import javax.inject.Inject

class PiamSettings @Inject constructor(
        brimevioStorage: BrimevioStorage
) {
    var view: View? = null
    var listener: BrimevioInAppMessagingListener? = null
    var piamEnabled by brimevioStorage.storedBoolean("piam_enabled_user", true)
    var defaultLayoutResource by brimevioStorage.storedInt("piam_default_layout", 0)
}
