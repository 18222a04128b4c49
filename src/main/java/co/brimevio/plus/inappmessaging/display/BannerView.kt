/*
 * Builds the view for a top or bottom banner in-app message and the window parameters that place
 * it. Construction injects PiamSettings, which createView then reads to choose between a supplied
 * view, a custom layout and the bundled banner layout. createView fills tagged child views from
 * the message and skips any tag the layout lacks. An image appears only if setBannerImage ran
 * before createView. createWindowParams picks top or bottom gravity from the message type.
 */
package co.brimevio.plus.inappmessaging.display

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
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
class BannerView(private val message: PiamMessage) : PiamDisplay() {
    /**
     * Injection runs at construction, so piamSettings is set before any createView call; with no
     * InAppMessagingComponent the constructor throws ComponentNotAvailableException.
     */
    init {
        BrimevioInternals.getComponent(InAppMessagingComponent::class.java)
                ?.inject(this)
                ?: throw ComponentNotAvailableException("inappmessaging")
    }

    @Inject
    lateinit var piamSettings: PiamSettings

    /**
     * Stays uninitialized until setBannerImage is called, so createView checks isInitialized
     * instead of reading it directly.
     */
    private lateinit var bannerImage: Bitmap
    override fun setBannerImage(image: Bitmap) { this.bannerImage = image }

    @SuppressLint("InflateParams")
    override fun createView(): View {
        // A resource id of 0 means no custom layout is set, so the bundled piam_banner layout is
        // used.
        val defaultLayout = if (piamSettings.defaultLayoutResource == 0) R.layout.piam_banner else piamSettings.defaultLayoutResource

        val view = try {
            // A view supplied through the settings takes precedence over any layout; if inflating
            // the custom layout throws, the bundled banner layout is inflated instead.
            piamSettings.view ?: View.inflate(context, defaultLayout, null)
        } catch (e: Exception) {
            Plog.warn("InAppMessaging", "Custom default layout seems invalid. Falling back to default layout.")
            View.inflate(context, R.layout.piam_banner, null)
        }

        view.findViewWithTag<CardView>("piam_container")?.let {
            // Colors here and below go through Color.parseColor, which throws
            // IllegalArgumentException on a string it cannot read; nothing in createView catches
            // that exception.
            message.background?.let { color -> it.setCardBackgroundColor(Color.parseColor(color)) }
        }

        view.findViewWithTag<ViewGroup>("piam_board")?.let { board ->
            message.height?.let {
                // The message height is in dp and is converted to pixels with the display density:
                // 60 dp at density 2.0 gives 120 px, and 61 dp at 1.5 gives 91.5, truncated to 91.
                val screenPixelDensity = board.context.applicationContext.resources.displayMetrics
                val height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, it.toFloat(), screenPixelDensity
                ).toInt()
                board.layoutParams.height = height
            }
        }

        view.findViewWithTag<TextView>("piam_title")?.let {
            // Visibility is reset to VISIBLE first, so a layout whose title starts hidden still
            // shows it when the message has a title.
            it.visibility = View.VISIBLE
            val title = message.title
            if (title == null) {
                it.visibility = View.GONE
            } else {
                it.text = title.text ?: ""

                // Text-color
                title.color?.let { clr -> it.setTextColor(Color.parseColor(clr)) }

                // Text-Size
                title.size?.let { size -> it.textSize = size.toFloat() }

                // Background-Color
                title.backgroundColor?.let { bg ->
                    it.setBackgroundColor(Color.parseColor(bg))
                } ?: run {
                    // With no title background, the title takes the container's background.
                    val container = view.findViewWithTag<ViewGroup?>("piam_container")
                    // When the layout has no container tag, container is null and the title's
                    // background is cleared.
                    ViewCompat.setBackground(it, container?.background)
                }

                // Gravity
                val gravity = when (title.direction) {
                    // Any other direction, including null, falls through to left alignment.
                    ViewDirection.RIGHT -> Gravity.RIGHT
                    ViewDirection.CENTER -> Gravity.CENTER
                    else -> Gravity.LEFT
                }
                it.gravity = gravity
            }
        }

        view.findViewWithTag<TextView>("piam_content")?.let {
            // Content follows the same steps as the title. A null content hides the view, and the
            // size goes through the textSize setter in scaled pixels, so 14 means 14 sp.
            it.visibility = View.VISIBLE
            val content = message.content
            if (content == null) {
                it.visibility = View.GONE
            } else {
                it.text = content.text ?: ""

                // Text-color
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

        view.findViewWithTag<ImageView>("piam_image")?.let {
            // The image is shown only if setBannerImage was called before createView; otherwise
            // the image view is hidden.
            if (::bannerImage.isInitialized) {
                it.visibility = View.VISIBLE
                it.setImageBitmap(bannerImage)
            } else {
                it.visibility = View.GONE
            }
        }

        return view
    }

    override fun createWindowParams(): DisplayParams {
        return when (message.type) {
            // Any type other than TOP_BANNER is shown as a bottom banner.
            PiamType.TOP_BANNER -> DisplayParams(PiamType.TOP_BANNER, WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP)
            else -> DisplayParams(PiamType.BOTTOM_BANNER, WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM)
        }
    }

    override fun getMessage(): PiamMessage = message
}
