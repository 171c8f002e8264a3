/*
 * Lets the user pick from a list of CommonSpinnerItem options passed in the intent, in single- or
 * multi-select mode. The choice goes back to the caller through setResult, with the EVENTID extra
 * echoed back beside the selection. In single mode a tap checks one row and returns RESULT_OK at
 * once. Leaving without a tap returns RESULT_CANCELED. In multi mode taps toggle rows, and leaving
 * returns RESULT_OK with the checked indexes. Check states survive re-creation through the
 * adapter's saved-state constructor, which must run before initDate.
 */
package com.mm.android.easy4ip.settings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.common.adapter.CommonSpinnerAdapter;
import com.mm.android.easy4ip.settings.common.adapter.CommonSpinnerItem;
import com.mm.common.baseClass.BaseActivity;

import java.util.ArrayList;

/**
 * value页面
 * 
 */
public class CommonSpinnerActivity extends BaseActivity {

	/**
	 * Intent and result keys; ITEM_SELECTED carries an int in single mode and an Integer list in
	 * multi mode.
	 */
	public static final String ITEMS = "items";
	public static final String TITLE = "title";
	public static final String EVENTID = "eventId";
	public static final String ITEM_SELECTED = "item_selected_ids";
	public static final String MUTSELECT = "isMutSelect";

	/**
	 * Index returned in single mode; it starts as the last pre-checked item, or 0.
	 */
	private int mSelectIndex;
	/**
	 * Indexes returned in multi mode, in the order they were checked.
	 */
	private ArrayList<Integer> mSelectIndexes = new ArrayList<Integer>();
	private ArrayList<CommonSpinnerItem> mItems;
	
	private String mTitle;
	private String mEnventId;

	private ListView mListView;
	private CommonSpinnerAdapter mAdapter;

	private boolean mIsMutSelect;

	@SuppressWarnings("unchecked")
	private void initDate() {
		mIsMutSelect = getIntent().getBooleanExtra(MUTSELECT, false);
		// A restored adapter keeps the check states chosen before the activity was re-created.
		mItems = (ArrayList<CommonSpinnerItem>) (mAdapter != null ? mAdapter.getItems()
				: getIntent().getSerializableExtra(ITEMS));
		mTitle = getIntent().getStringExtra(TITLE);
		mEnventId = getIntent().getStringExtra(EVENTID);
		
		// With no items both selections keep their defaults: index 0 and an empty list.
		if (mItems != null && mItems.size() > 0) {
			if (mIsMutSelect) {
				mSelectIndexes = getSeletedList();
			} else {
				mSelectIndex = getSelected();
			}
		}
		// The adapter is rebuilt over mItems, which after re-creation are the restored adapter's
		// items.
		mAdapter = new CommonSpinnerAdapter(mItems,
				CommonSpinnerActivity.this);
	}

	private void initTitle() {
		View titleLayout = findViewById(R.id.title_layout);
		TextView title = (TextView) titleLayout
				.findViewById(R.id.title_center);
		title.setText(mTitle);
		Button leftBtn = (Button) titleLayout.findViewById(R.id.title_left);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In multi mode leaving returns RESULT_OK with the current picks; in single mode
				// leaving without a tap is a cancel.
				if (mIsMutSelect) {
					goBackMut(RESULT_OK);
				} else {
					goBack(RESULT_CANCELED);
				}
			}
		});
		Button rightBtn = (Button) titleLayout.findViewById(R.id.title_right);
		rightBtn.setVisibility(View.GONE);
	}

	private void initViewElement() {
		initTitle();
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mIsMutSelect) {
					CommonSpinnerItem item = (CommonSpinnerItem) mAdapter
							.getItem(position);
					if (item.isChecked) {
						item.isChecked = false;

						// Boxed so the list removes by value, not by position: with indexes [1,
						// 3], tapping row 3 removes the value 3 rather than the element at index
						// 3.
						mSelectIndexes.remove(Integer.valueOf(position));

					} else {
						item.isChecked = true;
						mSelectIndexes.add(Integer.valueOf(position));
					}

					mAdapter.notifyDataSetChanged();
				} else {

					// Single mode checks only the tapped row and returns immediately.
					int count = mAdapter.getCount();
					for (int i = 0; i < count; i++) {
						CommonSpinnerItem item = (CommonSpinnerItem) mAdapter
								.getItem(i);
						if (i == position) {
							item.isChecked = true;
						} else {
							item.isChecked = false;
						}
					}
					mSelectIndex = position;
					goBack(RESULT_OK);
				}
			}
		});
	}

	// 跳转到前一个界面
	private void goBack(int result) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// On cancel this is still the initially checked index.
		bundle.putInt(ITEM_SELECTED, mSelectIndex);
		bundle.putString(EVENTID, mEnventId);
		intent.putExtras(bundle);
		setResult(result, intent);
		finish();
		overridePendingTransition(R.anim.activity_right_back,
				R.anim.activity_left_back);
	}

	// 跳转到前一个界面
	private void goBackMut(int result) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList(ITEM_SELECTED, mSelectIndexes);
		bundle.putString(EVENTID, mEnventId);
		intent.putExtras(bundle);
		setResult(result, intent);
		finish();
		overridePendingTransition(R.anim.activity_right_back,
				R.anim.activity_left_back);
	}

	/**
	 * Returns the last checked index, or 0 if none: with rows 1 and 3 checked it returns 3.
	 */
	public int getSelected() {
		int index = 0;
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).isChecked) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Indexes in ascending order; empty when nothing is checked.
	 */
	public ArrayList<Integer> getSeletedList() {
		ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).isChecked) {
				selectedIndexes.add(i);
			}
		}

		return selectedIndexes;
	}

	@Override
	public void onBackPressed() {
		if (mIsMutSelect) {
			goBackMut(RESULT_OK);
		} else {
			goBack(RESULT_CANCELED);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A saved state rebuilds the adapter first, so initDate takes items from it instead of
		// from the intent.
		if (null != savedInstanceState) {
			mAdapter = new CommonSpinnerAdapter(savedInstanceState,
					CommonSpinnerActivity.this);
		}

		setContentView(R.layout.common_list);
		initDate();

		initViewElement();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mAdapter is set by initDate during onCreate, so it is non-null here.
		mAdapter.onSaveInstanceState(outState);
	}
}
