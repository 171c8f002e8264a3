/*
 * First wizard step: it shows the SSID of the connected Wi-Fi network, takes its password, and on
 * Next hands both to Step2Fragment. The SSID is read when the view is created and again on each
 * resume, so it follows network changes made while the screen was hidden. Next adds "ssid" and
 * "ssidPassword" to the argument bundle received from SmartConfigActivity and replaces this
 * fragment with Step2Fragment in the same container.
 */
package com.mm.android.easy4ip.settings.mydevice.adddevice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.baseClass.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class Step1Fragment extends BaseFragment implements View.OnClickListener {

    private TextView mSSIDTextView;
    private EditText mWIFIPsdEditText;
    private TextView mNextBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_smartconfig_step1, container, false);
        mSSIDTextView = (TextView) v.findViewById(R.id.ssid);
        mNextBtn = (TextView) v.findViewById(R.id.next);
        mNextBtn.setOnClickListener(this);
        mWIFIPsdEditText = (EditText) v.findViewById(R.id.wifi_pwd);
        // limits the Wi-Fi password to 64 bytes
        InputFilter lengthlimit = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                try {
                    // Adds the UTF-8 byte length of the stored text to the character count of the
                    // incoming text. If the sum exceeds 64, returning "" rejects the whole
                    // insertion rather than trimming it. For example, 60 stored bytes plus a
                    // 5-character paste is refused entirely.
                    int maxLen = 64;
                    int destLen = dest.toString().getBytes("utf-8").length;
                    int sourceLen = source.toString().length();
                    if (destLen + sourceLen > maxLen) {
                        return "";
                    }
                    return source;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If UTF-8 encoding fails, all input is rejected.
                    return "";
                }

            }
        };
        // setFilters replaces any filters declared on the field in the layout, so this length
        // filter is the only one applied.
        mWIFIPsdEditText.setFilters(new InputFilter[]{lengthlimit});
        getWIFIInfo();
        return v;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        // Returns null because this fragment builds its whole view in onCreateView.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // The step indicator is set to 1 only when the host is SmartConfigActivity.
        if (activity != null && activity instanceof SmartConfigActivity) {
            ((SmartConfigActivity) activity).setStep(1);
        }
    }

    private void getWIFIInfo() {
        NetworkInfo mWiFiNetworkInfo = ((ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // When Wi-Fi is missing or not connected, the SSID text is cleared, so Next would pass an
        // empty "ssid".
        if (null == mWiFiNetworkInfo
                || mWiFiNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
            mSSIDTextView.setText("");
            return;
        }
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // getSSID wraps the name in quotes; they are removed, so "\"HomeNet\"" shows as
            // HomeNet.
            mSSIDTextView.setText(wifiInfo.getSSID().replaceAll("\"", ""));
        }

        ScanResult scanResult = null;
        if (wifiInfo != null) {
            List<ScanResult> list = wifiManager.getScanResults();
            if (list != null) {
                for (ScanResult result : list) {
                    // Both sides are compared without quotes, and the loop stops at the first scan
                    // entry whose SSID matches the connected one.
                    if (result.SSID.replaceAll("\"", "").equals(
                            wifiInfo.getSSID().replaceAll("\"", ""))) {
                        scanResult = result;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getWIFIInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                Step2Fragment fragment = new Step2Fragment();
                // The same Bundle object is changed and handed on, so Step2Fragment's arguments
                // also hold the original intent extras.
                Bundle bundle = getArguments();
                // The SSID is trimmed, but the password is passed exactly as typed.
                bundle.putString("ssid", mSSIDTextView.getText().toString().trim());
                bundle.putString("ssidPassword", mWIFIPsdEditText.getText().toString());
                fragment.setArguments(bundle);
                switchContent(fragment);
                break;

            default:
                break;
        }
    }

    private void switchContent(Fragment fragment) {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_comment, fragment);
        // commitAllowingStateLoss lets the switch run even after the activity has saved its state.
        // No back-stack entry is added, so Back reaches SmartConfigActivity instead of returning
        // to this step.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void handleMessege(Message msg) {

    }

}
