package n0;

import androidx.activity.result.ActivityResultCallback;

import app.media.PermissionRequester;

/**
 * App result callback that R8 merged under this name. Kind 12: the answer to a PermissionRequester
 * request. A grant runs onGranted; a refusal runs onDenied, or, without one, offers the settings.
 */
public final class b_2 implements ActivityResultCallback {
    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        PermissionRequester requester = (PermissionRequester) target;
        if (Boolean.TRUE.equals(result)) {
            if (requester.onGranted != null) {
                requester.onGranted.invoke(requester.requestCode);
            }
        } else if (requester.onDenied != null) {
            requester.onDenied.invoke(requester.requestCode);
        } else {
            requester.showSettingsDialog();
        }
    }
}
