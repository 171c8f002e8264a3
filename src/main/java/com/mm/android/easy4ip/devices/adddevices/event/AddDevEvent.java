package com.mm.android.easy4ip.devices.adddevices.event;

import android.os.Bundle;

import com.mm.android.common.baseclass.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posted by a step of the add-device wizard to its host screen. The bundle's "addDevEventType"
 * says what the host does: TYPE_TITLE shows the title bar ("addDevLeftVisibility",
 * "addDevRightVisibility", "addDeviceTitle"), TYPE_FINISH closes the wizard, TYPE_HIDE_TITLE hides
 * the bar. Type 3 is read by the hosts in two ways (the wizard goes back to the Wi-Fi step, the
 * offline Wi-Fi page hides the keyboard); no step posts it.
 */
public class AddDevEvent extends MessageEvent {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_FINISH = 2;
    public static final int TYPE_HIDE_TITLE = 4;

    public AddDevEvent(Bundle bundle) {
        super(bundle);
    }

    /** Shows the host's title bar with these button visibilities and title. */
    public static void postTitle(int leftVisibility, int rightVisibility, int title) {
        Bundle bundle = new Bundle();
        bundle.putInt("addDevEventType", TYPE_TITLE);
        bundle.putInt("addDevLeftVisibility", leftVisibility);
        bundle.putInt("addDevRightVisibility", rightVisibility);
        bundle.putInt("addDeviceTitle", title);
        EventBus.getDefault().post(new AddDevEvent(bundle));
    }

    public static void post(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("addDevEventType", type);
        EventBus.getDefault().post(new AddDevEvent(bundle));
    }
}
