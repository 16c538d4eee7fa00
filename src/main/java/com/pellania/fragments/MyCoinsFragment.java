/*
 * Drives the coins screen. onCreateView builds the binding from the inflated layout. onViewCreated
 * attaches one click dispatcher to the coin buttons, the icon, the log-in button and the photo,
 * then calls signIn and prepares billing. handleClick sends each tap, by view id, to a sign-in,
 * account or purchase listener. onResume loads a rewarded ad once the last reward is at least a
 * day old, refreshes billing and calls signIn again. Shared state lives in the host MainActivity
 * (billing manager, loaded ad, isPlaying flag, static coins) and in binding, which exists only
 * between onCreateView and onDestroyView.
 */
package com.pellania.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.c_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.internal.ads.a40;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import app.navigation.BillingResult;

import app.billing.BillingClientWrapper;
import app.billing.BillingTask;

import app.tasks.BaseFragment;
import app.tasks.CoinPurchaseListener;
import app.tasks.MainFragmentCallback;
import app.tasks.MyCoinsCallback;
import app.tasks.MyCoinsCallback2;
import app.tasks.SkuDetailsTask;

import auth.drive.DriveSignInManager;
import auth.drive.SignInDelegate;

import app.media.MainActivityCallbacks;
import app.media.PurchaseFlowHandler;
import app.media.PurchaseManager;
import app.media.RewardedAdListener;

import app.melrarel.util.VideoFileHelper;

import toast.ToastUtils;

import ui.click.ClickDispatcher;

public final class MyCoinsFragment extends BaseFragment {

   /**
    * Set in onCreateView and cleared in onDestroyView, so every method that dereferences it must
    * run only while the view exists.
    */
   public a40 binding;

   public static final int DEFAULT_STATE = 0;
   /**
    * Set by showRewardedAd when the user asks for an ad while a load is still in progress.
    */
   public boolean adRequested;
   /**
    * Taps on the big coins icon. It is never reset in this class, so once it passes 25 every
    * further tap opens the dialog again.
    */
   public int clickCount;

   /**
    * Reads a stored amount under the key "pco". Only a positive amount starts a signIn with a
    * PurchaseFlowHandler carrying that amount, so zero or negative values do nothing.
    */
   public final static void claimPendingCoins(final MyCoinsFragment that) {
      final MainActivity activity = that.getMainActivity();
      final int amount = q1_2.u(0, activity, "pco");
      if (amount > 0) {
         // Runs with the same key before signIn is called, so it happens before any purchase
         // callback can fire.
         q1_2.L(0, activity, "pco");
         final MyCoinsCallback callback = new MyCoinsCallback(that, 0);
         activity.getGoogleDrive().signIn(new PurchaseFlowHandler(amount, callback, activity));
      }
   }

   /**
    * Called with a sign-in result and uses only its photoUrl. Glide loads that URL circle-cropped
    * into the photo button, showing the default user icon until it arrives.
    */
   public static final void updateSignInState(MyCoinsFragment fragment, BillingResult billingResult) {
      q1_2.x((LinearLayout) fragment.binding.n);
      final ImageButton userPhoto = (ImageButton) fragment.binding.o;
      ((RequestBuilder) Glide.with(fragment).load(billingResult.photoUrl)
            .placeholder(R.drawable.ic_user_24dp))
            .apply(RequestOptions.circleCropTransform())
            .into(userPhoto);
      // q1_2.X is applied only when the ConstraintLayout is GONE, so repeated results don't redo
      // it.
      if (((ConstraintLayout) fragment.binding.m).getVisibility() == View.GONE) {
         q1_2.X((ConstraintLayout) fragment.binding.m);
      }
   }

