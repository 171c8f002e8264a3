package com.mm.android.easy4ip.settings.password;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.userlogin.LoginoutManager;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.settings.LoginOutTask;
import com.mm.buss.userlogin.UserLoginManager;
import com.mm.buss.userlogin.UserModifyPwdTask;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.logic.Logic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SettingsPasswordActivity extends BaseActivity implements UserModifyPwdTask.OnUserModifyPwdResultListener {
	@InjectView(R.id.old_password)
	private EditText mOld_password;
	@InjectView(R.id.new_password)
	private EditText mNew_password;
	@InjectView(R.id.again_password)
	private EditText mAgain_password;
        

	@InjectView(R.id.configuration)
	private ImageView mConfig;
	@InjectView(R.id.title_left)
	private ImageView mtitle_left;

	
	@InjectClickListener(R.id.title_left)
	private void onBackClick(View v) {
		finish();
	}

	@InjectClickListener(R.id.configuration)
	private void onConformClick(View v) {
		// Nothing is sent unless every local check passes, and the dialog opened here is closed
		// only in onUserModifyPwdResult.
		if (valid()) {
			showProgressDialog(R.string.common_msg_save_cfg, false);
			String userIP  = SharedPreferAppUtility.getUserAddress();
			UserLoginManager userlogin = new UserLoginManager();
			userlogin.userModifyPwd(userIP, mOld_password.getText().toString(), mNew_password.getText().toString(), this);
		}
	}

	/**
	 * Each instance keeps the field it watches so it can rewrite that field's text.
	 */
	private class GenericTextWatcher implements TextWatcher {

		private EditText mEditText;

		private GenericTextWatcher(EditText view) {
			this.mEditText = view;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Calling setText here fires onTextChanged again, but the second pass finds nothing to
			// strip, so the rewrite stops after one round. For "ab中" the field becomes "ab" and a
			// toast is shown.
			String editable = mEditText.getText().toString();
			String str = stringChineseFilter(editable);
			if (!editable.equals(str)) {
				mEditText.setText(str);
				showToast(R.string.common_msg_illeagl_chinese);
			}
			// The cursor goes to the end on every change, even after an edit made mid-text.
			mEditText.setSelection(mEditText.length());
		}

		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * 过滤中文
	 * 
	 * @throws PatternSyntaxException
	 */
	private static String stringChineseFilter(String str)
			throws PatternSyntaxException {

		String regEx = "[\u4E00-\u9FA5]";

		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	/**
	 * The checks run in order and stop at the first failure, focusing that field and showing its
	 * message.
	 */
	private boolean valid() {

		String old = mOld_password.getText().toString();
		String newp = mNew_password.getText().toString();
		String again = mAgain_password.getText().toString();
		String userPwd = Logic.instance().getUserPwd();

		// The old password is compared locally with the one held by Logic.
		if (!old.equals(userPwd)) {
			mOld_password.requestFocus();
			showToast(R.string.me_password_wrong);
			return false;
		}

		// A five-character password such as "abc12" fails here, while six characters pass.
		if (newp.length() < 6) {
			mNew_password.requestFocus();
			showToast(R.string.me_password_tooshort);
			return false;
		}

		if (!newp.equals(again)) {
			mAgain_password.requestFocus();
			showToast(R.string.me_password_different);
			return false;
		}

		return true;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the injected fields are read right after
		// it, so they must be filled by then.
		setContentView(R.layout.me_password);
		super.onCreate(savedInstanceState);

		mOld_password.addTextChangedListener(new GenericTextWatcher(mOld_password));
		mNew_password.addTextChangedListener(new GenericTextWatcher(mNew_password));
		mAgain_password.addTextChangedListener(new GenericTextWatcher(mAgain_password));

		mOld_password.setCustomSelectionActionModeCallback(new GenericCopyPatse());
		mNew_password.setCustomSelectionActionModeCallback(new GenericCopyPatse());
		mAgain_password.setCustomSelectionActionModeCallback(new GenericCopyPatse());
		
		mOld_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mNew_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mAgain_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		mOld_password.setTypeface(Typeface.DEFAULT);
		mNew_password.setTypeface(Typeface.DEFAULT);
		mAgain_password.setTypeface(Typeface.DEFAULT);

	}

	/**
	 * Returning false from onCreateActionMode keeps the selection action mode from starting, so no
	 * copy, cut or paste menu appears on these fields.
	 */
	private class GenericCopyPatse implements ActionMode.Callback {

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {

		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
	};

	@Override
	public void onUserModifyPwdResult(int result) {
		// A result that arrives after the activity has begun finishing is dropped without touching
		// the dialog or views.
		if (isFinishing()) {
			return;
		}
		hindProgressDialog();
		if (result == 0) {
			// The new password is read back from the field, so it must still hold the value that
			// was sent.
			Logic.instance().setUserPwd(mNew_password.getText().toString());
			showToast(R.string.common_msg_save_cfg_success);	
			new LoginOutTask(null).execute(new String[] {});
			
			SharedPreferAppUtility.setHasModifyPassword(true);
			if(LoginoutManager.getLoginListener() != null){
				//密码修改，退出登录 不自动登录
				 SharedPreferAppUtility.setAutoLoginInfo(false, SharedPreferAppUtility.getUserAddress(), "");							
				 LoginoutManager.getLoginListener().onLoginout(true);
			}
			setResult(100);
			finish();
		}else{
			// The typed values stay in place for another try.
			showToast(R.string.common_msg_save_cfg_failed);	
		}
		
	}

}
