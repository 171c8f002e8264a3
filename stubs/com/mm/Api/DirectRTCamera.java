// Stand-in for the player SDK's DirectRTCamera: live (real-time) video of a device channel.
package com.mm.Api;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectRTCamera extends DirectBaseCamera {
    @Override
    protected JSONObject toJson() throws JSONException {
        return super.toJson().put("type", "realtime");
    }
}