   /**
    * Undoes updateSignInState: it loads the default user icon, circle-cropped, into the photo
    * button and zeroes the static coin count. If binding is already null after onDestroyView, the
    * NullPointerException is caught and printed here rather than thrown.
    */
   public static final void resetUserViews(MyCoinsFragment fragment) {
      try {
         q1_2.x((ConstraintLayout) fragment.binding.m);
         final ImageButton userPhoto = (ImageButton) fragment.binding.o;
         final Resources res = fragment.getMainActivity().getResources();
         ((RequestBuilder) Glide.with(fragment)
               .load(R.drawable.ic_user_24dp)
               .error(R.drawable.ic_user_24dp)
               .placeholder(ResourcesCompat.getDrawable(res, R.drawable.ic_user_24dp, null)))
               .apply(RequestOptions.circleCropTransform())
               .into(userPhoto);
         q1_2.x((TextView) fragment.binding.j);
         q1_2.X((LinearLayout) fragment.binding.n);
         fragment.getMainActivity();
         // coins is static on MainActivity, so this zero is what updateCoinsDisplay shows next.
         MainActivity.coins = 0;
      } catch (final Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Looks up each required view in turn and overwrites id before each lookup. If one is missing,
    * id still names it for the exception below. For example, a missing log_in stops the chain with
    * id equal to R.id.log_in.
    */
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.fr_my_coins, container, false);
      int id = R.id.big_coins_icon;
      final ImageView bigCoinsIcon = (ImageView) view.findViewById(R.id.big_coins_icon);
      if (bigCoinsIcon != null) {
         id = R.id.buy_1000_coins;
         final BuyCoinsButton buy1000Coins = (BuyCoinsButton) view.findViewById(R.id.buy_1000_coins);
         if (buy1000Coins != null) {
            id = R.id.buy_150_coins;
            final BuyCoinsButton buy150Coins = (BuyCoinsButton) view.findViewById(R.id.buy_150_coins);
            if (buy150Coins != null) {
               id = R.id.buy_1_coin;
               final BuyCoinsButton buy1Coins = (BuyCoinsButton) view.findViewById(R.id.buy_1_coin);
               if (buy1Coins != null) {
                  id = R.id.buy_3000_coins;
                  final BuyCoinsButton buy3000Coins = (BuyCoinsButton) view.findViewById(R.id.buy_3000_coins);
                  if (buy3000Coins != null) {
                     id = R.id.buy_400_coins;
                     final BuyCoinsButton buy400Coins = (BuyCoinsButton) view.findViewById(R.id.buy_400_coins);
                     if (buy400Coins != null) {
                        id = R.id.buy_50_coins;
                        final BuyCoinsButton buy50Coins = (BuyCoinsButton) view.findViewById(R.id.buy_50_coins);
                        if (buy50Coins != null) {
                           id = R.id.buy_5_coins;
                           final BuyCoinsButton buy5Coins = (BuyCoinsButton) view.findViewById(R.id.buy_5_coins);
                           if (buy5Coins != null) {
                              id = R.id.curr_coins;
                              final TextView currCoins = (TextView) view.findViewById(R.id.curr_coins);
                              if (currCoins != null) {
                                 id = R.id.earn_1_coin;
                                 final BuyCoinsButton earn1Coins = (BuyCoinsButton) view.findViewById(R.id.earn_1_coin);
                                 if (earn1Coins != null) {
                                    id = R.id.log_in;
                                    final Button logIn = (Button) view.findViewById(R.id.log_in);
                                    if (logIn != null) {
                                       id = R.id.rows_container;
                                       final ConstraintLayout rowsContainer = (ConstraintLayout) view.findViewById(R.id.rows_container);
                                       if (rowsContainer != null) {
                                          id = R.id.sign_in_container;
                                          final LinearLayout signInContainer = (LinearLayout) view.findViewById(R.id.sign_in_container);
                                          if (signInContainer != null) {
                                             id = R.id.user_photo;
                                             final ImageButton userPhoto = (ImageButton) view.findViewById(R.id.user_photo);
                                             if (userPhoto != null) {
                                                // The layout root must be a ScrollView, or this cast
                                                // throws ClassCastException.
                                                final ScrollView mainView = (ScrollView) view;
                                                binding = new a40(mainView, bigCoinsIcon, buy1000Coins, buy150Coins, buy1Coins, buy3000Coins, buy400Coins, buy50Coins, buy5Coins, currCoins, earn1Coins, logIn, rowsContainer, signInContainer, userPhoto);
                                                return mainView;
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // For example "Missing required view with ID: com.pellania.melrarel:id/log_in".
      final String s = "Missing required view with ID: ";
      throw new NullPointerException(s.concat(view.getResources().getResourceName(id)));
   }

   /**
    * All these views share one ClickDispatcher. For the eight BuyCoinsButtons, the listener goes
    * on their inner card_view rather than on the button itself.
    */
   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      final MainActivity activity = getMainActivity();
      activity.getGoogleDrive().signIn(new MyCoinsCallback2(this, 2));
      final View.OnClickListener onClick = new ClickDispatcher(this, 22);
      ((BuyCoinsButton) binding.k).findViewById(R.id.card_view).setOnClickListener(onClick);
      ((BuyCoinsButton) binding.e).findViewById(R.id.card_view).setOnClickListener(onClick);
      ((BuyCoinsButton) binding.i).findViewById(R.id.card_view).setOnClickListener(onClick);
      ((BuyCoinsButton) binding.h).findViewById(R.id.card_view).setOnClickListener(onClick);
      ((BuyCoinsButton) binding.d).findViewById(R.id.card_view).setOnClickListener(onClick);
      ((BuyCoinsButton) binding.g).findViewById(R.id.card_view).setOnClickListener(onClick);
      ((BuyCoinsButton) binding.c).findViewById(R.id.card_view).setOnClickListener(onClick);
      ((BuyCoinsButton) binding.f).findViewById(R.id.card_view).setOnClickListener(onClick);
      ((ImageView) binding.b).setOnClickListener(onClick);
      ((Button) binding.l).setOnClickListener(onClick);
      ((ImageButton) binding.o).setOnClickListener(onClick);
      // With no billing manager yet, one is created. If SKU details are already loaded,
      // SkuDetailsTask is queued on the lifecycle scope, which runs it once the fragment is at
      // least STARTED. An existing manager with an empty list does neither.
      if (activity.billingManager == null) activity.initBillingManager();
      else if (!activity.billingManager.skuDetailsList.isEmpty()) {
         final SkuDetailsTask bindingTask = new SkuDetailsTask(this, null);
         LifecycleOwnerKt.getLifecycleScope(this).launchWhenStarted(bindingTask);
      }
   }

   @Override
   public final void onResume() {
      super.onResume();
      final MainActivity activity = getMainActivity();
      // Skips loading while an ad is already held or isPlaying is set. isPlaying is raised before
      // RewardedAd.load so a second resume doesn't start another load.
      if (activity.nativeAd == null && !activity.isPlaying) {
         final long lastReward = android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getLong("key_ltr", 0L);
         // Load a rewarded ad only when the last reward is at least 24 hours old
         if ((System.currentTimeMillis() - lastReward) / 1000F / 3600F >= 24) {
            activity.isPlaying = true;
            final AdRequest.Builder requestBuilder = new AdRequest.Builder();
            final AdRequest adRequest = requestBuilder.build();
            final String adUnitId = activity.getString(R.string.admob_rewarded_video);
            final RewardedAdListener adLoadCallback = new RewardedAdListener(activity);
            RewardedAd.load(activity, adUnitId, adRequest, adLoadCallback);
         }
      }
      final PurchaseManager billingManager = getMainActivity().billingManager;
      if (billingManager != null) {
         BillingClientWrapper billingClient = billingManager.billingClient;
         if (billingClient != null) {
            // Runs the task at once on a connected client, otherwise hands it to connect.
            BillingTask billingTask = new BillingTask(billingClient, 1);
            if (billingClient.connected) billingTask.run(); 
            else {
               billingClient.connect(billingTask);
            }
         }
      }
      // Repeats the signIn from onViewCreated, so the listener fires on every return to the screen
      // and not only on creation.
      getMainActivity().getGoogleDrive().signIn(new MyCoinsCallback2(this, 2));
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      binding = null;
   }

   /**
    * While the please-wait indicator shows, only a toast appears; 1 ^ 1 evaluates to 0, the short
    * duration. Otherwise Glide's memory is cleared.
    */
   @Override
   public final void onSearchStarted() {
      final MainActivity activity = getMainActivity();
      if (activity.isPleaseWaitVisible()) {
         final String string = activity.getString(R.string.please_wait);
         ToastUtils.show(64, activity, Toast.makeText(activity, string, 1 ^ 1), 48, 0);
      } else getMainActivity().clearGlideMemory();
   }

   @Override
   public final void handleIntent(Intent i) {
      // Stores the intent on the activity before the same handling as a search start.
      getMainActivity().pendingIntent = i;
      onSearchStarted();
   }

   /**
    * Sets the sign-in manager's listener before calling signIn, so the result reaches the listener
    * chosen for this tap.
    */
   public final void handleClick(View view) {
      final int id = view.getId();
      if (id == R.id.big_coins_icon) {
         // Hidden dialog after more than 25 taps on the coins icon
         if (++clickCount > 25) {
            final MyCoinsCallback callback = new MyCoinsCallback(this, 2);
            q1_2.W(getMainActivity(), null, R.string.ok, null, null, true, callback, null, 411);
         }
      } else if (id == R.id.log_in) {
         // Only log-in checks the network first. The photo and purchase branches call signIn
         // without that check.
         if (VideoFileHelper.isNetworkAvailable(getMainActivity())) {
            final DriveSignInManager signInManager = getMainActivity().getGoogleDrive();
            signInManager.listener = new MyCoinsCallback2(this, 0);
            signInManager.signIn(new SignInDelegate(signInManager, 1));
         } else {
            final MainActivity activity = getMainActivity();
            final String noInternet = getString(R.string.no_internet_connection);
            activity.showSorryMessage(noInternet);
         }
      } else if (id == R.id.user_photo) {
         final DriveSignInManager signInManager = getMainActivity().getGoogleDrive();
         signInManager.listener = new MyCoinsCallback2(this, 1);
         signInManager.signIn(new SignInDelegate(signInManager, 1));
      } else {
         final DriveSignInManager signInManager = getMainActivity().getGoogleDrive();
         signInManager.listener = new CoinPurchaseListener(this, id);
         signInManager.signIn(new SignInDelegate(signInManager, 1));
      }
   }

   /**
    * Has four outcomes. Without network it shows a toast. With a loaded ad it casts nativeAd to
    * RewardedAd and shows it. While a load is running (isPlaying) it shows please-wait and sets
    * adRequested. In every other case it shows the no-ads message.
    */
   public final void showRewardedAd() {
      final MainActivity activity = getMainActivity();
      if (VideoFileHelper.isNetworkAvailable(activity)) {
         if (activity.nativeAd != null) {
            final MainActivity context = getMainActivity();
            final RewardedAd rewardedAd = (RewardedAd) context.nativeAd;
            if (rewardedAd != null) {
               rewardedAd.show(context, new MainActivityCallbacks(context));
            } else {
               q1_2.T(context, null, R.string.no_ads_available, null, 5);
            }
         } else if (activity.isPlaying) {
            MainActivity.showPleaseWaitDefault(getMainActivity(), null, null, 3);
            adRequested = true;
         } else {
            final String noAdsAvailable = getString(R.string.no_ads_available);
            activity.showSorryMessage(noAdsAvailable);
         }
      } else {
         final MainActivity context = getMainActivity();
         VideoFileHelper.showToast(context, R.string.no_internet_connection, true);
      }

   }

   /**
    * Hides please-wait before showing the count, and dereferences binding, so it must not run
    * after onDestroyView.
    */
   public final void updateCoinsDisplay() {
      getMainActivity().hidePleaseWait();
      ((TextView) binding.j).setText(String.valueOf(MainActivity.coins));
      // q1_2.X is applied only when the text is GONE, for example after resetUserViews has run.
      if (((TextView) binding.j).getVisibility() == View.GONE) {
         q1_2.X((TextView) binding.j);
      }
   }
}
