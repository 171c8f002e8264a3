/*
 * Logs in to a device found on the local network and, on success, opens the play screen for it.
 * The search result arrives through newInstance's argument Bundle. initView prefills the IP, the
 * port, the user "admin" and the result's stored password. Pressing confirm runs INetSDK.LoginEx2
 * in a HandlerTask, which posts what=1 to messageHandler with the SDK error in arg1 and the login
 * output in obj. A single-channel device then gets a second task that checks PTZ support and the
 * user's PTZ right before what=2 is posted. Multi-channel devices go straight to what=2, which
 * packs the flags, the credentials and the live login handle into IPPlayParams for the play
 * activity.
 */
package com.mm.android.lc.ipDevice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.lc.ipDevice.play.IPPlayParams;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.p2pDevice.P2pErrorCodes;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.common.title.CommonTitle;
import com.mm.android.router.ProviderRouter;

import org.json.JSONException;
import org.json.JSONObject;

public class IPDeviceLoginFragment extends BaseFragment {

    private TextView ipTextView;
    private TextView portTextView;

    private ClearEditText usernameEdit;
    private ClearPasswordEditText passwordEdit;

    private TextView confirmButton;


    /**
     * Keeps confirm enabled only while both the username and the password are non-empty. The
     * password watcher below applies the same rule from its side, so typing in either field
     * updates the button.
     */
    private final TextWatcher usernameWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String userName;
            userName = s.toString();
            if (!userName.equals(s.toString())) {
                usernameEdit.setText(userName);
                usernameEdit.setSelection(userName.length());
            }
            confirmButton.setEnabled(s.length() > 0 && passwordEdit.getText().toString().length() > 0);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final TextWatcher passwordWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String passWord;
            passWord = s.toString();
            if (!passWord.equals(s.toString())) {
                passwordEdit.setText(passWord);
                passwordEdit.setSelection(passWord.length());
            }

            confirmButton.setEnabled(s.length() > 0 && usernameEdit.getText().toString()
                    .length() > 0);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Handle from the last LoginEx2 call, or 0 when the login failed or the session was closed.
     * The login task writes it, the PTZ queries and Logout read it, and on success it is handed to
     * the play screen.
     */
    private long loginHandle =0;
     /**
      * Bundle key shared by newInstance when writing and onCreate when reading.
      */
     static String deviceParamKey = "device_param";

    DEVICE_NET_INFO_EX deviceInfo;
    CommonTitle commonTitle;
    /**
     * Only way to supply deviceInfo. initView reads its fields without a null check, so a fragment
     * built any other way fails there. The argument is stored as Serializable in the argument
     * Bundle, which is kept when the fragment is re-created.
     */
    public static IPDeviceLoginFragment newInstance(DEVICE_NET_INFO_EX param) {
        IPDeviceLoginFragment fragment = new IPDeviceLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(deviceParamKey, param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceInfo = (DEVICE_NET_INFO_EX) getArguments().getSerializable(deviceParamKey);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ip_device_login, container,
                false);
    }

