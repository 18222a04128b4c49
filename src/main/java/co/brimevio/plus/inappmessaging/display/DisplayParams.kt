package co.brimevio.plus.inappmessaging.display

import co.brimevio.plus.inappmessaging.messages.downstream.PiamType

/**
 * The popup's size (LayoutParams values such as WRAP_CONTENT) and where it is shown.
 */
data class DisplayParams(val type: PiamType, val width: Int, val height: Int, val gravity: Int)
