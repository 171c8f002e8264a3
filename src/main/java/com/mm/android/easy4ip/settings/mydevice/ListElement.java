/*
 * Pairs a device with a checked flag, so a list can track which devices are selected.
 */
package com.mm.android.easy4ip.settings.mydevice;

import com.mm.db.Device;

public class ListElement {
    public boolean isChecked = false;
    public Device device;

    public ListElement(Device device, boolean isChecked)
    {
        this.device = device;
        this.isChecked = isChecked;
    }
}
