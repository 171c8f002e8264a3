/*
 * Lets the user point the app at other servers. On OK, all five address fields must be non-blank.
 * The three service addresses, with fixed ports, are sent as JSON to InitEasy4IpSDK. The P2P
 * server and web addresses are then stored in OEMMoudle and registered with INameSolution, and the
 * screen closes. LoginActivity opens it on a long press of the app icon.
 */
package com.mm.android.easy4ip.userlogin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.easy4ip.R;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.buss.oem.P2PInfo;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerSettingActivity extends BaseActivity{
  /**
   * Secret passed with each P2P registration in onOKClick.
   */
  private final static String P2P_SERVER_PASSWORD = "P2P_SERVER_PASSWORD_PLACEHOLDER";
  /**
   * Used only for AddP2PInfo. The JSON's deviceport repeats 8800 as a literal, so changing one
   * does not change the other.
   */
  private final static int P2P_PORT = 8800;
  
  @InjectView(R.id.usaddr)
  private EditText    mUsAddrEditText;
  
  @InjectView(R.id.deviceaddr)
  private EditText    mDeviceAddrEditText;
  
  @InjectView(R.id.dusaddr)
  private EditText    mDusAddrEditText;
  
  @InjectView(R.id.p2pServer)
  private EditText    mP2PaddrEditText;
  
  @InjectView(R.id.p2pWebServices)
  private EditText    mP2PWebAddrEditText;
  
  @InjectView(R.id.ok)
  private Button      mOKbButton;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.server_setting_layout);
    super.onCreate(savedInstanceState);
  }
  
  @InjectClickListener(R.id.ok)
  private void onOKClick(View view) {
    // Each field is trimmed before this check and trimmed again where it is used, so
    // whitespace-only input is rejected.
    if(mUsAddrEditText.getText().toString().trim().length() == 0 || 
       mDeviceAddrEditText.getText().toString().trim().length() == 0 ||
       mDusAddrEditText.getText().toString().trim().length() == 0 ||
       mP2PaddrEditText.getText().toString().trim().length() == 0  ||
       mP2PWebAddrEditText.getText().toString().trim().length() == 0) {
      showToast("Please enter complete");
    } else {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("usaddr", mUsAddrEditText.getText().toString().trim());
        // Only the addresses come from the form. The three ports are fixed numbers.
        jsonObject.put("usport", 15700);
        jsonObject.put("deviceaddr", mDeviceAddrEditText.getText().toString().trim());
        jsonObject.put("deviceport", 8800);
        jsonObject.put("dusaddr", mDusAddrEditText.getText().toString().trim());
        jsonObject.put("dusport", 16759);
        System.out.println("loginInit+++++++++++++"+jsonObject.toString());
        // The returned code is only printed, and the method continues to the P2P step either way.
        int errorId = Easy4IpComponentApi.instance().InitEasy4IpSDK(jsonObject.toString());
        System.out.println("loginInit+++++++++++++"+errorId);
      } catch (JSONException e) {
        e.printStackTrace();
        showToast(R.string.common_msg_save_cfg_failed);
      }
      
      // OEMMoudle and INameSolution both receive the same two trimmed addresses.
      P2PInfo info = new P2PInfo(mP2PaddrEditText.getText().toString().trim(),mP2PWebAddrEditText.getText().toString().trim());
      OEMMoudle.instance().setP2pInfo(info);
      INameSolution.instance().AddP2PInfo(mP2PaddrEditText.getText().toString().trim(), P2P_SERVER_PASSWORD, mP2PWebAddrEditText.getText().toString().trim(), P2P_PORT);
      
      finish();
    }
  }
}
