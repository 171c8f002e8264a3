// Stand-in for the SDK's F6CommonResponse: reads a device's JSON reply to a push request from a
// zero-padded byte buffer. The reply looks like
// {"result":true,"params":{"pushList":{"<event>":[<channel>,...]}}}; "pushList" may also sit at
// the top level, or be the device's push config itself: {"params":{"table":{"Subscribes":[...]}}}.
package com.mm.params;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class F6CommonResponse {
    /** Returns true when the buffer holds a JSON object whose "result" is not false. */
    public boolean Deserialize(byte[] buffer) {
        JSONObject reply = parse(buffer);
        return reply != null && reply.optBoolean("result", true);
    }

    /** The subscribed channels per event name; empty when the reply has none or is not JSON. */
    public HashMap<String, ArrayList<Integer>> getPushedChannels(byte[] buffer) {
        HashMap<String, ArrayList<Integer>> out = new HashMap<>();
        JSONObject root = parse(buffer);
        if (root == null) {
            return out;
        }
        JSONObject params = root.optJSONObject("params");
        JSONObject list = params != null ? params.optJSONObject("pushList") : null;
        if (list == null) {
            list = root.optJSONObject("pushList");
        }
        if (list == null) {
            // the device's own config, as getConfig answers it: {"table":{"Subscribes":[{"Code","Indexs"}]}}
            JSONObject table = params != null ? params.optJSONObject("table") : null;
            JSONArray subscribes = table != null ? table.optJSONArray("Subscribes") : null;
            for (int i = 0; subscribes != null && i < subscribes.length(); i++) {
                JSONObject sub = subscribes.optJSONObject(i);
                out.put(sub.optString("Code"), channels(sub.optJSONArray("Indexs")));
            }
            return out;
        }
        for (Iterator<String> it = list.keys(); it.hasNext(); ) {
            String event = it.next();
            out.put(event, channels(list.optJSONArray(event)));
        }
        return out;
    }

    private static ArrayList<Integer> channels(JSONArray channels) {
        ArrayList<Integer> nums = new ArrayList<>();
        for (int i = 0; channels != null && i < channels.length(); i++) {
            nums.add(channels.optInt(i));
        }
        return nums;
    }

    private static JSONObject parse(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        int len = 0;
        while (len < buffer.length && buffer[len] != 0) {
            len++;
        }
        String text = new String(buffer, 0, len, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
