/*
 * Checks the capability rules in MediaPlayFuncSupportUtils, DeviceCheckUtils, DeviceAbilities and
 * ChannelConverter against DHDevice objects built in memory. Each test builds devices with the
 * device helper: every device gets serial "SN" and status online, and each channel gets its index
 * as id. The test then changes ability strings, status, share state, storage plan, catalog or
 * network, and watches each rule switch. No login or network call is made; setUp only resets
 * module state.
 */
package com.mm.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.mm.android.devicemodule.base.capability.DeviceAbilities;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.DeviceCheckUtils;
import com.mm.android.playmodule.utils.ChannelConverter;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.easy4ip.dhcommonlib.p2plogin.DeviceLoginParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What a device or channel may do, read from its abilities, channel count, status and share state. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCapabilityRulesTest {

    @Before
    public void setUp() throws Exception {
        ModulesTestSupport.resetAll();
    }

    @Test
    public void ptzIsReadFromTheDeviceOrFromTheChannelOfARecorder() {
        // One channel, with PTZ and CloseCamera in the device ability list.
        DHDevice camera = device(1, "PTZ,CloseCamera");
        DHChannel lens = camera.getChannels().get(0);
        assertTrue(MediaPlayFuncSupportUtils.hasPtz(lens, camera));
        assertTrue(MediaPlayFuncSupportUtils.canControlPtz(lens, camera));
        // Once the channel's camera status is "on", PTZ control must be refused.
        lens.setCameraStatus("on");
        assertFalse(MediaPlayFuncSupportUtils.canControlPtz(lens, camera));

        // On a four-channel device, a device-level PTZ ability must not give channel 0 PTZ.
        DHDevice recorder = device(4, "PTZ");
        assertFalse(MediaPlayFuncSupportUtils.hasPtz(recorder.getChannels().get(0), recorder));
        // A channel-level "PT" ability is enough for hasPtzOrPt on that channel.
        recorder.getChannels().get(1).setAbility("PT");
        assertTrue(MediaPlayFuncSupportUtils.hasPtzOrPt(recorder.getChannels().get(1), recorder));
        // Going offline removes control even from a channel with its own ability.
        recorder.setStatus("offline");
        assertFalse(MediaPlayFuncSupportUtils.canControlPtz(recorder.getChannels().get(1), recorder));
    }

    @Test
    public void talkOnASharedDeviceNeedsTheWatchRight() {
        DHDevice shared = device(1, "AudioTalk");
        // Device and channel are both marked shared. Talk is then supported, but not allowed until
        // the share functions include videoMonitor.
        shared.setShareStatus("share");
        DHChannel lens = shared.getChannels().get(0);
        lens.setShareStatus("share");
        assertTrue(MediaPlayFuncSupportUtils.supportsAudioTalk(lens, shared));
        assertFalse(MediaPlayFuncSupportUtils.canTalk(lens, shared));
        lens.setShareFunctions("videoMonitor,localVideoRecord");
        assertTrue(MediaPlayFuncSupportUtils.canTalk(lens, shared));
        // hasFunctionRight matches listed function names: localVideoRecord is listed, videoRecord
        // is not.
        assertTrue(DeviceCheckUtils.hasFunctionRight(lens, DHDevice.Function.localVideoRecord.name()));
        assertFalse(DeviceCheckUtils.hasFunctionRight(lens, DHDevice.Function.videoRecord.name()));
        // A device with the "TSV1" ability talks over HTTP.
        assertEquals(MediaPlayFuncSupportUtils.TalkType.CALL_BY_HTTP, MediaPlayFuncSupportUtils.getTalkType(device(1, "TSV1")));
    }

    @Test
    public void cloudStorageIsOfferedWhenItsPlanIsMissingOrExpired() {
        DHDevice camera = device(1, "CloudStorage");
        DHChannel lens = camera.getChannels().get(0);
        // An expired plan counts as inactive, so cloud storage is offered; a plan in use does not.
        lens.setStorageStrategy(DHChannel.StorageStatus.expired.name(), "2026-12-01");
        assertTrue(MediaPlayFuncSupportUtils.isCloudStorageInactive(lens, camera));
        lens.setStorageStrategy(DHChannel.StorageStatus.using.name(), "2027-12-01");
        assertFalse(MediaPlayFuncSupportUtils.isCloudStorageInactive(lens, camera));
        lens.setStorageStrategy(DHChannel.StorageStatus.notExist.name(), "");
        // notExist on a device without the CloudStorage ability is not offered either.
        assertFalse(MediaPlayFuncSupportUtils.isCloudStorageInactive(lens, device(1, "")));
        // The OEM configuration does not limit P2P devices, so their cloud records stay.
        camera.setAccessType(DHDevice.AccessType.P2P.name());
        // A P2P access type must give isP2PEnabled false.
        assertFalse(MediaPlayFuncSupportUtils.isP2PEnabled(camera));
    }

    @Test
    public void theKindOfDeviceComesFromItsCatalogModelAndNetwork() {
        DHDevice recorder = device(4, "");
        // Catalog "NVR" makes the device a recorder that uses the channel page.
        recorder.setCatalog("NVR");
        assertTrue(DeviceCheckUtils.isNvrDevice(recorder));
        assertTrue(DeviceCheckUtils.usesChannelPage(recorder));
        DHDevice bell = device(1, "");
        // A bell is recognised from its model name alone.
        bell.setDeviceModelName("Video Doorbell 2");
        assertTrue(DeviceCheckUtils.isBellDevice(bell));
        DHDevice nb = device(0, "");
        // An NB network signal makes a zero-channel device both NB and special, and gives it the
        // simple page.
        nb.setNetworkSignal(new DHDevice.NetworkSignal("NB", "-112"));
        assertTrue(DeviceCheckUtils.isNbDevice(nb));
        assertTrue(DeviceCheckUtils.isSpecialDevice(nb));
        assertTrue(DeviceCheckUtils.usesSimplePage(nb));
        // getMinElectric is expected to give -1 for "" and "x", and 20 for "80" and "20".
        assertEquals(-1, new DHDevice.ElectricInfo("", "x", null).getMinElectric());
        assertEquals(20, new DHDevice.ElectricInfo("80", "20", null).getMinElectric());
    }

    @Test
    public void aSleepingDeviceCountsAsOfflineForItsFeatures() {
        DHDevice camera = device(1, "InfraredLight,BreathingLight");
        assertTrue(DeviceAbilities.supportsInfraredLight(camera));
        // The "sleep" status makes the device restricted and turns off its feature checks.
        camera.setStatus("sleep");
        assertTrue(DeviceCheckUtils.isRestrictedDevice(camera));
        assertFalse(DeviceAbilities.supportsInfraredLight(camera));
        assertFalse(DeviceAbilities.supportsBreathingLight(camera.getChannels().get(0)));
        assertFalse(DeviceCheckUtils.isChannelAvailable(camera.getChannels().get(0)));
    }

    @Test
    public void anOlderDeviceLogsInOverItsOwnPortInThePlatformEdition() {
        DHDevice old = device(1, "");
        old.setDeviceId("SN1");
        old.setNonPaasDevice(true);
        // A non-PaaS device with an empty port must get port 37777 in its login params; a null
        // list gives an empty result.
        old.setPort("");
        List<DeviceLoginParams> params = DeviceAbilities.buildLoginParams(Collections.singletonList(old));
        assertEquals(1, params.size());
        assertEquals("SN1", params.get(0).getSn());
        assertEquals(37777, params.get(0).getPort());
        assertTrue(DeviceAbilities.buildLoginParams(null).isEmpty());
    }

    /**
     * Builds an online device with serial "SN", the given ability string and channel count.
     * Channel ids run from "0" to count - 1, and a count of 0 gives an empty channel list.
     * Arrays.asList returns a fixed-size list.
     */
    private static DHDevice device(int channels, String ability) {
        DHDevice device = new DHDevice();
        device.setDeviceId("SN");
        device.setStatus("online");
        device.setAbility(ability);
        device.setChannelNum(channels);
        DHChannel[] list = new DHChannel[channels];
        for (int i = 0; i < channels; i++) {
            list[i] = new DHChannel();
            list[i].setDeviceId("SN");
            list[i].setChannelId(String.valueOf(i));
        }
        device.setChannels(Arrays.asList(list));
        return device;
    }

    @Test
    public void aPlayAbilityAloneGivesNoHttpTalk() {
        // With RTSV1 and CallByRtsp, talk uses RTSP.
        DHDevice camera = device(1, "RTSV1,CallByRtsp");
        assertEquals(MediaPlayFuncSupportUtils.TalkType.CALL_BY_RTSP, MediaPlayFuncSupportUtils.getTalkType(camera));
        // The converted LCChannel must report 0 for both HTTP talk and reuse.
        LCChannel channel = ChannelConverter.toLCChannel(new LCDevice("SN", false), camera.getChannels().get(0), camera);
        assertEquals(0, channel.isHttpTalkSupport());
        assertEquals(0, channel.isReuseSupport());
    }
}
