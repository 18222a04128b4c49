/*
 * Dismisses the builder's current view and clears the observer's displayer.
 */
package co.brimevio.plus.inappmessaging

class ViewDismissAction(private val builder: PiamViewBuilder) : () -> Unit {
    override fun invoke() {
        builder.currentView?.dismiss()
        builder.piamDisplayManager.displayer = null
    }

}
