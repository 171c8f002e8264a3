// Stand-in for the player SDK's DirectBaseCamera: a channel of a device reached with LoginParam.
package com.mm.Api;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DirectBaseCamera extends Camera {
    public LoginParam loginParam;
    public int channel;
    public int streamType;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getChannel() {
        return channel;
    }

    /** Fields written by toJsonString; subclasses add their own. The password is left out. */
    protected JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("channel", channel);
        o.put("streamType", streamType);
        if (loginParam != null) {
            JSONObject lp = new JSONObject();
            lp.put("deviceID", loginParam.deviceID);
            lp.put("deviceSequence", loginParam.deviceSequence);
            lp.put("user", loginParam.user);
            lp.put("port", loginParam.port);
            lp.put("loginType", loginParam.loginType);
            o.put("loginParam", lp);
        }
        return o;
    }

    @Override
    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
