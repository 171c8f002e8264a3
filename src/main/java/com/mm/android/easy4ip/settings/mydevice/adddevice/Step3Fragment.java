/*
 * Final smart-config step: after a successful bind it waits for the start preview button. A
 * background thread then logs into the device, refreshes the channel names, saves the device and
 * opens a PreviewFragment. The device is loaded from the local database by the serial in the
 * arguments, and the channel list comes from the "ServerChannels" entry that Step2Fragment added.
 * The thread hands over to the UI through mHandler with a GOTOPREVIEW message; on failure it shows
 * a toast and hides the progress dialog.
 */
package com.mm.android.easy4ip.settings.mydevice.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.buss.chennelname.ChannelNameModule;
import com.mm.buss.login.LoginModule;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.buss.settings.ModifyDeviceInfoTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.ParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Step3Fragment extends BaseFragment implements
		View.OnClickListener {

	private Device mDevice;
	private static final int GOTOPREVIEW = 10;
	/**
	 * Runs on the thread of the looper this Handler was created on. GOTOPREVIEW carries the
	 * channel list in msg.obj; it replaces this step with the preview, hides the activity's main
	 * smart-config area and closes the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GOTOPREVIEW: {
				List<Channel> list = (List<Channel>) msg.obj;
				PreviewFragment preview = PreviewFragment.getInstance(list,false);
				preview.setOpenWay(1);
				((SmartConfigActivity) getActivity()).setHasOpenPreview(true);
				FragmentTransaction fTtransaction = getFragmentManager()
						.beginTransaction();
				fTtransaction.replace(R.id.fragment_comment, preview);
				fTtransaction.commitAllowingStateLoss();
				LinearLayout main = (LinearLayout) getActivity().findViewById(
						R.id.smartconfig_mainarea);
				main.setVisibility(View.GONE);
				hindProgressDialog();
				break;
			}
			}
		}
	};

	private void getViewElement(View parent) {
		TextView startPreview = (TextView) parent
				.findViewById(R.id.start_preview);
		startPreview.setOnClickListener(this);
	}

	/**
	 * Loads the stored Device by serial; mDevice stays null when there are no arguments.
	 */
	private void initData() {
		Bundle arg = getArguments();
		if (arg != null) {
			String sn = arg.getString("devSN");
			mDevice = DeviceManager.instance().getDeviceBySN(sn);
		}
	}

	private void startPreview() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bundle arg = getArguments();
				if (arg != null) {
					// Any existing login for this serial is dropped first, so getLoginHandle below
					// opens a new one with the fixed port 37777.
					LoginModule.instance().logOut(mDevice.getSN());
					List<Channel> serverChannels = (List<Channel>) arg
							.getSerializable("ServerChannels");
					List<String> channelNames = new ArrayList<String>();
					// When the server list is empty, one fallback name is used: the default
					// channel name followed by "-1".
					if (serverChannels.size() <= 0) {
						channelNames.add(OEMMoudle.instance().getDefaultChnName() + "-1");
					} else {
						for (int i = 0; i < serverChannels.size(); ++i) {
							channelNames.add(serverChannels.get(i).getName());
						}
					}

					mDevice.setPort("37777");
					LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice);
					// A zero handle means the login failed; the error code becomes a toast and the
					// dialog is closed.
					if (loginHandle.handle == 0) {
						showToast(ErrorHelper.getError(loginHandle.errorCode,
								getActivity()));
						hindProgressDialog();
					} else {
						List<String> names = new ArrayList<String>();

						// Names are requested for all channels (-1). If more names come back than
						// the login reports channels, the flow stops here. If the query itself
						// returns nonzero, the stored names stay as they are and the flow
						// continues.
						int ret = ChannelNameModule.instance().getChannelNames(loginHandle, -1, names);
						if (ret == 0) {
							if (names.size() > loginHandle.channelNumber) {
								showToast(R.string.common_msg_get_cfg_failed);
								hindProgressDialog();
								return;
							} else {
								ChannelManager.instance().updateChannelNames(
										mDevice.getSN(),
										names.toArray(new String[names.size()]));
							}

						}
						JSONObject jsonDevice = ParseUtil
								.parseDeviceToJSON(mDevice);
						// Sent with no result listener, so the server update neither waits for nor
						// changes the preview flow.
						new ModifyDeviceInfoTask(null, jsonDevice).execute();

						List<Channel> devchannels = ChannelManager.instance()
								.getChannelsByDSN(mDevice.getSN());
						// The channel count prefers the stored channels, then the server channels,
						// then the fallback names. Example: if Step2 stored one channel and the
						// server listed 4, the count becomes 1.
						if (devchannels.size() > 0) {
							mDevice.setChannelCount(devchannels.size());
						} else if (serverChannels.size() > 0) {
							mDevice.setChannelCount(serverChannels.size());
						} else {
							mDevice.setChannelCount(channelNames.size());
						}
						mDevice.setChannelNames(channelNames);
						if (DeviceManager.instance().isDevExist(
								mDevice.getSN())) {
							DeviceManager.instance().updateDevice(mDevice);
						} else {
							DeviceManager.instance().addDevice(mDevice);
						}
						Intent intent = new Intent();
						intent.putExtra("intentCode", 199);
						// An empty server list previews the stored channels, and a non-empty one
						// previews the server channels. The 100 ms delayed message moves the
						// fragment switch off this background thread.
						if ((serverChannels != null)
								&& (serverChannels.size() <= 0)) {
							Message msg = new Message();
							msg.what = GOTOPREVIEW;
							msg.obj = devchannels;
							mHandler.sendMessageDelayed(msg, 100);
						} else if ((serverChannels != null)
								&& (serverChannels.size() > 0)) {
							Message msg = new Message();
							msg.what = GOTOPREVIEW;
							msg.obj = serverChannels;
							mHandler.sendMessageDelayed(msg, 100);
						} else {
							showToast(getResources().getString(
									R.string.settings_adddevice_bind_success)
									+ ","
									+ getResources().getString(
											R.string.common_msg_channel_not_exist));
						}
					}
				}
			}
		}).start();
	}

	@Override
	public void handleMessege(Message msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_preview:
			// The dialog cannot be cancelled and stays up until the preview opens or the login
			// or channel name check fails.
			showProgressDialog(R.string.common_msg_connecting, false);
			startPreview();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.settings_smartconfig_step3,
				container, false);
		initData();
		getViewElement(v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof SmartConfigActivity) {
			((SmartConfigActivity) activity).setStep(3);
			((SmartConfigActivity) activity).setCancelBtnEnable(true);
		}
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstance) {
		return null;
	}
}
