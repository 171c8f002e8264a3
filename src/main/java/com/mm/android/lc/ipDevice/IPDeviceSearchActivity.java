/*
 * Start screen for LAN preview or, when the IS_RESET_DEVICE_PWD extra is true, for resetting a
 * device password; the flag picks the title, the picture and both tips. When no account is logged
 * in, onCreate re-initializes LCSDK_Login on the thread pool with the P2P and PSS servers from the
 * provider. The search fragment is added only over Wi-Fi, from the button, from onNewIntent with
 * the connected flag, or from a Wi-Fi network event. fragmentAdded, together with the synchronized
 * showSearchFragment, keeps that fragment to one instance. Without Wi-Fi the button opens
 * WifiCheckActivity with the same mode and title.
 */
package com.mm.android.lc.ipDevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.lc.ipDevice.play.IPPlayListener;
import com.mm.android.mobilecommon.base.BackHandleFragment;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.common.title.CommonTitle;
import com.mm.android.router.ProviderRouter;
import com.mm.android.router.common.CommonProviderImpl;
import com.mm.android.router.common.UserProvider;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IPDeviceSearchActivity extends BaseActivity implements View.OnClickListener {


    /**
     * False unless the launching intent sets IS_RESET_DEVICE_PWD. It is also forwarded to
     * WifiCheckActivity.
     */
    private boolean resetPwdMode;
    private CommonTitle commonTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_device_search_layout);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle && bundle.containsKey(LCConfiguration.IS_RESET_DEVICE_PWD)) {
            resetPwdMode = bundle.getBoolean(LCConfiguration.IS_RESET_DEVICE_PWD);
        }
        findViewById(R.id.btn).setOnClickListener(this);

        commonTitle = findViewById(R.id.title);
        commonTitle.initView(R.drawable.mobile_common_title_back, 0, resetPwdMode ?
                R.string.mobile_common_reset_device_pwd : R.string.mobile_common_lan_preview);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int i) {
                switch (i) {
                    case CommonTitle.POSITION_LEFT:
                        finish();
                        break;
                }
            }
        });
        ((ImageView) findViewById(R.id.image)).setImageResource(resetPwdMode ? R.drawable.passwordreset_netsetting_reset : R.drawable.ip_device_play_lan_netsetting_preview);
        ((TextView) findViewById(R.id.tips)).setText(resetPwdMode ? R.string.device_pwd_reset_tips : R.string.p2p_play_tip);
        ((TextView) findViewById(R.id.tips_1)).setText(resetPwdMode ?
                R.string.device_pwd_reset_wifi_tip : R.string.device_alert_hint_local_network_disconnect);


        // Runs only for users without an account login, and tears the SDK down before setting it
        // up again. The calls go in this order: uninit, then listener and client ID, then initSDK,
        // then initP2PSeverAfterSDK with the collected servers.
        if (!ProviderRouter.getAccountProvider().isLogin()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    LCSDK_Login.getInstance().uninit();
                    LCSDK_Login.getInstance().setListener(CommonProviderImpl.loginListener);
                    List<ServerInfo> serverInfos = ProviderRouter.getP2PProvider().getServerList();
                    UserProvider userProvider = ProviderRouter.getUserProvider();
                    LCSDK_Login.getInstance().setClientId(userProvider.getAppSecret());
                    String p2pServer = "", pssServer = "";
                    int p2pPort = 0, pssPort = 0;
                    // If the list is null or lacks a type, that server stays "" with port 0. If a
                    // type appears more than once, the last entry wins.
                    if (null != serverInfos) {
                        for (ServerInfo serverInfo : serverInfos) {
                            if (serverInfo.getType().equals("p2p")) {
                                p2pServer = serverInfo.getIp();
                                p2pPort = serverInfo.getPort();
                            } else if (serverInfo.getType().equals("pss")) {
                                pssServer = serverInfo.getIp();
                                pssPort = serverInfo.getPort();
                            }
                        }
                    }
                    // The stored "isP2pRelay" preference decides relay mode. Only when it is unset
                    // does the app provider's mode apply, and there a value of 1 means true.
                    boolean def = ProviderRouter.getAppProvider().getP2pRelayMode() == 1;
                    boolean isRelay = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext())
                            .getBoolean("isP2pRelay", def);
                    LCSDK_Login.getInstance().initSDK();
                    LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pServer, p2pPort, pssServer, pssPort, "default", "admin", isRelay);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            // Over Wi-Fi the search starts at once. The fast-double-click filter guards only the
            // path that opens WifiCheckActivity, so quick repeated taps do not start it twice.
            if (NetworkUtils.isWifiConnected(getApplicationContext())) {
                showSearchFragment();
            } else if (!ClickUtils.isFastDoubleClick()) {
                Intent intent = new Intent(this, WifiCheckActivity.class);
                intent.putExtra(LCConfiguration.IS_RESET_DEVICE_PWD, resetPwdMode);
                // A string resource ID, which WifiCheckActivity turns into its title text.
                intent.putExtra("TOOLS_TITLE_PARAM",
                        resetPwdMode ? R.string.mobile_common_reset_device_pwd : R.string.mobile_common_lan_preview);
                startActivity(intent);
            }

        }
    }

    /**
     * Keeps the search fragment from being added twice. It is set before the transaction and
     * cleared only when the fragment reports onFragmentHide.
     */
    volatile boolean fragmentAdded = false;

    /**
     * Reopens the guard when the fragment hides, so a later tap or Wi-Fi event can add it again.
     */
    IPPlayListener fragmentListener = new IPPlayListener() {

        @Override
        public void onFragmentShow(String config) {

        }

        @Override
        public void onFragmentHide(String contentTxt) {
            fragmentAdded = false;
        }
    };

    /**
     * Reached from the button, from onNewIntent and from the main-thread event bus. It forwards
     * this activity's extras, so the fragment gets the same reset flag. The transaction uses
     * enter, exit, pop-enter and pop-exit animations and goes on the back stack.
     * commitAllowingStateLoss lets it run even after state has been saved.
     */
    public synchronized void showSearchFragment() {
        if (!fragmentAdded) {
            fragmentAdded = true;
            Fragment fragment = IpDeviceSearchFragment.newInstance(getIntent() != null
                    ? getIntent().getExtras() : null, fragmentListener);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left
                    , R.anim.mobile_common_slide_left_back_in, R.anim.mobile_common_slide_right_back_out)
                    .add(R.id.content, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean disconnected = intent.getBooleanExtra("IP_DEVICE_WIFI_DISCONNECTED", false);
        boolean connected = intent.getBooleanExtra("IP_DEVICE_WIFI_CONNECTED", false);
        // Disconnected is checked first, so it wins if both flags are set. It ends this screen
        // with result 4097, while connected shows the search fragment.
        if (disconnected) {
            setResult(4097);
            finish();
        } else if (connected) {
            showSearchFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the fragment in the content area, which must be a BackHandleFragment or the
        // cast throws. The activity finishes only when the content area is empty.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (null != fragment) {
            ((BackHandleFragment) fragment).onBackPressed();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetworkChangeEvent event) {
        // Reacts only to a connection whose type is exactly "WIFI". The fragmentAdded guard keeps
        // repeated events from adding a second fragment.
        if (event.isConnected && TextUtils.equals(event.networkType, "WIFI")) {
            showSearchFragment();
        }
    }
}
