/*
 * Base class for the local-file grid screens: it shows a sticky-header grid backed by a
 * StickyLocalAdapter and handles selection, edit mode, the export popup and the title buttons. A
 * subclass must call bindAdapter before onCreate. onCreateView then wires the title buttons, the
 * back key, the export popup, the grid and the action bar. Edit mode is stored in the adapter and
 * read back through getEditMode. Clicks, long presses and the select-all button change the
 * adapter's selection and then update the action bar buttons and the select-all button to match.
 * The is_show_popup flag decides whether back and pause cancel an export.
 */
package com.mm.android.easy4ip.settings.localfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.mm.android.StickyGridHeadersGridView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.localfile.adapter.StickyLocalAdapter;
import com.mm.android.easy4ip.settings.localfile.ui.ExportPopWindow;
import com.mm.android.easy4ip.settings.localfile.ui.FileActionBar;
import com.mm.buss.dav2mp4.ExportVideoTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.baseClass.BaseImageLoader;
import com.mm.common.utility.FlurryUtility;
import com.mm.common.utility.UIUtility;

import java.util.ArrayList;

/**
 * Subclasses supply gotoDetail and may override the action-bar callbacks, which do little or
 * nothing here.
 */
public abstract class GridBaseFragment extends BaseFragment implements
		FileActionBar.OnActionBarClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		StickyLocalAdapter.OnDataSetEmptyChanged, AbsListView.OnScrollListener {

	protected StickyGridHeadersGridView mGrid;
	protected FileActionBar mActionBar;
	protected View mRoot;
	protected StickyLocalAdapter mAdapter;
	protected ArrayList<String> mInputData;
	protected ArrayList<String> mInputThumbData;
	protected GridViewEventListener mListener;
	protected ExportPopWindow mExportPop;
	protected ExportVideoTask mExportTask;
	/**
	 * True while the export popup is showing; the back key and onPause read it to decide whether
	 * to cancel the export.
	 */
	protected boolean is_show_popup = false;
	
	protected Button mTitleLeftBtn;
	protected Button mTitleRigheBtn;
	protected Button mTitleSelectAll;

	/**
	 * Must run before onCreate, which throws if no adapter is bound; it also registers this
	 * fragment for the adapter's empty-state callback.
	 */
	protected void bindAdapter(StickyLocalAdapter adapter) {
		mAdapter = adapter;
		mAdapter.setDataSetEmptyListener(this);
	}

	/**
	 * Expects mExportTask and mExportPop to be set. Clearing the flag lets the next back press
	 * fall through to the edit-mode handling.
	 */
	protected void cancelExportTask() {
		mExportTask.cancelTask();
		mExportPop.dismiss();
		is_show_popup = false;
	}

	protected abstract void gotoDetail(int position);

	/**
	 * The title buttons are looked up in the parent fragment's view, not mRoot, so the parent's
	 * view must already exist when onCreateView calls this.
	 */
	protected void initTitle() {
		mTitleSelectAll = (Button) getParentFragment().getView()
				.findViewById(R.id.settings_localfile_selectall);
		mTitleLeftBtn = (Button) getParentFragment().getView()
				.findViewById(R.id.settings_localfile_back);
		mTitleRigheBtn = (Button) getParentFragment().getView()
				.findViewById(R.id.settings_localfile_manage);

		// The button's selected state shows whether everything is selected; each press flips it
		// and applies the new value to the adapter.
		mTitleSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTitleSelectAll.isSelected()) {
					onSelectAllClick(false);
					mTitleSelectAll.setSelected(false);
				} else {
					onSelectAllClick(true);
					mTitleSelectAll.setSelected(true);
				}
			}
		});

		mTitleRigheBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (getEditMode()) {
					setEditMode(false);
				} else {
					setEditMode(true);
				}
			}
		});
	}

	/**
	 * Hides the grid whenever the adapter reports that it has no items, and shows it again once
	 * items return.
	 */
	@Override
	public void isDataSedEmpty(boolean isEmpty) {
		if (isEmpty) {
			mGrid.setVisibility(View.GONE);
		} else {
			mGrid.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActionDelete() {
	}

	@Override
	public void onActionExport() {
		
	}

	@Override
	public void onActionShare() {
		FlurryUtility.logEvent(getActivity(), "localfile_softkey_share_n");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Posts message 204 with the "is_port" flag to the activity, addressed to the main_fragment
	 * container.
	 */
	private void sendMsgToActivity(boolean isPort) {
		Bundle data = new Bundle();
		data.putBoolean("is_port",isPort);
		sendToActivity(204, data,
				R.id.main_fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enforces the bindAdapter-before-onCreate order, because onCreateView and getEditMode
		// rely on mAdapter.
		if (mAdapter == null) {
			throw new RuntimeException(
					"GridLocalFragment should bind Adapter before onCreate");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.localfile_grid_fragment, null);
		initTitle();
		// Returning true consumes the back press. The listener first cancels a visible export,
		// then leaves edit mode, and only otherwise returns false so default back handling runs.
		setOnBackKeyLister(new BaseFragment.onKeyDownLister() {

			@Override
			public boolean onBackPressed() {
				if (is_show_popup) {
					cancelExportTask();
				} else {
					if (getEditMode()) {
						setEditMode(false);
					} else {
						return false;
					}
				}
				return true;
			}
		});

		mExportPop = new ExportPopWindow(getActivity());
		mExportPop.setOnCloseClickListener(new ExportPopWindow.onCloseClickListener() {

			@Override
			public void onCloseClick() {
				cancelExportTask();
			}
		});

		mGrid = (StickyGridHeadersGridView) mRoot.findViewById(R.id.grid);
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
		mGrid.setOnItemLongClickListener(this);
		mGrid.setOnScrollListener(this);
		mGrid.setHeadersIgnorePadding(true);
		// Applies the empty state to an adapter that already has no items when the view is built.
		if (mAdapter.getCount() == 0) {
			mGrid.setVisibility(View.GONE);
		}

		mActionBar = (FileActionBar) mRoot.findViewById(R.id.action_bar);
		mActionBar.setActivity(getActivity());
		mActionBar.setOnActionBarClickListener(this);
		// The action bar buttons are enabled only when at least one item is selected.
		mActionBar.setBtnState(mAdapter.isHaveSelected());

		return mRoot;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the back listener so it stops acting on the views of a destroyed fragment.
		setOnBackKeyLister(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode a tap toggles that item's selection instead of opening it.
		if (mAdapter.getEditMode()) {
			mAdapter.changeItemSelect(position);
			mActionBar.setBtnState(mAdapter.isHaveSelected());

			// For example, tapping the last unselected item of five makes isAllSelected true, so
			// select-all is applied and its button is marked selected. Any other tap clears the
			// button's selected state.
			if (mAdapter.isAllSelected()) {
				onSelectAllClick(true);
				mTitleSelectAll.setSelected(true);
			} else {
				mTitleSelectAll.setSelected(false);
			}
		} else if (!UIUtility.isFastDoubleClick()) {
			gotoDetail(position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The long press toggles edit mode through the listener and toggles the pressed item.
		// Without a listener nothing changes, but the press is still consumed so that no click
		// follows it.
		if (mListener != null) {
			mListener.onChangeEditMode(!getEditMode());
			mAdapter.changeItemSelect(position);
			mActionBar.setBtnState(mAdapter.isHaveSelected());
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mActionBar != null) {
			mActionBar.hideAlerDialog();
		}

		// Leaving the screen aborts a running export and closes its popup.
		if (is_show_popup) {
			cancelExportTask();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws the grid on return so any change to the shared path lists shows up.
		mAdapter.notifyDataSetChanged();
		sendMsgToActivity(false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses during a fling and resumes when scrolling stops; a touch scroll
		// leaves the loader as it is.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			BaseImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			BaseImageLoader.pause();
			break;
		default:
			break;
		}
	}
  
	/**
	 * Applies one value to every item; the action bar state follows that value directly, without
	 * counting the selections.
	 */
	public void onSelectAllClick(boolean select) {
		mActionBar.setBtnState(select);
		mAdapter.changeAllSelect(select);
		mAdapter.notifyDataSetChanged();
	}


	public void setEditMode(boolean edit) {
		mTitleSelectAll.setSelected(false);
		// Entering edit mode on an empty grid changes nothing except clearing select-all; leaving
		// edit mode always goes ahead.
		if (mAdapter.getCount() != 0 || edit != true) {
			if (mActionBar != null) {
				mActionBar.setVisibility(edit ? View.VISIBLE : View.GONE);
				mActionBar.setBtnState(false);
			}

			if (mAdapter != null) {
				mAdapter.setEditMode(edit);
			}

			if (edit) {
				mTitleLeftBtn.setVisibility(View.GONE);

				mTitleSelectAll.setVisibility(View.VISIBLE);
				mTitleRigheBtn
						.setBackgroundResource(R.drawable.common_title_close);

			} else {
				// Leaving edit mode also clears every selection, so no items stay marked the next
				// time edit mode is entered.
				onSelectAllClick(edit);

				mTitleLeftBtn.setVisibility(View.VISIBLE);
				mTitleSelectAll.setVisibility(View.GONE);
				mTitleRigheBtn
						.setBackgroundResource(R.drawable.mydevice_alledit_selector);
			}
		}

	}

	/**
	 * Returns false when no adapter is bound, so callers see view mode.
	 */
	public boolean getEditMode() {

		if (mAdapter == null) {
			Log.e("GridLocalFragment", "adapter is null");
			return false;
		}
		return mAdapter.getEditMode();
	}

	public void setGridViewEventListener(GridViewEventListener listener) {
		mListener = listener;
	}
	
	/**
	 * Replaces the content in the parent's container and adds the change to the back stack.
	 * Committing with possible state loss lets this run even after the activity has saved its
	 * state.
	 */
	public void switchContent(Fragment fragment) {
		FragmentTransaction ft = getParentFragment()
				.getChildFragmentManager().beginTransaction();
		ft.replace(R.id.settings_localfile_fragmentcontent, fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Implemented by the host, which decides whether to switch edit mode when an item is
	 * long-pressed.
	 */
	public interface GridViewEventListener {
		public void onChangeEditMode(boolean currentMode);
	}

}
