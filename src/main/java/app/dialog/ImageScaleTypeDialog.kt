/*
 * A dialog fragment that lets the user pick one of eight scale-type codes, 0 to 7, for a picture,
 * showing each choice as a preview row. onCreateView inflates the layout and builds the binding,
 * and onViewCreated then wires every row and both buttons to one click dispatcher. It fills the
 * previews from bitmap, or paints backgroundColor when there is none, and preselects the stored
 * code only when MainActivity's thumbnail size fits it. selectScaleType turns a row's view id back
 * into a code. bitmap, backgroundColor, scaleType and showFrames must be set before the view is
 * created, because onViewCreated reads them once.
 */
package app.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import ui.click.ClickDispatcher
import com.bumptech.glide.f_2
import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R
import ui.layout.ImageScaleTypeBinding
import androidx.fragment.app.DialogFragment
import java.math.BigDecimal
import java.math.RoundingMode
import app.melrarel.util.VideoFileHelper

class ImageScaleTypeDialog : DialogFragment {

    companion object {
        const val DEFAULT_SCALE_TYPE: Int = 0 // center_inside

        fun computeRatio(
            bitmapWidth: Int,
            bitmapHeight: Int,
        ): Float {
            // Divides width by height in double precision and rounds to two places half-up, so
            // 1920x1080 (1.7777…) and 1280x720 both give 1.78 and compare equal. A zero height
            // gives Infinity or NaN, which the BigDecimal constructor rejects with
            // NumberFormatException.
            val ratioDecimal = BigDecimal(bitmapWidth.toDouble() / (bitmapHeight * 1.0))
            return ratioDecimal.setScale(2, RoundingMode.HALF_UP).toFloat()
        }
    }

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    constructor() : super()

    /**
     * The source picture for every preview. When it is null, onViewCreated fills some previews
     * with colour instead and never preselects code 3.
     */
    var bitmap: Bitmap? = null
    /**
     * The 88x50 gradient made in onViewCreated. It belongs to this fragment and is recycled in
     * onDestroy.
     */
    var previewBitmap: Bitmap? = null
    /**
     * Colour used for the crop and square previews only when bitmap is null.
     */
    var backgroundColor = 0
    /**
     * Holds one of the codes 0 to 7. onViewCreated reads it as the incoming choice, and
     * selectScaleType overwrites it on each selection.
     */
    var scaleType: Int = DEFAULT_SCALE_TYPE

    var listener: ((Int) -> Unit)? = null

    /**
     * When true, onViewCreated passes the five centre-inside and wrapping rows to q1_2.x.
     */
    var showFrames: Boolean = false

    /**
     * Non-null only between onCreateView and onDestroyView. Every binding!! in this class depends
     * on being called inside that window.
     */
    var binding: ImageScaleTypeBinding? = null

    // The editor's names: a video project hides the frame choices; colour and picture of the frame.
    var isVideo get() = showFrames; set(value) { showFrames = value }
    /**
     * Reads and writes through to backgroundColor and keeps no value of its own.
     */
    var bgColor get() = backgroundColor; set(value) { backgroundColor = value }
    /**
     * Aliases bitmap, the source picture, not the generated previewBitmap.
     */
    var preview get() = bitmap; set(value) { bitmap = value }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        val realRoot = inflater.inflate(R.layout.diag_image_scale_type, container, false)

