/*
 * Lets the signed-in user change the account password and, on success, signs the user out and
 * returns to the login screen. The confirm button runs valid(), which checks the old password
 * against the password Logic holds locally, then passes the saved user address and both passwords
 * to UserLoginManager, with this activity as the listener. onUserModifyPwdResult then either
 * stores the new password, clears the saved auto-login password and starts LoginActivity, or picks
 * an error toast from the component API's last error code. While the user types, the new and
 * repeat fields strip CJK ideographs, and all three fields suppress the copy/paste menu.
 */
package com.mm.android.easy4ip.settings.localsetting;

import android.content.Intent;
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
import com.mm.android.easy4ip.userlogin.LoginActivity;
import com.mm.android.easy4ip.userlogin.LoginoutManager;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.settings.LoginOutTask;
import com.mm.buss.userlogin.UserLoginManager;
import com.mm.buss.userlogin.UserModifyPwdTask;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SettingsPasswordActivity extends BaseActivity implements UserModifyPwdTask.OnUserModifyPwdResultListener {
    @InjectView(R.id.title_left)
    private ImageView mtitle_left;
    
    @InjectView(R.id.configuration)
    private ImageView mConfig;
    @InjectView(R.id.old_password)
    private EditText mOld_password;
    @InjectView(R.id.new_password)
    private EditText mNew_password;
    @InjectView(R.id.again_password)
    private EditText mAgain_password;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        // The injected fields are used as soon as super.onCreate returns, so they must be bound by
        // then.
        setContentView(R.layout.me_password);
        super.onCreate(savedInstanceState);
        
        // Only the new and repeat fields get the ideograph filter; the old-password field is left
        // as typed.
        mNew_password.addTextChangedListener(new GenericTextWatcher(mNew_password));
        mAgain_password.addTextChangedListener(new GenericTextWatcher(mAgain_password));
        // Each field gets its own callback. Because onCreateActionMode returns false, no
        // cut/copy/paste bar appears when text is selected.
        mOld_password.setCustomSelectionActionModeCallback(new GenericCopyPatse());
        mNew_password.setCustomSelectionActionModeCallback(new GenericCopyPatse());
        mAgain_password.setCustomSelectionActionModeCallback(new GenericCopyPatse());
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to a full-screen extract
        // editor, for example in landscape.
        mOld_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mNew_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mAgain_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Resets each field to the default typeface, so all three share one font whatever input
        // type the layout gives them.
        mOld_password.setTypeface(Typeface.DEFAULT);
        mNew_password.setTypeface(Typeface.DEFAULT);
        mAgain_password.setTypeface(Typeface.DEFAULT);
    }
    
    @InjectClickListener(R.id.title_left)
    private void onBackClick(View v) {
        finish();
    }
    
    @InjectClickListener(R.id.configuration)
    private void onConformClick(View v) {
        if (valid()) {
            // The dialog stays up until onUserModifyPwdResult hides it.
            showProgressDialog(R.string.common_msg_save_cfg, false);
            String name =  SharedPreferAppUtility.getUserAddress();
            // Passing this as the listener is what routes the outcome to onUserModifyPwdResult.
            new UserLoginManager(this, null).userModifyPwd(name,
                    mOld_password.getText().toString(), mNew_password.getText().toString(), this);
        }
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure, which focuses that field and
     * shows a toast. For example, a correct old password with new password "abc12" fails the
     * length check, and the repeat field is never compared.
     */
    private boolean valid() {
        String oldPwd = mOld_password.getText().toString();
        String newPwd = mNew_password.getText().toString();
        String againPwd = mAgain_password.getText().toString();
        
        // The comparison is against the locally held password, so a wrong old password is caught
        // before any request is made.
        if (!oldPwd.equals(Logic.instance().getUserPwd())) {
            mOld_password.requestFocus();
            showToast(R.string.me_password_wrong);
            
            return false;
        }
        
        // Length is counted in chars, with a minimum of 6 and no maximum here: "abcdef" passes and
        // "abcde" fails.
        if (newPwd.length() < 6) {
            mNew_password.requestFocus();
            showToast(R.string.me_password_tooshort);
            
            return false;
        }
        
        // An exact, case-sensitive match is required.
        if (!newPwd.equals(againPwd)) {
            mAgain_password.requestFocus();
            showToast(R.string.me_password_different);
            
            return false;
        }
        
        return true;
    }
    
    
    @Override
    public void onUserModifyPwdResult(int errCode) {
        // If the activity is already finishing, the result is dropped entirely, including hiding
        // the dialog.
        if (!isFinishing()) {
            hindProgressDialog();
            if (errCode == 0) {
                // The new password is read from the field again when the result arrives, so later
                // valid() checks compare against it.
                Logic.instance().setUserPwd(mNew_password.getText().toString());
                showToast(R.string.common_msg_save_cfg_success);
                // The logout task gets no listener, and its result is not awaited before the
                // screen switch below.
                new LoginOutTask(null).execute();
                SharedPreferAppUtility.setHasModifyPassword(true);
                if(LoginoutManager.getLoginListener() != null){
                    SharedPreferAppUtility.setAutoLoginInfo(false, SharedPreferAppUtility.getUserAddress(), "");
                    LoginoutManager.getLoginListener().onLoginout(true);
                }
                SharedPreferAppUtility.setAutoLoginInfo(false, SharedPreferAppUtility.getAutoLoginInfo().get("username"), "");
                Intent intent = new Intent();
                // The "loginout" extra is set to true for the login screen to read.
                intent.putExtra("loginout", true);
                intent.setClass(this, LoginActivity.class);
                this.startActivity(intent);
                sendBroadcast(new Intent("kill"));//关闭之前的所有activity
            } else {
                // Only the component API's last error code separates the failure reasons. 40212
                // shows the same-password message, 40213 the wrong-old-password message, and any
                // other code the generic save failure.
                int code = Easy4IpComponentApi.instance().GetErrorCode();
                if(code == 40212){
                    showToast(R.string.modify_password_same_password);
                }else if(code == 40213){
                    showToast(R.string.modify_password_oldpassword_error);
                }else{
                    showToast(R.string.common_msg_save_cfg_failed);
                }
            }
        }
    }

    private class GenericTextWatcher implements TextWatcher {

        /**
         * Each watcher is bound to one field and reads that field's full text rather than the
         * changed span.
         */
        private EditText m_EditTex;;
       
        private GenericTextWatcher(EditText editText) {
            m_EditTex = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing makes the text "ab中c". The filter returns "abc", which is set back
            // and a toast shown. setText fires this method again, but that pass finds nothing to
            // strip, so the recursion stops.
            String text = m_EditTex.getText().toString();
            String newText = stringChineseFilter(text);
            if (!text.equals(newText)) {
                m_EditTex.setText(newText);
                showToast(R.string.common_msg_illeagl_chinese);
            }
            // The cursor is moved to the end on every change, including edits made mid-text.
            m_EditTex.setSelection(m_EditTex.length());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        
        public void afterTextChanged(Editable s) {
        }
    }
    
    /**
     * 禁止复制粘贴菜单
     */
    private class GenericCopyPatse implements ActionMode.Callback{

        /**
         * Returning false cancels the selection action mode, so the menu is never built.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            
        }
        
    }
    
    /**
     * Removes every char in U+4E00–U+9FA5, the basic CJK Unified Ideographs block. All other
     * characters, including full-width punctuation, are kept. The pattern is compiled on each
     * call.
     */
    private static String stringChineseFilter(String str) throws PatternSyntaxException {
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }
}
