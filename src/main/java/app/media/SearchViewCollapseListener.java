/*
 * Clears the search text whenever its menu item collapses, and lets the item expand and collapse
 * as usual.
 */
package app.media;

import android.view.MenuItem;
import android.widget.SearchView;

import checks.Preconditions;

public final class SearchViewCollapseListener implements MenuItem.OnActionExpandListener {

    public final SearchView searchView;

    public SearchViewCollapseListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        Preconditions.checkParameterNotNull(menuItem, "menuItem");
        // The false argument sets the text to empty without submitting it as a query; returning
        // true lets the collapse go ahead.
        searchView.setQuery("", false);
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        Preconditions.checkParameterNotNull(menuItem, "menuItem");
        return true;
    }

}
