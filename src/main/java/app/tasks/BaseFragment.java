package app.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import checks.Preconditions;
import com.google.android.gms.internal.ads.i5;
import com.pellania.fragments.MainFragment;
import com.pellania.melrarel.MainActivity;

/**
 * Base for app fragments. The hooks default to no-ops (onMenuItemPicked returns false), and
 * subclasses override the ones they handle.
 */
public class BaseFragment extends Fragment {
    public MainActivity n() {
        return (MainActivity) requireActivity();
    }

    public MainActivity getMainActivity() {
        return n();
    }

    public MainActivity getHostActivity() {
        return n();
    }

    public MainActivity mainActivity() {
        return n();
    }

    public MainActivity requireMainActivity() {
        return n();
    }

    public MainActivity activity() {
        return n();
    }

    public void handleIntent(Intent intent) {
        Preconditions.checkNotNullParameter(intent, "intent");
    }

    public void onItemLongPressed(int id) {
    }

    /** The permission asked for with requestCode was granted (the activity reports it here). */
    public void onPermissionGranted(int requestCode) {
        onItemLongPressed(requestCode);
    }

    /** The permission asked for with requestCode was refused. */
    public void onPermissionDenied(int requestCode) {
        onTabReselected(requestCode);
    }

    /** Goes to a destination the way the screen's own navigation does (permission checks included). */
    public static void navigateTo(BaseFragment fragment, int destinationId) {
        fragment.onPageSelected(destinationId);
    }

    public static void dispatchPageSelected(BaseFragment fragment, int destinationId) {
        fragment.onPageSelected(destinationId);
    }

    /** The screen has toolbar items of its own. */
    public void enableOptionsMenu() {
        setHasOptionsMenu(true);
    }

    public void prepareView() {
        enableOptionsMenu();
    }

    public static void callItemLongPressed(BaseFragment fragment, int id) {
        fragment.onItemLongPressed(id);
    }

    public boolean onMenuItemPicked(MenuItem menuItem) {
        Preconditions.checkNotNullParameter(menuItem, "item");
        // False tells the caller the item was not handled here.
        return false;
    }

    public void onPageSelected(int i) {
    }

    /** A drawer item was picked (the activity reports it here, then closes the drawer). */
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return onMenuItemPicked(menuItem);
    }

    public void onQueryChanged(String str) {
        Preconditions.checkNotNullParameter(str, "newText");
        onSearchTextChanged(str);
    }

    public void onSearchTextChanged(String str) {
    }

    /** Back was pressed (the activity reports it here); by default the screen closes. */
    public void onSearchStarted() {
        onBackPressed();
    }

    public void onBackPressed() {
        onSearchOpenClicked();
    }

    public void onSearchOpenClicked() {
        n().navigateBack();
    }

    /** The list on show must be reloaded. */
    public void clearSelection() {
        onSelectionCleared();
    }

    public void onSelectionCleared() {
    }

    /** Progress (percent) of a long task shown by a screen that has progress bars. */
    public void updatePrimaryProgress(int percent) {
    }

    public void updateSecondaryProgress(int percent) {
    }

    public void onTabReselected(int i) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawer can only be opened from the main screen
        if (n().currentFragment instanceof MainFragment) {
            // Unlocked here with the drawer button; locked below, where the toolbar button is the up arrow.
            i5 i5Var = n().binding;
            if (i5Var != null) {
                n().setDrawerEnabled(true, true);
            } else {
                Preconditions.throwUninitialized("binding");
                throw null;
            }
        } else {
            i5 i5Var2 = n().binding;
            if (i5Var2 != null) {
                n().setDrawerEnabled(false, true);
            } else {
                Preconditions.throwUninitialized("binding");
                throw null;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Preconditions.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Records this fragment as current in the activity. The drawer check in Q reads it.
        n().currentFragment = this;
    }
}