        // Finds a required child view, failing with the missing view's resource name
        fun requireView(id: Int): View =
            realRoot.findViewById<View>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + realRoot.resources.getResourceName(id)
                )

        // Each view is looked up through requireView, so a layout missing any id fails here with
        // the resource name. Each cast assumes the root is a LinearLayout and that every view has
        // the declared type.
        binding = ImageScaleTypeBinding(
            realRoot = realRoot as LinearLayout,
            cancelButton = requireView(R.id.cancel_button) as Button,
            centerCrop = requireView(R.id.center_crop) as FrameLayout,
            centerCropVer = requireView(R.id.center_crop_ver) as FrameLayout,
            centerInside = requireView(R.id.center_inside) as FrameLayout,
            centerInsideVer = requireView(R.id.center_inside_ver) as FrameLayout,
            centerInsideWithPadding = requireView(R.id.center_inside_with_padding) as FrameLayout,
            centerInsideWithPaddingVer = requireView(R.id.center_inside_with_padding_ver) as FrameLayout,
            imageCenterCrop = requireView(R.id.image_center_crop) as ImageView,
            imageCenterCropVer = requireView(R.id.image_center_crop_ver) as ImageView,
            imageFitCenter = requireView(R.id.image_fit_center) as ImageView,
            imageFitCenterVer = requireView(R.id.image_fit_center_ver) as ImageView,
            imageFitCenterWithGrad = requireView(R.id.image_fit_center_with_grad) as ImageView,
            imageFitCenterWithGradBg = requireView(R.id.image_fit_center_with_grad_bg) as ImageView,
            imageFitCenterWithGradBgVer = requireView(R.id.image_fit_center_with_grad_bg_ver) as ImageView,
            imageFitCenterWithGradVer = requireView(R.id.image_fit_center_with_grad_ver) as ImageView,
            imageSquare = requireView(R.id.image_square) as ImageView,
            imageWrapping = requireView(R.id.image_wrapping) as ImageView,
            okButton = requireView(R.id.ok_button) as Button,
            square = requireView(R.id.square) as FrameLayout,
            wrapping = requireView(R.id.wrapping) as FrameLayout,
        )
        return binding!!.realRoot
    }

    override fun onDestroy() {
        super.onDestroy()
        // The gradient can outlive the view, so it is freed when the fragment is destroyed.
        // Nulling the field stops a second recycle call.
        previewBitmap?.recycle()
        previewBitmap = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding destroyed views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One dispatcher instance is shared by all ten clickable views.
        val l = ClickDispatcher(this, 11)
        binding!!.wrapping.setOnClickListener(l)
        binding!!.centerCrop.setOnClickListener(l)
        binding!!.centerInside.setOnClickListener(l)
        binding!!.centerInsideWithPadding.setOnClickListener(l)
        binding!!.centerCropVer.setOnClickListener(l)
        binding!!.centerInsideVer.setOnClickListener(l)
        binding!!.centerInsideWithPaddingVer.setOnClickListener(l)
        binding!!.square.setOnClickListener(l)
        binding!!.cancelButton.setOnClickListener(l)
        binding!!.okButton.setOnClickListener(l)

        if (showFrames) {
            q1_2.x(binding!!.centerInside)
            q1_2.x(binding!!.centerInsideVer)
            q1_2.x(binding!!.centerInsideWithPadding)
            q1_2.x(binding!!.centerInsideWithPaddingVer)
            q1_2.x(binding!!.wrapping)
        }
        if (bitmap != null) {
            val bitmapWidth = bitmap!!.width
            val bitmapHeight = bitmap!!.height
            // Float aspect ratio, for example 1920x1080 gives about 1.778.
            val previewRatio = bitmapWidth / (bitmapHeight * 1f)

            // wrapping
            var lp = binding!!.imageWrapping.layoutParams as FrameLayout.LayoutParams
            // The wrapping preview starts at a fixed height and is widened to the picture's
            // aspect.
            var targetHeight = resources.getDimensionPixelSize(R.dimen.video_ratio_default_frame_height)
            // The width is derived from the target height, scaled by the bitmap's aspect
            // ratio.
            var targetWidth = (targetHeight * previewRatio).toInt()
            val maxWidth = resources.getDimensionPixelSize(R.dimen.image_scale_type_max_width)
            // Wide pictures are capped at maxWidth and the height is shrunk to match. For example,
            // with a height of 100 px and a ratio of 1.778, the width is 177. A 150 px cap then
            // gives a width of 150 and a height of 84, since toInt truncates.
            if (targetWidth > maxWidth) {
                targetWidth = maxWidth
                targetHeight = (targetWidth / previewRatio).toInt()
            }
            lp.height = targetHeight
            lp.width = targetWidth
            binding!!.imageWrapping.layoutParams = lp

            binding!!.imageCenterCrop.setImageBitmap(bitmap)
            binding!!.imageFitCenter.setImageBitmap(bitmap)

            // The fixed 88x50 preview uses the source picture's pixel config.
            previewBitmap = Bitmap.createBitmap(
                88, 50,
                bitmap!!.config!!,
            )
            // The gradient is centred on the preview's middle, at 44 and 25.
            val previewGradient = VideoFileHelper.createSweepGradient(
                bitmap,
                previewBitmap!!.width / 2f,
                previewBitmap!!.height / 2f,
            )
            val paint = Paint()
            val canvas = Canvas(previewBitmap!!)
            paint.shader = previewGradient
            // Fills the whole preview with the gradient shader.
            canvas.drawRect(
                0f,
                0f,
                previewBitmap!!.width.toFloat(),
                previewBitmap!!.height.toFloat(),
                paint
            )
            binding!!.imageFitCenterWithGrad.setImageBitmap(bitmap)
            // The same gradient bitmap backs both the horizontal and the vertical gradient
            // previews.
            binding!!.imageFitCenterWithGradBg.setImageBitmap(previewBitmap)

            binding!!.imageCenterCropVer.setImageBitmap(bitmap)
            binding!!.imageFitCenterVer.setImageBitmap(bitmap)

            binding!!.imageFitCenterWithGradVer.setImageBitmap(bitmap)
            binding!!.imageFitCenterWithGradBgVer.setImageBitmap(previewBitmap)

            binding!!.imageWrapping.setImageBitmap(bitmap)
            binding!!.imageSquare.setImageBitmap(bitmap)
        } else {
            // With no picture, only the two crop previews and the square preview show the colour.
            binding!!.imageCenterCrop.setBackgroundColor(backgroundColor)

            binding!!.imageCenterCropVer.setBackgroundColor(backgroundColor)

            binding!!.imageSquare.setBackgroundColor(backgroundColor)
        }

        // Select default scale type
        var defaultScale = -1
        // The stored choice is kept only if the current thumbnail size in MainActivity still suits
        // it.
        val thumbWidth = MainActivity.bitmapWidth
        val thumbHeight = MainActivity.bitmapHeight
        val defaultWidth = MainActivity.defaultThumbWidth
        val defaultHeight = MainActivity.defaultThumbHeight
        when (scaleType) {
            3 -> {
                // Case 3 reads bitmap's size, so it is skipped when bitmap is null.
                if (bitmap != null && computeRatio(thumbWidth, thumbHeight) == computeRatio(
                        bitmap!!.width,
                        bitmap!!.height,
                    )
                ) {
                    defaultScale = scaleType
                }
            }
            // Codes 0 to 2 need just one side to match the default size. For example, a default of
            // 1280x720 with a thumbnail of 1280x960 passes on width.
            0, 1, 2 -> {
                if (thumbWidth == defaultWidth || thumbHeight == defaultHeight) {
                    defaultScale = scaleType
                }
            }
            // Codes 4 to 6 compare against the swapped default. A 720x1280 thumbnail against a
            // 1280x720 default passes because thumbWidth equals defaultHeight.
            4, 5, 6 -> {
                if (thumbWidth == defaultHeight || thumbHeight == defaultWidth) {
                    defaultScale = scaleType
                }
            }
        }
        // Code 7 needs a rounded ratio of exactly 1.00, so 1001x1000 (1.001) also qualifies.
        if (scaleType == 7 && computeRatio(thumbWidth, thumbHeight) == 1f) {
            defaultScale = scaleType
        }
        // -1 means nothing fits: no row is highlighted and scaleType keeps its incoming value.
        if (defaultScale != -1) {
            // defaultScale can only be a code from 0 to 7 here, so the else branch stands for 7.
            selectScaleType(
                when (defaultScale) {
                    3 -> R.id.wrapping
                    0 -> R.id.center_inside
                    1 -> R.id.center_crop
                    2 -> R.id.center_inside_with_padding
                    4 -> R.id.center_inside_ver
                    5 -> R.id.center_crop_ver
                    6 -> R.id.center_inside_with_padding_ver
                    else -> R.id.square
                }
            )
        }
    }

    /**
     * Takes a view id, not a code. It first resets all eight rows to the disabled background and
     * then highlights the matching one and stores its code. An id outside these eight leaves every
     * row disabled and scaleType unchanged.
     */
    fun selectScaleType(scaleType: Int) {
        binding!!.centerCrop.setBackgroundResource(R.drawable.selector_image_scale_type_row_disabled)
        binding!!.centerInside.setBackgroundResource(R.drawable.selector_image_scale_type_row_disabled)
        binding!!.centerInsideWithPadding.setBackgroundResource(
            R.drawable.selector_image_scale_type_row_disabled)
        binding!!.centerCropVer.setBackgroundResource(R.drawable.selector_image_scale_type_row_disabled)
        binding!!.centerInsideVer.setBackgroundResource(R.drawable.selector_image_scale_type_row_disabled)
        binding!!.centerInsideWithPaddingVer.setBackgroundResource(
            R.drawable.selector_image_scale_type_row_disabled)

        binding!!.wrapping.setBackgroundResource(R.drawable.selector_image_scale_type_row_disabled)
        binding!!.square.setBackgroundResource(R.drawable.selector_image_scale_type_row_disabled)

        // The id-to-code mapping here must stay the inverse of the code-to-id mapping in
        // onViewCreated.
        when (scaleType) {
            R.id.center_inside -> {
                binding!!.centerInside.setBackgroundResource(R.drawable.selector_image_scale_type_row)
                this.scaleType = 0
            }
            R.id.center_crop -> {
                binding!!.centerCrop.setBackgroundResource(R.drawable.selector_image_scale_type_row)
                this.scaleType = 1
            }
            R.id.center_inside_with_padding -> {
                binding!!.centerInsideWithPadding.setBackgroundResource(
                    R.drawable.selector_image_scale_type_row)
                this.scaleType = 2
            }
            R.id.center_inside_ver -> {
                binding!!.centerInsideVer.setBackgroundResource(R.drawable.selector_image_scale_type_row)
                this.scaleType = 4
            }
            R.id.center_crop_ver -> {
                binding!!.centerCropVer.setBackgroundResource(R.drawable.selector_image_scale_type_row)
                this.scaleType = 5
            }
            R.id.center_inside_with_padding_ver -> {
                binding!!.centerInsideWithPaddingVer.setBackgroundResource(
                    R.drawable.selector_image_scale_type_row)
                this.scaleType = 6
            }

            R.id.wrapping -> {
                binding!!.wrapping.setBackgroundResource(R.drawable.selector_image_scale_type_row)
                this.scaleType = 3
            }
            R.id.square -> {
                binding!!.square.setBackgroundResource(R.drawable.selector_image_scale_type_row)
                this.scaleType = 7
            }
        }
    }
}
