/*
 * Lists the Wi-Fi networks a device reports, with its connected network shown above the list, and
 * lets the user pick one to configure. A WifiListPresenter built for the Device from the intent is
 * registered for list taps, the connected row, both title buttons and loading retries, and it
 * drives this screen through the WifiListView callbacks. showPasswordPage opens DevWifiPwdActivity
 * with request 147. The password that comes back either ends this screen with the device as its
 * result (isEthernet) or is passed to presenter.connectWifi.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.common.customview.CommonDialog;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigator;
import com.mm.android.easy4ip.devices.setting.adapter.WifiListAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.WifiListPresenter;
import com.mm.android.easy4ip.devices.setting.view.callbacks.WifiListView;
import com.mm.android.easy4ip.share.views.CommonLoadingView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 在这个页面完成wifi的配置
 */
public class DevWifiListActivity extends BaseTitleActivity implements WifiListView {

    @ViewInject(id = R.id.device_settings_wifi_list)
    private ListView wifiListView;

    @ViewInject(id = R.id.device_settings_wifi_connected_area)
    private LinearLayout connectedArea;

    @ViewInject(id = R.id.device_settings_wifi_connected_ssid)
    private TextView connectedSsid;

    @ViewInject(id = R.id.device_settings_wifi_connected_title)
    private TextView connectedTitle;

    @ViewInject(id = R.id.device_settings_wifi_connected_mode)
    private ImageView connectedModeIcon;

    @ViewInject(id = R.id.device_settings_wifi_connected_len)
    private ImageView connectedSignalIcon;

    @ViewInject(id = R.id.device_settings_wifi_list_area)
    private LinearLayout listArea;

    @ViewInject(id = R.id.device_settings_wifi_loading)
    private CommonLoadingView loadingView;

    @ViewInject(id = R.id.device_settings_wifi_title)
    private CommonTitle title;

    /**
     * Read from the intent. When true, the title shows a close icon instead of the back button,
     * and a saved password ends the screen instead of starting a connection.
     */
    private boolean isEthernet;
    /**
     * The adapter holds this same list object; showWifiList refills it in place and then notifies
     * the adapter.
     */
    private List<WlanInfo> wifiList;
    private WifiListAdapter adapter;
    private WifiListPresenter presenter;
    private Device device;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.device_settings_wifi_config);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            device = (Device)bundle.getSerializable("device");
            isEthernet = bundle.getBoolean("isEthernet",false);
        }
        // In Ethernet mode the back button is hidden and a close icon is shown on the right.
        if(isEthernet){
            title.setLeftVisibility(false);
            title.setRightVisibility(true);
            title.setRightIcon(R.drawable.common_title_close);
            title.setRightListener(presenter);
        }

        // The presenter is created here, and every listener registered below receives this
        // instance.
        presenter = new WifiListPresenter(this,this,device);
        wifiList = new ArrayList<>();
        adapter = new WifiListAdapter(R.layout.device_wifi_list_item,wifiList,this);
        wifiListView.setAdapter(adapter);
        wifiListView.setOnItemClickListener(presenter);

        connectedArea.setOnClickListener(presenter);
        title.setRightListener(presenter);
        title.setLeftListener(presenter);

        loadingView.setLoadingHandler(presenter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(String event){
        if(event.equals("closeWifiConfig")) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void showPasswordPage(Device device, WlanInfo wlanInfo) {
        Intent intent = new Intent(this, DevWifiPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("wlanInfo", wlanInfo);
        bundle.putSerializable("device", device);
        intent.putExtras(bundle);
        startActivityForResult(intent, 147);
    }

    @Override
    public void showConnectedWifi(String text, WlanInfo wlanInfo) {
        connectedTitle.setVisibility(View.VISIBLE);
        connectedArea.setVisibility(View.VISIBLE);
        connectedSsid.setText(wlanInfo.getWlanSSID());
        connectedTitle.setText(text);
        // Only a network whose auth mode and encryption algorithm are both 0 hides the mode icon;
        // any other pair shows it.
        if (wlanInfo.getWlanAuthMode() == 0
                && wlanInfo.getWlanEncrAlgr() == 0) {
            connectedModeIcon.setVisibility(View.INVISIBLE);
        } else {
            connectedModeIcon.setVisibility(View.VISIBLE);
        }
        // Quality picks one of three signal icons: below 35 gives wifi2, 35 to 74 gives wifi1, and
        // 75 or more gives the plain wifi icon. For example, quality 50 gives wifi1.
        if (wlanInfo.getWlanQuality() < 35) {
            connectedSignalIcon
                    .setImageResource(R.drawable.device_body_wifi_list_wifi2_n);
        } else if (wlanInfo.getWlanQuality() < 75) {
            connectedSignalIcon
                    .setImageResource(R.drawable.device_body_wifi_list_wifi1_n);
        } else {
            connectedSignalIcon
                    .setImageResource(R.drawable.device_body_wifi_list_wifi_n);
        }
    }

    @Override
    public void showWifiList(List<WlanInfo> wlanInfos) {
        listArea.setVisibility(View.VISIBLE);
        wifiList.clear();
        wifiList.addAll(wlanInfos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoadingWithMessage(String s) {
        loadingView.showLoadFailed();
    }

    @Override
    public void showToast(String message) {
        toast(message);
    }

    @Override
    public void onPasswordSaved(String password) {
        if (isEthernet) {
            Intent intent = new Intent();
            intent.putExtra("device", this.device);
            setResult(RESULT_OK, intent);
            closeView();
        } else {
            showToast(getResources().getString(R.string.device_settings_wifi_config_save_succeed));
            presenter.connectWifi(password);
        }
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void showLoading() {
        loadingView.startLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.stopLoading();
    }

    @Override
    public void hideConnectedWifi() {
        connectedTitle.setVisibility(View.GONE);
        connectedArea.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingOnly() {
        listArea.setVisibility(View.GONE);
        connectedArea.setVisibility(View.GONE);
        connectedTitle.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void confirmQuit() {
        showConfirmDialog(this, getResources().getString(R.string.add_devices_setup_continue),
                getResources().getString(R.string.add_devices_setup_quit),
                getResources().getString(R.string.add_devices_setup_quit_hint),
                new CommonDialog.OnDialogClickListener(){
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        AddDeviceNavigator.quitAddDevice();
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 147 is handled, and a missing ssidPassword extra is
        // ignored.
        if (requestCode == 147 && resultCode == RESULT_OK) {
            String password = data.getStringExtra("ssidPassword");
            if (password != null){
                onPasswordSaved(password);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.title.getLeftVisibility() == View.INVISIBLE) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
