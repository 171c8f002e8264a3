package com.mm.android.logic.utility;

import com.mm.android.logic.db.Channel;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the cloud's answers about a hub's cameras: {"Result": code, "Channels": [{"ChannelID",
 * "Electric", "ElectricType", "LinkEnable", "Intensity"}]}.
 */
public class HubResponseParser {

    /** The answer's result code, -1 when it is no answer. */
    public static int getResultCode(String reply) {
        try {
            return new JSONObject(reply).optInt("Result", -1);
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }

    /** The battery level the answer gives for the channel, -1 when it gives none. */
    public static int parseElectric(int channel, String reply) {
        try {
            JSONArray channels = new JSONObject(reply).optJSONArray("Channels");
            for (int i = 0; channels != null && i < channels.length(); i++) {
                JSONObject c = channels.getJSONObject(i);
                if (c.optInt("ChannelID", -1) == channel) {
                    return c.optInt("Electric", -1);
                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /** The power type and battery level the answer gives for the channel, null when it gives none. */
    public static DeviceEletricInfo parseElectricInfo(int channel, String reply) {
        JSONObject c = findChannel(channel, reply);
        return c == null ? null : new DeviceEletricInfo(c.optString("ElectricType", ""), c.optInt("Electric", -1));
    }

    /**
     * The Wi-Fi level (0-5) the answer gives for the channel: -2 when its link is down, -1 when
     * the answer gives none.
     */
    public static int parseWifiIntensity(int channel, String reply) {
        JSONObject c = findChannel(channel, reply);
        if (c == null || !c.has("Intensity")) {
            return -1;
        }
        return c.optBoolean("LinkEnable", false) ? c.optInt("Intensity", -1) : -2;
    }

    /**
     * Sets on each of the channels the Wi-Fi link and level that the answer gives for it; 0 when
     * the answer could be read, -1 when not.
     */
    public static int parseChannelsWifi(List<Channel> channels, String reply) {
        if (getResultCode(reply) == -1) {
            return -1;
        }
        for (Channel channel : channels) {
            JSONObject c = findChannel(channel.getNum(), reply);
            if (c != null) {
                channel.setWifiLinkEnable(c.optBoolean("LinkEnable", false) ? 1 : 0);
                channel.setWifiIntensity(c.optInt("Intensity", -1));
            }
        }
        return 0;
    }

    private static JSONObject findChannel(int channel, String reply) {
        try {
            JSONArray channels = new JSONObject(reply).optJSONArray("Channels");
            for (int i = 0; channels != null && i < channels.length(); i++) {
                JSONObject c = channels.getJSONObject(i);
                if (c.optInt("ChannelID", -1) == channel) {
                    return c;
                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }
}
