/*
 * Shows an exit confirmation dialog with an optional title, message and two buttons, plus a native
 * ad taken from MainActivity when that activity holds one. onCreateView inflates the layout,
 * checks each required child and keeps them in binding. onViewCreated then wires both buttons to
 * one ExitActionHandler and applies the four texts, restoring them from saved state first.
 * onResume fills a freshly inflated NativeAdView from the activity's rewardAd and swaps it into
 * the placeholder on every resume. binding is usable only between onCreateView and onDestroyView,
 * and the texts survive recreation through onSaveInstanceState.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.activity.b_2
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.action.ExitActionHandler
import app.callback.ActionCallback
import com.bumptech.glide.f_2
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R
import androidx.fragment.app.DialogFragment
import p3.n_2

/**
 * A DialogFragment whose texts are plain mutable fields, so callers set them on the instance
 * before it is shown.
 */
class ExitWithAdDialog : DialogFragment() {

  /**
   * Set only in onCreateView and cleared in onDestroyView. onResume and onViewCreated dereference
   * it with !!, so they rely on running while the view exists.
   */
  @JvmField
  var binding: n_2? = null

  /**
   * When this is still null at onViewCreated, a task is posted to the view's message queue
   * instead.
   */
  @JvmField
  var nativeAdLoader: ActionCallback? = null

  /**
   * A null text takes the branch in onViewCreated that passes the view to q1_2.x rather than
   * setting its text.
   */
  @JvmField
  var titleText: String? = null
  @JvmField
  var messageText: String? = null
  @JvmField
  var okText: String? = null
  @JvmField
  var cancelText: String? = null
  // The editor's names for the texts and the exit callback.
  var message get() = messageText; set(value) { messageText = value }
  var positiveText get() = okText; set(value) { okText = value }
  var negativeText get() = cancelText; set(value) { cancelText = value }
  var listener get() = nativeAdLoader; set(value) { nativeAdLoader = value }

