/*
 * Checks the alarm push subscription screens of one device by driving them with Robolectric and
 * reading back what they save in the cloud and in DeviceManager. setUp binds a device named Door
 * in the cloud, loads it locally and opens its edit screen; openSubscription taps through from
 * there to the subscription screen. Each picker screen (channel spinner, disk alarms, intelligent
 * alarms) is built from the intent recorded by the screen above it. Its result is handed back by
 * hand with receiveResult, because Robolectric does not pass results between activities. A save is
 * checked through the toast, the finishing state, the subState result extra and the push config
 * downloaded for the device's serial.
 */
package com.mm.android.easy4ip.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.common.CommonSpinnerActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.SettingsEditDeviceActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.subscript.SettingsHddalarmActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.subscript.SettingsIntellientSubActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.subscript.SettingsSubscriptionActivity;
import com.mm.db.ChannelManager;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Alarm push subscription of a device, opened from its edit screen. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private MainActivity mMain;
    private String mSerial;
    /**
     * The edit screen is kept so that its subscription row can be tapped and so that results from
     * the subscription screen can be delivered back to it.
     */
    private SettingsEditDeviceActivity mEdit;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
        mMain = AppTestSupport.signIn();
        mSerial = MyDeviceSupport.serial();
        MyDeviceSupport.bindInCloud("Door", null);
        // Loading fills DeviceManager and ChannelManager, so the edit screen opened by serial and
        // the channel names looked up later both find the device.
        MyDeviceSupport.loadFromCloud();
        Intent intent = new Intent(mMain, SettingsEditDeviceActivity.class).putExtra("deviceSN", mSerial);
        mEdit = Robolectric.buildActivity(SettingsEditDeviceActivity.class, intent).setup().get();
    }

    private SettingsSubscriptionActivity openSubscription() throws Exception {
        MyDeviceSupport.click(mEdit.findViewById(R.id.settings_editdevice_subcription));
        // The subscription screen starts only after the tap is processed, so the test waits for
        // the recorded intent instead of reading it at once; a null means it never started.
        Intent intent = AppTestSupport.waitForStartedActivity(mEdit);
        assertNotNull(intent);
        assertEquals(SettingsSubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsSubscriptionActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() throws Exception {
        // A toast can appear after later looper work, so this waits for one and returns the latest
        // text; ShadowToast.reset clears it between checks.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void subscribingToMotionOnChannelOneIsSavedAndReadBack() throws Exception {
        SettingsSubscriptionActivity sub = openSubscription();
        // The switch turns the subscription on and reveals the alarm menu, and every test taps it
        // before choosing alarms.
        MyDeviceSupport.click(sub.findViewById(R.id.settings_subscription_switchimage));
        assertEquals(View.VISIBLE, sub.findViewById(R.id.settings_subscription_mainmenu).getVisibility());

        MyDeviceSupport.click(sub.findViewById(R.id.settings_subscription_motiondetection));
        Intent pick = shadowOf(sub).getNextStartedActivity();
        assertEquals(CommonSpinnerActivity.class.getName(), pick.getComponent().getClassName());
        Activity spinner = Robolectric.buildActivity(CommonSpinnerActivity.class, pick).setup().get();
        ListView channels = spinner.findViewById(R.id.list);
        // Ticks the first channel, number 0. Pressing back then closes the spinner and returns the
        // ticked positions with RESULT_OK.
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        spinner.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(spinner).getResultCode());
        // The result is delivered with the spinner's own intent, so the subscription screen takes
        // it as the answer to that request.
        shadowOf(sub).receiveResult(pick, Activity.RESULT_OK, shadowOf(spinner).getResultIntent());
        // The motion row must show the ticked channel's name, looked up here by serial and channel
        // number 0.
        String channelOne = ChannelManager.instance().getChannelNameByDeviceSNAndNum(mSerial, 0);
        assertEquals(channelOne, text(sub, R.id.settings_subscription_motiondetectiontext));

        // title_right saves, and the screen finishes only once the save succeeds, so the test
        // waits for isFinishing before reading the toast.
        MyDeviceSupport.click(sub.findViewById(R.id.title_right));
        assertTrue(AppTestSupport.idleUntil(sub::isFinishing));
        assertEquals(sub.getString(R.string.settings_subscription_success), toast());
        assertTrue(shadowOf(sub).getResultIntent().getBooleanExtra("subState", false));

        // The config is stored under "push-" plus the serial. Each Content entry pairs an alarm
        // Code with the channel numbers in Indexs, here VideoMotion with channel 0.
        JSONArray saved = new JSONObject(Easy4IpComponentApi.instance().DownloadConfig("push-" + mSerial)).getJSONArray("Content");
        assertEquals("VideoMotion", saved.getJSONObject(0).getString("Code"));
        assertEquals(0, saved.getJSONObject(0).getJSONArray("Indexs").getInt(0));
        // The device record's subscription flag changes from false, as bound in setUp, to the
        // string "true".
        assertEquals("true", DeviceManager.instance().getDeviceBySN(mSerial).getAlarmSunscription());

        // Handing the result to the edit screen switches its subscription row to the subscribed
        // label.
        shadowOf(mEdit).receiveResult(new Intent(mEdit, SettingsSubscriptionActivity.class), Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        assertEquals(mEdit.getString(R.string.settings_editdevice_subcribted), text(mEdit, R.id.settings_editdevice_subcription_text));
        // Clears the success toast so that a later toast check cannot read the stale one.
        ShadowToast.reset();
        SettingsSubscriptionActivity again = openSubscription();
        // Reopened, the screen reads the saved channels back and writes each name followed by a
        // comma, so one channel named X shows as "X,".
        assertEquals(channelOne + ",", text(again, R.id.settings_subscription_motiondetectiontext));
    }

    @Test
    public void savingWithNothingSelectedAsksToSelectAnAlarm() throws Exception {
        SettingsSubscriptionActivity sub = openSubscription();
        MyDeviceSupport.click(sub.findViewById(R.id.settings_subscription_switchimage));
        // Saving with the switch on but no alarm chosen is refused with a toast, and the screen
        // stays open.
        MyDeviceSupport.click(sub.findViewById(R.id.title_right));
        assertEquals(sub.getString(R.string.settings_subscription_select_info), toast());
        assertFalse(sub.isFinishing());
        // The flag stays "false", as bindInCloud set it, because nothing was saved.
        assertEquals("false", DeviceManager.instance().getDeviceBySN(mSerial).getAlarmSunscription());
    }

    @Test
    public void diskAlarmsPickedOnTheirScreenAreSubscribed() throws Exception {
        SettingsSubscriptionActivity sub = openSubscription();
        MyDeviceSupport.click(sub.findViewById(R.id.settings_subscription_switchimage));
        MyDeviceSupport.click(sub.findViewById(R.id.settings_subscription_hddalarm));
        Intent pick = shadowOf(sub).getNextStartedActivity();
        assertEquals(SettingsHddalarmActivity.class.getName(), pick.getComponent().getClassName());
        Activity disks = Robolectric.buildActivity(SettingsHddalarmActivity.class, pick).setup().get();
        disks.findViewById(R.id.settings_storagelowspace).performClick();
        // The disk screen returns its choice when the back button in its title is tapped; its own
        // result code and intent are passed on unchanged.
        disks.findViewById(R.id.title_left).performClick();
        shadowOf(sub).receiveResult(pick, shadowOf(disks).getResultCode(), shadowOf(disks).getResultIntent());
        assertEquals(sub.getString(R.string.push_type_storage_low_space), text(sub, R.id.settings_subscription_hddalarmtext));

        MyDeviceSupport.click(sub.findViewById(R.id.title_right));
        assertTrue(AppTestSupport.idleUntil(sub::isFinishing));
        JSONArray saved = new JSONObject(Easy4IpComponentApi.instance().DownloadConfig("push-" + mSerial)).getJSONArray("Content");
        // A disk alarm is saved with the code StorageLowSpace.
        assertEquals("StorageLowSpace", saved.getJSONObject(0).getString("Code"));
    }

    @Test
    public void anIntelligentAlarmPickedOnItsScreenIsSubscribed() throws Exception {
        SettingsSubscriptionActivity sub = openSubscription();
        MyDeviceSupport.click(sub.findViewById(R.id.settings_subscription_switchimage));
        MyDeviceSupport.click(sub.findViewById(R.id.settings_subscription_intellient));
        Intent open = shadowOf(sub).getNextStartedActivity();
        assertEquals(SettingsIntellientSubActivity.class.getName(), open.getComponent().getClassName());
        Activity intelligent = Robolectric.buildActivity(SettingsIntellientSubActivity.class, open).setup().get();

        MyDeviceSupport.click(intelligent.findViewById(R.id.settings_interllient_crosslinedetection));
        Intent pick = shadowOf(intelligent).getNextStartedActivity();
        Activity spinner = Robolectric.buildActivity(CommonSpinnerActivity.class, pick).setup().get();
        ListView channels = spinner.findViewById(R.id.list);
        // Ticks the second channel, so the saved entry lists channel number 1 in Indexs.
        channels.performItemClick(channels.getChildAt(1), 1, 1);
        spinner.onBackPressed();
        // Results go up two levels: the spinner answers the intelligent screen, whose back press
        // then answers the subscription screen.
        shadowOf(intelligent).receiveResult(pick, shadowOf(spinner).getResultCode(), shadowOf(spinner).getResultIntent());
        intelligent.onBackPressed();
        shadowOf(sub).receiveResult(open, shadowOf(intelligent).getResultCode(), shadowOf(intelligent).getResultIntent());

        MyDeviceSupport.click(sub.findViewById(R.id.title_right));
        assertTrue(AppTestSupport.idleUntil(sub::isFinishing));
        JSONArray saved = new JSONObject(Easy4IpComponentApi.instance().DownloadConfig("push-" + mSerial)).getJSONArray("Content");
        assertEquals("CrossLineDetection", saved.getJSONObject(0).getString("Code"));
        assertEquals(1, saved.getJSONObject(0).getJSONArray("Indexs").getInt(0));
    }

    @Test
    public void aChannelTickedBeforeTheSpinnerIsRecreatedIsStillReturned() throws Exception {
        SettingsSubscriptionActivity sub = openSubscription();
        MyDeviceSupport.click(sub.findViewById(R.id.settings_subscription_switchimage));
        MyDeviceSupport.click(sub.findViewById(R.id.settings_subscription_motiondetection));
        ActivityController<CommonSpinnerActivity> first =
                Robolectric.buildActivity(CommonSpinnerActivity.class, shadowOf(sub).getNextStartedActivity()).setup();
        ListView channels = first.get().findViewById(R.id.list);
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        Bundle state = new Bundle();
        // Saves the spinner's state after the tick, as the system does before it ends the process.
        first.saveInstanceState(state);
        // re-created in a new process: the same picker intent, as sent, with the saved state
        MyDeviceSupport.click(sub.findViewById(R.id.settings_subscription_motiondetection));
        // The second spinner is built from a fresh intent with no tick and restored from the saved
        // bundle, so only the saved state can supply the selection.
        Activity spinner = Robolectric.buildActivity(CommonSpinnerActivity.class, shadowOf(sub).getNextStartedActivity()).setup(state).get();
        spinner.onBackPressed();
        // The back press returns ITEM_SELECTED holding position 0, the tick made on the first
        // instance.
        assertEquals(Arrays.asList(0), shadowOf(spinner).getResultIntent().getIntegerArrayListExtra(CommonSpinnerActivity.ITEM_SELECTED));
    }
}
