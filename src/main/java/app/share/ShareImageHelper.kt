/*
 * Builds fixed-size share buttons, a shareable JPEG image and a plain-text share intent.
 * createButton makes a square Button with extra bottom margin and stores the share option as its
 * tag. When a screen reader is on, the tag's text also becomes the button's description.
 * createShareImageUri draws a localized title centred on a copy of a background resource. It
 * writes the result to a numbered file under the app's files directory and returns a FileProvider
 * URI for it. shareCount is the only mutable state and gives each image from one helper its own
 * file name.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.app.tgtg.R
import utils.NetworkUtils
import drawables.ContextDrawables
import x2.ContextColors
import z2.FontResources
import share.ShareChannel as ShareOption
import java.io.File
import java.io.FileOutputStream

class ShareImageHelper(activity: FragmentActivity) {

    /**
     * Advanced after each image path is chosen, so files are named 0_latestShare.jpg,
     * 1_latestShare.jpg and so on; a new helper starts at 0 again and overwrites those files.
     */
    var shareCount = 0

    val context: Context = activity
    val buttonSize: Int = NetworkUtils.dpToPx(48)
    val buttonMargin: Int = NetworkUtils.dpToPx(10)
    /**
     * Used as a raw float elevation, not passed through dpToPx like the two sizes above.
     */
    val buttonElevation: Int = 10


    fun createButton(tag: ShareOption?, drawable: Int): Button {
        val button = Button(context)
        button.width = buttonSize
        button.height = buttonSize
        button.elevation = buttonElevation.toFloat()

        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The bottom margin is twice the margin on the other three sides.
        params.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin * 2)
        // These fixed sizes replace the WRAP_CONTENT values passed to the constructor.
        params.height = buttonSize
        params.width = buttonSize
        button.layoutParams = params

        button.tag = tag
        button.background = ContextDrawables.getDrawable(context, drawable)

        // The description is set only for screen readers; a null tag becomes the text "null".
        if (NetworkUtils.isScreenReaderOn(context)) {
            button.contentDescription = button.tag.toString()
        }

        return button
    }


    fun createShareImageUri(backgroundRes: Int): Uri? {
        // Load background bitmap
        val bitmap = BitmapFactory.decodeResource(context.resources, backgroundRes)
        val message = context.getString(R.string.purchase_success_shareable_image_title)
        // decodeResource can return an immutable bitmap, so a mutable copy is made for the Canvas;
        // a missing config falls back to ARGB_8888.
        val bitmapCopy = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmapCopy)

        // Setup text paint
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = ContextColors.getColor(context, R.color.neutral_10)
        textPaint.textSize = NetworkUtils.dpToPx(70).toFloat()
        textPaint.typeface = FontResources.getFont(R.font.tenon_bold, context)

        // Create centered text layout
        val textWidth = canvas.width - NetworkUtils.dpToPx(200)
        // Uses a line spacing multiplier of 1, no extra spacing and no include padding.
        val textLayout = StaticLayout(
            message,
            textPaint,
            textWidth,
            Layout.Alignment.ALIGN_CENTER,
            1f,
            0f,
            false
        )

        // Draw text centered
        val textHeight = textLayout.height
        // Offsets that centre the whole text block; e.g. a 1080 x 1920 image with a 480 x 400
        // layout puts its top-left corner at (300, 760).
        val xPos = (bitmapCopy.width - textWidth) / 2f
        val yPos = (bitmapCopy.height - textHeight) / 2f

        // save and restore keep the translation from affecting any later drawing on this canvas.
        canvas.save()
        canvas.translate(xPos, yPos)
        textLayout.draw(canvas)
        canvas.restore()

        // Save to file and return its URI, or null when writing fails
        val imagesFolder = File(context.filesDir, "tgtg_share")
        if (!imagesFolder.exists()) imagesFolder.mkdir()

        // Points into the folder created above; the counter has already advanced by the time a
        // write can fail.
        val imagePath = File("${context.filesDir}/tgtg_share/${shareCount}_latestShare.jpg")
        shareCount++

        try {
            // Quality 100 is the highest JPEG quality; use closes the stream again after the
            // explicit close.
            FileOutputStream(imagePath).use { stream ->
                bitmapCopy.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
                stream.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        // The authority must match a FileProvider whose paths cover tgtg_share under filesDir, or
        // getUriForFile throws.
        return FileProvider.getUriForFile(context, "com.app.tgtg", imagePath)
    }


    companion object {
        @JvmStatic
        fun createShareIntent(shareText: String?, title: String?): Intent {
            // The subject is added only when a title is given; assigning flags replaces any
            // earlier flags with the read-URI grant.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText)
            if (title != null) {
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title)
            }
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            return intent
        }
    }
}
