/*
 * Sets up a recent-query suggestions provider under its authority, saving each submitted search
 * query so later searches can suggest it.
 */
package in.talvetia.business.Util;

import android.content.SearchRecentSuggestionsProvider;

public class ItemSearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "in.talvetia.business.Util.ItemSearchSuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public ItemSearchSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
