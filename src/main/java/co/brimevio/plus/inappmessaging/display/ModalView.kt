/*
 * Builds the view for a centered or full-screen modal in-app message and the window parameters
 * that size it. Construction injects PiamSettings, and createView chooses between a supplied view,
 * a custom layout and a bundled layout picked by message type. It then fills tagged children from
 * the message. Besides title, content and image, it adds one Button per message button to the
 * piam_buttons layout. createWindowParams wraps the centered modal and fills the screen for every
 * other type.
 */
package co.brimevio.plus.inappmessaging.display

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import co.brimevio.plus.inappmessaging.PiamSettings
import co.brimevio.plus.inappmessaging.R
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.inappmessaging.messages.downstream.ViewDirection
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.utils.log.Plog
import javax.inject.Inject

@SuppressLint("InflateParams")
class ModalView(private val message: PiamMessage) : PiamDisplay() {
    /**
     * Throws ComponentNotAvailableException when the in-app messaging component is absent, so
     * piamSettings is injected before createView can read it.
     */
    init {
        BrimevioInternals.getComponent(InAppMessagingComponent::class.java)
                ?.inject(this)
                ?: throw ComponentNotAvailableException("inappmessaging")
    }

    @Inject
    lateinit var piamSettings: PiamSettings

    private lateinit var bannerImage: Bitmap
    override fun setBannerImage(image: Bitmap) { this.bannerImage = image }

    @SuppressLint("InflateParams")
    override fun createView(): View {
        // CENTER_MODAL uses piam_modal and every other type uses piam_fullscreen; this form is
        // also the fallback when the custom layout fails to inflate.
        val defaultForm = if (message.type == PiamType.CENTER_MODAL) R.layout.piam_modal else R.layout.piam_fullscreen

        // A defaultLayoutResource of 0 means none is set.
        val defaultLayout = if (piamSettings.defaultLayoutResource == 0) defaultForm else piamSettings.defaultLayoutResource
        val view = try {
            // A supplied view wins over both layouts, and only inflation errors from the custom
            // layout are caught.
            piamSettings.view ?: View.inflate(context, defaultLayout, null)
        } catch (e: Exception) {
            Plog.warn("InAppMessaging", "Custom default layout seems invalid. Falling back to default layout.")
            View.inflate(context, defaultForm, null)
        }

        view.findViewWithTag<CardView>("piam_container")?.also {
            message.background?.let { color -> it.setCardBackgroundColor(Color.parseColor(color)) }
        }

        // The height goes to the piam_scroll_limit view rather than the whole modal, converted
        // from dp to pixels, so 300 dp at density 3.0 becomes 900 px.
        view.findViewWithTag<View>("piam_scroll_limit")?.also { board ->
            message.height?.let {
                val screenPixelDensity = board.context.applicationContext.resources.displayMetrics
                val height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, it.toFloat(), screenPixelDensity
                ).toInt()
                board.layoutParams.height = height
            }
        }

        view.findViewWithTag<TextView>("piam_title")?.also {
            val title = message.title
            // Visibility is only ever set to GONE here, so when a title exists the view keeps
            // whatever visibility the layout gave it.
            if (title == null) {
                it.visibility = View.GONE
            } else {
                it.text = title.text ?: ""
                it.gravity = Gravity.CENTER
                // Text-Color
                title.color?.let { clr -> it.setTextColor(Color.parseColor(clr)) }

                // Text-Size
                title.size?.let { size -> it.textSize = size.toFloat() }

                // Background-Color
                title.backgroundColor?.let { bg ->
                    it.setBackgroundColor(Color.parseColor(bg))
                } ?: run {
                    // With no title background, the title reuses the container's background.
                    val container = view.findViewWithTag<ViewGroup?>("piam_container")
                    ViewCompat.setBackground(it, container?.background)
                }

                // Gravity
                val gravity = when (title.direction) {
                    ViewDirection.RIGHT -> Gravity.RIGHT
                    ViewDirection.CENTER -> Gravity.CENTER
                    else -> Gravity.LEFT
                }
                // The final gravity comes from the direction: RIGHT, CENTER, or left for anything
                // else, including null.
                it.gravity = gravity
            }
        }

