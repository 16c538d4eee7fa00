/*
 * Passes search text changes and submissions to the activity's current fragment through
 * onQueryChanged, but skips one event while the activity's searchQueryChanged flag is set. Both
 * methods clear that flag afterwards and return false, which leaves the SearchView's default
 * handling in place.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

import android.widget.SearchView;

import app.tasks.BaseFragment;

import com.pellania.melrarel.MainActivity;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
   public final MainActivity activity;

   public SearchQueryListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onQueryTextChange(String newText) {
      Intrinsics.checkNotNullParameter(newText, "newText");
      MainActivity activity = this.activity;
      if(!activity.searchQueryChanged) {
         BaseFragment fragment = activity.currentFragment;
         // With no current fragment the text is dropped, although the flag is still cleared below.
         if(fragment != null) {
            fragment.onQueryChanged(newText);
         }
      }

      this.activity.searchQueryChanged = false;
      return false;
   }

   @Override
   public final boolean onQueryTextSubmit(String query) {
      Intrinsics.checkNotNullParameter(query, "query");
      MainActivity activity = this.activity;
      if(!activity.searchQueryChanged) {
         BaseFragment fragment = activity.currentFragment;
         if(fragment != null) {
            fragment.onQueryChanged(query);
         }
      }

      this.activity.searchQueryChanged = false;
      return false;
   }
}
