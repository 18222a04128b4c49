package co.brimevio.plus.inappmessaging.display

import android.widget.PopupWindow

/**
 * The popup window a display is shown in.
 */
class DisplayStateHolder : PopupWindow()
