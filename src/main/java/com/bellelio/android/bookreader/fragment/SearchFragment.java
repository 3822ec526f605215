/*
 * Hosts a SearchView above a child container that first shows hot search keywords and can then
 * show a result list for a query. Results are pushed onto the child back stack under one tag, so
 * clearing the search text pops them and the hot keywords show again. Choosing a hot keyword goes
 * through showHotKeyWordSearchResult, which fills in the search box and submits it.
 */
package com.bellelio.android.bookreader.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.bellelio.android.bookreader.R;

public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener {
	private static final String TAG_SEARCH_RESULT = "searchResult";
	private SearchView searchView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added once, before any view exists; R.id.fl_container must be in the inflated layout
		// when the transaction runs. On recreation the child manager restores it.
		if (savedInstanceState == null) {
			showHot();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search, container, false);
		initSearchView(v);
		return v;
	}

	private void initSearchView(View v) {
		searchView = (SearchView) v.findViewById(R.id.searchView);
		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		// Binds the view to the searchable configuration of the host activity, so a submitted
		// query is sent to that activity as a search.
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getActivity().getComponentName()));
		searchView.setSubmitButtonEnabled(true);
		searchView.setOnQueryTextListener(this);
	}

	private void showHot() {
		getChildFragmentManager().beginTransaction()
				.add(R.id.fl_container, new HotSearchFragment()).commit();
	}

	public void showSearchResult(String query) {
		Fragment fragment = new SearchResultFragment();
		Bundle args = new Bundle(1);
		args.putString(SearchResultFragment.ARGUMENT_QUERY, query);
		fragment.setArguments(args);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_container, fragment)
				.addToBackStack(TAG_SEARCH_RESULT).commit();
	}

	public void showHotKeyWordSearchResult(String query) {
		// Passing true submits the text, as if the user had pressed the submit button.
		searchView.setQuery(query, true);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false lets the SearchView carry out its default submit action.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (TextUtils.isEmpty(newText)) {
			// The inclusive pop removes the result entry and anything added after it. When that
			// entry is not on the stack, nothing is popped.
			getChildFragmentManager().popBackStackImmediate(TAG_SEARCH_RESULT,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		return false;
	}
}
