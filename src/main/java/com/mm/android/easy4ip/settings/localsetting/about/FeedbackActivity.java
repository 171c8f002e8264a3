/*
 * Collects a feedback message and an optional email address and submits them through FeedbackTask.
 * A watcher enables the send button only while the content is non-empty. onClick hides the
 * keyboard, validates the email with checkInput, converts the content with JsonUtility and rejects
 * it above 240 bytes before starting the task with the saved user ID. The task reports through
 * callback, which hides the progress dialog and either finishes the screen or shows an error
 * toast. The back key leaves with a slide-back animation; the title's left button finishes without
 * one.
 */
package com.mm.android.easy4ip.settings.localsetting.about;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.utility.JsonUtility;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.settings.FeedbackTask;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectView;
import com.mm.logic.utility.ErrorHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener
        ,FeedbackTask.FeedbackCallback{
    
    @InjectView(R.id.settings_about_email)
    private EditText mEmail;
    @InjectView(R.id.feedback_content)
    private EditText mContent;
    @InjectView(R.id.title_right)
    private TextView mSend;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        setContentView(R.layout.settings_about_feedback);
        super.onCreate(savedInstanceState);
        // Send starts disabled; the content watcher below is the only thing that enables it.
        mSend.setEnabled(false);
        mSend.setOnClickListener(this);
        findViewById(R.id.title_left).setOnClickListener(this);
        mContent.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                int number = mContent.getText().toString().length();

                // The button is enabled exactly when the content has at least one char, so
                // whitespace-only text counts as content.
                if (mContent.getText().toString().length() != 0)
                {
                    mSend.setEnabled(true);
                }
                else
                {
                    mSend.setEnabled(false);
                }
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that exit() can play the reverse slide animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void exit() {
        finish();
        overridePendingTransition(R.anim.activity_right_back,R.anim.activity_left_back);
    }

    @Override
    public void callback(int errorCode) {
        hindProgressDialog();
        // 20000 is the success code and closes the screen. -10000 shows the parameter-error
        // message, and any other code is turned into text by ErrorHelper. On failure the screen
        // stays open so the user can resend.
        if(errorCode == 20000){
            showToast(getResources().getString(R.string.settings_feekback_success));
            finish();
        } else if(errorCode == -10000){
            showToast(getResources().getString(R.string.settings_feekback_parameter_error));
        } else{
            showToast(ErrorHelper.getError(errorCode, this));
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before either button is handled. The flag 2 is the value of
        // InputMethodManager.HIDE_NOT_ALWAYS.
        InputMethodManager inputMethodManager = (InputMethodManager) mContent
                .getContext().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 2);
        switch (v.getId()) {
        case R.id.title_left:
            finish();
            break;
        case R.id.title_right:
            if(checkInput()){
                showProgressDialog(getResources().getString(R.string.common_msg_connecting), false);
                
                int userID = SharedPreferAppUtility.getUserID();
                String content = JsonUtility.stringToJson(mContent.getEditableText().toString());
                // The limit applies to the converted string, not the raw text, counted in bytes of
                // the default charset. On Android that is UTF-8, where each CJK character takes
                // three bytes, so 80 of them fit and 81 do not.
                int contentLength = content.getBytes().length;
                if (contentLength > 240)
                {
                    Log.i("info", "length=" + contentLength);
                    // The progress dialog was shown before this check, so it is hidden again. The
                    // break leaves the switch without starting the task.
                    hindProgressDialog();
                    showToast(getResources().getString(R.string.feedback_over_limit));
                    break;
                }
                FeedbackTask feedbackTask=new FeedbackTask(userID, this);
                // The task receives the content first and the email second; the email may be
                // empty.
                feedbackTask.execute(content,mEmail.getEditableText().toString());
            }
            break;
        }
    }
    
    private boolean checkInput() {
        if(!(mEmail.getText().toString().trim().length()==0)){
            String emailString = "^[a-z0-9A-Z][\\w\\._]*[a-z0-9A-Z]+@[a-z0-9A-Z-_]+(\\.[a-z0-9A-Z-_]+)*\\.([A-Za-z]{2,})$";
            Pattern emailPattern = Pattern.compile(emailString);
            Matcher mMatcher = emailPattern.matcher(mEmail.getText().toString().trim());
            boolean result=mMatcher.find();
            if (!result) {
                showToast(getResources().getString(R.string.settings_feekback_error_email));
                return false;
            }
        }
        
        return true;
    }
}
