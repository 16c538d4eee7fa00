/*
 * Adapts a Play services task failure callback to a DriveSignInManager, holding a branch selector
 * and the manager. Both branches of onFailure first check that the manager reference is not null;
 * the exception passed in is not read.
 */
package auth.drive;

import com.google.android.gms.tasks.OnFailureListener;

import checks.Preconditions;

public final class OnFailureAdapter implements OnFailureListener {
    public final int type;
    public final DriveSignInManager owner;

    public OnFailureAdapter(DriveSignInManager driveSignInManager, int type) {
        this.type = type;
        owner = driveSignInManager;
    }

    @Override
    public final void onFailure(Exception exception) {
        int type = this.type;
        DriveSignInManager driveSignInManager = this.owner;
        switch (type) {
            case 0:
                Preconditions.checkParameterNotNull(driveSignInManager, "this$0");
                Preconditions.checkNotNull(null);
                throw null;
            default:
                Preconditions.checkParameterNotNull(driveSignInManager, "this$0");
                Preconditions.checkNotNull(null);
                throw null;
        }
    }
}
