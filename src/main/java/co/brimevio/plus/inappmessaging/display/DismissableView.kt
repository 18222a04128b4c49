/*
 * Dismisses the popup window, then sets the full-screen HTML view's dismissed flag.
 */
package co.brimevio.plus.inappmessaging.display

abstract class DismissableView : DisplayFragment() {
    override fun dismiss() {
        popupWindow.dismiss()
        (this as FullScreenHtmlView).dismissed = true
    }
}
