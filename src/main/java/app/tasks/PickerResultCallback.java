/*
 * Handles two activity-result kinds for ImagePickerFragment, chosen by $id. With id 0 the result
 * is a list of uris; any other id receives a Boolean, and on true a uri from
 * createPhotoUri(VideoFileHelper.lastText) is wrapped in a one-element list. Both paths end in
 * pickImages, and an empty list or a false result does nothing.
 */
package app.tasks;

import android.net.Uri;

import com.pellania.fragments.ImagePickerFragment;

import java.util.ArrayList;
import java.util.List;

import androidx.activity.result.ActivityResultCallback;
import app.melrarel.util.VideoFileHelper;
import kotlin.jvm.internal.Intrinsics;

public final class PickerResultCallback implements ActivityResultCallback {
    public final ImagePickerFragment f$0;
    public final int $id;

    public PickerResultCallback(ImagePickerFragment imagePickerFragment, int i2) {
        this.$id = i2;
        this.f$0 = imagePickerFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.$id) {
            case 0:
                List list = (List) obj;
                int i = ImagePickerFragment.INITIAL_MODE;
                Intrinsics.checkNotNullParameter(this.f$0, "this$0");
                Intrinsics.checkNotNullExpressionValue(list, "uris");
                // pickImages is never called with an empty list.
                if (!list.isEmpty()) {
                    this.f$0.pickImages(list);
                    break;
                }
                break;
            default:
                // Unboxing throws NullPointerException if the result is null.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                int i2 = ImagePickerFragment.INITIAL_MODE;
                Intrinsics.checkNotNullParameter(this.f$0, "this$0");
                if (booleanValue) {
                    Uri uri = this.f$0.createPhotoUri(VideoFileHelper.lastText);
                    // Capacity 1 because exactly one uri comes from this path.
                    ArrayList arrayList = new ArrayList<>(1);
                    arrayList.add(uri);
                    this.f$0.pickImages(arrayList);
                    break;
                }
                break;
        }
    }
}
