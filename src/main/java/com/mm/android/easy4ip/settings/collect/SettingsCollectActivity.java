/*
 * Lists the user's favorite groups and handles adding, renaming and deleting them. A tap opens the
 * channel list of that group, and a long press stores the row's group in mCurGroup and shows a
 * rename/delete popup. The add and rename actions share one edit dialog, and mMode decides which
 * task the confirm button starts. Each task reports back through a listener callback. Add and
 * rename then reload the whole group list from GroupManager, and delete removes the one group.
 * Pull-to-refresh asks CollectModal for the first page, and the result arrives in
 * groupDataFromNet.
 */
package com.mm.android.easy4ip.settings.collect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.collect.adapter.CollectAdapter;
import com.mm.android.easy4ip.settings.collect.modal.CollectModal;
import com.mm.android.easy4ip.settings.common.CommonSearchActivity;
import com.mm.android.easy4ip.settings.settingsinterface.ISettingsModal;
import com.mm.android.easy4ip.settings.settingsinterface.SettingsObserver;
import com.mm.buss.settings.DeleteFavoritesTask;
import com.mm.buss.settings.ModifyFavoriteTask;
import com.mm.buss.settings.UploadFavoriteTask;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.common.utility.UIUtility;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.Group;
import com.mm.db.GroupManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsCollectActivity extends BaseActivity implements
		TitleClickListener, UploadFavoriteTask.OnUploadFavoriteListener, DeleteFavoritesTask.OnDeleteFavoritesListener,
		ModifyFavoriteTask.OnModifyFavoriteListener, PullToRefreshBase.OnRefreshListener<ListView>, SettingsObserver<List<Group>>{
	
	@InjectView(R.id.settings_collect_title)
	private CommonTitle mTitle;			//标题组件

	@InjectView(R.id.settings_collect_no_item)
	private ImageView mNoItemImageView;	//当改用户组内无数据时，显示的图片
	
	@InjectView(R.id.settings_collect_list)
	private PullToRefreshListView mPtrListView;	//PullToRefreshListView组件
	
	private ListView mListView;
	/**
	 * Group picked by the last tap or long press; rename and delete act on it.
	 */
	private Group mCurGroup;

	private Dialog mDialog;
	private View mView;
	private EditText mEdit;
	private String addingGroupName;
	/**
	 * Set by showDialog and read by dealWithConfirm to choose between creating a group and
	 * renaming mCurGroup.
	 */
	private int mMode;
	private static final int MODE_NORMAL = 0;
	private static final int MODE_FOR_ADD = 1;
	private static final int MODE_FOR_RENAME = 2;
	private CollectAdapter mAdapter;
	private List<Group> mGroups;
	
	private PopupWindow mLongClickWindow;
	private ISettingsModal<List<Group>> mModal;
	/**
	 * Page size passed to the modal when refreshing.
	 */
	public static final int NUMSPERPAGE = 50;
    
	/**
	 * 底部弹出添加相关菜单
	 */
	@SuppressWarnings("deprecation")
	private void initPopWindow() {
		View contentView = View.inflate(this, R.layout.me_collect_rename_delete, null);
		// The popup covers the whole screen; the "outside" layout inside it dismisses it when
		// tapped.
		mLongClickWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// A background drawable lets outside touches dismiss the popup.
		mLongClickWindow.setBackgroundDrawable(new BitmapDrawable());

		mLongClickWindow.setOutsideTouchable(true);
		Button rename = (Button) contentView.findViewById(R.id.rename);
		RelativeLayout outside = (RelativeLayout) contentView.findViewById(R.id.outside);
		outside.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mLongClickWindow.dismiss();
			}
		});
		rename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLongClickWindow.dismiss();
				showDialog(R.string.me_collect_dialog_title_rename, null, MODE_FOR_RENAME);
			}
		});

		Button collect = (Button) contentView.findViewById(R.id.delete);
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLongClickWindow.dismiss();
				showDeleteAndCancelDialog(SettingsCollectActivity.this,
						R.string.common_msg_del_confirm,
						new MyAlertDialog.OnClickListener() {
							@Override
							public void onClick(MyAlertDialog dialog, int which) {
								dialog.cancel();
						    	//删除收藏夹调用
								new DeleteFavoritesTask(SettingsCollectActivity.this,mCurGroup.getGroupName()).execute();
								showProgressDialog(getResources().getString(R.string.common_msg_isdelete), false);
							}
						});
			}
		});
	}
	
	private void initTitle() {
		mTitle.setTitleText(getResources().getString(R.string.me_collect_title));
		mTitle.setLeftListener(this);
		mTitle.setRightListener(this);
		mTitle.setRightIcon(R.drawable.common_add_selector);
		mTitle.setRightVisibility(View.VISIBLE);
	}

	private void initViewElement() {
		initTitle();
		mModal = new CollectModal();
		mModal.attach(this);
		
		// 初始化PullToRefreshListView
		mListView = mPtrListView.getRefreshableView();
		mPtrListView.setOnRefreshListener(this);
		
		mListView.setAdapter(mAdapter);
				
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The list's position counts one row above the first group, so position 1 maps to
				// adapter item 0.
				mCurGroup = mAdapter.getItem(arg2-1);
				mLongClickWindow.showAtLocation(arg1, Gravity.BOTTOM, 0, 0);
				return true;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mCurGroup = mAdapter.getItem(arg2-1);
				Intent intent = new Intent();
				intent.setClass(SettingsCollectActivity.this,
						SettingsCollectChannelListActivity.class);
				intent.putExtra("groupname", mCurGroup.getGroupName());
				startActivity(intent);
			}
		});
		initPopWindow();
		setNOItemImageView();
	}
	
	/*
	 * 初始化数据
	 */
	private void initData() {
		mGroups = GroupManager.instance().getAllGroups();
		mAdapter = new CollectAdapter(R.layout.me_collect_item_layout, mGroups, this);
	}
	
	/**
	 * 设置当前组内是否有组件
	 */
	private void setNOItemImageView() {
		if (mGroups.size() <= 0) {
			mNoItemImageView.setVisibility(View.VISIBLE);
		} else {
			mNoItemImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			if (UIUtility.isFastDoubleClick()) {
				return;
			} else {
				showDialog(R.string.me_collect_dialog_title_add, null, MODE_FOR_ADD);
			}
			break;
		default:
			break;
		}
	}

	
	@InjectClickListener(2131099869)
	private void search(View v) {
		Intent intent = new Intent();
		intent.putExtra("type", "collect");
		intent.setClass(this, CommonSearchActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.common_search_portrait_enter, R.anim.common_search_portrait_exit);
	}
	
	/**
	 * 函数功能：显示弹出窗口，以便添加或修改分组。
	 * @param titleID 显示标题。
	 * @param stringName 显示组名称。
	 * @param mode 窗口属性，添加或修改。
	 */
	private void showDialog(int titleID, String stringName, int mode) {
		mMode = mode;
		mView = LayoutInflater.from(this).inflate(R.layout.me_collect_diaolog_layout, null);
		// A fresh view and dialog are built on every call, and mEdit is repointed to the new
		// field.
		mDialog = new AlertDialog.Builder(this, R.style.myDialog).create();
		mDialog.show();
		// Clearing this flag lets the soft keyboard show for the EditText placed into the
		// AlertDialog's window.
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mDialog.getWindow().setContentView(mView);
		// Without cancel-on-back, the dialog closes only through the confirm or cancel buttons.
		mDialog.setCancelable(false);
		TextView dialogTitle = ((TextView) mView.findViewById(R.id.dialog_title));
		dialogTitle.setText(getString(titleID));

		mEdit = ((EditText) mView.findViewById(R.id.dialog_edit));
		// A null name, as both callers pass, leaves the field empty, so renaming starts from a
		// blank name.
		if (stringName != null) {
			mEdit.setText(stringName);
		}
		mEdit.addTextChangedListener(new GenericTextWatcher(mEdit));
		TextView mConfirmButton = (TextView) mView.findViewById(R.id.confirm_btn);
		TextView mCancelButton = (TextView) mView.findViewById(R.id.cancel_btn);
		
		mConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dealWithConfirm(v);
			}
		});
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dealWithCancel(v);
			}
		});
	}

	//处理编辑对话框的确定操作
	@SuppressWarnings("deprecation")
	private void dealWithConfirm(View v) {
		//分组数目最大为300组
		if(mMode == MODE_FOR_ADD && GroupManager.instance().getAllGroups().size() >= 300){
			showToast(R.string.preview_add_300_groups);
			hideKeyboard(v);
			mDialog.dismiss();
			return;
		}
		//添加名字规范化过滤条件
		addingGroupName = mEdit.getText().toString();
		// The name is trimmed first, so a name of only spaces counts as empty and closes the
		// dialog with a prompt.
		addingGroupName = addingGroupName.trim();
		if (addingGroupName.isEmpty()) {
			showToast(R.string.me_collect_dialog_empty_prompt);
			hideKeyboard(v);
			mDialog.dismiss();
			return;
		}
		// 添加新收藏夹
		if (mMode == MODE_FOR_ADD) {
			// When the name check fails, only the repeat-name toast shows and the dialog stays
			// open for correction.
			if(GroupManager.instance().volidateGroupName(addingGroupName)){
				hideKeyboard(v);
				mDialog.dismiss();
				//添加分组调用
				JSONObject favoritesInfo = new JSONObject();
				try {
					// A new group is uploaded with an empty Content array; channels are added to
					// it later on the channel screen.
					favoritesInfo.put("Content", new JSONArray());
					showProgressDialog(R.string.me_collect_adding_group, false);
					new UploadFavoriteTask(this,addingGroupName,favoritesInfo.toString()).execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				showToast(R.string.me_collect_dialog_repeat_prompt);
			}
		}else if(mMode == MODE_FOR_RENAME){
			if(GroupManager.instance().volidateGroupName(addingGroupName)){
				hideKeyboard(v);
				mDialog.dismiss();
				showProgressDialog(R.string.me_collect_renaming_group, false);
				// Sends the old name of mCurGroup and the new name; onModifyFavorite reloads the
				// list afterwards.
				new ModifyFavoriteTask(this,mCurGroup.getGroupName(),addingGroupName).execute();
			}else{
				showToast(R.string.me_collect_dialog_repeat_prompt);
			}
		}
	}
	
	//处理编辑对话框的取消操作
	@SuppressWarnings("deprecation")
	private void dealWithCancel(View v) {
		// Cancel resets the mode, so a later confirm cannot reuse a stale add or rename choice.
		mMode = MODE_NORMAL;
		hideKeyboard(v);
		mDialog.dismiss();
	}
	
	
	private void hideKeyboard(View v) {
		InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	    
	/**
	 * 监听输入框内的输入内容
	 *
	 */
    private class GenericTextWatcher implements TextWatcher {
        private EditText mEditText;
        
        private GenericTextWatcher(EditText view) {
            mEditText = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
           
        }

        @Override
        public void beforeTextChanged(CharSequence c, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-filters the whole text on every change. Setting the filtered text fires this
            // method again, but the second pass finds nothing to remove and stops.
            String filterStr = mEditText.getText().toString();
            String filtered = stringFilter(filterStr);
            if(!filterStr.equals(filtered)){
            	mEditText.setText(filtered);
            	SettingsCollectActivity.this.showToast(R.string.common_msg_illeagl_unicode);
            }
            // Moves the caret to the end, because setText would otherwise reset it.
            mEditText.setSelection(mEditText.length());
        }
    }
    
    //过滤非法输入
    private static String stringFilter(String str)throws PatternSyntaxException {     
        // Each character that matches this class is removed from the input.
        String regEx="[`~!#$%^&*+=|{}()':;'@,\\[\\]<>/?~\ufffd\ufffd#\ufffd\ufffd%??&*\ufffd\ufffd\ufffd\ufffd\\-\\-+|{}\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]";     
        Pattern   p   =   Pattern.compile(regEx);    
        Matcher   m   =   p.matcher(str);     
        return   m.replaceAll("");     
   }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_collect_layout);
		super.onCreate(savedInstanceState);
		//数据初始化需在方法initViewElement()
		//调用之前。
		initData();
		// initViewElement gives mAdapter to the list and reads mGroups.size(), and initData
		// creates both.
		initViewElement();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this observer and shuts the modal down, so no refresh result is delivered to a
		// destroyed activity.
		mModal.remove(this);
		((CollectModal)mModal).exit();
	}

	@Override
	public void OnDeleteFavorites(int state) {
		hindProgressDialog();
		if(state == 0){
			// The group is dropped from the shown list and then from the database by its name.
			mGroups.remove(mCurGroup);//删除成功刷新列表
			GroupManager.instance().delGroupByName(mCurGroup.getGroupName());
			mAdapter.notifyDataSetChanged();
			setNOItemImageView();
		}else{
			showToast(R.string.me_collect_delete_failed);
		}
	}

	@Override
	public void onModifyFavorite(int state) {
		hindProgressDialog();
		if(state == 0){
			// Clearing and refilling keeps the same list object the adapter was built with, so
			// notifyDataSetChanged sees the new content.
			mGroups.clear();
			List<Group> groups = GroupManager.instance().getAllGroups();
			mGroups.addAll(groups);
			mAdapter.notifyDataSetChanged();
		}else{
				showToast(R.string.me_collect_rename_group_failed);
		}
	}

	@Override
	public void onUploadFavorite(int state) {
		hindProgressDialog();
		if(state == 0)
		{
			mGroups.clear();
			List<Group> groups = GroupManager.instance().getAllGroups();
			mGroups.addAll(groups);
			mAdapter.notifyDataSetChanged();
			setNOItemImageView();
		}
		else{
			showToast(R.string.me_collect_new_failed);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the first page, offset 0 with 50 groups; the data arrives in groupDataFromNet
		// and errors arrive in fail.
		mModal.fetchDataFromNet(0, NUMSPERPAGE);
	}

	@Override
	public void deviceDataFromDB(List<Group> result) {
		
	}

	@Override
	public void deviceDataFromNet(List<Group> result) {
		
	}

	@Override
	public void groupDataFromDB(List<Group> result) {
		
	}

	@Override
	public void groupDataFromNet(List<Group> result) {
		// The network result replaces the shown groups in place and ends the pull-to-refresh
		// animation.
		mGroups.clear();
		mGroups.addAll(result);
		mAdapter.notifyDataSetChanged();
		mPtrListView.onRefreshComplete();
		setNOItemImageView();
	}

	@Override
	public void fail(String errorMsg) {
		showToast(errorMsg);
		// Ends the refresh animation only if one is running, because fail can also follow a
		// request made without a pull.
		if(mPtrListView.isRefreshing()){
			mPtrListView.onRefreshComplete();
		}
	}
}
