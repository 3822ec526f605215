/*
 * Stores recent search queries for suggestions under a fixed authority, and the query-only mode
 * keeps one line per entry.
 */
package com.bellelio.android.bookreader.provider;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider{
	public static final String AUTHORITY = "com.mouee.dajia.provider.MySuggestionProvider";
	public static final int MODE = DATABASE_MODE_QUERIES;
	
	public MySuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
