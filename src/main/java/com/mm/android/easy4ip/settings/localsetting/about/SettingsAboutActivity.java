/*
 * Shows the installed version name and opens the feedback and user-experience screens, each with a
 * slide-in animation. Tapping the logo calls logEnable, which counts a streak of clicks that
 * UIUtility reports as fast. On the fourth, it flips the persisted log flag and sets Logger and
 * LogHelper to match. mClickCount and mIsComplete carry the streak state between clicks.
 */
package com.mm.android.easy4ip.settings.localsetting.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.Log.Logger;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.common.utility.UIUtility;

public class SettingsAboutActivity extends BaseActivity implements TitleClickListener{
    
    @InjectView(R.id.settings_about_version)
    private TextView mVersion;
    @InjectView(R.id.settings_about_title)
    private CommonTitle mTitle;
    @InjectView(R.id.settings_about_icon)
    private ImageView mIcon;
    
    /**
     * Fast clicks counted in the current streak.
     */
    private int mClickCount;
    /**
     * Set after a toggle, so further fast clicks in the same streak are ignored until a slow click
     * resets both fields.
     */
    private boolean mIsComplete = false;
    
    private PackageInfo mPackageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.settings_about);
        super.onCreate(savedInstanceState);
        initTitle();
        try {
            // If the package lookup fails, the version text keeps its layout value and
            // mPackageInfo stays null.
            mPackageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersion.setText(getString(R.string.settings_about_version_code) + mPackageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 连续快速点击logo切换日志开关
        mIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                logEnable();
            }
        });
    }

    private void initTitle() {
        mTitle.setTitleText(getResources().getString(R.string.settings_menu_about));
        mTitle.setRightVisibility(View.GONE);
        // Routes the title's left button to onClick through TitleClickListener.
        mTitle.setLeftListener(this);
    }
    
    @InjectClickListener(R.id.settings_about_feedback)
    public void goFeedback(View v){
        Intent intent = new Intent();
        intent.setClass(this, FeedbackActivity.class);
        this.startActivity(intent);
        overridePendingTransition(R.anim.activity_right,R.anim.activity_left);
    }
    
    @InjectClickListener(R.id.settings_about_experience)
    private void goUserExperience(View v){
        Intent intent = new Intent();
        intent.setClass(this, UserExperienceActivity.class);
        this.startActivity(intent);
        overridePendingTransition(R.anim.activity_right,R.anim.activity_left);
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
    
    /**
     * 连续快速点击logo，切换日志输出
     */
    private void logEnable()
    {
        // The stored flag is read first; the toggle always moves to its opposite.
        boolean isEnable = SharedPreferAppUtility.getLogEnable();
        // Four consecutive clicks that UIUtility reports as fast flip the setting. Any click it
        // does not report as fast resets the streak.
        if (UIUtility.isFastDoubleClick())
        {
            if (!mIsComplete)
            {
                mClickCount++;
                Log.d("devlog", "mClickCount:"+mClickCount);
                if(mClickCount >= 4)
                {
                    if (isEnable)
                    {
                        SharedPreferAppUtility.setLogEnable(false);
                        // Logger and LogHelper are set together in each branch, so both follow the
                        // persisted flag.
                        Logger.setLogLevel(0, "");
                        LogHelper.setLogMode(false, false, false);
                        showToast("Log closed");
                    }
                    else
                    {
                        SharedPreferAppUtility.setLogEnable(true);
                        Logger.setLogLevel(5, "");
                        LogHelper.setLogMode(true, true, true);
                        showToast("Log opened");
                    }
                    // Without this latch, continued fast tapping would flip the setting back after
                    // every four clicks.
                    mIsComplete = true;
                    mClickCount = 0;
                }
            }
        }
        else
        {
            mClickCount = 0;
            mIsComplete = false;
        }
    }
}
