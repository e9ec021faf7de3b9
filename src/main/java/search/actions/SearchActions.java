/*
 * Constants for a search intent action and its query extra; instances cannot be created.
 */
package search.actions;

import androidx.annotation.NonNull;

public class SearchActions {

    @NonNull
    public static final String ACTION_SEARCH = "com.google.android.gms.actions.SEARCH_ACTION";

    @NonNull
    public static final String EXTRA_QUERY = "query";


    private SearchActions() {
    }
}
