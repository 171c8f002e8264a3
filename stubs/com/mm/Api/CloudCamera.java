// Stand-in for the player SDK's CloudCamera: a recording kept in the cloud, addressed by a path
// of the form "<device serial>/<channel>/...".
package com.mm.Api;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudCamera extends Camera {
    private final String deviceId;
    private final String channelId;
    private final String decryptKey;
    private final boolean encrypted;
    private String bucket;
    private String faqIp;
    private int faqPort;
    private String path;
    private String host;
    private String userName;
    private String passwd;

    public CloudCamera(String deviceId, String channelId, String decryptKey, boolean encrypted) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.decryptKey = decryptKey;
        this.encrypted = encrypted;
    }

    public String getDecryptKey() {
        return decryptKey == null ? "" : decryptKey;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setFAQIP(String faqIp) {
        this.faqIp = faqIp;
    }

    public void setFAQPort(int faqPort) {
        this.faqPort = faqPort;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    @Override
    public String toJsonString() {
        try {
            return new JSONObject().put("type", "cloud").put("deviceId", deviceId)
                    .put("channelId", channelId).put("encrypted", encrypted).put("bucket", bucket)
                    .put("faqIp", faqIp).put("faqPort", faqPort).put("path", path)
                    .put("host", host).put("userName", userName).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
