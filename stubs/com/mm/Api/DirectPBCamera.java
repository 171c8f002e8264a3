// Stand-in for the player SDK's DirectPBCamera: playback of a device channel between two times
// (seconds since the epoch).
package com.mm.Api;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectPBCamera extends DirectBaseCamera {
    public long beginTime;
    public long endTime;
    public int recordType;

    @Override
    protected JSONObject toJson() throws JSONException {
        return super.toJson().put("type", "playback").put("beginTime", beginTime)
                .put("endTime", endTime).put("recordType", recordType);
    }
}
