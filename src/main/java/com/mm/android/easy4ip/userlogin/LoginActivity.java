/*
 * Runs the login screen. It fills the username from the stored auto-login info, gathers a device
 * identifier, the OS string and the app version, and sends the login through UserLoginManager by
 * posting a handler message. The manager answers through onLoginResult. On code 20000 it records
 * the account state, starts ListenerService with the credentials, registers this activity as the
 * logout listener, and opens MainActivity for a result, passing along any push extras. Logout,
 * another-login and result code 100 each clear the password field and the saved auto-login
 * password. The isPush and isAd extras are handled both on create and on a new intent.
 */
package com.mm.android.easy4ip.userlogin;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.ListenerService;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.userlogin.CommonWebViewActivity;
import com.mm.buss.userlogin.UserLoginCallBack;
import com.mm.buss.userlogin.UserLoginManager;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.ErrorHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements UserLoginCallBack,LoginoutManager.onLoginoutInterface{

  @InjectView(R.id.userlogin_mainarea)
  private View                mMainarea;
  @InjectView(R.id.btnlogin)
  private View                mLogin;
  @InjectView(R.id.btnforgetpassword)
  private TextView            mForgetPassword;
  @InjectView(R.id.btnsignup)
  private View                mSingup;
  @InjectView(R.id.userlogin_password_show)
  private ImageView           mPasswordShow;
  
  @InjectView(R.id.app_icon)
  private ImageView           mAppIcon;
  
  /**
   * These two fields are looked up with findViewById in initUI, unlike the injected views above.
   */
  private EditText            mEditUsername;
  private EditText            mEditPassword;
  private TextView            mTextLogin;
  /**
   * Set by onLoginout. onResume uses it to clear the password field once.
   */
  private boolean             mLoginoutState = false;

  private String              mUsername;
  private String              mPassword;
  private UserLoginManager    mUserLoginManager;

  private String              mMac;
  private String              mOs;
  private String              mAppver;
  private boolean             mShowPasswordState = false;
  /**
   * Read from the "loginout" extra. It is read again whenever a new intent arrives.
   */
  private boolean             mIsLoginout;
  /**
   * Saved by isPush and forwarded to MainActivity after a successful login.
   */
  private String              mPushMsg;
  
  /**
   * Both message codes start the same login using the fields set before sending. Messages that
   * arrive while the activity is finishing are dropped.
   */
  private Handler             mHandler = new Handler(){  
    @Override
    public void handleMessage(Message msg){  
      if (!isFinishing()) {
        switch (msg.what) {
        case NORMALLOGIN:
          mUserLoginManager.login(mUsername,mPassword,mMac,
              mOs,mAppver);
          break;
        case AUTOLOGIN:          
          mUserLoginManager.login(mUsername,mPassword,mMac,
              mOs,mAppver);
          break;
        default:  
          break;  
        }  
      }
    } 
  };
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The injected views must be ready before initUI runs, because it uses mLogin and mAppIcon
    // without assigning them. initData runs first because initUI writes mUsername into the edit
    // box.
    setContentView(R.layout.login_main_layout);
    super.onCreate(savedInstanceState);
    
    isPush();
    isAd();
    initData();
    initUI();
  }

  private void initData() { 
    mIsLoginout = getIntent().getBooleanExtra("loginout", false); 
    SharedPreferAppUtility.init(this.getApplicationContext());
    // SharedPreferAppUtility.init must run before this line, because the manager is built from its
    // preferences.
    mUserLoginManager = new UserLoginManager(this,SharedPreferAppUtility.getSharedPreferences());
    mUserLoginManager.setLoginCallBack(this);
    
    mUsername = SharedPreferAppUtility.getAutoLoginInfo().get("username"); 
    getPhoneInfo();
  }
  
  private static final int NORMALLOGIN = 100;
  private static final int AUTOLOGIN = 101;
  
  @InjectClickListener(R.id.btnlogin)
  private void loginClick(View obj) {
    // Only the username is checked here. The button stays disabled until the password is
    // non-empty. The check uses the trimmed text, but the untrimmed text is what gets sent.
    if (mEditUsername.getText().toString().trim().length() == 0) {
      showToast(R.string.settings_adddevice_msg_username_null);
      mEditUsername.requestFocus();
      return;
    } 
    
    showProgressDialog(getResources().getString(R.string.common_msg_connecting), false);
    mUsername = mEditUsername.getText().toString();
    mPassword = mEditPassword.getText().toString();
    // The login is started through the handler instead of being called directly. The result comes
    // back in onLoginResult, which hides this progress dialog.
    Message msg = new Message();  
    msg.what = NORMALLOGIN;
    mHandler.sendMessage(msg);
  }
  
  @InjectClickListener(R.id.btnsignup)
  private void signUpClick(View obj) {
    mUserLoginManager.singup(this);
    notRememberPasswordAndAutologin();
  }
  
  @InjectClickListener(R.id.btnforgetpassword)
  private void forgetPassword(View obj) {
    mUserLoginManager.forgetPassword(LoginActivity.this);
    notRememberPasswordAndAutologin();
  }
  
  private void notRememberPasswordAndAutologin() {      
    // Turns off auto-login and clears the saved password but keeps the username.
    SharedPreferAppUtility.setAutoLoginInfo(false, mUsername, "");
    mEditUsername.setText(mUsername);
    mEditPassword.setText("");
  }

  private void initUI() {
    // The button stays disabled until the password watcher below finds text.
    mLogin.setEnabled(false);
    mTextLogin = (TextView)findViewById(R.id.textlogin);
    mEditUsername = (EditText)findViewById(R.id.editUsername);
    mEditUsername.setText(mUsername);
    
    mEditPassword = (EditText)findViewById(R.id.editPassword);
    mEditPassword.setTypeface(Typeface.DEFAULT);
    mEditPassword.addTextChangedListener(new TextWatcher() {
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        // The login button is enabled, with white text, only when the password has characters.
        // Otherwise it is disabled with pale text.
        if (mEditPassword.getText().toString() != null && mEditPassword.getText().toString().length() != 0) {
          mTextLogin.setTextColor(Color.parseColor("#ffffff"));
          mLogin.setEnabled(true);
        } else {
          mTextLogin.setTextColor(Color.parseColor("#aadcff"));
          mLogin.setEnabled(false);
        }
      }
    });    
    // A long press opens the server settings screen. Returning true consumes the press.
    mAppIcon.setOnLongClickListener(new View.OnLongClickListener() {
      
      @Override
      public boolean onLongClick(View arg0) {
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, ServerSettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        return true;
      }
    });
  }
  
  @InjectClickListener(R.id.userlogin_mainarea)
  private void mainAreaClick(View v) {
    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }
  
  private void isAd() {
    if (getIntent().getBooleanExtra("isAd", false)) {
      startActivity(new Intent(this,CommonWebViewActivity.class).putExtra("URL", getIntent().getStringExtra("URL")));
    }
  }
  
  private void isPush() {
    if (getIntent().getBooleanExtra("isPush", false)) {
      // Closes any push popup through a broadcast and cancels the notification posted under the
      // R.string.app_name id.
      sendBroadcast(new Intent("dismissPopupWindow"));
      ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.app_name);
      mPushMsg = getIntent().getStringExtra("msg");
    }
  }
  
  @Override
  public void onLoginResult(int errorID) {
    hindProgressDialog();
    // On success the account prefs are initialized for this username before any flag is set. On
    // failure the toast shows the SDK's last error code, not errorID.
    if (errorID == 20000) {
      SharedPreferAccountUtility.init(mUsername, getApplicationContext());
      SharedPreferAccountUtility.setNeedGetRepeatLoginInfo(true);
      SharedPreferAppUtility.setHasModifyPassword(false);
         
       Intent intent = new Intent();
       // ListenerService receives the entered credentials, with ReLogin set to true.
       String UserID = mUsername, Password = mPassword;
       intent.putExtra("UName", UserID);
       intent.putExtra("UPassword", Password);
       intent.putExtra("ReLogin", true);  
       intent.setClass(this, ListenerService.class);
       startService(intent);
       
       // Stored statically, so LoginoutManager can call onLoginout on this activity later.
       LoginoutManager.setLoginLister(this);
       
        // The extra is read from the current intent and removed after launch, so a later login
        // does not forward the same push again.
        boolean isPush = getIntent().getBooleanExtra("isPush", false);
        Intent intent0 = new Intent();
        if (isPush) {
          intent0.putExtra("isPushEvent", isPush);
          intent0.putExtra("msg", mPushMsg);
          intent0.putExtra("isPush", isPush);
        }
        intent0.setClass(this, MainActivity.class);
        // Request code 1. onActivityResult only looks at result code 100.
        startActivityForResult(intent0, 1);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        getIntent().removeExtra("isPush");
    } else {
      showToast(ErrorHelper.getError(Easy4IpComponentApi.instance().GetErrorCode(), this));
    }
  }
  
  @InjectClickListener(R.id.userlogin_password_show)
  private void onShowPassword(View v) {
    // The flag starts false, meaning the password is hidden, so the first tap shows plain text.
    // The cursor is then placed at the end.
    if (mShowPasswordState) {
      mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());     
    } else {
      mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }
    mEditPassword.setSelection(mEditPassword.getText().length());
    mShowPasswordState = !mShowPasswordState;
  }
    
  private void getPhoneInfo() {
    String mSerialNumber;
    mSerialNumber = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
    WifiInfo wifiInfo;
    wifiInfo = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    
    // When the telephony device id is non-empty, mMac becomes that id prefixed with "IEMI:".
    // Otherwise it falls back to the Wi-Fi MAC address.
    mMac = "IEMI:" + mSerialNumber;
    if (mSerialNumber != null && !"".equals(mSerialNumber)) {
      if (mMac == null) {
        mMac = "1234567890";
      }
    } else {
      mMac = wifiInfo.getMacAddress();
    }
    
    // For example, release "9" gives "Android9", with no separator.
    mOs = "Android" + Build.VERSION.RELEASE;
    
 // get version
    String packageName = this.getPackageName();//包名
    try
    {
      PackageInfo info = null;
      // mAppver stays null if the package lookup fails.
      info = this.getPackageManager().getPackageInfo(packageName, 0);
      mAppver = info.versionName;//当前版本
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public void onLoginout(boolean loginout) {
    // Any logout turns off auto-login and clears the saved password. The field itself is cleared
    // in onResume.
    SharedPreferAppUtility.setAutoLoginInfo(false, mUsername, "");
    mLoginoutState = loginout;
  }
  
  @Override
  protected void registerBroadcast() {
    
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the intent lets isPush, isAd and initData read the new extras. initUI is not
    // rerun, so the username field keeps its text until onResume.
    setIntent(intent);
    isPush();
    isAd();
    initData();
  }
  
  private void onlyUsername() {
    // Resets the form to the stored username with an empty password.
    Map autoLoginInfo = new HashMap<String, String>();
    autoLoginInfo = SharedPreferAppUtility.getAutoLoginInfo();
    mUsername = (String) autoLoginInfo.get("username"); 
    mEditUsername.setText(mUsername);
    mEditPassword.setText("");
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   super.onActivityResult(requestCode, resultCode, data);
   // Result code 100 from MainActivity clears both the stored password and the field.
   if(resultCode == 100) {
     SharedPreferAppUtility.setAutoLoginInfo(false, mUsername, "");
     mEditPassword.setText("");
   }
  }
  
  @Override
  protected void onResume() {
      super.onResume();
      if (mLoginoutState) {
        mEditPassword.setText("");
        mLoginoutState = false;
      }
      // The flag is reset before it is handled, so it triggers only once.
      if (SharedPreferAppUtility.getHasOtherLogin()) {
        SharedPreferAppUtility.setHasOtherLogin(false);
        onlyUsername();
      }
      if (mIsLoginout) {
        // Shows the stored username after a logout launch. The flag is cleared so the clear step
        // above does not repeat.
        mEditUsername.setText((CharSequence) SharedPreferAppUtility.getAutoLoginInfo().get("username"));
        mLoginoutState = false;
      }
  }
}
