/*
 * Supplies the text fields and QR image for a device label screen, built from a DeviceLabelInfo
 * and a DHDevice passed as serializable Intent extras. handleIntent must run first: it finishes
 * the view when either object is missing, and the getters dereference labelInfo or device without
 * null checks. The getters turn empty values into empty strings. getQrBitmap joins those values
 * through buildQrContent and renders the result 160 dp square through the device-add provider.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager.contract.DeviceLabelContract.DeviceLabelActions;
import com.mm.android.devicemodule.devicemanager.contract.DeviceLabelContract.DeviceLabelView;
import com.mm.android.devicemodule.devicemanager.model.DeviceDataModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceInfoModel;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DeviceCodeUtils;
import com.mm.android.router.ProviderRouter;

public class DeviceLabelPresenter<T extends DeviceLabelView, F extends DeviceDataModel> extends BasePresenter<T> implements DeviceLabelActions {
    private DeviceLabelInfo labelInfo;
    private F model;
    private DHDevice device;

    public DeviceLabelPresenter(T view) {
        super(view);
        model = (F) new DeviceInfoModel();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("PARAM")) {
                labelInfo = (DeviceLabelInfo) bundle.getSerializable("PARAM");
            }
            if (bundle.containsKey("DEVICE_INFO"))
                device = (DHDevice) bundle.getSerializable("DEVICE_INFO");
        }
        // Runs after both keys are tried, so a missing label, a missing device, or a bundle with
        // neither closes the screen.
        if (labelInfo == null || device == null) viewRef.get().finish();

    }


    /**
     * 获取设备id
     */
    @Override
    public String getDeviceId() {
        return TextUtils.isEmpty(labelInfo.getDeviceId()) ? "" : labelInfo.getDeviceId();
    }

    /**
     * 获取SC码或RC码
     */
    @Override
    public String getSerialNumber() {
        // The stored code is decoded with the label's device id as the second argument, and an
        // empty result becomes "".
        String s = DeviceCodeUtils.decode(labelInfo.getCode(), labelInfo.getDeviceId());
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * 获取设备类型
     */
    @Override
    public String getDeviceType() {
        return TextUtils.isEmpty(labelInfo.getType()) ? "" : labelInfo.getType();
    }

    /**
     * 获取IMEI号
     */
    @Override
    public String getImeiNumber() {
        String s = DeviceCodeUtils.decode(labelInfo.getImei(), labelInfo.getDeviceId());
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * 生成二维码图像
     */
    @Override
    public Bitmap getQrBitmap() {
        return ProviderRouter.getDeviceAddProvider().createQrCodeBitmap(buildQrContent(), ClickUtils.dp2px(viewRef.get().getContext(), 160f), ClickUtils.dp2px(viewRef.get().getContext(), 160f));
    }

    /**
     * 设备标签上的文案
     */
    @Override
    public String getLabelText() {
        // An id shorter than 4 characters is shown whole. Otherwise a prefix chosen by whether the
        // app type is 1, the device type and the id's last four characters are joined with dashes;
        // for example, type T and id ABC12345 give prefix-T-2345.
        return getDeviceId().length() < 4 ? getDeviceId() : ((ProviderRouter.getAppProvider().getAppType() == 1 ? "Im" : "lc") + "-" + getDeviceType() + "-" + getDeviceId().substring(getDeviceId().length() - 4, getDeviceId().length()));
    }

    /**
     * 是否存在SC码
     */
    @Override
    public boolean hasSCCode() {
        return device.hasAbility("SCCode");
    }

    /**
     * 是否存在Reg码
     */
    @Override
    public boolean hasRegCode() {
        return device.hasAbility("RegCode");
    }

    @Override
    public boolean isPaasDevice() {
        return !device.isNonPaasDevice();
    }

    /**
     * Produces text of the form {SN:id,DT:type,SC:code,IMEI:imei}. For PaaS devices the decoded
     * code is labelled SC when the device has the SCCode ability and RC otherwise. Non-PaaS
     * devices get no code entry, and an empty code or IMEI is left out.
     */
    private String buildQrContent() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("SN:" + getDeviceId());
        buffer.append(",DT:" + getDeviceType());
        if (!device.isNonPaasDevice()) {
            if (hasSCCode()) {
                if (!TextUtils.isEmpty(getSerialNumber()))
                    buffer.append(",SC:" + getSerialNumber());
            } else {
                if (!TextUtils.isEmpty(getSerialNumber()))
                    buffer.append(",RC:" + getSerialNumber());
            }
        }
        if (!TextUtils.isEmpty(getImeiNumber()))
            buffer.append(",IMEI:" + getImeiNumber());
        buffer.append("}");
        return buffer.toString();
    }
}
