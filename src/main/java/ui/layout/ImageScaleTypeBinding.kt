package ui.layout

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * View binding of diag_image_scale_type (the video ratio / picture scale dialog): one row
 * (FrameLayout) and one preview (ImageView) per choice, and the two buttons.
 */
class ImageScaleTypeBinding(
    val realRoot: LinearLayout,
    val cancelButton: Button,
    val centerCrop: FrameLayout,
    val centerCropVer: FrameLayout,
    val centerInside: FrameLayout,
    val centerInsideVer: FrameLayout,
    val centerInsideWithPadding: FrameLayout,
    val centerInsideWithPaddingVer: FrameLayout,
    val imageCenterCrop: ImageView,
    val imageCenterCropVer: ImageView,
    val imageFitCenter: ImageView,
    val imageFitCenterVer: ImageView,
    val imageFitCenterWithGrad: ImageView,
    val imageFitCenterWithGradBg: ImageView,
    val imageFitCenterWithGradBgVer: ImageView,
    val imageFitCenterWithGradVer: ImageView,
    val imageSquare: ImageView,
    val imageWrapping: ImageView,
    val okButton: Button,
    val square: FrameLayout,
    val wrapping: FrameLayout,
)