        view.findViewWithTag<TextView>("piam_content")?.also {
            // Content follows the same rules as the title: a null content hides the view, and a
            // missing background color takes the container's background, or none if there is no
            // container.
            val content = message.content
            if (content == null) {
                it.visibility = View.GONE
            } else {
                it.text = content.text ?: ""

                // Text-Color
                content.color?.let { clr -> it.setTextColor(Color.parseColor(clr)) }

                // Text-Size
                content.size?.let { size -> it.textSize = size.toFloat() }

                // Background-Color
                content.backgroundColor?.let { bg ->
                    it.setBackgroundColor(Color.parseColor(bg))
                } ?: run {
                    val container = view.findViewWithTag<ViewGroup?>("piam_container")
                    ViewCompat.setBackground(it, container?.background)
                }

                // Gravity
                val gravity = when (content.direction) {
                    ViewDirection.RIGHT -> Gravity.RIGHT
                    ViewDirection.CENTER -> Gravity.CENTER
                    else -> Gravity.LEFT
                }
                it.gravity = gravity
            }
        }

        view.findViewWithTag<ImageView>("piam_image")
                ?.also {
                    // The image shows only when setBannerImage ran before createView.
                    if (::bannerImage.isInitialized) {
                        it.visibility = View.VISIBLE
                        it.setImageBitmap(bannerImage)
                    } else {
                        it.visibility = View.GONE
                    }
                }

        view.findViewWithTag<LinearLayout?>("piam_buttons")?.also { layout ->
            val buttons = message.buttons
            // With no buttons the row is hidden; otherwise one Button is appended per entry, in
            // list order.
            if (buttons.isEmpty()){
                layout.visibility = View.GONE
            } else {
                layout.visibility = View.VISIBLE
                // runCatching swallows any exception thrown while building buttons, such as a
                // color that Color.parseColor cannot read; the loop stops there, and buttons
                // already added stay in the layout.
                runCatching {
                    buttons.forEachIndexed { index, piamButton ->
                        Button(layout.context).also {
                            // Tags follow the list index, so the first two buttons are btn_0 and
                            // btn_1.
                            it.tag = "btn_" + index
                            it.setBackgroundResource(R.drawable.bg_button)

                            // Background color
                            piamButton.backgroundColor?.apply {
                                // The SRC_ATOP color filter tints the bg_button drawable with the
                                // given color while keeping its shape.
                                it.background.setColorFilter(Color.parseColor(this), PorterDuff.Mode.SRC_ATOP)
                            }

                            // Text color
                            piamButton.textColor?.apply {
                                it.setTextColor(Color.parseColor(this))
                            }

                            // Text Size
                            piamButton.textSize?.apply {
                                // Text size is in scaled pixels, so 16 becomes 16 sp.
                                it.textSize = this.toFloat()
                            }

                            // Gravity
                            val direction = when (piamButton.textDirection) {
                                // Left and right alignment also center the text vertically.
                                ViewDirection.RIGHT -> Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                ViewDirection.CENTER -> Gravity.CENTER
                                else -> Gravity.CENTER_VERTICAL or Gravity.LEFT
                            }
                            it.gravity = direction

                            // Padding
                            it.setPadding(8, 4, 8, 4)

                            // Text
                            it.text = piamButton.text ?: ""
                            // Keeps the button text in the case the message gives it.
                            it.isAllCaps = false

                            // The 85 height, like the margins and padding, is in raw pixels, so
                            // none of them scale with screen density.
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 85).also { lp ->
                                lp.setMargins(4, 2, 4, 2)
                            }.also { lp -> layout.addView(it, lp) }
                        }
                    }
                }
            }

        }

        return view
    }

    override fun createWindowParams(): DisplayParams {
        return when (message.type) {
            // The centered modal wraps its content; every other type fills the screen.
            PiamType.CENTER_MODAL -> DisplayParams(PiamType.CENTER_MODAL, WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)
            else -> DisplayParams(PiamType.FULL_SCREEN_MODAL, MATCH_PARENT, MATCH_PARENT, Gravity.CENTER)
        }
    }

    override fun getMessage(): PiamMessage = message
}
