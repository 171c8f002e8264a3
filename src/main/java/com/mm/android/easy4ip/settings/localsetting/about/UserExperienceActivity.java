/*
 * Lets the user switch a persisted account preference on or off, shown as the selected state of a
 * view. initData loads the stored value into mIsOpen and the view. Each click on the open row
 * calls setFlurryEnable with the inverse, which updates the preference, the view and the field
 * together. The back key finishes with a slide-back animation; the title's left button finishes
 * without one.
 */
package com.mm.android.easy4ip.settings.localsetting.about;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;

public class UserExperienceActivity extends BaseActivity implements TitleClickListener{
    
    @InjectView(R.id.user_experience_checkbox)
    private View mCheckBox;
    @InjectView(R.id.user_experience_title)
    private CommonTitle mTitle;
    
    /**
     * Mirrors the stored preference; initData overwrites this default in onCreate.
     */
    private boolean mIsOpen = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.settings_about_user_experience);
        super.onCreate(savedInstanceState);
        
        initData();
        initTitle();
    }

    private void initData() {
        mIsOpen = SharedPreferAccountUtility.enableFlurry();
        mCheckBox.setSelected(mIsOpen);
    }

    private void initTitle() {
        mTitle.setTitleText(getResources().getString(R.string.user_experience));
        mTitle.setRightVisibility(View.GONE);
        mTitle.setLeftListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left:
            finish();
            break;
        default:
            break;
        }
    }
    
    @InjectClickListener(R.id.user_experience_open)
    private void userCheck(View v){
        // The new value is the inverse of mIsOpen, not read back from the view.
        setFlurryEnable(!mIsOpen);
    }

    private void setFlurryEnable(boolean isOpen) {
        // The preference, the view and the field are all set to the same value, so they stay in
        // step.
        SharedPreferAccountUtility.setEnableFlurry(isOpen);
        mCheckBox.setSelected(isOpen);
        mIsOpen = isOpen;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
}
