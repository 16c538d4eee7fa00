/*
 * Coroutine body that writes the store price of each coin pack into the price label of its button
 * on MyCoinsFragment. It walks the billing manager's SKU details and maps each SKU id to the view
 * id of the matching button. It then finds the coins_price text view inside that button and sets
 * the price text. It needs both the billing manager and the fragment's view, failing through
 * Preconditions or requireView when either is missing.
 */
package app.tasks;

import android.widget.TextView;

import checks.Preconditions;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.MyCoinsFragment;
import com.pellania.melrarel.R;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.media.PurchaseManager;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;

public final class SkuDetailsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MyCoinsFragment fragment;

    public SkuDetailsTask(MyCoinsFragment myCoinsFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = myCoinsFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SkuDetailsTask(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SkuDetailsTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i;
        ResultKt.throwOnFailure(obj);
        MyCoinsFragment fragment = this.fragment;
        PurchaseManager purchaseManager = fragment.n().billingManager;
        Preconditions.checkNotNull(purchaseManager);
        for (SkuDetails next : (ArrayList<SkuDetails>) purchaseManager.skuDetails) {
            String optString = next.getSku();
            Preconditions.checkNotNullValue(optString, "skuDetails.sku");
            // The string switch compares ids exactly; any SKU not listed falls to the default with
            // id 0.
            switch (optString) {
                case "pellania.video_lyrics.buy_1_coin":
                    i = R.id.buy_1_coin;
                    break;
                case "pellania.video_lyrics.buy_3000_coins":
                    i = R.id.buy_3000_coins;
                    break;
                case "pellania.video_lyrics.buy_1000_coins":
                    i = R.id.buy_1000_coins;
                    break;
                case "pellania.video_lyrics.buy_400_coins":
                    i = R.id.buy_400_coins;
                    break;
                case "pellania.video_lyrics.buy_50_coins":
                    i = R.id.buy_50_coins;
                    break;
                case "pellania.video_lyrics.buy_5_coins":
                    i = R.id.buy_5_coins;
                    break;
                case "pellania.video_lyrics.buy_150_coins":
                    i = R.id.buy_150_coins;
                    break;
                default:
                    i = 0;
                    break;
            }
            // There are two lookups: the button by id in the fragment view, then the shared
            // coins_price id inside that button, so each pack's label is found within its own
            // button.
            TextView textView = (TextView) fragment.requireView().findViewById(i).findViewById(R.id.coins_price);
            // getPrice gives the store's formatted price text, currency included.
            textView.setText(next.getPrice());
            q1_2.X(textView);
        }
        return Unit.INSTANCE;
    }
}
