/*
 * One-argument callback for ImagePickerFragment with two behaviours chosen by $id. With id 0 it
 * receives a selection count and sets the host activity's title. Any other id receives the image
 * list and submits it to the adapter's differ. It then hides the wait indicator and passes the
 * noImagesMessage view, with whether the list is empty, to q1_2.V.
 */
package app.tasks;

import android.widget.TextView;

import com.pellania.fragments.ImagePickerFragment;
import com.pellania.melrarel.R;

import java.util.ArrayList;

import adapters.ImagePickerAdapter;
import binding.SubtitleBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SelectionUpdateAction extends Lambda implements Function1 {
    public final int $id;
    public final ImagePickerFragment this$0;

    public SelectionUpdateAction(ImagePickerFragment imagePickerFragment, int i) {
        super(1);
        this.$id = i;
        this.this$0 = imagePickerFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.$id;
        ImagePickerFragment imagePickerFragment = this.this$0;
        switch (i) {
            case 0:
                int intValue = ((Number) obj).intValue();
                // Example: a count of 3 formats selected_wildcard with 3; a count of 0 or below
                // falls back to choose_image.
                String string = intValue > 0 ? imagePickerFragment.getString(R.string.selected_wildcard, intValue) : imagePickerFragment.getString(R.string.choose_image);
                Intrinsics.checkNotNullExpressionValue(string, "if (nSelected > 0) getSt\u2026ng(R.string.choose_image)");
                imagePickerFragment.getHostActivity().setTitle(string);
                return unit;
            default:
                ArrayList arrayList = (ArrayList) obj;
                ImagePickerAdapter imagePickerAdapter = imagePickerFragment.imageAdapter;
                // The adapter is late-initialised; a list arriving before it is set throws instead
                // of being dropped.
                if (imagePickerAdapter != null) {
                    Intrinsics.checkNotNullExpressionValue(arrayList, "arrayList");
                    imagePickerAdapter.differ.submitList(arrayList);
                    // The wait indicator is hidden only after the list has been handed to the
                    // adapter.
                    imagePickerFragment.getHostActivity().hidePleaseWait();
                    boolean isEmpty = arrayList.isEmpty();
                    SubtitleBinding subtitleBinding = imagePickerFragment.binding;
                    // The fragment's binding has to be non-null when a list arrives; checkNotNull
                    // throws otherwise.
                    Intrinsics.checkNotNull(subtitleBinding);
                    TextView textView = (TextView) subtitleBinding.noImagesMessage;
                    Intrinsics.checkNotNullExpressionValue(textView, "binding.noImagesMessage");
                    com.google.android.gms.internal.play_billing.q1_2.V(textView, isEmpty);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
        }
    }
}
