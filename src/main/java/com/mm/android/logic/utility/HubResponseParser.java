package com.mm.android.logic.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the cloud's answers about a hub's cameras: {"Result": code, "Channels": [{"ChannelID",
 * "Electric", ...}]}.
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