  /**
   * The children are looked up in a fixed order: cancel, message, card, placeholder, ok, title.
   * The first one that is absent ends the search, so if ok is missing, missingId becomes R.id.ok
   * and title is never checked. The root must be a ConstraintLayout, since it is cast and passed
   * twice to n_2.
   */
  override fun onCreateView(
    inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(R.layout.diag_exit_with_ad, group, false)
    // Id of the first required child view that could not be found
    var missingId = R.id.cancel
    val cancel = view.findViewById<Button>(R.id.cancel)
    if (cancel != null) {
      val mainLayout = view as ConstraintLayout
      val message = view.findViewById<TextView>(R.id.message)
      if (message != null) {
        val nativeAdCard = view.findViewById<CardView>(R.id.native_ad_card)
        if (nativeAdCard != null) {
          val nativeAdPlaceholder = view.findViewById<FrameLayout>(R.id.native_ad_placeholder)
          if (nativeAdPlaceholder != null) {
            val ok = view.findViewById<Button>(R.id.ok)
            if (ok != null) {
              val title = view.findViewById<TextView>(R.id.title)
              if (title != null) {
                binding = n_2(
                  mainLayout, cancel, mainLayout, message, nativeAdCard,
                  nativeAdPlaceholder, ok, title, 9
                )
                return mainLayout
              }
              missingId = R.id.title
            } else {
              missingId = R.id.ok
            }
          } else {
            missingId = R.id.native_ad_placeholder
          }
        } else {
          missingId = R.id.native_ad_card
        }
      } else {
        missingId = R.id.message
      }
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: $resourceName")
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Dropping the binding stops the fragment from holding views after they are destroyed.
    binding = null
  }


  /**
   * This does nothing unless the host is a MainActivity with a non-null rewardAd. Because it runs
   * on every resume, each pass builds a new ad view.
   */
  override fun onResume() {
    super.onResume()

    val mainActivity = activity as? MainActivity

    if (mainActivity != null && mainActivity.rewardAd != null) {
      q1_2.N(binding!!.e as CardView)
      val inflater = layoutInflater
      // The view is inflated without a parent and is attached later to the placeholder.
      val adView = inflater.inflate(R.layout.ad_unified, null) as NativeAdView
      val nativeAd = mainActivity.rewardAd!!
      // Registering each child with the NativeAdView tells the SDK which view shows which asset.
      adView.mediaView = adView.findViewById(R.id.ad_media)
      adView.headlineView = adView.findViewById(R.id.ad_headline)
      adView.bodyView = adView.findViewById(R.id.ad_body)
      adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
      adView.iconView = adView.findViewById(R.id.ad_app_icon)
      adView.priceView = adView.findViewById(R.id.ad_price)
      adView.starRatingView = adView.findViewById(R.id.ad_stars)
      adView.storeView = adView.findViewById(R.id.ad_store)
      adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
      val internalAd = nativeAd
      val adInterface = internalAd
      // Each asset read catches RemoteException, logs it and treats the asset as absent.
      val headline = try {
        adInterface.headline
      } catch (e: RemoteException) {
        e.printStackTrace()
        null
      }
      (adView.headlineView as TextView).text = headline
      val mediaContent = try {
        adInterface.mediaContent
      } catch (e: RemoteException) {
        e.printStackTrace()
        null
      }
      if (mediaContent != null) {
        adView.mediaView!!.setMediaContent(mediaContent)
      }
      val body = try {
        adInterface.body
      } catch (e: RemoteException) {
        e.printStackTrace()
        null
      }
      if (body == null) {
        // Missing text assets use INVISIBLE, which keeps their space in the layout, while a
        // missing icon below uses GONE.
        adView.bodyView!!.visibility = View.INVISIBLE
      } else {
        adView.bodyView!!.visibility = View.VISIBLE
        (adView.bodyView as TextView).text = try {
          adInterface.body
        } catch (e: RemoteException) {
          e.printStackTrace()
          null
        }
      }
      val callToAction = try {
        adInterface.callToAction
      } catch (e: RemoteException) {
        e.printStackTrace()
        null
      }
      if (callToAction == null) {
        adView.callToActionView!!.visibility = View.INVISIBLE
      } else {
        adView.callToActionView!!.visibility = View.VISIBLE
        (adView.callToActionView as Button).text = try {
          adInterface.callToAction
        } catch (e: RemoteException) {
          e.printStackTrace()
          null
        }
      }
      // The icon is read without a RemoteException guard, unlike the other assets.
      val icon = internalAd.icon
      if (icon == null) {
        adView.iconView!!.visibility = View.GONE
      } else {
        (adView.iconView as ImageView).setImageDrawable(
          icon.drawable
        )
        adView.iconView!!.visibility = View.VISIBLE
      }
      val price = try {
        adInterface.price
      } catch (e: RemoteException) {
        e.printStackTrace()
        null
      }
      if (price == null) {
        adView.priceView!!.visibility = View.INVISIBLE
      } else {
        adView.priceView!!.visibility = View.VISIBLE
        (adView.priceView as TextView).text = try {
          adInterface.price
        } catch (e: RemoteException) {
          e.printStackTrace()
          null
        }
      }
      val store = try {
        adInterface.store
      } catch (e: RemoteException) {
        e.printStackTrace()
        null
      }
      if (store == null) {
        adView.storeView!!.visibility = View.INVISIBLE
      } else {
        adView.storeView!!.visibility = View.VISIBLE
        (adView.storeView as TextView).text = try {
          adInterface.store
        } catch (e: RemoteException) {
          e.printStackTrace()
          null
        }
      }
      // A rating of -1.0 means the ad has no star rating
      val starRating = try {
        // A null rating is also mapped to -1.0 and then to null. For example, 4.5 is kept and
        // shown, while null becomes -1.0, then null, and the bar is hidden.
        val rating = adInterface.starRating ?: -1.0
        if (rating != -1.0) rating else null
      } catch (e: RemoteException) {
        e.printStackTrace()
        null
      }
      if (starRating == null) {
        adView.starRatingView!!.visibility = View.INVISIBLE
      } else {
        val ratingBar = adView.starRatingView as RatingBar
        val currentRating = try {
          val rating = adInterface.starRating ?: -1.0
          if (rating != -1.0) rating else null
        } catch (e: RemoteException) {
          e.printStackTrace()
          null
        }
        // The rating is read a second time. The !! depends on it still being present, as the first
        // read found, and toFloat fits the RatingBar's Float rating.
        ratingBar.rating = currentRating!!.toFloat()
        adView.starRatingView!!.visibility = View.VISIBLE
      }
      val advertiser = try {
        adInterface.advertiser
      } catch (e: RemoteException) {
        e.printStackTrace()
        null
      }
      if (advertiser == null) {
        adView.advertiserView!!.visibility = View.INVISIBLE
      } else {
        (adView.advertiserView as TextView).text = try {
          adInterface.advertiser
        } catch (e: RemoteException) {
          e.printStackTrace()
          null
        }
        adView.advertiserView!!.visibility = View.VISIBLE
      }
      // The ad is attached only after every asset view has been filled or hidden.
      adView.setNativeAd(nativeAd)
      // Place the native ad in your custom placeholder
      (binding!!.f as FrameLayout).removeAllViews()
      (binding!!.f as FrameLayout).addView(adView)
    }
  }

  /**
   * The four texts are stored under the companion keys so that onViewCreated can restore them
   * after the fragment is recreated.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putString(EXTRA_TITLE, titleText)
    outState.putString(EXTRA_MESSAGE, messageText)
    outState.putString(EXTRA_POSITIVE_BUTTON, okText)
    outState.putString(EXTRA_NEGATIVE_BUTTON, cancelText)

  }

  /**
   * Both buttons share one ExitActionHandler, and the two listeners differ only in the first
   * ClickListener argument, 0 or 1.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    if (nativeAdLoader == null) {
      view.post(b_2(this, 18))
    }

    val exitAction = ExitActionHandler(this, 2)
    (binding!!.g as Button).setOnClickListener(
      ClickListener(
        0, exitAction
      )
    )
    (binding!!.b as Button).setOnClickListener(
      ClickListener(
        1, exitAction
      )
    )
    // Restoring happens before the texts are applied, so saved values replace whatever the fields
    // held. A key missing from the bundle gives null.
    if (savedInstanceState != null) {
      titleText = savedInstanceState.getString(EXTRA_TITLE)
      messageText = savedInstanceState.getString(EXTRA_MESSAGE)
      okText = savedInstanceState.getString(EXTRA_POSITIVE_BUTTON)
      cancelText = savedInstanceState.getString(EXTRA_NEGATIVE_BUTTON)
    }
    // Only the title calls q1_2.N before its text is set. The message, ok and cancel views just
    // get their text when it is non-null.
    if (titleText == null) {
      q1_2.x(binding!!.h as TextView)
    } else {
      q1_2.N(binding!!.h as TextView)
      (binding!!.h as TextView).text = titleText
    }
    if (messageText == null) {
      q1_2.x(binding!!.d as TextView)
    } else {
      (binding!!.d as TextView).text = messageText
    }
    if (okText != null) {
      (binding!!.g as Button).text = okText
    } else {
      q1_2.x(binding!!.g as Button)
    }
    if (cancelText != null) {
      (binding!!.b as Button).text = cancelText
    } else {
      q1_2.x(binding!!.b as Button)
    }
  }

  /**
   * This only delegates to the superclass.
   */
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
  }

  companion object {

    /**
     * The bundle keys match the field names, and each is used once in onSaveInstanceState and once
     * in onViewCreated.
     */
    private const val EXTRA_TITLE = "titleText"
    private const val EXTRA_MESSAGE = "messageText"
    private const val EXTRA_POSITIVE_BUTTON = "okText"
    private const val EXTRA_NEGATIVE_BUTTON = "cancelText"
    const val DEFAULT_FLAGS = 0
  }
}
