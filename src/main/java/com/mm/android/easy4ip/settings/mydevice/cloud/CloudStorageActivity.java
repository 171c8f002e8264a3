/*
 * Lists the channels of one device with a cloud-storage state each, opens a web page for a tapped
 * channel, and refreshes the states when that page returns. onCreate takes the device serial and
 * the first states from the intent and applies them to the channels by position, then initTitle
 * wires the list and its click handler. A click builds a URL from the saved login, the channel and
 * its state, and starts CommonWebActivity with request code 200. That code brings control back
 * through onActivityResult to refreshCloudStorageState, which queries the cloud package off the UI
 * thread and rewrites the shared channel list in place.
 */
package com.mm.android.easy4ip.settings.mydevice.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.common.CommonWebActivity;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.MD5Utility;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudStorageActivity extends BaseActivity implements TitleClickListener{
	@InjectView(R.id.settings_adddevice_title)
	private CommonTitle 											mTitle;
	@InjectView(R.id.settings_device_list)
	private ListView												list;
	
	/**
	 * Shared with mAdapter as the same list object, so the refresh clears and refills it in place
	 * rather than replacing it, and the adapter sees the change.
	 */
	private List<Channel>											channels;
	private MyChannelListAdapter									mAdapter;
	/**
	 * Device serial from the "deviceSN" extra; used for the channel lookup, the web URL and the
	 * cloud package query.
	 */
	private String													sn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settings_edit_device_cloud_storage);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		sn = intent.getStringExtra("deviceSN");
		// The "states" extra must be present and hold at most one entry per channel, because entry
		// i is applied to channel i.
		ArrayList<Integer> states = intent.getIntegerArrayListExtra("states");
		channels = ChannelManager.instance().getChannelsByDSN(sn);
		for(int i=0;i<states.size();i++){
			channels.get(i).setState(states.get(i));
		}
		initTitle();
	}
	/**
	 * Returns "CN" when the UI language is "zh" and "EN" for any other language; the result
	 * becomes the lan parameter of the web URL.
	 */
	private String getCurrentLan(){
		String lan="EN";
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.equals("zh")) {										//中文
			lan = "CN";
		}
		return lan;
	}
	private void initTitle()
	{
		mTitle.setTitleText(getResources().getString(R.string.settings_mydevice_cloud_storage));
		mTitle.setRightVisibility(View.GONE);
		mTitle.setLeftListener(this);
		mAdapter = new MyChannelListAdapter(R.layout.mychannel_list, channels, this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Channel channel = (Channel) parent.getItemAtPosition(position);
					HashMap<String, String> loginInfo = SharedPreferAppUtility.getAutoLoginInfo();
					// The saved password is sent only as its lowercase MD5 hex; if MD5 is
					// unavailable, the catch below shows a config-failed toast and no page opens.
					String password = MD5Utility.getMD5Lower(loginInfo.get("password"));
					// The state is written with a leading "0", so channel 1 in state 2 gives
					// "&channel=1&state=02&lan=EN" on an English device.
					String url = "http://viewweb.storage.example:8081/viewWeb/cloudPage.html?userName="+loginInfo.get("username")+"&pwd="+password+"&device="+sn+"&channel="+channel.getNum()+"&state=0"+channel.getState()+"&lan="+getCurrentLan();
					// the password hash is masked in the log
					Log.i("info","url="+url.replace(password, "***"));
					Intent intent = new Intent();
					intent.putExtra("WEBTITLE", channels.get(position).getName());	
					intent.putExtra("URL", url);
					intent.setClass(CloudStorageActivity.this, CommonWebActivity.class);
					// Request code 200 is the one onActivityResult matches to re-query the cloud
					// states once the page closes.
					startActivityForResult(intent, 200);
				} catch (NoSuchAlgorithmException e) {
					showToast(R.string.common_msg_get_cfg_failed);
				}
			}
		});
	}
	/**
	 * Every channel starts at state 1 (not opened); only channels in a successful reply that carry
	 * a Package become 2 (normal) or 3 (expired).
	 */
	private void refreshCloudStorageState() {
		showProgressDialog(R.string.common_msg_connecting, false);
		ArrayList<Integer> states = new ArrayList<Integer>();
		for(int i=0;i<channels.size();i++){
			states.add(i,1);
		}
		// The request runs off the UI thread; its result is shown on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking call made on the worker thread; its JSON string is parsed only inside
				// runOnUiThread, so all list and adapter changes happen on the UI thread.
				final String rr = Easy4IpComponentApi.instance().GetCloudPackage(SharedPreferAppUtility.getUserID(), sn, 0, "");
				Log.i("info","rrr:"+rr+" code="+Easy4IpComponentApi.instance().GetErrorCode());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// A malformed reply raises JSONException and ends in the failure toast
							// below.
							JSONObject jResults = new JSONObject(rr);
							// A missing Result defaults to 404, so it is handled like any other
							// non-20000 reply: failure toast and no state change.
							int Result = jResults.optInt("Result", 404);
							if (Result == 20000){
								if (jResults.has("Channels")) {
									JSONArray array = jResults.getJSONArray("Channels");
									for(int i=0;i<array.length();i++){
										// ChannelID is zero-based and used as an index into
										// states, so it must be below the channel count; the
										// remove and add pair replaces the value at that index.
										int id = array.getJSONObject(i).optInt("ChannelID");//from 0
										// A channel without a package keeps state 1 (service not opened).
										if (array.getJSONObject(i).optJSONObject("Package") == null) continue;
										String d = array.getJSONObject(i).optJSONObject("Package").optString("RemainingDays");
										// Only the exact string "0" marks the package expired
										// (state 3); any other value, including the empty string
										// optString returns when RemainingDays is absent, counts
										// as normal (state 2).
										if("0".equals(d)){
											states.remove(id);
											states.add(id, 3);
										}else{
											states.remove(id);
											states.add(id, 2);
										}
									}
								}
								// Channels are reloaded from ChannelManager and states reapplied
								// by index, so channel i shows states.get(i); for example, reply
								// ChannelID 1 with "0" gives [1, 3, ...].
								channels.clear();
								channels.addAll(ChannelManager.instance().getChannelsByDSN(sn));
								for(int i=0;i<states.size();i++){
									channels.get(i).setState(states.get(i));
								}
								mAdapter.notifyDataSetChanged();
							}else{
								showToast(R.string.common_connect_failed);
							}
						} catch (JSONException e) {
							showToast(R.string.common_connect_failed);
						}finally{
							// Runs for success, failure and parse errors alike, so the progress
							// dialog shown at the start of the refresh is always closed.
							hindProgressDialog();
						}
					}
				});
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the web page triggers the refresh.
		if (requestCode == 200) {
			refreshCloudStorageState();
		}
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
}
