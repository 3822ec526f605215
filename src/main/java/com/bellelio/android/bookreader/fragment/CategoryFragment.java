/*
 * Fetches the category list on a pool thread and shows it in the inherited list view, with an
 * extra "all" row at position 0. That row's count is the sum of every category's count. load
 * starts a LoadCategoryListTask, whose onPostExecute builds a CategoryListAdapter and a click
 * listener. The listener stores the tapped position in selectedItem and opens SubjectActivity with
 * a title, URL and ID. The adapter reads selectedItem to highlight that row, and onStart redraws
 * the rows so the highlight shows after returning.
 */
package com.bellelio.android.bookreader.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.SubjectActivity;
import com.bellelio.android.bookreader.data.CategoryModel;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;

import java.util.ArrayList;

public class CategoryFragment extends ItemListFragment {
	private CategoryListAdapter adapter;
	/**
	 * -1 matches no row position, so no row is highlighted until the first click.
	 */
	private int selectedItem = -1;

	@Override
	protected void load(final int newPage) {
		// newPage is not used; every call requests the whole category list from the same URL.
		new LoadCategoryListTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						Constants.CATEGORIES_URL);
	}

	class LoadCategoryListTask extends
			AsyncTask<String, Void, ArrayList<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myOnPreExecute();
		}

		@Override
		protected ArrayList<Object> doInBackground(String... params) {
			String url = params[0];
			return DataManager.getModelList(url, ModelXMLHandler.MODEL_CATEGORY);
		}

		protected void onPostExecute(final ArrayList<Object> result) {
			super.onPostExecute(result);
			hideProgressBar();
			// A null list goes to the inherited myOnPostExecute and no adapter is built, so
			// adapter stays null and onStart skips its refresh.
			if (result == null) {
				myOnPostExecute();
			} else {
				adapter = new CategoryListAdapter(result);
				absLv.setAdapter(adapter);
				absLv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
						selectedItem = position;
						String subjectTitle;
						String subjectUrl;
						// Stays 0 for the "all" row. Category rows parse mCatCode, which throws
						// NumberFormatException if the code is not an integer string.
						int subjectID = 0;
						// Position 0 is the extra row, and getItem returns null for it, so it must
						// be handled before any cast or field access.
						if (position == 0) {
							subjectTitle = getResources().getString(
									R.string.all);// 全部
							subjectUrl = Constants.ALL_BOOKS_URL;
						} else {
							// getItemAtPosition goes through getItem, which shifts by one:
							// position 3 reads categoryList index 2.
							CategoryModel model = (CategoryModel) parent
									.getItemAtPosition(position);
							subjectUrl = Constants.CATEGORY_BOOKS_URL;
							subjectID = Integer.parseInt(model.mCatCode);
							subjectTitle = model.mName;
						}
						Intent intent = new Intent(context, SubjectActivity.class);
						intent.putExtra("subjectTitle", subjectTitle);
						intent.putExtra("subjectUrl", subjectUrl);
						intent.putExtra("subjectID", String.valueOf(subjectID));
						startActivity(intent);
					}
				});
			}
		};
	}

	private class CategoryListAdapter extends BaseAdapter {
		/**
		 * Filled once in the constructor and shown as the count of the "all" row; categories with
		 * counts 10, 5 and 7 give 22.
		 */
		private int sum = 0;
		private ArrayList<Object> categoryList;

		public CategoryListAdapter(ArrayList<Object> categoryList) {
			this.categoryList = categoryList;
			for (Object object : categoryList) {
				CategoryModel categoryModel = (CategoryModel) object;
				sum += categoryModel.mSum;
			}
		}

		@Override
		public int getCount() {
			// One more than the list for the leading "all" row, so an empty list still shows one
			// row.
			return categoryList.size() + 1;
		}

		@Override
		public CategoryModel getItem(int position) {
			return position == 0 ? null : (CategoryModel) categoryList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row brings its holder in its tag; only new rows are inflated and have
			// their views looked up.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.category_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setCategoryItem(position, holder);
			return convertView;
		}

		private void setCategoryItem(int position, ViewHolder holder) {
			CategoryModel model;
			if (position == 0) {
				holder.nameTextView.setText(R.string.all);
				holder.countTextView.setText(String.valueOf(sum));
			} else {
				model = getItem(position);
				holder.nameTextView.setText(model.mName);
				holder.countTextView.setText(String.valueOf(model.mSum));
			}
			// Both branches set background and text color because a recycled row keeps the styling
			// of the row it showed before.
			if (position == selectedItem) {
				holder.baseView.setBackgroundResource(R.drawable.selector_category);
				holder.nameTextView.setTextColor(getResources().getColor(R.color.red));
			} else {
				holder.baseView.setBackgroundResource(R.drawable.my_list_selector);
				holder.nameTextView.setTextColor(getResources().getColor(android.R.color.black));
			}
		}
	}

	@Override
	protected void setEmptyTip(TextView tipTextView) {
		tipTextView.setText(getResources().getString(R.string.category_list_empty));
	}

	static class ViewHolder {
		private TextView nameTextView;
		private TextView countTextView;
		private View baseView;

		public ViewHolder(View convertView) {
			baseView = convertView;
			nameTextView = (TextView) convertView.findViewById(R.id.tv_name_category_item);
			countTextView = (TextView) convertView.findViewById(R.id.tv_count_category_item);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// adapter is null until the first successful load. The refresh repaints rows so the
		// highlight follows selectedItem when the fragment becomes visible again.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
