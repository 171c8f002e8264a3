// Stand-in for the player SDK's FileCamera: a local recording file made by PlayWindow.startRecordEx.
package com.mm.Api;

import org.json.JSONException;
import org.json.JSONObject;

public class FileCamera extends Camera {
    private final String filePath;

    public FileCamera(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String toJsonString() {
        try {
            return new JSONObject().put("type", "file").put("filePath", filePath).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
