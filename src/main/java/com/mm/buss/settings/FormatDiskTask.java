/*
 * Formats a disk on a logged-in device through the SDK's ControlDevice call, using a disk-control
 * parameter built from the disk state given to the constructor. It returns 0 on success or the
 * SDK's last error.
 */
package com.mm.buss.settings;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

public class FormatDiskTask extends BaseTask {

	private OnFormatDiskListener mListener;
	private NET_DEV_DISKSTATE mDiskInfo;

	public FormatDiskTask(Device loginDevice, NET_DEV_DISKSTATE diskInfo,
			OnFormatDiskListener l) {
		mListener = l;
		mLoginDevice = loginDevice;
		mDiskInfo = diskInfo;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		boolean result = false;
		DISKCTRL_PARAM param = new DISKCTRL_PARAM();
		// Index and control type are both set to 0, and the constructor's disk state is sent as
		// stuDisk.
		param.nIndex = 0;
		param.ctrlType = 0;
		param.stuDisk = mDiskInfo;
		result = INetSDK.ControlDevice(loginHandle.handle,
				2, param, 3000);
		// On a false return the SDK's last error replaces 0 as the result.
		if (!result) {
			return INetSDK.GetLastError();
		}

		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onFormatDisk(result);
		}
	}

	public interface OnFormatDiskListener {
		void onFormatDisk(int result);
	}

}
