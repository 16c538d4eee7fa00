/*
 * Receives each list a LiveData emits for the video-choosing fragment and passes it to the
 * fragment's adapter through its differ. It then hides the wait indicator. Last, it passes the
 * message view and whether the list is empty to q1_2.V.
 */
package app.tasks;

import android.widget.TextView;

import adapters.ChooseVideoAdapter;
import androidx.lifecycle.Observer;
import bindings.ScreenBinding;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.ChooseVideoFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class AudioListObserver implements Observer {

    public final ChooseVideoFragment fragment;

    public AudioListObserver(ChooseVideoFragment chooseVideoFragment) {
        this.fragment = chooseVideoFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The emitted value must be an ArrayList; any other type makes this cast throw
        // ClassCastException.
        ArrayList arrayList = (ArrayList) obj;
        ChooseVideoAdapter chooseVideoAdapter = this.fragment.adapter;
        // adapter is set late; if a list arrives before the fragment assigns it, the helper throws
        // and the throw null after it is never reached.
        if (chooseVideoAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        chooseVideoAdapter.differ.submitList(arrayList);
        this.fragment.mainActivity().hidePleaseWait();
        boolean isEmpty = arrayList.isEmpty();
        ScreenBinding binding = this.fragment.binding;
        // The fragment's view binding must still exist when a list arrives, otherwise checkNotNull
        // throws.
        Intrinsics.checkNotNull(binding);
        TextView textView = (TextView) binding.noAudiosMessage;
        q1_2.V(textView, isEmpty);
    }
}
