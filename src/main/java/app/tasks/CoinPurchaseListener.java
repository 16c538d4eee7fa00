/*
 * Turns a tap on one of the coin buttons of MyCoinsFragment into an action once the sign-in
 * callback reports success. The listener is built with the tapped view id. onSignedIn checks that
 * the activity has a billing manager, then either shows a rewarded ad for the earn button or
 * starts a purchase of the product string that matches the buy button. Cancelling sign-in does
 * nothing.
 */
package app.tasks;

import app.media.PurchaseManager;
import app.navigation.BillingResult;
import auth.drive.SignInListener;
import com.pellania.fragments.MyCoinsFragment;
import com.pellania.melrarel.R;

public final class CoinPurchaseListener implements SignInListener {
    public final MyCoinsFragment fragment;
    /**
     * View id of the tapped button; in onSignedIn it picks either the product to buy or the
     * rewarded ad.
     */
    public final int buttonId;

    public CoinPurchaseListener(MyCoinsFragment fragment, int buttonId) {
        this.fragment = fragment;
        this.buttonId = buttonId;
    }

    @Override
    public final void onSignedIn(BillingResult result) {
        MyCoinsFragment fragment = this.fragment;
        // Without a billing manager the generic error is shown instead, and this applies to the
        // earn button as well as the buy buttons.
        if (fragment.getMainActivity().billingManager != null) {
            int buttonId = this.buttonId;
            if (buttonId != R.id.earn_1_coin) {
                // Each buy button maps to one fixed product string, and every branch reads the
                // manager from the activity again.
                switch (buttonId) {
                    case R.id.buy_1000_coins:
                        {
                            PurchaseManager billingManager = fragment.getMainActivity().billingManager;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(billingManager);
                            billingManager.launchPurchase("pellania.video_lyrics.buy_1000_coins");
                            break;
                        }
                    case R.id.buy_150_coins:
                        {
                            PurchaseManager billingManager = fragment.getMainActivity().billingManager;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(billingManager);
                            billingManager.launchPurchase("pellania.video_lyrics.buy_150_coins");
                            break;
                        }
                    case R.id.buy_1_coin:
                        {
                            PurchaseManager billingManager = fragment.getMainActivity().billingManager;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(billingManager);
                            billingManager.launchPurchase("pellania.video_lyrics.buy_1_coin");
                            break;
                        }
                    case R.id.buy_3000_coins:
                        {
                            PurchaseManager billingManager = fragment.getMainActivity().billingManager;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(billingManager);
                            billingManager.launchPurchase("pellania.video_lyrics.buy_3000_coins");
                            break;
                        }
                    case R.id.buy_400_coins:
                        {
                            PurchaseManager billingManager = fragment.getMainActivity().billingManager;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(billingManager);
                            billingManager.launchPurchase("pellania.video_lyrics.buy_400_coins");
                            break;
                        }
                    case R.id.buy_50_coins:
                        {
                            PurchaseManager billingManager = fragment.getMainActivity().billingManager;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(billingManager);
                            billingManager.launchPurchase("pellania.video_lyrics.buy_50_coins");
                            break;
                        }
                    case R.id.buy_5_coins:
                        {
                            PurchaseManager billingManager = fragment.getMainActivity().billingManager;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(billingManager);
                            billingManager.launchPurchase("pellania.video_lyrics.buy_5_coins");
                            break;
                        }
                    // An id not listed here is ignored without any feedback.
                    default:
                        break;
                }
            } else {
                fragment.showRewardedAd();
            }
        } else {
            fragment.getMainActivity().showSomethingWentWrong();
        }
    }

    /**
     * A cancelled sign-in leaves the screen unchanged.
     */
    @Override
    public final void onCancel() {
    }
}
