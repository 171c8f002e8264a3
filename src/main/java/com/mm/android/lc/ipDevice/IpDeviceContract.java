/*
 * Declares the MVP contract that pairs a presenter, which can be started, given a device network
 * record, stopped, checked for running state and released, with a view that supplies a type and
 * content and reports success or failure.
 */
package com.mm.android.lc.ipDevice;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.base.mvp.IBasePresenter;
import com.mm.android.mobilecommon.base.mvp.IBaseView;

public interface IpDeviceContract
{
    public interface ResetContractPresenter extends IBasePresenter
    {
        void start();

        void setDeviceInfo(DEVICE_NET_INFO_EX device);

        void stop();

        boolean isRunning();

        void release();
    }

    public interface ResetContractView extends IBaseView
    {
        int getType();

        String getContent();

        void showSuccess();

        void showFailure();
    }

}