    @Override
    protected void initView(View view) {
        setTitleBarEnabled(false);
        commonTitle =  view.findViewById(R.id.title);
        commonTitle.initView(R.drawable.mobile_common_title_back,0,R.string.mobile_common_lan_preview);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int resId) {
                switch (resId){
                    case CommonTitle.POSITION_LEFT :
                        onBackPressed();
                        break;
                }
            }
        });
        ipTextView = view.findViewById(R.id.tv_ip);
        portTextView = view.findViewById(R.id.tv_port);

        usernameEdit =  view.findViewById(R.id.et_username);
        passwordEdit =  view.findViewById(R.id.et_password);
        passwordEdit.setPasswordVisible(false);
        confirmButton =  view.findViewById(R.id.btn_confirm);
        confirmButton.setEnabled(false);

        int port = deviceInfo.nPort;
        // String.trim removes leading and trailing characters up to U+0020, NUL included, so
        // padding in the array-built strings does not reach the views.
        String ip = new String(deviceInfo.szIP).trim();
        String default_password = new String(deviceInfo.szPassWord).trim();

        ipTextView.setText(ip);
        portTextView.setText(port + "");
        usernameEdit.setText("admin");
        passwordEdit.setText(default_password);
        // Enablement is set here directly from the prefilled password, because the watchers that
        // keep it in sync are attached only in onResume.
        confirmButton.setEnabled(!TextUtils.isEmpty(default_password));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that ClickUtils judges to be a fast repeat, so one press does not
                // start two logins.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                if (v.getId() == R.id.btn_confirm) {
                    showProgressDialog();
                    new HandlerTask(messageHandler){
                        @Override
                        public void doBusiness() throws BusinessException {
                            // destroyed is the inherited flag, so a task started just before
                            // teardown does no work.
                            if(destroyed){
                                return;
                            }
                            onTaskStart();
                            int error = 0;
                            // This local deviceInfo shadows the field of the same name. It is the
                            // output buffer LoginEx2 fills, while ip and port were already read
                            // from the field's search result.
                            NET_DEVICEINFO_Ex deviceInfo = new NET_DEVICEINFO_Ex();
                            Integer nerror = new Integer(0);
                            // A return of 0 means failure, and the reason comes from GetLastError
                            // and is sent as arg1. Username and password are read when the task
                            // runs, so edits made after the prefill are used.
                            long lHandle = INetSDK.LoginEx2(ip,
                                    port,
                                    usernameEdit.getText().toString(),
                                    passwordEdit.getText().toString(),
                                    20,
                                    null,
                                    deviceInfo,
                                    nerror);
                            if (lHandle == 0) {
                                error = INetSDK.GetLastError();
                                loginHandle = 0;
                            }else {
                                loginHandle = lHandle;
                            }
                            // Posted on both outcomes so the handler can close the dialog or move
                            // on; obj is the output buffer, filled or not.
                            messageHandler.obtainMessage(1, error, 0, deviceInfo).sendToTarget();


                        }
                    };
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Pops only when the back stack has entries and always reports the press as handled, so
        // with an empty stack this does nothing.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    protected void initData() {

    }


    /**
     * what=1 carries the login result (arg1 is the SDK error, obj is NET_DEVICEINFO_Ex). what=2
     * carries arg1 as PTZ supported and arg2 as the user holding the PTZ right, each 1 or 0, with
     * the same obj. Any other code only closes the progress dialog.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(destroyed){
                return;
            }
            switch (msg.what){
                case 1 :
                    final int error = Integer.valueOf(msg.arg1);
                    // Stays -1 when the login info is not valid JSON or lacks a key, which rules
                    // out the retry-count tip below.
                    int leftLoginTimes = -1;
                    // Here deviceInfo is the search-result field, not the login output, so the
                    // lookup is keyed by the searched device's ID.
                    String devLogInfoStr = LCSDK_Login.getInstance().getDevLogInfo(new String(deviceInfo.szDeviceID).trim());
                    try {
                        JSONObject devLogInfo = new JSONObject(devLogInfoStr);
                        devLogInfo.getInt("ChanNum");
                        leftLoginTimes = devLogInfo.getInt("LeftLogTimes");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (error == 0) {
                        if (msg.what == 1) {
                            NET_DEVICEINFO_Ex info = (NET_DEVICEINFO_Ex) msg.obj;
                            // A device with no channels has nothing to play, so the session is
                            // logged out at once and the handle cleared before the tip is shown.
                            if (info.nChanNum == 0) {
                                INetSDK.Logout(loginHandle);
                                loginHandle = 0;
                                dismissProgressDialog();
                                toast(R.string.play_module_no_video_channel_tip);
                            } else if (info.nChanNum == 1) {
                                // 获取ptz权限
                                new HandlerTask(messageHandler){
                                    @Override
                                    public void doBusiness() throws BusinessException {
                                        // Because of && short-circuiting, the user query runs only
                                        // when the production query succeeds and reports bPtz. In
                                        // every other case hasPtzRight stays false. Example: bPtz
                                        // false posts arg1=0 and arg2=0.
                                        SDK_PRODUCTION_DEFNITION definnition = new SDK_PRODUCTION_DEFNITION();
                                        boolean successP = INetSDK.QueryProductionDefinition(loginHandle,definnition,5000);

                                        USER_MANAGE_INFO_NEW user_manage_info_new = new USER_MANAGE_INFO_NEW();
                                        boolean success = (successP&&definnition.bPtz)&&INetSDK.QueryUserInfoNew(loginHandle,user_manage_info_new,5000);
                                        boolean hasPtzRight = false;
                                        if(success){
                                           hasPtzRight = checkPtzRight(user_manage_info_new);
                                        }
                                        messageHandler.obtainMessage(2,definnition.bPtz?1:0,hasPtzRight?1:0,info).sendToTarget();
                                    }
                                };
                            }else {
                                // Devices with more than one channel skip the PTZ queries and are
                                // sent on with both flags set to 1.
                                messageHandler.obtainMessage(2,1,1,info).sendToTarget();
                            }
                        }
                    } else {
                        dismissProgressDialog();
                        // showErrorTip is used only when the device reports 1 to 5 remaining
                        // tries. With leftLoginTimes at -1, 0 or 6 and above, an account error
                        // falls to the plain toast two branches down.
                        if (P2pErrorCodes.isAccountError(error) && leftLoginTimes > 0 && leftLoginTimes < 6) {
                            String error_hint = getResources().getString(R.string.mobile_common_bec_common_account_error);
                            showErrorTip(error_hint);
                        } else if (205 == error || -2147483544 == error) {
                            toast(ProviderRouter.getAppProvider().getErrorTip(error));
                        } else if (P2pErrorCodes.isAccountError(error)) {
                            toast(R.string.mobile_common_bec_common_account_error);
                        } else {
                            toast(ProviderRouter.getAppProvider().getErrorTip(error));
                        }
                    }
                    break;
                case 2 :
                    dismissProgressDialog();
                    NET_DEVICEINFO_Ex info = (NET_DEVICEINFO_Ex) msg.obj;
                    Bundle bundle = new Bundle();
                    IPPlayParams params = new IPPlayParams();
                    params.channelNum = info.nChanNum;
                    params.ex = deviceInfo;
                    // arg1 and arg2 come from the PTZ task, or are both 1 for multi-channel
                    // devices.
                    params.hasPtzRight = (msg.arg2 ==1);
                    params.supportPtz = (msg.arg1 ==1);
                    params.username = usernameEdit.getText().toString();
                    params.password = passwordEdit.getText().toString();
                    // The live handle is passed on instead of being logged out, so the play screen
                    // keeps using this session.
                    params.loginSuccessHandle = loginHandle;
                    bundle.putSerializable("IPPlayActivityParams", params);
                    ARouter.getInstance().build("/P2pDeviceModule/activity/IPDevicePlayActivity").with(bundle).navigation();
                    break;
                default:
                    dismissProgressDialog();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Watchers are attached here and removed in onPause, so text changes while paused do not
        // touch the button. The null checks cover a resume before the views were bound.
        if (usernameEdit != null) {
            usernameEdit.addTextChangedListener(usernameWatcher);
        }
       
        if (passwordEdit != null) {
            passwordEdit.addTextChangedListener(passwordWatcher);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (usernameEdit != null) {
            usernameEdit.removeTextChangedListener(usernameWatcher);
        }
        
        if (passwordEdit != null) {
            passwordEdit.removeTextChangedListener(passwordWatcher);
        }
    }

    /**
     * Returns true when the logged-in user's rights include the ID of the PTZ right. It first
     * takes the dwID of the first right whose name contains "MPTZ" or "AuthManuCtr". It then finds
     * the user whose trimmed name equals the username field and scans that user's rights. Example:
     * PTZ right dwID 7 and user rights {3, 7} gives true. A missing user, or no PTZ right found
     * (the ID stays -1), gives false unless -1 is itself listed.
     */
    private boolean checkPtzRight(USER_MANAGE_INFO_NEW user_manage_info_new) {

        String userName = usernameEdit.getText().toString();

        int userCount = user_manage_info_new.userList.length;
        int ptzControlItemID = -1;
        for (OPR_RIGHT_NEW opr_right_new : user_manage_info_new.rightList) {
            boolean ptzTab = TextUtils.isEmpty("AuthManuCtr");
            if (ptzTab) {
                if (String.valueOf(opr_right_new.name).contains("MPTZ")) {
                    ptzControlItemID = opr_right_new.dwID;
                    break;
                }
            } else {
                if (String.valueOf(opr_right_new.name).contains("MPTZ") || String.valueOf(opr_right_new.name).contains("AuthManuCtr")) {
                    ptzControlItemID = opr_right_new.dwID;
                    break;
                }
            }
        }


        int[] rights = null;
        // Names are compared exactly and case-sensitively after trimming, and the first matching
        // user wins.
        for (int i = 0; i < userCount; i++) {
            String innerUserName = new String(user_manage_info_new.userList[i].name).trim();
            if (innerUserName.equals(userName)) {
                rights = user_manage_info_new.userList[i].rights;
                break;
            }
        }

        if (rights != null) {
            for (int right : rights) {
                if (ptzControlItemID == right) {
                    return true;
                }
            }
        }
        return false;
    }
}
